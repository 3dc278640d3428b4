/*
 * Runs a 30-second pitch game on a SurfaceView. Each item plays a short random note sequence,
 * shows one bird per note, and the player rebuilds the sequence from eight note keys. The view
 * owns a PitchThread that waits for the surface and draws the background while LoadGame decodes
 * bitmaps and loads sounds. The thread then shows a countdown animation and runs a fixed-step loop
 * through update, updateCanvas and updateGame. setInput and setTouch store key presses in fields
 * that the loop reads on its next frame. When the countdown ends it starts MyCount, whose onFinish
 * sets isTimeUp; the loop then draws one last frame, records the final level's statistics and
 * stops.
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
import java.util.Random;

/**
 * Surface view that owns the game thread and the 30-second MyCount timer. The surface callbacks
 * only toggle isSurfaceCreated, which run() polls before drawing anything.
 */
class PitchView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Current sequence for each level, as note indices 0..7 with one entry per note. Each array's
	 * length equals its level constant: EASY 2, AVERAGE 3, HARD 4. Only the array for the current
	 * level is drawn, played and checked.
	 */
	int[] seq_easy = new int[2];
	int[] seq_ave = new int[3];
	int[] seq_hard = new int[4];
	/**
	 * Copy of the previous sequence, taken at the start of generate, so that a new item at the
	 * same level never repeats the last one exactly.
	 */
	int seq_dummy[] = new int[4];
    private PitchThread thread;
    /**
     * Stays true until LoadGame's onPostExecute clears it; while it holds, run() draws only the
     * background.
     */
    boolean diPaTapos = true;
    private Context mContext;
    /**
     * score and timer are set through setScoreView and setTimerView. check writes the score text
     * and MyCount writes the remaining time, so both views must be set before the first right
     * answer or the first timer tick.
     */
    private TextView score;
    private SurfaceHolder mHolder = getHolder();
	private MyCount counter;
	private TextView timer;
	

	public void setTimerView(TextView timerView) {
	        timer = timerView;
	}
	
	public void setScoreView(TextView scoreView) {
	        score = scoreView;
	}
	
	/**
	 * Creates the 30 s timer with 1 s ticks but does not start it; drawCountDown starts it when
	 * the countdown animation ends. Building the PitchThread also starts LoadGame, so loading
	 * begins as soon as the view is constructed, before the thread itself is started.
	 */
	public PitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHolder.addCallback(this);
        counter = new MyCount(30000, 1000);
        // The handler passed here ignores every message.
        thread = new PitchThread(mHolder, context, new Handler() {
            @Override
            public void handleMessage(Message m) {
            }
        });
        setFocusable(true);
        
    }
	
    /**
     * Returns the thread without starting it. setRunning(true) must come before start(); otherwise
     * run() passes all three loops at once and goes straight to cleanUp.
     */
    public PitchThread getThread() {
        return thread;
    }
    
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		Log.d("DEBUG", "onWindowFocusChanged");
    }
	
	/*
	 * Callback invoked when the surface dimensions change.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.d("DEBUG", "surfaceChanged");
	}

	/*
	 * Callback invoked when the Surface has been created and is ready to be used.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d("DEBUG", "surfaceCreated");
        // Only run()'s first wait loop reads this flag. Later frames instead retry lockCanvas
        // until it returns a canvas.
        thread.isSurfaceCreated = true;
        
	}

	/*
	 * Callback invoked when the Surface has been destroyed and must no longer be touched.
	 * WARNING: after this method returns, the Surface/Canvas must never be touched again!
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d("DEBUG", "surfaceDestroyed");	
	     // Once run() has passed its first wait loop, clearing the flag changes nothing there.
	     thread.isSurfaceCreated = false;
	       
	}

	
	/**
	 * Holds all game state. run() is the only loop, and every timing and drawing method below is
	 * reached from it through update.
	 */
	class PitchThread extends Thread {
		/**
		 * The level constants double as sequence lengths: playNow stops after level notes,
		 * setInput accepts up to level entries, and check compares level positions.
		 */
		static final int EASY = 2;
		static final int AVERAGE = 3;
		static final int HARD = 4;
		/**
		 * Interval kinds used by generate, moving the next note by 0, ±1, ±2, ±3 or ±4 indices.
		 * EASY draws only the first three kinds, AVERAGE the first five and HARD all nine.
		 */
		public static final int REPEAT = 0;
		public static final int STEP_UP = 1;
		public static final int STEP_DOWN = 2;
		public static final int SKIP_UP = 3;
		public static final int SKIP_DOWN = 4;
		public static final int LEAP_UP = 5;
		public static final int LEAP_DOWN = 6;
		public static final int JUMP_UP = 7;
		public static final int JUMP_DOWN = 8;
		/**
		 * Sound ids are keys into soundPoolMap. The eight note ids equal the note indices 0..7
		 * used in the sequences, so a sequence entry can be passed straight to playSound.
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
		 * isPaused stops updates at once. pauseAfterTick asks update() to set isPaused only after
		 * the next frame is drawn. Both are volatile so that writes from other threads reach the
		 * loop.
		 */
		public volatile boolean isPaused;
		volatile boolean isRunning = false;
        public volatile boolean isSurfaceCreated = false;
        public volatile boolean pauseAfterTick = false;
        /** Handle to the surface manager object we interact with */
		private SurfaceHolder mSurfaceHolder;
		private Bitmap surface;
		
		/**
		 * Note bitmaps indexed by note 0..7: pitch for the player's entries, pitch2 for the
		 * correct notes revealed after a wrong answer. Index 7 reuses the bitmap of index 0 in
		 * both.
		 */
		private Bitmap[] pitch = new Bitmap[8];
		private Bitmap[] pitch2 = new Bitmap[8];
		private Bitmap line;
		private Bitmap glow;
		private Bitmap ok;
		private Bitmap x;
		private Bitmap correctness;
		private Bitmap wrong;
		private Bitmap taptap;
		private Bitmap[] bird = new Bitmap[2];
		/**
		 * Fifty countdown frames, indices 0..49, shown in order by drawCountDown.
		 */
		public Bitmap count[] = new Bitmap[50];
		private int totalScore = 0;
		/**
		 * Per-level statistics indexed by iter: seconds spent, right answers and wrong answers.
		 * Index 0 is EASY, 1 AVERAGE and 2 HARD. Each row is filled when play leaves that level or
		 * time runs out, so rows for levels never reached stay 0.
		 */
		long times[] = new long[3];
		int noOfCorrect = 0, noOfWrong = 0;
		int korek[] = new int[3];
		int mali[] = new int[3];
		
		 /** Message handler passed in by the view */
		private Handler mHandler;
		/**
		 * Index of the level whose statistics are being collected; it advances at most twice.
		 */
		int iter = 0;
		    
			/*
			 * Miscellaneous constants
			 */
			int TICK_DELAY = 10;
			/**
			 * update() runs only while holding this lock.
			 */
			Object tickMutex = new Object();
			
			int level = EASY;
			/**
			 * Maps a note index to the expected key. Every entry equals its own index, so check in
			 * effect compares the entered keys with the note indices.
			 */
			int[] cheatsheet = { 0, 1, 2, 3, 4, 5, 6, 7 };
			/**
			 * Holds 0 while the countdown animation plays and 1 afterwards; updateCanvas uses it
			 * to choose between drawCountDown and updateGame.
			 */
			int showCountdown = 0;
			boolean isTimeUp = false;
			/**
			 * flagt1 makes t1 be taken only once, on the first game frame. The field flagt2 makes
			 * the time-up statistics be written only once.
			 */
			int flagt1 = 0, flagt2 = 0;
			long t1;
			long t2;
			int show = 0;
			private static final int BIRD_DELAY = 200;
			private static final int NOTE_DELAY = 500;
			private static final int CORRECT_DELAY = 1300;
			private static final int WRONG_DELAY = 1300;
			private static final int COUNT_DELAY = 50;
			/**
			 * Y position of the bird and note bitmaps for each note index 0..7. Higher notes get
			 * smaller y, so they sit higher on the surface.
			 */
			int[] ycoords = { 135, 125, 110, 100, 85, 75, 60, 50 };
			/**
			 * Each animation timer is lowered by tickDelta every frame and reset once it drops
			 * below zero.
			 */
			int birdDelayRem = BIRD_DELAY;
			
			int currentBirdFrame = 0;
			int currentCountFrame = 0;
			private Resources res;
			/** Used to figure out elapsed time between frames */
			private long lastTickMs;       
	        /**
	         * The AsyncTask rules require execute to be called on the UI thread, so this
	         * constructor, and therefore the view's, must run there.
	         */
	        public PitchThread(SurfaceHolder surfaceHolder, Context context,
	                           Handler handler) {
	        	
	        	mSurfaceHolder = surfaceHolder;
	            mHandler = handler;
	            // Writes the enclosing view's mContext. The loading dialog, the resources and the
	            // vibrator lookup all use it.
	            mContext = context;
	            res = mContext.getResources();
	            surface = BitmapFactory.decodeResource(res, R.drawable.pitch_surface);
	        	new LoadGame().execute();	        		
	        } 

	        int countDelayRem = COUNT_DELAY;
	        Random r = new Random();
	        /**
	         * playTheSeq is set by generate and by input 10, and cleared by playNow once the last
	         * note sounds. generateNew starts true so that the first game frame builds an item.
	         */
	        boolean playTheSeq = false;
	        boolean vibrate = true;
	        boolean generateNew = true;
	        SoundPool soundPool;
			private HashMap<Integer,Integer> soundPoolMap;
			int chever = 0;
	        /**
	         * Runs on LoadGame's background thread. It maps each of the eleven PLAY_ ids to the
	         * sample id returned by load; playSound looks ids up here, so only these ids may be
	         * passed to it.
	         */
	        private void initSounds() { 
				// At most 6 sounds play at once.
				soundPool = new SoundPool(6,AudioManager.STREAM_MUSIC,100);
				soundPoolMap = new HashMap<Integer,Integer>();
				soundPoolMap.put( PLAY_C, soundPool.load( getContext(), R.raw.c_louder, 1 ) );
				soundPoolMap.put( PLAY_D, soundPool.load( getContext(), R.raw.d_louder, 1 ) );
				soundPoolMap.put( PLAY_E, soundPool.load( getContext(), R.raw.e_louder, 1 ) );
				soundPoolMap.put( PLAY_F, soundPool.load( getContext(), R.raw.f_louder, 1 ) );
				soundPoolMap.put( PLAY_G, soundPool.load( getContext(), R.raw.g_louder, 1 ) );
				soundPoolMap.put( PLAY_A, soundPool.load( getContext(), R.raw.a_louder, 1 ) );
				soundPoolMap.put( PLAY_B, soundPool.load( getContext(), R.raw.b_louder, 1 ) );
				soundPoolMap.put( PLAY_C2, soundPool.load( getContext(), R.raw.c2_louder, 1 ) );
				soundPoolMap.put( PLAY_CORRECT, soundPool.load( getContext(), R.raw.korek_louder, 1 ) );
				soundPoolMap.put( PLAY_WRONG, soundPool.load( getContext(), R.raw.wrong_louder, 1 ) );
				soundPoolMap.put( PLAY_START, soundPool.load( getContext(), R.raw.start_louder, 1 ) );
				
			}
	        
	        /**
	         * Plays at the music stream's current share of its maximum, on both channels, once, at
	         * normal rate. For example, volume 6 of 15 gives 0.4. initSounds must have run first.
	         */
	        public void playSound(int sound){
				AudioManager mgr = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
				float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
				float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				float volume = streamVolumeCurrent / streamVolumeMax;
				soundPool.play(soundPoolMap.get(sound), volume, volume, 1, 0, 1f);
			}
	        
	        public void setRunning(boolean b) {
	            isRunning = b;
	        }

	        /**
	         * Deferred pause: the current frame finishes drawing before update() sets isPaused.
	         */
	        public void pause() {
	        	this.pauseAfterTick = true;
	        }
	        
			/**
			 * Takes effect at once. While paused, run() keeps resetting lastTickMs, so the pause
			 * length is never counted into tickDelta.
			 */
			public void doPause() {
				this.isPaused = true;
			}
			public void unPause() {
				this.isPaused = false;
			}

	        /**
	         * Called from LoadGame's background thread. It decodes every bitmap the loop draws,
	         * which is why diPaTapos must stay true until it returns.
	         */
	        private void bindBitmaps() {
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
	        	pitch2[1] =  BitmapFactory.decodeResource(res, R.drawable.d2);
	        	pitch2[2] =  BitmapFactory.decodeResource(res, R.drawable.e2);
	        	pitch2[3] =  BitmapFactory.decodeResource(res, R.drawable.f2);
	        	pitch2[4] =  BitmapFactory.decodeResource(res, R.drawable.g2);
	        	pitch2[5] =  BitmapFactory.decodeResource(res, R.drawable.a2);
	        	pitch2[6] =  BitmapFactory.decodeResource(res, R.drawable.b2);
	        	pitch2[7] = pitch2[0];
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
					
	        	line = BitmapFactory.decodeResource(res, R.drawable.line);
	        	glow = BitmapFactory.decodeResource(res, R.drawable.glow);
	        	ok = BitmapFactory.decodeResource(res, R.drawable.ok);
	        	x = BitmapFactory.decodeResource(res, R.drawable.x);
	        	correctness = BitmapFactory.decodeResource(res, R.drawable.correct);
	        	wrong = BitmapFactory.decodeResource(res, R.drawable.wrong);
	        	taptap = BitmapFactory.decodeResource(res, R.drawable.taptap);
			}
	        
	        /**
	         * Runs once on the game thread after the loop ends. Afterwards the bitmap fields and
	         * arrays are null, so no drawing method may run.
	         */
	        private void cleanUp() {
	        	surface = null;
	        	line = null;
	        	
	        	glow = null;
	        	ok = null;
	        	x = null;
	        	correctness = null;
	        	wrong = null;
	        	taptap = null;
	        	pitch = null;
	        	pitch2 = null;
	        	bird = null;
	        	count = null;
	        	// Each game loads its own sound pool, so it goes with the game. It is still null if
	        	// the game was left before LoadGame made it.
	        	if (soundPool != null)
	        		soundPool.release();
	        }
	        
	        /**
	         * Shows an indeterminate, non-cancelable dialog, then loads sounds and bitmaps off the
	         * UI thread. Finally it clears diPaTapos and dismisses the dialog back on the UI
	         * thread.
	         */
	        private class LoadGame extends AsyncTask<Void, Void, Void> {
	        	ProgressDialog loadingDialog;
	        	
	        	@Override
	        	protected void onPreExecute() {
	        		loadingDialog = ProgressDialog.show(mContext, "Bird Pitching", "LOADING...", true, false);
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

	        /**
	         * Runs in three phases: wait every 50 ms for the surface, draw the background while
	         * loading, then the game loop. The game loop calls update at most once per TICK_DELAY
	         * ms and sleeps for the rest; for example, 4 ms after a tick it sleeps 6 ms. Once
	         * isRunning is cleared it falls through to cleanUp.
	         */
	        @Override
			public void run() {
	        	Log.d("DEBUG","THREAD RUNNING");
	        	android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
	        	while (!isSurfaceCreated && isRunning) {
	                try {
						Thread.sleep(50);
					} catch (InterruptedException e) {}
	            }
	        	// diPaTapos stays true until LoadGame's onPostExecute, so while sounds and bitmaps
	        	// load only the background is drawn, every 50 ms, until running is cleared.
	        	while (diPaTapos && isRunning) {
	        		Canvas canvas = null;
	    	        try {
						canvas = mSurfaceHolder.lockCanvas(null);
						// lockCanvas returns null while the surface cannot be drawn on, so it
						// retries every 500 ms rather than drawing on null; once running is
						// cleared the loop ends instead.
						while (canvas == null && isRunning) {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							canvas = mSurfaceHolder.lockCanvas(null);
						}
						if (canvas == null)
							break;
	    	    		synchronized (mSurfaceHolder) {		    	    			
	    	    			canvas.drawARGB(255, 0, 0, 0);
	    					canvas.drawBitmap(surface, 0, 0, null);
	    	    		}
	    	        } finally {
	    	            if (canvas != null) {
	    	                mSurfaceHolder.unlockCanvasAndPost(canvas);
	    	            }
	    	        }
	    	        try {
						Thread.sleep(50);
					} catch (InterruptedException e) {}
	        	}
	        	
	            // Starts the tick clock here so that the first game frame gets a small tickDelta
	            // rather than the loading time.
	            lastTickMs = System.currentTimeMillis();
	            while (isRunning) {
	            	while (isPaused && isRunning) {
	            		try {
	                		Thread.sleep(100);
	                	} catch (InterruptedException e) {}
	            		// Keeps lastTickMs current while paused, so the first frame after unPause
	            		// does not receive the whole pause as tickDelta.
	            		lastTickMs = System.currentTimeMillis();
	            	}
	                long msSinceLastTick = System.currentTimeMillis() - lastTickMs;
	                if (msSinceLastTick >= TICK_DELAY) {      
	                    try {
	                    	// Any exception from a frame is rethrown unchecked, which ends this
	                    	// thread without reaching cleanUp.
	                    	synchronized (tickMutex) {
	                             update();
	                         }
		               	} catch (Throwable t) {
		               		throw new RuntimeException(t);
		               	}
	                } else {
	                    try {
	                    	Thread.sleep(TICK_DELAY - msSinceLastTick);
	                    } catch (InterruptedException e) {}
	                }	                
	            }
	            cleanUp();
	            Log.d("DEBUG","THREAD DEADZ");
	        }
	        
	        /**
	         * Milliseconds since the previous frame. Every timer lowers itself by this amount:
	         * countdown, notes, birds and verdict delay.
	         */
	        long tickDelta;      
			private boolean update() {
				boolean updated = false;
				if (!isPaused) {
					long now = System.currentTimeMillis();
					// Measured before lastTickMs moves, so it spans exactly one frame.
					tickDelta = (now - lastTickMs);
	                updateCanvas();
	 
	                lastTickMs = now;
	                updated = true;
	                // A pause asked for with pause() begins once this frame is drawn.
	                if (pauseAfterTick) {
	                	pauseAfterTick = false;
	                	isPaused = true;
	                }
				}
				return updated;
	        }
	        
	        long lastTick = 0;
	        boolean una = true;
	        int flagWrong = 0;
	        boolean aveflag = true, hardflag = true;
	        /**
	         * Draws one frame: the countdown until it ends, then the game. When time is up,
	         * isRunning is cleared but this frame is still drawn; updateScreen records the last
	         * level's statistics in it, and run() then leaves its loop.
	         */
	        private void updateCanvas() {
	        	
	        	if(isTimeUp) {
	        		isRunning = false;
	        	}
	        	
	        	Canvas canvas = null;
	
	            try {
	            	canvas = mSurfaceHolder.lockCanvas(null);
	            	// Retried every 500 ms while the surface is not available. Once running is
	            	// cleared from outside the thread stops waiting; the time-up frame still waits to
	            	// be drawn.
	            	while (canvas == null) {
	            		if (!isRunning && !isTimeUp)
	            			return;
	    				try {
	    					Thread.sleep(500);
	    				} catch (InterruptedException e) {
	    					e.printStackTrace();
	    				}
	    				canvas = mSurfaceHolder.lockCanvas(null);
	    			}
	                synchronized (mSurfaceHolder) {
	       
	    				if (showCountdown != 0) {
	    					updateGame(canvas);
	    					if(flagt1 == 0)
							{
								// t1 marks the start of the first level's timing.
								t1 = System.currentTimeMillis();
								Log.i("NAGSTART", "FOR ASSESSMENT " + t1);
								flagt1 = 1;
							}
	    				} else{
	    					drawCountDown(canvas);
	    				}
	    					
	            	}
	            } finally {
	                if (canvas != null) {
	                    mSurfaceHolder.unlockCanvasAndPost(canvas);
	                }
	            }
	        }
	        
			/**
			 * Moves to the next frame each time countDelayRem falls below zero. At 10 ms ticks it
			 * goes 50, 40, ..., 0, -10, so each frame shows for about 60 ms. The start sound plays
			 * as frame 0 is left. Reaching frame 49 starts MyCount and flips showCountdown, so
			 * frame 49 is drawn once and the index never passes 49.
			 */
			public void drawCountDown(Canvas canvas) {
	
				countDelayRem -= tickDelta;
				if (countDelayRem < 0) {
					if(currentCountFrame == 0){
						playSound(PLAY_START);
					}
					
					currentCountFrame++;
					countDelayRem = COUNT_DELAY;
					if (currentCountFrame == 49) {
						counter.start();
						showCountdown = 1;
					}
				}
				canvas.drawARGB(255, 0, 0, 0);
				canvas.drawBitmap(surface, 0, 0, null);
				
				canvas.drawBitmap(count[currentCountFrame], 0, -10, null);
			}
			
			/**
			 * Builds a new sequence for the current level. The first note is uniform over 0..7;
			 * each next note adds an interval from the level's allowed kinds and is redrawn until
			 * it lands in 0..7. For example, at HARD a JUMP_UP from 6 gives 10 and is redrawn. The
			 * whole sequence is redrawn while it equals the previous one, and then playback is
			 * requested.
			 */
			void generate(){
				switch(level){
				case EASY:
					seq_dummy[0] = seq_easy[0];
					seq_dummy[1] = seq_easy[1];
					// The copy makes this condition true on entry, so the body always runs at
					// least once.
					while(seq_dummy[0] == seq_easy[0] && seq_dummy[1] == seq_easy[1])
					{
						seq_easy[0] = r.nextInt(8);	
						for (int i = 1; i < 2; i++) {
							boolean reject = true;
							while (reject) {
								nextStep = r.nextInt(3);
								switch (nextStep) {
								case REPEAT:
									seq_easy[i] = seq_easy[i-1] + 0;
									break;
								case STEP_UP:
									seq_easy[i] = seq_easy[i-1] + 1;
									break;
								case STEP_DOWN:
									seq_easy[i] = seq_easy[i-1] - 1;
									break;
								}
			
								if (seq_easy[i] >= 0 && seq_easy[i] <= 7)
									reject = false;
							}
						}
					}
					break;
				case AVERAGE:
					seq_dummy[0] = seq_ave[0];
					seq_dummy[1] = seq_ave[1];
					seq_dummy[2] = seq_ave[2];
					while(seq_dummy[0] == seq_ave[0] && seq_dummy[1] == seq_ave[1] && seq_dummy[2] == seq_ave[2])
					{
						seq_ave[0] = r.nextInt(8);	

			
						for (int i = 1; i < 3; i++) {
							boolean reject = true;
							while (reject) {
								nextStep = r.nextInt(5);
								switch (nextStep) {
								case REPEAT:
									seq_ave[i] = seq_ave[i-1] + 0;
									break;
								case STEP_UP:
									seq_ave[i] = seq_ave[i-1] + 1;
									break;
								case STEP_DOWN:
									seq_ave[i] = seq_ave[i-1] - 1;
									break;
								case SKIP_UP:
									seq_ave[i] = seq_ave[i-1] + 2;
									break;
								case SKIP_DOWN:
									seq_ave[i] = seq_ave[i-1] - 2;
									break;
								}
			
								if (seq_ave[i] >= 0 && seq_ave[i] <= 7)
									reject = false;
							}
						}
					}
					break;
				case HARD:
					seq_dummy[0] = seq_hard[0];
					seq_dummy[1] = seq_hard[1];
					seq_dummy[2] = seq_hard[2];
					seq_dummy[3] = seq_hard[3];
					
					while(seq_dummy[0] == seq_hard[0] && seq_dummy[1] == seq_hard[1] && seq_dummy[2] == seq_hard[2] && seq_dummy[3] == seq_hard[3])
					{
						seq_hard[0] = r.nextInt(8);	

			
						for (int i = 1; i < 4; i++) {
							boolean reject = true;
							while (reject) {
								nextStep = r.nextInt(9);
								switch (nextStep) {
								case REPEAT:
									seq_hard[i] = seq_hard[i-1] + 0;
									break;
								case STEP_UP:
									seq_hard[i] = seq_hard[i-1] + 1;
									break;
								case STEP_DOWN:
									seq_hard[i] = seq_hard[i-1] - 1;
									break;
								case SKIP_UP:
									seq_hard[i] = seq_hard[i-1] + 2;
									break;
								case SKIP_DOWN:
									seq_hard[i] = seq_hard[i-1] - 2;
									break;
								case LEAP_UP:
									seq_hard[i] = seq_hard[i-1] + 3;
									break;
								case LEAP_DOWN:
									seq_hard[i] = seq_hard[i-1] - 3;
									break;
								case JUMP_UP:
									seq_hard[i] = seq_hard[i-1] + 4;
									break;
								case JUMP_DOWN:
									seq_hard[i] = seq_hard[i-1] - 4;
									break;
								}
			
								if (seq_hard[i] >= 0 && seq_hard[i] <= 7)
									reject = false;
							}
						}
					}
					break;
				}
				playTheSeq = true;
			}
			/**
			 * Verdict display timers, one for each outcome, each reset to 1300 ms when it runs
			 * out.
			 */
			private int wrongDelayRemainder = WRONG_DELAY;
			private int correctDelayRemainder = CORRECT_DELAY;
			int nextStep;
		
			boolean displayNextItem = false;
			private int noteDelayRemainder = NOTE_DELAY;
			private int currentNoteBeingPlayed = 0;
			boolean goPlay = true;
			int beses = 0;
			
			/**
			 * On each game frame it generates an item when one is needed, advances playback and
			 * draws. Once a verdict exists it holds it for 1300 ms before clearing the answers and
			 * asking for a new item. correct is -1 with no verdict, 0 for right and 1 for wrong.
			 */
			private void updateGame(Canvas canvas) {
				
				if(generateNew){
					generate();
					generateNew = false;
				}
				
				if(playTheSeq){
					playNow();
				}
				updateScreen(canvas);
				
				if (correct != -1) {
					
					if(correct == 1){		
						// Vibrates once per wrong verdict; the flag is re-armed when the next item
						// starts.
						if (vibrate) {
							Vibrator vibrateTime = (Vibrator) mContext
									.getSystemService(Context.VIBRATOR_SERVICE);
							vibrateTime.vibrate(250);
							vibrate = false;
						}
						// Right and wrong answers are counted only when the display delay ends. A
						// verdict still showing when time runs out is therefore not in the
						// recorded statistics.
						wrongDelayRemainder -= tickDelta;

						if (wrongDelayRemainder < 0) {
							wrongDelayRemainder = WRONG_DELAY;
							displayNextItem = true;
							noOfWrong++;
						}
					}else{

						correctDelayRemainder -= tickDelta;

						if (correctDelayRemainder < 0) {
							correctDelayRemainder = CORRECT_DELAY;
							displayNextItem = true;
							noOfCorrect++;
						}
					}
					
					// local flag; the field of the same name is only used by updateScreen
					int flagt2 = 0;
					if (displayNextItem) {
						// Resets the answer slots, marker, verdict and playy for the next item;
						// generateNew makes the next frame call generate.
						generateNew = true;
						marker = 0;
						vibrate = true;
						answer[0] = -1;
						answer[1] = -1;
						answer[2] = -1;
						answer[3] = -1;
						correct = -1;
						displayNextItem = false;
						playy = 0;
						
						// 75 is reached after three right answers at level 2 (3 × 25), and it
						// moves play to level 3. aveflag makes this block run only for the item
						// that reaches 75, so later items at 75 count in the new level.
						if(totalScore == 75 && aveflag){
							level = AVERAGE;
							if(flagt2 == 0)
							{
								t2 = System.currentTimeMillis();
								Log.i("DITO RIN", "ASSESMENT " + t2);
								Log.i("ITER", "" + iter);
								// Whole seconds since t1 by integer division; for example, 83450
								// ms gives 83.
								times[iter] = (t2 - t1)/1000;
								Log.i("PLEASE", "" + times);
								korek[iter] = noOfCorrect;
								noOfCorrect = 0;
								mali[iter] = noOfWrong;
								noOfWrong = 0;
								t1 = t2;
								if(aveflag == true)
								{
									iter++;
									aveflag = false;
								}
								flagt2 = 1;
								
							}
							Log.i("ITER average after", "" + iter);
						}
										
						// 325 is 75 plus five right answers at level 3 (75 + 5 × 50), and it moves
						// play to level 4, once, as hardflag allows; iter then ends at most at 2,
						// the last index of times, korek and mali.
						if(totalScore == 325 && hardflag){
							level = HARD;
							if(flagt2 == 0)
							{
								t2 = System.currentTimeMillis();
								Log.i("DITO RIN HARD", "ASSESMENT " + t2);
								Log.i("ITER", "" + iter);
								times[iter] = (t2 - t1)/1000;
								Log.i("PLEASE HARD", "" + times);
								korek[iter] = noOfCorrect;
								noOfCorrect = 0;
								mali[iter] = noOfWrong;
								noOfWrong = 0;
								t1 = t2;
								if(hardflag == true)
								{
									iter++;
									hardflag = false;
								}
								
							}
						}
											
					}
				}
			}
			int playy = 0;
			/**
			 * Plays note 0 on its first frame, then one more note each time noteDelayRemainder
			 * falls below zero, about every 500 ms. For EASY, seq_easy[0] sounds at once and
			 * seq_easy[1] about 500 ms later. At about 1000 ms the index reaches 2, which equals
			 * level, so playback stops and the timers reset so that input 10 replays from the
			 * first note.
			 */
			private void playNow() {
				Log.i("PLAYNOTE", "PLAYME " + noteDelayRemainder + " - " + tickDelta + 
						" beses: " + beses);
				
				noteDelayRemainder -= tickDelta;

				if (noteDelayRemainder < 0) {
					currentNoteBeingPlayed++;
					noteDelayRemainder = NOTE_DELAY;
					goPlay = true;
				}
				
				if(currentNoteBeingPlayed >= level){
					goPlay = false;
				}
				if(goPlay){
					switch(level){
					case EASY:
						playSound(seq_easy[currentNoteBeingPlayed]);
						break;
					case AVERAGE:
						playSound(seq_ave[currentNoteBeingPlayed]);
						break;
					case HARD:
						playSound(seq_hard[currentNoteBeingPlayed]);
						break;
					}
					
					goPlay = false;
				}
				if(currentNoteBeingPlayed >= level){
					playTheSeq = false;
					noteDelayRemainder = NOTE_DELAY;
					goPlay = true;
					currentNoteBeingPlayed = 0;
				}
				
			}

			/**
			 * answer holds the entered keys by position, with -1 meaning empty, and marker is the
			 * next slot to fill. touched is the key drawGlow highlights, and correct is the
			 * verdict.
			 */
			int[] answer = { -1, -1, -1, -1 };
			int marker = 0;
			int touched = -1;
			int correct = -1;
			
			void setInput(int input){
				Log.i("INPUT!!!", "" + input);
				// Input codes: 0..7 enter a note, 8 removes the last one, 9 checks unless the last
				// verdict still shows, and 10 replays the sequence. drawGlow uses the same
				// numbering, drawing x for 8 and ok for 9.
				if(input == 8){
					Log.i("ha?", "" + marker);
					// For example, with marker 2 this clears answer[1] and leaves marker 1. At
					// marker 0 it clamps back to 0 and clears answer[0] again.
					marker--;
					Log.i("he?", "" + marker);
					if(marker < 0){
						marker = 0;
					}
					Log.i("hi?", "" + marker);
					answer[marker] = -1;
					Log.i("ho?", "" + marker);
				}else if(input == 9){
					if(correct == -1)
						check();
				}else if(input == 10){
					playTheSeq = true;
				}
				else if(marker < level){
					Log.i("ha?", "LOOOOOOOOOOOOOOOOOOOOOOOOOOL");
					answer[marker] = input;
					marker++;
				}
			}
			/**
			 * A right answer needs every position to match its note, and an empty slot holds -1,
			 * which never matches. A right answer adds 25, 50 or 75 by level and updates the score
			 * view; a wrong one only sets the verdict.
			 */
			private void check() {
				switch(level){
				case EASY:
						if(answer[0] == cheatsheet[seq_easy[0]] && answer[1] == cheatsheet[seq_easy[1]]){
							Log.i("CHECK", "CORRECT!");
							correct = 0;
							totalScore+=25;
							score.setText("Score: " + totalScore);
						}else{
							Log.i("CHECK", "MALIIIIIII!");
							correct = 1;
						}
					break;
				case AVERAGE:
						if(answer[0] == cheatsheet[seq_ave[0]] && answer[1] == cheatsheet[seq_ave[1]] 
								&& answer[2] == cheatsheet[seq_ave[2]]){
							Log.i("CHECK", "CORRECT!");
							correct = 0;
							totalScore+=50;
							score.setText("Score: " + totalScore);
						}else{
							Log.i("CHECK", "MALIIIIIII!");
							correct = 1;
						}
					break;
				case HARD:
						if(answer[0] == cheatsheet[seq_hard[0]] && answer[1] == cheatsheet[seq_hard[1]] 
								&& answer[2] == cheatsheet[seq_hard[2]] && answer[3] == cheatsheet[seq_hard[3]]){
							Log.i("CHECK", "CORRECT!");
							correct = 0;
							totalScore+=75;
							score.setText("Score: " + totalScore);
						}else{
							Log.i("CHECK", "MALIIIIIII!");
							correct = 1;
						}
					break;
				}
			}

			/**
			 * These getters hand out the fields themselves, so callers see later changes.
			 */
			int getTotalScore()
			{
				return totalScore;
			}
			public long[] getTimes()
			{
				return times;
			}
			public int[] getKorek()
			{
				return korek;
			}
			public int[] getMali()
			{
				return mali;
			}
			
			/**
			 * Stores the key that drawGlow highlights; it stays lit until another value is set.
			 */
			public void setTouch(int touchthis) {
				touched = touchthis;
			}

			/**
			 * Draws the background, then either the time-up image with the one-time final
			 * statistics, or the key glow, birds and entered notes. On top it draws the verdict
			 * image and plays its sound once per item through playy. After a wrong answer it also
			 * draws the correct notes in pitch2 at the answer positions.
			 */
			private void updateScreen(Canvas canvas) {
				canvas.drawARGB(255, 0, 0, 0);
				canvas.drawBitmap(surface, 0, 0, null);
				
				if (isTimeUp) {
					canvas.drawBitmap(taptap, 140, 23, null);
					Log.i("Pitch game", "done");
					if(flagt2 == 0)
					{
						Log.i("ITER last", "" + iter);
						t2 = System.currentTimeMillis();
						Log.i("DITO RIN END", "ASSESMENT " + t2);
						
						// At time-up iter is the index of the level being played, so that row
						// receives the remaining time and counts.
						times[iter] = (t2 - t1)/1000;
						Log.i("PLEASE END", "" + times[2]);
						korek[iter] = noOfCorrect;
						noOfCorrect = 0;
						mali[iter] = noOfWrong;
						noOfWrong = 0;
						flagt2 = 1;
						t1 = t2;
						Log.i("ITER last after", "" + iter);
					}
					
				} else{
					drawGlow(canvas);
					drawBirds(canvas);
					drawAnswers(canvas);
				}
				
				if (correct != -1) {
					if (correct == 0){
						canvas.drawBitmap(correctness, 140, -10, null);
						if (playy == 0) {	
							playSound(PLAY_CORRECT);
							playy = 1;
						}
					}else if(correct == 1){
						canvas.drawBitmap(wrong, 140, -10, null);
						if (playy == 0) {	
							playSound(PLAY_WRONG);
							playy = 1;
						}
						
						switch(level){
						case EASY:
							canvas.drawBitmap(pitch2[cheatsheet[seq_easy[0]]], 
									144+29, ycoords[seq_easy[0]], null);

							canvas.drawBitmap(pitch2[cheatsheet[seq_easy[1]]], 
									309+29, ycoords[seq_easy[1]], null);
							
							break;
						case AVERAGE:
							canvas.drawBitmap(pitch2[cheatsheet[seq_ave[0]]], 
									116+29, ycoords[seq_ave[0]], null);

							canvas.drawBitmap(pitch2[cheatsheet[seq_ave[1]]], 
									227+29, ycoords[seq_ave[1]], null);
							canvas.drawBitmap(pitch2[cheatsheet[seq_ave[2]]], 
									337+29, ycoords[seq_ave[2]], null);
							break;
						case HARD:

							canvas.drawBitmap(pitch2[cheatsheet[seq_hard[0]]], 
									103+29, ycoords[seq_hard[0]], null);

							canvas.drawBitmap(pitch2[cheatsheet[seq_hard[1]]], 
									185+29, ycoords[seq_hard[1]], null);

							canvas.drawBitmap(pitch2[cheatsheet[seq_hard[2]]], 
									268+29, ycoords[seq_hard[2]], null);

							canvas.drawBitmap(pitch2[cheatsheet[seq_hard[3]]], 
									350+29, ycoords[seq_hard[3]], null);
							
							break;
						}
					}
				}
			}
			
			
			/**
			 * Draws the glow on the key or button the user touched
			 * 
			 * @param canvas
			 */
			private void drawGlow(Canvas canvas) {

				// The note keys sit 59 px apart starting at -3.5; for example, key 3 glows at -3.5
				// + 3 × 59 = 173.5.
				if (touched == PLAY_C) {
					canvas.drawBitmap(glow, -3.5f, 166, null);

				} else if (touched == PLAY_D) {
					canvas.drawBitmap(glow, 55.5f, 166, null);
				} else if (touched == PLAY_E) {
					canvas.drawBitmap(glow, 114.5f, 166, null);

				} else if (touched == PLAY_F) {
					canvas.drawBitmap(glow, 173.5f, 166, null);

				} else if (touched == PLAY_G) {
					canvas.drawBitmap(glow, 232.5f, 166, null);

				} else if (touched == PLAY_A) {
					canvas.drawBitmap(glow, 291.5f, 166, null);

				} else if (touched == PLAY_B) {
					canvas.drawBitmap(glow, 350.5f, 166, null);

				} else if (touched == PLAY_C2) {
					canvas.drawBitmap(glow, 409.5f, 166, null);

				} else if (touched == 8) {
					canvas.drawBitmap(x, 417, 96, null);
				} else if (touched == 9) {
					canvas.drawBitmap(ok, 417, 23, null);
				}
			}
			
			/**
			 * Draws the user's answer
			 * 
			 * @param canvas
			 */
			private void drawAnswers(Canvas canvas) {
				
				// Each entered key is drawn in its position's column but at the row of the
				// expected note, so the bitmap shows the chosen note while its height follows the
				// bird. Empty slots are skipped.
				switch(level){
				case EASY:
					
					if (answer[0] != -1) {
						canvas.drawBitmap(pitch[answer[0]], 144+29, 
								ycoords[seq_easy[0]], null);
								
					}
					
					if (answer[1] != -1) {
						canvas.drawBitmap(pitch[answer[1]], 309+29, 
								ycoords[seq_easy[1]], null);
								
					}
					break;
				case AVERAGE:
					if (answer[0] != -1) {
						canvas.drawBitmap(pitch[answer[0]], 116+29, 
								ycoords[seq_ave[0]], null);
								
					}
					
					if (answer[1] != -1) {
						canvas.drawBitmap(pitch[answer[1]], 227+29, 
								ycoords[seq_ave[1]], null);
								
					}
					if (answer[2] != -1) {
						canvas.drawBitmap(pitch[answer[2]], 337+29, 
								ycoords[seq_ave[2]], null);
								
					}
					break;
				case HARD:
					if (answer[0] != -1) {
						canvas.drawBitmap(pitch[answer[0]], 103+29, 
								ycoords[seq_hard[0]], null);
								
					}
					
					if (answer[1] != -1) {
						canvas.drawBitmap(pitch[answer[1]], 185+29, 
								ycoords[seq_hard[1]], null);
								
					}
					if (answer[2] != -1) {
						canvas.drawBitmap(pitch[answer[2]], 268+29, 
								ycoords[seq_hard[2]], null);
								
					}
					
					if (answer[3] != -1) {
						canvas.drawBitmap(pitch[answer[3]], 350+29, 
								ycoords[seq_hard[3]], null);
								
					}
					break;
				}
			}
			
			/**
			 * Draws the birds on the surface, more likely the "pitches"
			 * 
			 * @param canvas
			 *            Object of the canvas that is being used
			 */
			
			private void drawBirds(Canvas canvas) {

				// Alternates between bird frames 0 and 1 each time birdDelayRem drops below zero,
				// about every 200 ms.
				birdDelayRem -= tickDelta;
				if (birdDelayRem < 0) {
					currentBirdFrame++;				
					birdDelayRem = BIRD_DELAY;
					if (currentBirdFrame > 1) {
						currentBirdFrame = 0;
					}
				}
				
				Bitmap birdie = bird[currentBirdFrame];
				
				switch(level){
				case EASY:
					
					// The line bitmap is added only under a bird on note 0, the lowest row.
					if (seq_easy[0] == 0) {
						canvas.drawBitmap(line, 133, 138, null);
					}
					canvas.drawBitmap(birdie, 138, ycoords[seq_easy[0]], null);

					if (seq_easy[1] == 0) {
						canvas.drawBitmap(line, 298, 138, null);
					}
					canvas.drawBitmap(birdie, 303, ycoords[seq_easy[1]], null);
					break;
				case AVERAGE:
					if (seq_ave[0] == 0) {
						canvas.drawBitmap(line, 105, 138, null);
					}
					canvas.drawBitmap(birdie, 110, ycoords[seq_ave[0]], null);

					if (seq_ave[1] == 0) {
						canvas.drawBitmap(line, 216, 138, null);
					}
					canvas.drawBitmap(birdie, 221, ycoords[seq_ave[1]], null);

					if (seq_ave[2] == 0) {
						canvas.drawBitmap(line, 326, 138, null);
					}
					canvas.drawBitmap(birdie, 331, ycoords[seq_ave[2]], null);
					break;
				case HARD:
					if (seq_hard[0] == 0) {
						canvas.drawBitmap(line, 92, 138, null);
					}
					canvas.drawBitmap(birdie, 97, ycoords[seq_hard[0]], null);

					if (seq_hard[1] == 0) {
						canvas.drawBitmap(line, 174, 138, null);
					}
					canvas.drawBitmap(birdie, 179, ycoords[seq_hard[1]], null);

					if (seq_hard[2] == 0) {
						canvas.drawBitmap(line, 257, 138, null);
					}
					canvas.drawBitmap(birdie, 262, ycoords[seq_hard[2]], null);

					if (seq_hard[3] == 0) {
						canvas.drawBitmap(line, 339, 138, null);
					}
					canvas.drawBitmap(birdie, 344, ycoords[seq_hard[3]], null);
					break;
				}
				
			}
	        
	}
	
	/**
	 * Shows the remaining time as m:ss in the timer view and flags time-up for the game thread.
	 */
	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			timer.setText("Done!");
			Log.i("score: ", "" + thread.totalScore);
		
			// The game thread picks this up on its next frame, draws the final frame and stops.
			thread.isTimeUp = true;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// For example, 25400 ms gives 0 minutes and 25 seconds, shown as 0:25, while 7000 ms
			// goes through the zero-padding branch as 0:07.
			long minutes = millisUntilFinished / 1000 / 60;
			long seconds = (millisUntilFinished / 1000) % 60;
			if (seconds >= 0 && seconds < 10) {
				timer.setText(minutes + ":0" + seconds);
			} else {
				timer.setText(minutes + ":" + seconds);
			}
		}
	}
	
}
