/*
 * Runs a timed game on a SurfaceView: each round three melodies are generated for the current
 * level, one of them is played, and the player picks the choice that matches it. MelodyView owns a
 * MelodyThread that draws every frame and a MyCount timer that limits play to 30 seconds. The
 * thread's constructor starts LoadGame, which loads sounds and bitmaps off the UI thread while
 * run() keeps drawing the background; after loading, frames tick at least 10 ms apart, first
 * through a countdown animation that starts the timer, then through game frames. Input reaches the
 * thread through setInput, which previews choices and submits an answer scored by check; the score
 * moves the level from easy to average at 75 and to hard at 325, recording elapsed time and right
 * and wrong counts for each level. When the timer finishes it sets isTimeUp, and the thread draws
 * a last frame, records the final interval, stops and releases its sounds and bitmaps.
 */
package wsg.game.pp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Random;

/**
 * Registers itself as the surface callback so that surface creation and destruction reach the
 * thread's isSurfaceCreated flag. The score and timer views must be set through their setters
 * before play: check writes the score view on a right answer and MyCount writes the timer view on
 * every tick, and either call would throw on a null view.
 */
class MelodyView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Created once in the constructor; the same thread object serves the whole life of the view
     * and, being a Thread, can be started only once.
     */
    private MelodyThread thread;
    
    private Context mContext;
    /**
     * Bracket one playSequence call; they serve only its elapsed-time log.
     */
    double startTime,endTime;
	
    private SurfaceHolder mHolder;
    /**
     * Started either at the end of the countdown animation in drawCountDown or by playSequence(0).
     */
    private MyCount counter;
    private TextView score, timer;
    
    /**
     * MyCount writes the remaining time and the final "Done!" into this view.
     */
    public void setTimerView(TextView v){
    	timer = v;
    }
    
    public void setScoreView(TextView v){
    	score = v;
    }
    
    /**
     * Gives the owner access to the thread so it can set running, start it, pass input and read
     * the per-level results.
     */
    public MelodyThread getThread() {        
        return thread;
    }

  
    /**
     * Constructor
     * 
     * @param context
     * @param attrs
     */
    public MelodyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mHolder = getHolder();
        mHolder.addCallback(this);
        // 30000 ms in total with a tick every 1000 ms, so onTick first shows 0:30 and then counts
        // down a second at a time.
        counter = new MyCount(30000, 1000);
        // The handler's handleMessage is empty, so anything sent to it is dropped. Building the
        // thread here also launches LoadGame, so asset loading begins as soon as the view is
        // constructed.
        thread = new MelodyThread(mHolder, context, new Handler() {
            @Override
            public void handleMessage(Message m) {
            }
        });

        setFocusable(true); // make sure we get key events
    }
    
    /**
     * Filled by generateMelodies at the start of each round; indices 0 to 2 are the choices that
     * inputs 1 to 3 select.
     */
    LinkedList<Melody> choices;
    Generator gen = new Generator();
    
    /**
     * Note sequences of two, three and four notes written by generate and played by playSequence;
     * every value lies in 0 to 7, the note sound keys.
     */
    int seq_easy[] = new int[2];
    int seq_ave[] = new int[3];
    int seq_hard[] = new int[4]; 
    /**
     * Holds a copy of the previous sequence so generate can redraw until the new one differs from
     * it.
     */
    int seq_dummy[] = new int[4];
    
    /**
     * Cases 2, 3 and 4 play the easy, average and hard sequence with a 500 ms blocking sleep
     * between notes, on whatever thread calls this; case 0 only starts the timer, and any other
     * value just logs. The logged time for case 4 is about 1500 ms, the three sleeps plus the play
     * calls.
     */
    public void playSequence(int what){
		startTime = System.currentTimeMillis();

    	switch(what){
    	case 0:
    		counter.start();
    		break;
    	case 2://EASY
    		 thread.playSound(seq_easy[0]);
    		 try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    		 thread.playSound(seq_easy[1]);
    		 break;
    	case 3://AVERAGE
    		 thread.playSound(seq_ave[0]);
    		 try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    		 thread.playSound(seq_ave[1]);
    		 try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    		 thread.playSound(seq_ave[2]);
    		 break;
    	case 4://HARD
    		 thread.playSound(seq_hard[0]);
    		 try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    		 thread.playSound(seq_hard[1]);
    		 try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    		 thread.playSound(seq_hard[2]);
    		 try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    		 thread.playSound(seq_hard[3]);
    		 break;
    	}
    	
    	endTime = System.currentTimeMillis();
    	// Logs the milliseconds spent, taken from the two timestamps around the switch.
    	Log.i("ELAPSED: ",""+(endTime-startTime));
    }

    /* Callback invoked when the window containing this view gets focus */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        Log.d("DEBUG", "onWindowFocusChanged");
    }

    /* Callback invoked when the surface dimensions change. */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.d("DEBUG", "surfaceChanged");
    }

    /**
     * Callback invoked when the Surface has been created and is ready to be
     * used.
     */
    public void surfaceCreated(SurfaceHolder holder) {
		Log.d("DEBUG", "surfaceCreated");
		// run() sleeps until this flag is set before it tries its first draw.
		thread.isSurfaceCreated = true;
    }

    /* Callback invoked when the Surface has been destroyed and must no longer be touched. */
    public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d("DEBUG", "surfaceDestroyed");
		// Cleared here, but the drawing loops do not depend on it; they retry lockCanvas until it
		// returns a canvas.
		thread.isSurfaceCreated = false;
    }

    

    /**
     * True until LoadGame's onPostExecute runs; while it holds, run() draws only the background
     * and no game frame.
     */
    boolean diPaTapos = true;
    
    /**
     * Thread that runs the 'background drawing operations' then the load
     * game activity is entered
     */
    class MelodyThread extends Thread {

    	/**
    	 * Keys into soundPoolMap. Keys 0 to 7 are the eight note pitches that sequences and
    	 * melodies carry; 8 to 10 are the feedback and start sounds.
    	 */
    	public static final int PLAY_C = 0;
    	public static final int PLAY_D = 1;
    	public static final int PLAY_E = 2;
    	public static final int PLAY_F = 3;
    	public static final int PLAY_G = 4;
    	public static final int PLAY_A = 5;
    	public static final int PLAY_B = 6;
    	public static final int PLAY_C2 = 7;
    	public static final int PLAY_CORRECT = 8;
    	public static final int PLAY_WRONG = 9;
    	public static final int PLAY_START = 10;

    	/**
    	 * Move codes for the hard level; they continue after SKIP_DOWN so that r.nextInt(9) covers
    	 * every move from 0 to 8.
    	 */
    	public static final int LEAP_UP = 5;
    	public static final int LEAP_DOWN = 6;
    	public static final int JUMP_UP = 7;
    	public static final int JUMP_DOWN = 8;
    	
    	/**
    	 * Level values read by generate and check and passed to generateMelodies.
    	 */
    	static final int EASY = 0;
    	static final int AVERAGE = 1;
    	static final int HARD = 2;
    	
    	/**
    	 * Move codes that generate adds to the previous note: easy draws from the first three,
    	 * average from the first five.
    	 */
    	public static final int REPEAT = 0;
    	public static final int STEP_UP = 1;
    	public static final int STEP_DOWN = 2;
    	public static final int SKIP_UP = 3;
    	public static final int SKIP_DOWN = 4;
    	
 
   	 	Bitmap countdown[] = new Bitmap[3];
   	 	private Bitmap surface;
    	private Bitmap shaded;
    	private Bitmap ok,repeat;
  
    	private Bitmap correctness,wrong;
    	private Bitmap taptap;
    	
    	private Bitmap mommy_happy, mommy_worried;
    	private Bitmap turtle_red[] = new Bitmap[2];
    	private Bitmap turtle_blue[] = new Bitmap[2];
    	private Bitmap turtle_green[] = new Bitmap[2];
    	/**
    	 * All three rows are filled by bindBitmaps from the red, blue and green arrays;
    	 * drawTurtles picks the row with whichTurtle and the column with currentTurtleFrame.
    	 */
    	Bitmap turtles[][] = new Bitmap[3][2]; //0 - 2 tapos 0-1 sa loob nito
    	/**
    	 * 0 until the verdict sound of the current answer has played, so it plays once; reset to 0
    	 * when the next round starts.
    	 */
    	int playy = 0;

    	/**
    	 * Slot 7 of each array reuses the bitmap of slot 0.
    	 */
    	private Bitmap pitch[] = new Bitmap[8];
    	private Bitmap pitch2[] = new Bitmap[8];
    	
    	private Bitmap bird[] = new Bitmap[2];
    	
    	/**
    	 * The 50 frames of the countdown animation, indexed by currentCountFrame from 0 to 49.
    	 */
    	private Bitmap count[] = new Bitmap[50];
    	
    	private Bitmap circle;

    	private String listScore;

    	/** Handle to the surface manager object we interact with */
    	private SurfaceHolder mSurfaceHolder;
    	
    	private Resources res;

    	/** Pause the music/game */
    	public volatile boolean isPaused = false;
    	/**
    	 * The game starts at EASY; updateGame raises it when the score reaches 75 and then 325.
    	 */
    	int level = EASY;
    	/**
    	 * 0 while the countdown animation shows; drawCountDown sets it to 1 on its last frame, and
    	 * updateCanvas then draws game frames.
    	 */
    	int showCountdown = 0;
    	/**
    	 * Set by MyCount.onFinish; the next updateCanvas clears isRunning, so that frame is the
    	 * last one.
    	 */
    	boolean isTimeUp = false;
    	volatile boolean isRunning = false;
    	public volatile boolean isSurfaceCreated = false;
    	public volatile boolean pauseAfterTick = false;
    	private int totalScore = 0;
    	/**
    	 * One slot per level in the order played: 0 easy, 1 average, 2 hard. iter selects the
    	 * slot; it moves up once at each level change, so it never passes 2.
    	 */
    	long times[] = new long[3];
    	int noOfCorrect = 0, noOfWrong = 0;
    	int korek[] = new int[3];
    	int mali[] = new int[3];
    	int iter = 0;
    	
    	private Handler mHandler;

        // Used to figure out elapsed time between frames
        private long lastTickMs;
        /**
         * Milliseconds between the last two drawn frames; every animation and sound timer
         * subtracts it once per frame.
         */
        long tickDelta;
        
	    private SoundPool soundPool;
	    private HashMap<Integer, Integer> soundPoolMap;
	    
    	/**
    	 * Runs on LoadGame's background thread, so playSound cannot be used until loading has
    	 * reached this call.
    	 */
    	private void initSounds() {
		   	// At most 4 sounds play at once. SoundPool loads asynchronously, so a play before a
		   	// sample has loaded may be silent.
		   	soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		   	soundPoolMap = new HashMap<Integer, Integer>();
		   	soundPoolMap.put(PLAY_C, soundPool.load(getContext(), R.raw.c_louderx, 1));
		   	soundPoolMap.put(PLAY_D, soundPool.load(getContext(), R.raw.d_louderx, 1));
		   	soundPoolMap.put(PLAY_E, soundPool.load(getContext(), R.raw.e_louderx, 1));
		   	soundPoolMap.put(PLAY_F, soundPool.load(getContext(), R.raw.f_louderx, 1));
		   	soundPoolMap.put(PLAY_G, soundPool.load(getContext(), R.raw.g_louderx, 1));
		   	soundPoolMap.put(PLAY_A, soundPool.load(getContext(), R.raw.a_louderx, 1));
		   	soundPoolMap.put(PLAY_B, soundPool.load(getContext(), R.raw.b_louderx, 1));
		   	soundPoolMap.put(PLAY_C2, soundPool.load(getContext(), R.raw.c2_louderx, 1));
		   	soundPoolMap.put(PLAY_CORRECT, soundPool.load(getContext(), R.raw.korek_louder, 1));
		   	soundPoolMap.put(PLAY_WRONG, soundPool.load(getContext(), R.raw.wrong_louder, 1));
		   	soundPoolMap.put(PLAY_START, soundPool.load(getContext(), R.raw.start_louder, 1));
	    }
    	
	    /**
	     * Scales playback by the music stream's current volume over its maximum, e.g. 6 of 15
	     * gives 0.4 on both channels; it plays once, at normal rate and priority 1. The key must
	     * be one of 0 to 10 in soundPoolMap, since a missing key yields null and unboxing it
	     * throws.
	     */
	    public void playSound(int sound) {               
	        AudioManager mgr = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
	        float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	        float volume = streamVolumeCurrent / streamVolumeMax;       
	        soundPool.play(soundPoolMap.get(sound), volume, volume, 1, 0, 1f);
	    }

	    /** 
		 * Constructor for the main thread. It is the entry point for the game. 
		 */
		public MelodyThread(SurfaceHolder surfaceHolder, Context context,
			Handler handler) {
	
		    // Only the background is decoded here, on the constructing thread, so run() has
		    // something to draw while LoadGame loads the rest. AsyncTask.execute must be called on
		    // the UI thread, so the thread must be built there.
		    mSurfaceHolder = surfaceHolder;
		    mHandler = handler;
		    // This assigns the enclosing view's mContext field, which updateGame and LoadGame read
		    // later.
		    mContext = context;
	
		    res = mContext.getResources();
		    surface = BitmapFactory.decodeResource(res, R.drawable.melody_surface);
		    //create a load dialog - draw halfway AND LOAD the game assets AFTER: 
		    new LoadGame().execute();
		}
	
		/**
		 * Sets whether the game loop keeps running.
		 */
		public void setRunning(boolean running) {
		    // Must be true before start(): every loop in run() tests it, so with false the thread
		    // goes straight to cleanUp and ends.
		    isRunning = running;
		}
		
		/**
		 * Deferred pause: update sets isPaused only after the next frame has been drawn.
		 */
		public void pause() {
		    pauseAfterTick = true;
		}
	
		/**
		 * Pauses at once, without waiting for a frame.
		 */
		public void doPause() {
		    isPaused = true;
		}
		
		/**
		 * The pause loop in run() keeps resetting lastTickMs, so the first frame after this gets a
		 * small tickDelta rather than the whole paused time.
		 */
		public void unPause() {
		    isPaused = false;
		}
	
		/**
		 * Runs on LoadGame's background thread. The turtles table holds the same bitmap objects as
		 * the three colour arrays, not copies.
		 */
		private void bindBitmaps() {
	
		    // cache handles to our key sprites & other drawables
		    
			circle = BitmapFactory.decodeResource(res, R.drawable.sirkol);
	
			countdown[0] = BitmapFactory.decodeResource(res, R.drawable.countdown1);
			countdown[1] = BitmapFactory.decodeResource(res, R.drawable.countdown2);
			countdown[2] = BitmapFactory.decodeResource(res, R.drawable.countdown3);

			mommy_happy = BitmapFactory.decodeResource(res, R.drawable.mommy_happy);
			mommy_worried = BitmapFactory.decodeResource(res, R.drawable.mommy_worried);

			turtle_red[0] = BitmapFactory.decodeResource(res, R.drawable.turtle_red1);
			turtle_red[1] = BitmapFactory.decodeResource(res, R.drawable.turtle_red2);

			turtle_blue[0] = BitmapFactory.decodeResource(res, R.drawable.turtle_blue1);
			turtle_blue[1] = BitmapFactory.decodeResource(res, R.drawable.turtle_blue2);
			
			turtle_green[0] = BitmapFactory.decodeResource(res, R.drawable.turtle_green1);
			turtle_green[1] = BitmapFactory.decodeResource(res, R.drawable.turtle_green2);

			turtles[0][0] = turtle_red[0];
			turtles[0][1] = turtle_red[1];
			turtles[1][0] = turtle_blue[0];
			turtles[1][1] = turtle_blue[1];
			turtles[2][0] = turtle_green[0];
			turtles[2][1] = turtle_green[1];
			

			bird[0] = BitmapFactory.decodeResource(res, R.drawable.bird1);
			bird[1] = BitmapFactory.decodeResource(res, R.drawable.bird2);
			
			pitch[0] = BitmapFactory.decodeResource(res, R.drawable.c);
			pitch[1] = BitmapFactory.decodeResource(res, R.drawable.d);
			pitch[2] = BitmapFactory.decodeResource(res, R.drawable.e);
			pitch[3] = BitmapFactory.decodeResource(res, R.drawable.f);
			pitch[4] = BitmapFactory.decodeResource(res, R.drawable.g);
			pitch[5] = BitmapFactory.decodeResource(res, R.drawable.a);
			pitch[6] = BitmapFactory.decodeResource(res, R.drawable.b);
			pitch[7] = pitch[0];
			
			pitch2[0] = BitmapFactory.decodeResource(res, R.drawable.c2);
			pitch2[1] = BitmapFactory.decodeResource(res, R.drawable.d2);
			pitch2[2] = BitmapFactory.decodeResource(res, R.drawable.e2);
			pitch2[3] = BitmapFactory.decodeResource(res, R.drawable.f2);
			pitch2[4] = BitmapFactory.decodeResource(res, R.drawable.g2);
			pitch2[5] = BitmapFactory.decodeResource(res, R.drawable.a2);
			pitch2[6] = BitmapFactory.decodeResource(res, R.drawable.b2);
			pitch2[7] = pitch2[0];
			
			// The frames drawCountDown steps through, in the order listed here.
			count[0] = BitmapFactory.decodeResource(res, R.drawable.count01);
	  		count[1] = BitmapFactory.decodeResource(res, R.drawable.count02);
	  		count[2] = BitmapFactory.decodeResource(res, R.drawable.count03);
	  		count[3] = BitmapFactory.decodeResource(res, R.drawable.count04);
	  		count[4] = BitmapFactory.decodeResource(res, R.drawable.count05);
	  		count[5] = BitmapFactory.decodeResource(res, R.drawable.count06);
	  		count[6] = BitmapFactory.decodeResource(res, R.drawable.count07);
	  		count[7] = BitmapFactory.decodeResource(res, R.drawable.count08);
	  		count[8] = BitmapFactory.decodeResource(res, R.drawable.count11);
	  		count[9] = BitmapFactory.decodeResource(res, R.drawable.count12);
	  		count[10] = BitmapFactory.decodeResource(res, R.drawable.count14);
	  		count[11] = BitmapFactory.decodeResource(res, R.drawable.count15);
	  		count[12] = BitmapFactory.decodeResource(res, R.drawable.count16);
	  		count[13] = BitmapFactory.decodeResource(res, R.drawable.count17);
	  		count[14] = BitmapFactory.decodeResource(res, R.drawable.count18);
	  		count[15] = BitmapFactory.decodeResource(res, R.drawable.count19);
	  		count[16] = BitmapFactory.decodeResource(res, R.drawable.count20);
	  		count[17] = BitmapFactory.decodeResource(res, R.drawable.count21);
	  		count[18] = BitmapFactory.decodeResource(res, R.drawable.count22);
	  		count[19] = BitmapFactory.decodeResource(res, R.drawable.count23);
	  		count[20] = BitmapFactory.decodeResource(res, R.drawable.count24);
	  		count[21] = BitmapFactory.decodeResource(res, R.drawable.count25);
	  		count[22] = BitmapFactory.decodeResource(res, R.drawable.count26);
	  		count[23] = BitmapFactory.decodeResource(res, R.drawable.count27);
	  		count[24] = BitmapFactory.decodeResource(res, R.drawable.count28);
	  		count[25] = BitmapFactory.decodeResource(res, R.drawable.count29);
	  		count[26] = BitmapFactory.decodeResource(res, R.drawable.count30);
	  		count[27] = BitmapFactory.decodeResource(res, R.drawable.count31);
	  		count[28] = BitmapFactory.decodeResource(res, R.drawable.count32);
	  		count[29] = BitmapFactory.decodeResource(res, R.drawable.count33);
	  		count[30] = BitmapFactory.decodeResource(res, R.drawable.count34);
	  		count[31] = BitmapFactory.decodeResource(res, R.drawable.count35);
	  		count[32] = BitmapFactory.decodeResource(res, R.drawable.count36);
	  		count[33] = BitmapFactory.decodeResource(res, R.drawable.count37);
	  		count[34] = BitmapFactory.decodeResource(res, R.drawable.count38);
	  		count[35] = BitmapFactory.decodeResource(res, R.drawable.count39);
	  		count[36] = BitmapFactory.decodeResource(res, R.drawable.count40);
	  		count[37] = BitmapFactory.decodeResource(res, R.drawable.count41);
	  		count[38] = BitmapFactory.decodeResource(res, R.drawable.count42);
	  		count[39] = BitmapFactory.decodeResource(res, R.drawable.count43);
	  		count[40] = BitmapFactory.decodeResource(res, R.drawable.count44);
	  		count[41] = BitmapFactory.decodeResource(res, R.drawable.count45);
	  		count[42] = BitmapFactory.decodeResource(res, R.drawable.count46);
	  		count[43] = BitmapFactory.decodeResource(res, R.drawable.count47);
	  		count[44] = BitmapFactory.decodeResource(res, R.drawable.count48);
	  		count[45] = BitmapFactory.decodeResource(res, R.drawable.count49);
	  		count[46] = BitmapFactory.decodeResource(res, R.drawable.count50);
	  		count[47] = BitmapFactory.decodeResource(res, R.drawable.count51);
	  		count[48] = BitmapFactory.decodeResource(res, R.drawable.count52);
	  		count[49] = BitmapFactory.decodeResource(res, R.drawable.count53);

			shaded = BitmapFactory.decodeResource(res, R.drawable.shade);
			ok = BitmapFactory.decodeResource(res, R.drawable.rhythm_ok);
			repeat = BitmapFactory.decodeResource(res, R.drawable.rhythm_repeat);
			correctness = BitmapFactory.decodeResource(res, R.drawable.correct);
			wrong = BitmapFactory.decodeResource(res, R.drawable.wrong);
			taptap = BitmapFactory.decodeResource(res, R.drawable.taptap);

	    }
	    /**
	     * Drops the bitmap references and releases the sound pool. It runs only after the game
	     * loop has ended, since any draw or playSound after it would touch nulls or a released
	     * pool.
	     */
	    public void cleanUp(){
	
	    	countdown = null;
	    	surface =  null;
	    	shaded = null;
	    	ok = null;repeat = null;
	    	correctness = null;
	    	wrong = null;
	    	taptap = null;
	    	pitch = null;
	    	pitch2 = null;
	    	bird = null;
	    	count = null;
	    	mommy_happy = null;mommy_worried=null;
	    	turtle_red=null;turtle_blue=null;turtle_green=null;
	    	// Each game loads its own sound pool, so it goes with the game. It is still null if
	    	// the game was left before LoadGame made it.
	    	if (soundPool != null)
	    		soundPool.release();

	    }
	
	    
	    /**
	     * Three phases in order: wait for the surface, draw the background until loading finishes,
	     * then the game loop until isRunning is cleared, followed by cleanUp. Each phase also
	     * stops when isRunning is cleared.
	     */
	    @Override
	    public void run() {
	
	    	Log.d("DEBUG", "THREAD RUNNING");
	
	    	 // Set the thread priority higher to better ensure the loop speed
	        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
	
	        // Polls every 50 ms; surfaceCreated sets the flag from the UI thread.
	        while (!isSurfaceCreated && isRunning) {
	            try { Thread.sleep(50); }
	            catch (InterruptedException e) { }
	        }
	        
	        // keep drawing the background until the assets are loaded, or running is cleared
	        while(diPaTapos && isRunning){
	        	Canvas c = null;
		        try {
		            c = mSurfaceHolder.lockCanvas(null);
		            // lockCanvas returns null while the surface is not available. It is retried
		            // every 500 ms until it succeeds or running is cleared, which ends the loop.
		            while(c == null && isRunning) {
		            	try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						c = mSurfaceHolder.lockCanvas(null);
		            }
		            if(c == null)
		            	break;
		            // Locks the same holder object as updateCanvas, so the two drawing paths never
		            // overlap on it.
		            synchronized (mSurfaceHolder) {
		            	c.drawARGB(255, 0, 0, 0);
				 		c.drawBitmap(surface, 0,  0, null);
		            }
		        } finally {
		            if (c != null) {
		                mSurfaceHolder.unlockCanvasAndPost(c);
		            }
		        }
		        
		        // About 20 background frames a second while assets load.
		        try { Thread.sleep(50); }
	            catch (InterruptedException e) { }
		       
	        }
	        
	
	        // Starts timing here so the first tickDelta does not include the loading time.
	        lastTickMs = System.currentTimeMillis();
	        while (isRunning) {
	            while (isPaused && isRunning) {
	                // Do nothing while the game is paused
	                try { Thread.sleep(100); } catch (InterruptedException e) {}
	                lastTickMs = System.currentTimeMillis();
	            }
	            
	
	            // A frame is drawn only once at least TICK_DELAY ms have passed: e.g. 4 ms since
	            // the last tick sleeps 6 ms, while 12 ms draws at once. Drawing time adds to the
	            // gap, so frames are often more than 10 ms apart.
	            long msSinceLastTick = System.currentTimeMillis() - lastTickMs;
	
	            if (msSinceLastTick >= TICK_DELAY) {
	                try {
	
	                    synchronized (tickMutex) {
	                        update();
	                    }
		           
	                } catch (Throwable t) {
	                    // Any failure in a frame ends the thread with an unchecked exception, and
	                    // cleanUp is then not reached.
	                    throw new RuntimeException(t);
	                }
	            } else {//sleeps the remainder of TICK_DELAY
	                try { 
	                    Thread.sleep(TICK_DELAY - msSinceLastTick); 
	                } catch (InterruptedException e) { 
	                }
	            }
	        }
	
	        cleanUp();
	
	        Log.d("DEBUG", "THREAD DEADZ");
	
	    }
	
	    /** Time (ms) until the next frame */
	    int TICK_DELAY = 10;
	    /**
	     * run() holds this for the whole of each update, so code that locks it waits until a frame
	     * is finished.
	     */
	    Object tickMutex = new Object();
	    
	    /**
	     * tickDelta is taken before drawing, so every timer in a frame subtracts the same value.
	     * lastTickMs is set after drawing, so the next delta includes the draw time.
	     */
	    private boolean update() {
	        boolean updated = false;
	        if (!isPaused) {
	            long curTickMs = System.currentTimeMillis();
	
	            tickDelta = curTickMs - lastTickMs;
	            
	            updateCanvas();
	
	            lastTickMs = curTickMs;
	            updated = true;
	            // A pause asked for with pause() begins once this frame is drawn.
	            if (pauseAfterTick) {
	            	pauseAfterTick = false;
	            	isPaused = true;
	            }
	        }
	
	        return updated;
	    }

	    /**
	     * Start and end in ms of the interval being measured; times stores their difference in
	     * seconds when a level ends.
	     */
	    long t1, t2;
	 
	    /**
	     * When time is up, isRunning is cleared first, but this frame is still drawn so the end
	     * image and the final timings are recorded; run()'s loop then exits after this frame.
	     */
	    private void updateCanvas() {
	    	
	    	if(isTimeUp){ //da end
	    		isRunning = false;
	    	}
	    	
	    	Canvas canvas = null;
	        try {
	        	canvas = mSurfaceHolder.lockCanvas(null);
	            // Retried every 500 ms while the surface is not available. Once running is cleared
	            // from outside the thread stops waiting; the time-up frame still waits to be drawn.
	            while(canvas == null) {
	            	if(!isRunning && !isTimeUp)
	            		return;
	            	try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					canvas = mSurfaceHolder.lockCanvas(null);
	            }
	            synchronized (mSurfaceHolder) {
	            	   
	                // Game frames start only after the countdown animation finishes; until then
	                // each frame draws the countdown instead.
	                if(showCountdown != 0){
	                	updateGame(canvas);
	
	                	// flagt1 records t1 only once, at the first game frame; t1 starts the
	                	// first interval stored in times.
	                	if(flagt1 == 0){
	                		t1 = System.currentTimeMillis();
	                		Log.i("NAGSTART", "FOR ASSESSMENT " + t1);
	                		flagt1 = 1;
	                	}
	                }
	                else{ //bago mag start...
	              	   drawCountDown(canvas);
	                }
	            }
	        } finally {
	            if (canvas != null) {
	            	mSurfaceHolder.unlockCanvasAndPost(canvas);
	            }
	        }
	    }
	    
	    int flagt1 = 0;
	    
	    /**
	     * COUNT_DELAY is the time in ms each countdown frame stays on screen.
	     */
	    int countDelayRem = COUNT_DELAY,currentCountFrame=0;
	    
	    private static final int COUNT_DELAY = 50;
	    
	    /**
	     * A frame advances only when the remainder drops below zero: with 10 ms ticks it goes 50,
	     * 40, 30, 20, 10, 0, -10, so about 60 ms a frame and roughly 3 s for all 49 steps. The
	     * start sound plays when frame 0 ends. At frame 49 the timer starts and showCountdown
	     * changes, so this method is not called again and the index never passes 49.
	     */
	    public void drawCountDown(Canvas canvas){
	
			  countDelayRem -= tickDelta;
			  if (countDelayRem < 0) {
				  if(currentCountFrame == 0) //first time lang
					  playSound(PLAY_START);
				  currentCountFrame++;
				 
				  countDelayRem = COUNT_DELAY;
				  if(currentCountFrame == 49){
					  counter.start();
					  showCountdown = 1;
				  }
			  }
	
			  canvas.drawARGB(255, 0, 0, 0);
			  canvas.drawBitmap(surface, 0,  0, null);
			  canvas.drawBitmap(count[currentCountFrame], 0, -10, null);
		}
    	
    	
    	/**
    	 * Source of the random notes and moves used by generate.
    	 */
    	Random r = new Random();
    	/**
    	 * Turtles switch between their two frames roughly every 500 ms.
    	 */
    	private static final int TURTLE_DELAY = 500;
    	boolean una = true;
    
    	int flagWrong = 0;
    	/**
    	 * Allows one 250 ms vibration per wrong answer; reset when the next round starts.
    	 */
    	boolean vibrate = true;
    	
    	
    	/**
    	 * Draws a first note from 0 to 7, then builds each following note by adding the offset of
    	 * a random move, redrawing the move until the note stays within 0 to 7. E.g. with first
    	 * note 7, STEP_UP gives 8 and is rejected, then STEP_DOWN gives 6, so easy yields [7, 6].
    	 * The whole sequence is redrawn while it equals the previous one, and at the end
    	 * playTheSeq is set, which starts playNow on the next game frame.
    	 */
    	void generate(){ //di pwede same dun sa prev seq
    		
    		 switch(level){
    		 case EASY:
    			 
    			 seq_dummy[0]=seq_easy[0];
    			 seq_dummy[1]=seq_easy[1];
    			 
    			 boolean reject = true;
    			
    			 // seq_dummy has just been copied from the current sequence, so the first test is
    			 // always true and the body runs at least once.
    			 while(seq_dummy[0]==seq_easy[0] && seq_dummy[1]==seq_easy[1]){
    			 
	    			 seq_easy[0] = r.nextInt(8);
	    			 
					 for(int i=1; i<2; i++){
						 reject = true;
						 while(reject){
							 nextStep = r.nextInt(3);
							 switch(nextStep){
							 case REPEAT: seq_easy[i] = seq_easy[i-1]+0; break;
							 case STEP_UP: seq_easy[i] = seq_easy[i-1]+1; break;
							 case STEP_DOWN: seq_easy[i] = seq_easy[i-1]-1; break;
							 }
							 if(seq_easy[i]>=0 && seq_easy[i]<=7)
								 reject = false;
						 }
					 }
				 }					 
    			 
				 break;
    		 case AVERAGE:
    			 
    			 seq_dummy[0]=seq_ave[0];
    			 seq_dummy[1]=seq_ave[1];
    			 seq_dummy[2]=seq_ave[2];
    			 
    			 reject = true;
    			
    			 while(seq_dummy[0]==seq_ave[0] && seq_dummy[1]==seq_ave[1] && seq_dummy[2]==seq_ave[2]){
    			 
	    			 seq_ave[0] = r.nextInt(8);
	    			 
					 for(int i=1; i<3; i++){
						 reject = true;
						 while(reject){
							 nextStep = r.nextInt(5);
							 switch(nextStep){
							 case REPEAT: seq_ave[i] = seq_ave[i-1]+0; break;
							 case STEP_UP: seq_ave[i] = seq_ave[i-1]+1; break;
							 case STEP_DOWN: seq_ave[i] = seq_ave[i-1]-1; break;
							 case SKIP_UP: seq_ave[i] = seq_ave[i-1]+2; break;
							 case SKIP_DOWN: seq_ave[i] = seq_ave[i-1]-2; break;
							 }
							 if(seq_ave[i]>=0 && seq_ave[i]<=7)
								 reject = false;
						 }
					 }
    			 }
    			 
				 break;
    		 case HARD:
    			 
    			 seq_dummy[0]=seq_hard[0];
    			 seq_dummy[1]=seq_hard[1];
    			 seq_dummy[2]=seq_hard[2];
    			 seq_dummy[3]=seq_hard[3];

    			 reject = true;
    			
    			 while(seq_dummy[0]==seq_hard[0] && seq_dummy[1]==seq_hard[1] && seq_dummy[2]==seq_hard[2] && seq_dummy[3]==seq_hard[3]){
    			 
	    			 seq_hard[0] = r.nextInt(8);
	    			 
					 for(int i=1; i<4; i++){
						 reject = true;
						 while(reject){
							 // Nine moves, from REPEAT up to a jump of four notes either way.
							 nextStep = r.nextInt(9);
							 switch(nextStep){
							 case REPEAT: seq_hard[i] = seq_hard[i-1]+0; break;
							 case STEP_UP: seq_hard[i] = seq_hard[i-1]+1; break;
							 case STEP_DOWN: seq_hard[i] = seq_hard[i-1]-1; break;
							 case SKIP_UP: seq_hard[i] = seq_hard[i-1]+2; break;
							 case SKIP_DOWN: seq_hard[i] = seq_hard[i-1]-2; break;
							 case LEAP_UP: seq_hard[i] = seq_hard[i-1]+3; break;
							 case LEAP_DOWN: seq_hard[i] = seq_hard[i-1]-3; break;
							 case JUMP_UP: seq_hard[i] = seq_hard[i-1]+4; break;
							 case JUMP_DOWN: seq_hard[i] = seq_hard[i-1]-4; break;
							 }

							 if(seq_hard[i]>=0 && seq_hard[i]<=7)
								 reject = false;
						 }
					 }
				 }
    			 
				 break;
    		 }
    		 playTheSeq = true;
    	}
    	

		boolean playTheSeq = false;
		/**
		 * True at the start so that the first game frame builds a round.
		 */
		boolean generateNew = true;
	 
    	/**
    	 * whichTurtle starts at -1 so the first round moves it to 0.
    	 */
    	int currentTurtleFrame = 0, turtleDelayRem = TURTLE_DELAY, whichTurtle = -1, correctAnswer;
    	int show =0; //for ok and repeat buttons
    	boolean aveflag = true,hardflag = true;
    	
    	int chever = 0;
    	
    	long lastTick = 0;
   	
    	int nextStep;
    	
    	/**
    	 * A verdict stays on screen for just over 1300 ms before the next round.
    	 */
    	private int wrongDelayRemainder = WRONG_DELAY, correctDelayRemainder = CORRECT_DELAY;
    	private static final int WRONG_DELAY = 1300,CORRECT_DELAY = 1300;
    	
    	/**
    	 * Set when the verdict delay has run out; it triggers the reset for the next round.
    	 */
    	boolean okNa = false;
    	/**
    	 * Each game frame, in order: start a new round if one is due, draw the screen, advance
    	 * every melody playback that is active, then count down the verdict delay and start the
    	 * next round when it expires.
    	 */
    	private void updateGame(Canvas canvas) {
    	
			 if(generateNew){
				 // Turtle colours cycle 0, 1, 2, 0 from round to round.
				 whichTurtle++;
				 if(whichTurtle>2) whichTurtle=0;

				 choices = gen.generateMelodies(level);
				 generateNew = false;


				 // correctAnswer is 0..2, so generateMelodies must return at least three
				 // melodies. The player's answer is 1-based.
				 correctAnswer = new Random().nextInt(3);
				 Log.i("CORRECT ANSWER", "napili "+correctAnswer+"  "+choices.get(correctAnswer).getMelody()+"  ?? "+choices.get(correctAnswer).getFirst().getDuration());
				 playTheSeq = true;
			 }
			 
			 updateScreen(canvas);
			 
			 // The four playbacks keep separate state, so the target melody and any previews can
			 // sound in the same frames.
			 if(playTheSeq){
				 playNow();
			 }
			 if(playTheSeq1){
				 playNow1();
			 }
			 if(playTheSeq2){
				 playNow2();
			 }
			 if(playTheSeq3){
				 playNow3();
			 }
			 
			 // correct is -1 with no verdict, 0 for right and 1 for wrong; check sets it and the
			 // reset below clears it.
			 if(correct != -1){ //a choice has been made
				
				 if(correct == 1){ // wrong 
					 
					 if(vibrate){
						 Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
					     v.vibrate(250);        
					     vibrate = false;
					 }
					 
					 // E.g. with 10 ms frames the remainder falls from 1300 below zero after about
					 // 131 frames, then the round ends.
					 wrongDelayRemainder -= tickDelta;
					 if(wrongDelayRemainder < 0){
						 wrongDelayRemainder = WRONG_DELAY;
						 okNa = true; //ok na magreset
						 // Right and wrong answers are counted when the verdict delay ends, not
						 // when the answer is checked.
						 noOfWrong++;
					 }
				 }
				 else{ //correct...
					 correctDelayRemainder -= tickDelta;
					 if(correctDelayRemainder < 0){
						 correctDelayRemainder=CORRECT_DELAY;
						 okNa = true; //ok na magreset
						 noOfCorrect++;
					 }
				 }
				 
				 int flagt2 = 0;
				 
				 // Resetting answer and correct here also clears the shade and the verdict image
				 // from the next frame, and allows the next submit.
				 if(okNa){ //ok na magupdate...
					 
					 generateNew = true;
					 marker = 0;
					 vibrate = true;
					 answer = -1;
					 correct = -1;
					 okNa = false;
					 playy = 0;
					 
					 // The level changes only at exact scores. Three right easy answers (3 × 25)
					 // reach 75, and five right average answers (75 + 5 × 50) reach 325. The
					 // finished level's elapsed time is stored at index iter in whole seconds
					 // (e.g. 42500 ms gives 42), along with its right and wrong counts, once per
					 // step: aveflag and hardflag keep later items at the same score in the new
					 // level, and let iter advance only once.
					 if (totalScore == 75 && aveflag){
						 
						 level = AVERAGE;
						 if(flagt2 == 0){ 
							 t2 = System.currentTimeMillis();
							 Log.i("DITO RIN", "ASSESMENT "+t2);
							 Log.i("ITER", ""+iter);
							 times[iter] = (t2-t1)/1000;
							 Log.i("PLEASE", ""+times);
							 korek[iter] = noOfCorrect; noOfCorrect = 0;
							 mali[iter] = noOfWrong; noOfWrong = 0;
							 
							 // The next level's interval starts at the same moment this one ends.
							 t1 = t2;
							 if(aveflag)
								 iter++;
							 aveflag = false;
						 }
						 Log.i("ITER average after", ""+iter);
					 }
					 
					 flagt2 = 0;
					 // Same bookkeeping for the move to hard.
					 if (totalScore == 325 && hardflag){
						 level = HARD;
						 if(flagt2 == 0){
							 t2 = System.currentTimeMillis();
							 Log.i("DITO RIN HARD", "ASSESMENT "+t2);
							 Log.i("ITER", ""+iter);
							 times[iter] = (t2-t1)/1000;
							 Log.i("PLEASE HARD", ""+times);
							 korek[iter] = noOfCorrect; noOfCorrect = 0;
							 mali[iter] = noOfWrong; noOfWrong = 0;
							 
							 t1 = t2;
							 if(hardflag)
								 iter++;
							 hardflag = false;
						 }
					 }
				 }
			 
			 }

    	}
    	
    	/**
    	 * State for previewing choice 0; goPlay1 starts true so that the first note sounds on the
    	 * first call.
    	 */
    	private int noteDelay1 = 0, noteDelayRemainder1 = noteDelay1, currentNoteBeingPlayed1 = 0;
    	boolean goPlay1 = true;
    	int beses1 = 0;
    	boolean first1 = true;
    	boolean playTheSeq1 = false;
    	
    	/**
    	 * Plays choice 0 one note per duration: the current note sounds once, then the remainder
    	 * counts down by tickDelta and the next note starts when it drops below zero. E.g.
    	 * durations [400, 200] play note 0 at once, note 1 after about 400 ms, and end about 200
    	 * ms later, when the index reaches the size, the flag clears and first1 makes the next
    	 * call start over. If setInput starts it again during playback, only the current note's
    	 * wait restarts.
    	 */
    	private void playNow1(){
    		
    		if(first1){
    			noteDelay1 = choices.get(0).getFirst().getDuration(); 
    			noteDelayRemainder1 = noteDelay1;
    			first1 = false;
    		}
    		
    		noteDelayRemainder1 -= tickDelta;
    		
    		if(noteDelayRemainder1 < 0){
    			currentNoteBeingPlayed1++;
    			
    			if(currentNoteBeingPlayed1 < choices.get(0).size())
    				noteDelay1 = choices.get(0).get(currentNoteBeingPlayed1).getDuration();
    			
    			noteDelayRemainder1 = noteDelay1;
    			goPlay1 = true;
    		}
    		// Past the last note nothing more is played; the block below then ends the playback.
    		if(currentNoteBeingPlayed1 >= choices.get(0).size())
    			goPlay1 = false;
    		
    		if(goPlay1){
    			playSound(choices.get(0).get(currentNoteBeingPlayed1).getPitch());
    			goPlay1 = false;
    		}
    			
    		if(currentNoteBeingPlayed1 >= choices.get(0).size()){
    			playTheSeq1 = false;
    			noteDelayRemainder1 = noteDelay1;
    			goPlay1 = true;
    			
    			first1 = true;
    			currentNoteBeingPlayed1 = 0;
    			
    		}

    	}
    	
    	private int noteDelay2 = 0, noteDelayRemainder2 = noteDelay2, currentNoteBeingPlayed2 = 0;
    	boolean goPlay2 = true;
    	int beses2 = 0;
    	boolean first2 = true;
    	boolean playTheSeq2 = false;
    	/**
    	 * Same stepping as playNow1, for choice 1.
    	 */
    	private void playNow2(){
    		
    		if(first2){
    			noteDelay2 = choices.get(1).getFirst().getDuration(); 
    			noteDelayRemainder2 = noteDelay2;
    			first2 = false;
    		}
    		
    		noteDelayRemainder2 -= tickDelta;
    		
    		if(noteDelayRemainder2 < 0){
    			currentNoteBeingPlayed2++;
    			
    			if(currentNoteBeingPlayed2 < choices.get(1).size())
    				noteDelay2 = choices.get(1).get(currentNoteBeingPlayed2).getDuration();
    			
    			noteDelayRemainder2 = noteDelay2;
    			goPlay2 = true;
    		}
    		if(currentNoteBeingPlayed2 >= choices.get(1).size())
    			goPlay2 = false;
    		
    		if(goPlay2){
    			playSound(choices.get(1).get(currentNoteBeingPlayed2).getPitch());
    			goPlay2 = false;
    		}
    			
    		if(currentNoteBeingPlayed2 >= choices.get(1).size()){
    			playTheSeq2 = false;
    			noteDelayRemainder2 = noteDelay2;
    			goPlay2 = true;
    			
    			first2 = true;
    			currentNoteBeingPlayed2 = 0;
    			
    		}

    	}
    	
    	private int noteDelay3 = 0, noteDelayRemainder3 = noteDelay3, currentNoteBeingPlayed3 = 0;
    	boolean goPlay3 = true;
    	int beses3 = 0;
    	boolean first3 = true;
    	boolean playTheSeq3 = false;
    	/**
    	 * Same stepping as playNow1, for choice 2.
    	 */
    	private void playNow3(){
    		
    		if(first3){
    			noteDelay3 = choices.get(2).getFirst().getDuration(); 
    			noteDelayRemainder3 = noteDelay3;
    			first3 = false;
    		}
    		
    		noteDelayRemainder3 -= tickDelta;
    		
    		if(noteDelayRemainder3 < 0){
    			currentNoteBeingPlayed3++;
    			
    			if(currentNoteBeingPlayed3 < choices.get(2).size())
    				noteDelay3 = choices.get(2).get(currentNoteBeingPlayed3).getDuration();
    			
    			noteDelayRemainder3 = noteDelay3;
    			goPlay3 = true;
    		}
    		if(currentNoteBeingPlayed3 >= choices.get(2).size())
    			goPlay3 = false;
    		
    		if(goPlay3){
    			playSound(choices.get(2).get(currentNoteBeingPlayed3).getPitch());
    			goPlay3 = false;
    		}
    			
    		if(currentNoteBeingPlayed3 >= choices.get(2).size()){
    			playTheSeq3 = false;
    			noteDelayRemainder3 = noteDelay3;
    			goPlay3 = true;
    			
    			first3 = true;
    			currentNoteBeingPlayed3 = 0;
    			
    		}

    	}
    	
    	
    	private int noteDelay = 0, noteDelayRemainder = noteDelay, currentNoteBeingPlayed = 0;
    	boolean goPlay = true;
    	int beses = 0;
    	
		boolean first = true;
		
		/**
		 * Same stepping as playNow1, for the choice at correctAnswer, the melody the player must
		 * identify. It starts with each new round and again on input 10.
		 */
		private void playNow(){
			
			if(first){
				noteDelay = choices.get(correctAnswer).getFirst().getDuration(); 
				noteDelayRemainder = noteDelay;
				first = false;
			}
			
			noteDelayRemainder -= tickDelta;
			
			if(noteDelayRemainder < 0){
				currentNoteBeingPlayed++;
				
				if(currentNoteBeingPlayed < choices.get(correctAnswer).size())
					noteDelay = choices.get(correctAnswer).get(currentNoteBeingPlayed).getDuration();
				
				noteDelayRemainder = noteDelay;
				goPlay = true;
			}
			if(currentNoteBeingPlayed >= choices.get(correctAnswer).size())
				goPlay = false;
			
			if(goPlay){
				playSound(choices.get(correctAnswer).get(currentNoteBeingPlayed).getPitch());
				goPlay = false;
			}
				
			if(currentNoteBeingPlayed >= choices.get(correctAnswer).size()){
				playTheSeq = false;
				noteDelayRemainder = noteDelay;
				goPlay = true;
				currentNoteBeingPlayed = 0;
				
				first = true;
			}

		}
    	

    	/**
    	 * answer is the last previewed choice, 1 to 3, or -1 when none is chosen; it selects the
    	 * shaded circle and is what check compares.
    	 */
    	int answer = -1, marker = 0;
    	

    	/**
    	 * 0 until updateScreen has recorded the final interval; 1 afterwards, so the end of the
    	 * game is recorded once.
    	 */
    	int flagt2 = 0;
    	
		/**
		 * Input codes: 1 to 3 preview a choice and record it as the answer, 4 submits it unless
		 * the last verdict still shows, and 10 replays the melody to identify. Other values are
		 * ignored.
		 */
		void setInput(int input) {
			
			// Inputs 1 to 3 read choices, which exists only after the first game frame, so they
			// must not arrive earlier. Setting the remainder to the first note's length restarts
			// the wait for the note in progress.
			Log.i("INPUT!!!", ""+input);
			
	
			if(input == 1){
				playTheSeq1 = true;
				noteDelayRemainder1 = choices.get(0).getFirst().getDuration();
				answer = 1;
			}
			else if(input == 2){
				playTheSeq2 = true;
				noteDelayRemainder2 = choices.get(1).getFirst().getDuration();
				answer = 2;
			}
			else if(input == 3){
				playTheSeq3 = true;
				noteDelayRemainder3 = choices.get(2).getFirst().getDuration();
				answer = 3;
			}else if(input == 4 && correct == -1){
				check();
			}else if(input == 10){
				playTheSeq = true;				
			}
		}
		
		
	    int touched = -1;
	    int correct = -1;
	    	
		
		/**
		 * Right answers add 25, 50 or 75 points by level, so e.g. three right easy answers make
		 * 75. The score view must already be set.
		 */
		private void check(){
			
			Log.i("CORRECT ANSWER",correctAnswer+" answer: "+answer);
			// answer is 1-based and correctAnswer 0-based, hence the +1. With no choice recorded,
			// answer is -1 and counts as wrong.
			if(answer == (correctAnswer+1)){ //well done
				correct = 0;
				
				switch(level){
				case EASY:
					totalScore+=25;
					score.setText("Score: "+totalScore);
					break;
				case AVERAGE:
					totalScore+=50;
					score.setText("Score: "+totalScore);
					break;
				case HARD:
					totalScore+=75;
					score.setText("Score: "+totalScore);
					break;
				}
			} 
			
			else correct = 1;
	   	 }
		    
		/**
		 * The three array getters return the live arrays, so a caller sees values written after
		 * the call.
		 */
		int getTotalScore(){
			return totalScore;
		}
		
		public long[] getTimes(){
			return times;
		}
		
		public int[] getKorek(){
			return korek;
		}
		
		public int[] getMali(){
			return mali;
		}

		
		   
		/**
		 * touched 10 lights the repeat button and 4 the ok button; any other value draws neither,
		 * and it stays until changed.
		 */
		public void setTouch(int touchthis){
			touched = touchthis;
		}

		/**
		 * Later draws paint over earlier ones: the shade goes under the circles, and the turtles
		 * are drawn last. Once isRunning is cleared only the background, the end image and the
		 * verdict are drawn.
		 */
		private void updateScreen(Canvas c) { 
			
			c.drawARGB(255, 0, 0, 0);
	        c.drawBitmap(surface, 0,  0, null);
            
            if(isRunning){
            	
			    drawShade(c);
            	drawCircles(c);
				drawGlow(c);
				drawMommy(c);
				drawTurtles(c);

        	}
            
            if(isTimeUp){
            	c.drawBitmap(taptap, 140, 23, null);
            	
            	Log.i("Pitch game", "done");
            	// Stores the level being played when time ran out: e.g. if the game ends in
            	// average, iter is 1 and slot 1 gets its seconds and counts.
            	if(flagt2 == 0){		
            		Log.i("ITER last", ""+iter);
					t2 = System.currentTimeMillis();
					Log.i("DITO RIN END", "ASSESMENT " + t2);
					times[iter] = (t2 - t1) / 1000;
					Log.i("PLEASE END", "" + times[2]);

					korek[iter] = noOfCorrect; noOfCorrect = 0;
					mali[iter] = noOfWrong; noOfWrong = 0;

					flagt2 = 1;
					t1 = t2;
					Log.i("ITER last after", ""+iter);
				}
            }
            
            // The verdict image shows for every frame of the verdict delay, but playy lets its
            // sound play only once.
            if(correct != -1){ //a choice has been made
            	if(correct == 0){
            		c.drawBitmap(correctness, 140, 40, null);
            		if(playy == 0){
            			playSound(PLAY_CORRECT);
            			playy = 1;
            		}
            	}
            	else if(correct == 1){
            		c.drawBitmap(wrong, 140, 40, null);
            		if(playy == 0){
            			playSound(PLAY_WRONG);
            			playy = 1;
            		}
            	}
            	
            }

		}
		
		/**
		 * Needs whichTurtle of at least 0, which updateGame sets before it draws. The same frame
		 * is drawn three times, 140 px apart like the three circles.
		 */
		private void drawTurtles(Canvas c){

			turtleDelayRem -= tickDelta;

			if (turtleDelayRem < 0) {
				currentTurtleFrame++;

				turtleDelayRem = TURTLE_DELAY;
				if(currentTurtleFrame>1)
					currentTurtleFrame=0;
			}	
			c.drawBitmap(turtles[whichTurtle][currentTurtleFrame],34.5f,79,null);
			c.drawBitmap(turtles[whichTurtle][currentTurtleFrame],174.5f,95,null);
			c.drawBitmap(turtles[whichTurtle][currentTurtleFrame],314.5f,79,null);
					
		}
		
		/**
		 * Shows the happy image only for a right verdict; the worried one both for a wrong verdict
		 * and while no answer has been submitted.
		 */
		private void drawMommy(Canvas c){
			
			if(correct != -1){ //a choice has been made
            	if(correct == 0){
            		c.drawBitmap(mommy_happy, 164, 12, null);
            	}
            	else{
            		c.drawBitmap(mommy_worried, 164, 12, null);
            	}
            }
			else{
				c.drawBitmap(mommy_worried, 164, 12, null);
			}
		}
		
		/**
		 * The three answer positions; drawShade uses the same coordinates for the selected one.
		 */
		private void drawCircles(Canvas c){
 			c.drawBitmap(circle, 78, 149,null);
			c.drawBitmap(circle, 218, 164,null);
			c.drawBitmap(circle, 358, 149,null);

		}

		

		/**
		 * Only answers 1 to 3 draw a shade; -1 draws nothing.
		 */
		private void drawShade(Canvas canvas){
			if (answer != -1){
				if(answer==1){
					canvas.drawBitmap(shaded, 78, 149,null);
				}
				if(answer == 2){
					canvas.drawBitmap(shaded, 218, 164,null);
				}
				if(answer == 3){
					canvas.drawBitmap(shaded, 358, 149,null);
				}
			}
		}
		
		

		
		/**
		 * Highlights the last button reported through setTouch.
		 */
		private void drawGlow(Canvas canvas){
			if(touched == 10){
				canvas.drawBitmap(repeat, 0, 33, null);
			}
			else if(touched == 4){
				canvas.drawBitmap(ok, 422, 24, null);
			}
		}
	

	    /**
	     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker.
	     * Clearing diPaTapos when loading ends is what moves run() from the background loop into
	     * the game loop.
	     */
	    private class LoadGame extends AsyncTask<Void, Void, Void> {
			
	    	ProgressDialog loadingDialog;
	    	
			@Override
			protected void onPreExecute() {  
				
		    	// Indeterminate and not cancelable, so it stays up until onPostExecute dismisses
		    	// it.
		    	loadingDialog  = ProgressDialog.show(mContext, "Turtle Melodies", "LOADING...", true, false);	
	
			}
	
			@Override
			protected Void doInBackground(Void... params) {
	
				initSounds();
				bindBitmaps();
	            
				return null;
			}
	
			@Override
			protected void onPostExecute(Void result) {   
				diPaTapos = false;
				loadingDialog.dismiss();
			}
	
	    }
	}

	/**
	 * onTick writes the remaining time to the timer view; onFinish writes "Done!" and sets
	 * isTimeUp, which ends the render loop on its next frame.
	 */
	public class MyCount extends CountDownTimer{
	 
	    public MyCount(long millisInFuture, long countDownInterval) {
	        super(millisInFuture, countDownInterval);
	    }
	                 
	    @Override
	    public void onFinish() {
	                 timer.setText("Done!");
	                 Log.i("score: ",""+ thread.totalScore);
	                 thread.isTimeUp = true;
	    }

	    @Override
	    public void onTick(long millisUntilFinished) {

	        // E.g. 65400 ms gives 65 seconds, 1 minute and 5 as the remainder, shown as 1:05; the
	        // branch below adds the zero for values under 10.
	        long seconds = millisUntilFinished / 1000;
	        long minutes = seconds/60;

	        long sec = (millisUntilFinished / 1000)%60;
	        
	        if(sec>=0 && sec<10)
	        	timer.setText(minutes + ":" + "0"+ sec);
	        else
	        	timer.setText(minutes + ":" + sec);

	    }
	}
	 
}
