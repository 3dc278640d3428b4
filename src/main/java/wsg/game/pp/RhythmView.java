/*
 * Runs a memory game on a SurfaceView: a background thread plays a random sequence of two to four
 * fruit sounds, and the player rebuilds it with input codes that are checked against the sequence
 * for score. RhythmView owns the surface callbacks, which open the thread's wait for a drawable
 * surface, and a 30-second countdown timer whose finish sets the thread's time-up flag. The
 * RhythmThread constructor starts LoadGame, which loads sounds and bitmaps in the background and
 * then clears diPaTapos; until then run() only draws a loading image. After that, each tick of at
 * least 10 ms draws either the opening countdown, which starts the timer when it ends, or a game
 * frame, and the frame after time-up is the last before cleanUp. Level, score and per-level timing
 * counters live in the thread and are read back through its getters.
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
 * The surface callbacks only flip the thread's isSurfaceCreated flag; all drawing is done by
 * RhythmThread on its own thread.
 */
class RhythmView extends SurfaceView implements SurfaceHolder.Callback {	

    private SurfaceHolder mHolder;
    private RhythmThread thread;
    private Context mContext;

    private TextView timer;
    private TextView score;
    private MyCount counter;
    
    /**
     * Each sequence array is sized to its level constant (2, 3, 4), so level doubles as the number
     * of notes. Each slot holds 0 to 2, the same values as PLAY_GRAPE to PLAY_WATERMELON, so a
     * slot can be passed straight to playSound. seq_dummy keeps the previous sequence while
     * generate draws a new one.
     */
    int[] seq_easy = new int[2];
    int[] seq_ave = new int[3];
    int[] seq_hard = new int[4]; 
    int[] seq_dummy = new int[4]; 
    
    /**
     * Holds until LoadGame.onPostExecute clears it; while it holds, run() keeps drawing the
     * loading image.
     */
    boolean diPaTapos = true;

    public RhythmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHolder = getHolder();
        mHolder.addCallback(this);
        // 30 000 ms in total with a tick every 1 000 ms; it is started only by drawCountDown, once
        // the opening animation ends.
        counter = new MyCount(30000, 1000);
        // The thread is built here but not started; its handler ignores every message. getThread
        // hands it to whoever runs it.
        thread = new RhythmThread(mHolder, context, new Handler() {          	
            @Override
            public void handleMessage(Message m) {
            	
            }
        });
        setFocusable(true);
    }

    public void setTimerView(TextView v){
    	this.timer = v;
    }
    
    public void setScoreView (TextView v){
    	this.score = v;
    }

    public RhythmThread getThread() {
        return thread;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        Log.d("DEBUG", "onWindowFocusChanged");
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("DEBUG", "surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("DEBUG", "surfaceCreated");
        // Releases the first wait loop in run().
        thread.isSurfaceCreated = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("DEBUG", "surfaceDestroyed");
        // Later frames do not read this flag; they retry lockCanvas while it returns null.
        thread.isSurfaceCreated = false;
    }

    class RhythmThread extends Thread {
        /**
         * isPaused stops updates at once, while pauseAfterTick asks update() to set isPaused after
         * the next drawn frame. Volatile so that writes made on other threads are seen by the
         * loop.
         */
        public volatile boolean isPaused = false;
        volatile boolean isRunning = false;        
        public volatile boolean isSurfaceCreated = false;
        public volatile boolean pauseAfterTick = false;

        private Resources res;
        private Handler mHandler;
        
        private Bitmap surface;
        private Bitmap controls;
        private Bitmap bush;
        private Bitmap monkey_happy;
        private Bitmap monkey_sad;
        private Bitmap[] tail = new Bitmap[2];
        private Bitmap[] rhythm = new Bitmap[3];
        private Bitmap[] bird = new Bitmap[2];
        
        /**
         * Fifty countdown frames, indexes 0 to 49, stepped through in order by drawCountDown.
         */
        public Bitmap[] count = new Bitmap[50];
        private Bitmap repeat;
        private Bitmap ok;
        private Bitmap correctness;
        private Bitmap wrong;
        private Bitmap taptap;

        private Bitmap grape;
        private Bitmap apple;
        private Bitmap watermelon;
        
        private Bitmap big_grape;
        private Bitmap big_apple;
        private Bitmap big_watermelon;
        
        private Bitmap fruitline;
        private Bitmap line;

        /**
         * Grows by 25, 50 or 75 per right answer at easy, average and hard; the level change in
         * updateGame tests it for exact values.
         */
        private int totalScore = 0;
        
        /**
         * Per-level stats indexed by iter (0 easy, 1 average, 2 hard): seconds spent, right
         * answers and wrong answers. noOfCorrect and noOfWrong count the current level and are
         * moved into korek and mali at each level change and at time-up.
         */
        long[] times = new long[3];
        int noOfCorrect = 0;
        int noOfWrong = 0;
        int[] korek = new int[3];
        int[] mali = new int[3];
        int iter = 0;
        
        private SurfaceHolder mSurfaceHolder;
        /**
         * Keys into soundPoolMap. The first three equal the fruit codes used in the sequences and
         * in answer.
         */
        public static final int PLAY_GRAPE = 0;
        public static final int PLAY_APPLE = 1;
        public static final int PLAY_WATERMELON = 2;
        public static final int PLAY_TICK = 3;
        public static final int PLAY_CORRECT = 4;
        public static final int PLAY_WRONG = 5;
        public static final int PLAY_START = 6;

        /**
         * Minimum milliseconds between updates. tickDelta holds the real gap, and every countdown
         * field below subtracts it.
         */
        int TICK_DELAY = 10;
        Object tickMutex = new Object();
        long tickDelta;
        long lastTickMs;      
        
        /**
         * level picks the screen layout and is also the sequence length: EASY 2, AVERAGE 3, HARD
         * 4.
         */
        int level = EASY;
        static final int EASY = 2;
        static final int AVERAGE = 3;
        static final int HARD = 4;
        
        /**
         * 0 while the opening countdown plays, set to 1 when it ends; updateCanvas chooses what to
         * draw by it.
         */
        int showCountdown = 0;
        boolean isTimeUp = false;
        Random r = new Random();
        boolean playTheSeq = false;
        /**
         * Milliseconds left before the next countdown frame. It must go below zero before a step,
         * so a frame lasts a little longer than 50 ms.
         */
        int countDelayRem = COUNT_DELAY;
        private final static int COUNT_DELAY = 50;
        int currentCountFrame = 0;
        
        /**
         * flagt1 makes the game start time t1 be taken once; the field flagt2 makes the time-up
         * stats be stored once.
         */
        int flagt1 = 0, flagt2 =0;
        
        int show = 0;
        /**
         * Set when a new item is due; updateGame calls generate on the next frame and clears it.
         */
        boolean generateNew = true;
        
        /**
         * vibrate limits the buzz to once per wrong verdict, and playy limits the verdict sound to
         * once per verdict. Both are reset when the next item comes.
         */
        boolean vibrate = true;
        int chever = 0;
        int playy = 0;

        long lastTick = 0;
        
        boolean una = true;
        int flagWrong = 0;
        
        /**
         * Each lets the stats block of one level change run only once.
         */
        boolean aveflag = true;
        boolean hardflag = true;
        
        /**
         * 200 ms per tail frame, alternating between two frames.
         */
        private int tailDelayRem = TAIL_DELAY;
        private final static int TAIL_DELAY = 200;
        private int currentTailFrame = 0;

        /**
         * How long a verdict stays on screen before the next item comes.
         */
        private final static int WRONG_DELAY = 1300;
        private int wrongDelayRemainder = WRONG_DELAY;
        private final static int CORRECT_DELAY = 1300;
        private int correctDelayRemainder = CORRECT_DELAY;

        boolean displayNextItem = false;

        //sound
        private SoundPool soundPool;
        /**
         * Maps each PLAY_* key to the sample ID that SoundPool.load returned.
         */
        private HashMap<Integer, Integer> soundPoolMap;
        /**
         * playNow's pacing of 1 000 ms between notes. currentSoundBeingPlayed is -1 when no
         * sequence is playing, otherwise the index of the last note played; drawMonkeys reads it.
         */
        private final static int SOUND_DELAY = 1000;
        private int soundDelayRemainder = SOUND_DELAY;
        private int currentSoundBeingPlayed = -1;
        /**
         * goPlay starts true and playTick at 0, so the first playNow call plays the tick at once.
         */
        boolean goPlay = true;
        int beses = 0;
        int playTick = 0;

       
        /**
         * The player's picks, -1 for an empty slot. marker is the next slot to fill, from 0 up to
         * level; the four slots fit the hard level.
         */
        int[] answer = {-1, -1, -1, -1};
        int marker = 0;
        /**
         * touched picks a button to highlight (9 or 10). correct is -1 with no verdict, 0 for a
         * right answer and 1 for a wrong one.
         */
        int touched = -1;
        int correct = -1;

        /**
         * The constructor sets cheatsheet[i] to i for 1 to 7. ycoords gives the y that drawApples
         * uses for each fruit code.
         */
        int[] cheatsheet = new int[8];
        int[] ycoords = new int[8];

        /**
         * Frame state for drawApples: first marks its first call, and frame alternates between 0
         * and 1 every FRAME_DELAY ms.
         */
        int first = 0;
        int change = 0;
        int frame = 0;
        
        private final static int FRAME_DELAY = 300;
        private int delayRem = FRAME_DELAY;

        /**
         * lastTime is the clock for drawApples; t1 and t2 bracket the time spent on a level.
         */
        long lastTime;
        long t1, t2;
        
        /**
         * Drag position of each big fruit; the matching public flag decides whether it is drawn.
         */
        int grapex = 0, grapey = 0;
        public boolean drawGrape = false;
        int applex = 0, appley = 0;
        public boolean drawApple = false;
        int watermelonx = 0, watermelony = 0;
        public boolean drawWatermelon = false;

        
               
        private void initSounds() {
        	// Up to six samples play at once on the music stream, and each load's ID is stored
        	// under its PLAY_* key. This runs inside LoadGame.doInBackground, so soundPool stays
        	// null until then.
        	soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 100);
          	 soundPoolMap = new HashMap<>();          	 
          	  soundPoolMap.put(PLAY_GRAPE, soundPool.load(getContext(),
          	   R.raw.grape2_louder, 1));
          	  soundPoolMap.put(PLAY_APPLE, soundPool.load(getContext(),
          	   R.raw.apple2_louder, 1));
          	  soundPoolMap.put(PLAY_WATERMELON, soundPool.load(getContext(),
          	   R.raw.watermelon2_louder, 1)); 
          	  soundPoolMap.put(PLAY_TICK, soundPool.load(getContext(),
          	   R.raw.tick_louder, 1));
          	  soundPoolMap.put(PLAY_CORRECT, soundPool.load(getContext(),
          	   R.raw.korek_louder, 1));
          	  soundPoolMap.put(PLAY_WRONG, soundPool.load(getContext(),
          	   R.raw.wrong_louder, 1));
          	   soundPoolMap.put(PLAY_START, soundPool.load(getContext(),
          	   R.raw.start_louder, 1));
          	      }

        public void playSound(int sound) {
        	  // The volume is the music stream's current level over its maximum, used for both
        	  // channels: 9 of 15 gives 0.6. The sound must be one of the PLAY_* keys put in by
        	  // initSounds.
        	  AudioManager mgr = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        	  float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        	  float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        	  float streamVolume = streamVolumeCurrent/streamVolumeMax;
        	  		  
        	  soundPool.play(soundPoolMap.get(sound), streamVolume, streamVolume, 1, 0, 1f);
        	 }

        public RhythmThread(SurfaceHolder surfaceHolder, Context context,
                Handler handler) {
        	// Index 0 of cheatsheet keeps its default 0.
        	cheatsheet[1] = 1; cheatsheet[2] = 2; cheatsheet[3] = 3; cheatsheet[4] = 4;
        	cheatsheet[5] = 5; cheatsheet[6] = 6; cheatsheet[7] = 7;
        	
        	// Fruit code 0 gives y 135, 1 gives 125 and 2 gives 110. A sequence holds only 0 to 2,
        	// so drawApples reads just these three.
        	ycoords[0] = 135; ycoords[1] = 125; ycoords[2] = 110; ycoords[3] = 100;
        	ycoords[4] = 85; ycoords[5] = 75; ycoords[6] = 60; ycoords[7] = 50;
        	
            mSurfaceHolder = surfaceHolder;
            mHandler = handler;
            mContext = context;

            res = mContext.getResources();
            // The loading image is decoded now, before LoadGame runs, because run() draws it while
            // the other bitmaps are still loading.
            surfacedummy = BitmapFactory.decodeResource(res, R.drawable.rhythm_surfacedummy);
            
            // Loading runs in the background and ends by clearing diPaTapos, which lets run()
            // leave its loading loop.
            new LoadGame().execute();
        }

        /**
         * Clearing it ends whichever loop run() is in, after which cleanUp runs on the thread.
         */
        public void setRunning(boolean b) {
            isRunning = b;
        }

        public void pause() {
            // Deferred pause: update() draws one more frame, then sets isPaused.
            pauseAfterTick = true;
        }

        public void doPause() {
            // Immediate pause, with no last frame.
            isPaused = true;
        }

        public void unPause() {
            isPaused = false;
        }
        
        private Bitmap surfacedummy;
        
        /**
         * Decodes every game bitmap. It is called only from LoadGame.doInBackground, so game
         * frames must wait for diPaTapos to clear. rhythm holds the same three fruit images as the
         * small fruit fields, indexed by fruit code.
         */
        private void bindBitmaps() {
        	surface = BitmapFactory.decodeResource(res, R.drawable.rhythm_surface);
        	controls = BitmapFactory.decodeResource(res, R.drawable.rhythm_controls);
        	bush = BitmapFactory.decodeResource(res, R.drawable.bush);
        	monkey_happy = BitmapFactory.decodeResource(res, R.drawable.monkey_happy);
        	monkey_sad = BitmapFactory.decodeResource(res, R.drawable.monkey_sad);
        	
        	tail[0] = BitmapFactory.decodeResource(res, R.drawable.tail1);
        	tail[1] = BitmapFactory.decodeResource(res, R.drawable.tail2);
        	
        	// Filled in play order, index 0 to 49, which drawCountDown steps through one frame at
        	// a time.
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
        	
        	rhythm[0] = BitmapFactory.decodeResource(res, R.drawable.note_grape);
        	rhythm[1] = BitmapFactory.decodeResource(res, R.drawable.note_apple);
        	rhythm[2] = BitmapFactory.decodeResource(res, R.drawable.note_watermelon);
        	
        	
        	grape = BitmapFactory.decodeResource(res, R.drawable.note_grape);
        	apple = BitmapFactory.decodeResource(res, R.drawable.note_apple);
        	watermelon = BitmapFactory.decodeResource(res, R.drawable.note_watermelon);
        	
        	big_grape = BitmapFactory.decodeResource(res, R.drawable.big_grape);
        	big_apple = BitmapFactory.decodeResource(res, R.drawable.big_apple);
        	big_watermelon = BitmapFactory.decodeResource(res, R.drawable.big_watermelon);
        	
        	fruitline = BitmapFactory.decodeResource(res, R.drawable.fruitline);
        	correctness = BitmapFactory.decodeResource(res, R.drawable.correct);
        	wrong = BitmapFactory.decodeResource(res, R.drawable.wrong);
        	taptap = BitmapFactory.decodeResource(res, R.drawable.taptap);
        	ok = BitmapFactory.decodeResource(res, R.drawable.rhythm_ok);
        	repeat = BitmapFactory.decodeResource(res, R.drawable.rhythm_repeat);
        }
        
        /**
         * Drops the bitmap references once the loop has ended. It is run()'s last step, so nothing
         * draws after it.
         */
        public void cleanUp() {
        	surface = null;
        	
        	grape = null;
        	apple = null;
        	watermelon = null;
        	
        	big_grape = null;
        	big_apple = null;
        	big_watermelon = null;
        	
        	fruitline = null;
        	line = null;
        	ok = null;
        	repeat = null;
        	correctness = null;
        	wrong = null;
        	taptap = null;
        	
        	rhythm = null;
        	bird = null;
        	count = null;
        	// Each game loads its own sound pool, so it goes with the game. It is still null if
        	// the game was left before LoadGame made it.
        	if (soundPool != null)
        		soundPool.release();
        }

        /**
         * Three phases: wait for the surface, draw the loading image until loading ends, then run
         * the timed update loop. Clearing isRunning ends whichever phase is active and leads to
         * cleanUp.
         */
        @Override
        public void run() {
            Log.d("DEBUG", "THREAD RUNNING");
            // Raises the priority of the drawing thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
            // Waits in 50 ms steps for surfaceCreated; if running is cleared first, it falls
            // through.
            while (!isSurfaceCreated) {
                if (!isRunning) {
                    break;
                }
                try {
                    sleep(50);
                } catch (InterruptedException e) {
                }
            } 
            // Shows the loading image every 50 ms until LoadGame clears diPaTapos, or running
            // is cleared. The game bitmaps do not exist before then.
            while (diPaTapos && isRunning) {
                Canvas c = null;
                try {
                    c = mSurfaceHolder.lockCanvas(null);
                    // lockCanvas returns null while the surface is not usable, so it is retried
                    // every 500 ms; once running is cleared the loop ends instead.
                    while (c == null && isRunning) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        c = mSurfaceHolder.lockCanvas(null);
                    }
                    if (c == null)
                        break;
                    synchronized (mSurfaceHolder) {
                        c.drawARGB(255, 0, 0, 0);
                        c.drawBitmap(surfacedummy, 0, 0, null);
                    }
                } finally {
                    try {
                        if (c != null) {
                            mSurfaceHolder.unlockCanvasAndPost(c);
                        }
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                    }
                }
            }
            // The tick clock starts here so that loading time does not land in the first
            // tickDelta.
            lastTickMs = System.currentTimeMillis();
            while (isRunning) {
                 
                // While paused, lastTickMs is refreshed every 100 ms. After unPause the first
                // tickDelta is therefore small, and no timer jumps ahead by the length of the
                // pause.
                while (isPaused && isRunning) {
                    try {
                        sleep(100);
                    } catch (InterruptedException e) {
                    }
                    lastTickMs = System.currentTimeMillis();
                }
                long msSinceLastTick = System.currentTimeMillis() - lastTickMs;
                // update runs only once at least 10 ms have passed; a check 4 ms after the last
                // tick sleeps the remaining 6 ms instead.
                if (msSinceLastTick >= TICK_DELAY) {
                    try {
                        synchronized (tickMutex) {
                                 update();
                        }
                    } catch (Throwable t) {
                        // Any error in a frame is rethrown unchecked, which ends the thread
                        // without reaching cleanUp.
                        throw new RuntimeException(t);
                    }
                } else {
                    try {
                        sleep(TICK_DELAY - msSinceLastTick);
                    } catch (InterruptedException e) {
                    }
                }
            }
            cleanUp();
            Log.d("DEBUG", "THREAD DEADZ");
        }

        /**
         * Draws one frame with tickDelta set to the time since the previous one, then advances
         * lastTickMs. Returns false only while paused.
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

        // screen
        private void updateCanvas() {
        	// Time-up ends the loop after this frame. This frame still draws the end screen and
        	// stores the last level's stats.
        	if(isTimeUp == true){
        		isRunning = false;
        	}
            Canvas c = null;
            try {
                c = mSurfaceHolder.lockCanvas(null);
                // Retried every 500 ms while the surface is not usable. Once running is cleared
                // from outside the thread stops waiting; the time-up frame still waits to be drawn.
                while (c == null) {
                    if (!isRunning && !isTimeUp)
                        return;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    c = mSurfaceHolder.lockCanvas(null);
                }
                synchronized (mSurfaceHolder) {
                	
                	// The opening countdown runs first; once showCountdown is set, every frame
                	// runs the game. t1, the start of the easy level's timing, is taken on the
                	// first game frame.
                	if(showCountdown != 0){
                		updateGame(c);
                		if(flagt1 == 0){
                		 t1 = System.currentTimeMillis();
                		Log.i("NAGSTART", "FOR ASSESSMENT " + t1);
        				flagt1 = 1;
                		}
                	}
                	else{
                		drawCountDown(c);
                	}
                }
            } finally {
                if (c != null) {
                     mSurfaceHolder.unlockCanvasAndPost(c);
                }
            }
        }
        
        // generate sequence per level
        void generate() {
        	// Draws again until the new sequence differs from the previous one, so the same item
        	// never comes twice in a row. The first easy call starts from [0, 0], so a draw of 0,
        	// 0 is retried; at easy each try repeats with a chance of 1 in 9.
        	switch(level) {	   
        	case EASY:
        		//copy the old values		
        		seq_dummy[0] = seq_easy[0];
        		seq_dummy[1] = seq_easy[1];
        		//repeat if value is same as old value
        		while(seq_dummy[0] == seq_easy[0] && seq_dummy[1] == seq_easy[1]){	
        			seq_easy[0] = r.nextInt(3);
            		seq_easy[1] = r.nextInt(3);
        		}   		
        		 break;
        		 
        	case AVERAGE:
        		seq_dummy[0] = seq_ave[0];
        		seq_dummy[1] = seq_ave[1];
        		seq_dummy[2] = seq_ave[2];
        		while(seq_dummy[0] == seq_ave[0] && seq_dummy[1] == seq_ave[1] && seq_dummy[2] == seq_ave[2]){
        			 seq_ave[0] = r.nextInt(3); seq_ave[1] = r.nextInt(3); seq_ave[2] = r.nextInt(3);
        		}
        		break;
        		
        	case HARD:
        		seq_dummy[0] = seq_hard[0];
        		seq_dummy[1] = seq_hard[1];
        		seq_dummy[2] = seq_hard[2];
        		seq_dummy[3] = seq_hard[3];
        		while(seq_dummy[0] == seq_hard[0] && seq_dummy[1] == seq_hard[1] && seq_dummy[2] == seq_hard[2] && seq_dummy[3] == seq_hard[3]){
        			seq_hard[0] = r.nextInt(3);
        			seq_hard[1] = r.nextInt(3);
        			seq_hard[2] = r.nextInt(3);
        			seq_hard[3] = r.nextInt(3);
        		}
        		break;
           }
            // A new sequence is always played at once.
            playTheSeq = true;
        }
        
        public void drawCountDown(Canvas canvas) {        	
        	// With ticks of exactly 10 ms the remainder goes 50, 40 … 0, -10, so a step comes on
        	// every sixth tick, about 60 ms, and the 49 steps take about 3 s.
        	countDelayRem -= tickDelta;
        	if (countDelayRem < 0) {
        		if (currentCountFrame == 0) {
        			// The start sound plays only on the first step.
        			playSound(PLAY_START);
        		}
        		currentCountFrame++;
        		countDelayRem = COUNT_DELAY;
        		// At frame 49, the last one the array holds, the 30-second timer starts, and
        		// updateCanvas switches to the game on the next frame.
        		if (currentCountFrame == 49) {
        			counter.start();
        			showCountdown = 1;
        		}
        	}
        	
        	// draw background, bush, controls
        	canvas.drawARGB(255, 0, 0, 0);
            canvas.drawBitmap(surface, 0, 0, null);
            drawBush(canvas);	
            drawControls(canvas);
            
            // Drawn 10 px above the top edge.
            canvas.drawBitmap(count[currentCountFrame], 0, -10, null);
        }
        
        /**
         * Each frame: a new sequence if one is due, sound playback, drawing, then verdict timing.
         * correct == 1 is the wrong-answer branch.
         */
        private void updateGame(Canvas c) {
        	if (generateNew) {
        		generate();
        		generateNew = false;
        	}
        	if (playTheSeq) {
        		playNow();
        	}
        	updateScreen(c);
        	if (correct != -1) {	
        		if (correct == 1) {	
        			// Vibrates for 250 ms, once per wrong verdict.
        			if(vibrate){
        				Vibrator vibs = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        				vibs.vibrate(250);
        				vibrate = false;
        			}
        			
        			// After the verdict has shown for 1 300 ms, the item is counted and the next
        			// one is requested.
        			wrongDelayRemainder -= tickDelta;
            		if (wrongDelayRemainder < 0) {
            			wrongDelayRemainder = WRONG_DELAY;
            			displayNextItem = true;
            			
            			noOfWrong++;
            		}
            	} else {
            		correctDelayRemainder -= tickDelta;
            		if (correctDelayRemainder < 0) {
            			correctDelayRemainder = CORRECT_DELAY;
            			displayNextItem = true;
            			
            			noOfCorrect++;
            		}
            	}
        		// This local flagt2 starts at 0 on every pass, so the stats blocks below depend
        		// only on aveflag and hardflag; the field flagt2 is left for the time-up stats.
        		int flagt2=0;
            	if (displayNextItem) {
            		// Clears the answer and verdict so the next frame generates and plays a new
            		// item.
            		generateNew = true;
	                //resets
            		marker = 0;
	                vibrate = true;
	                answer[0] = -1; answer[1] = -1; answer[2] = -1; answer[3] = -1;
	                correct = -1;
	                displayNextItem = false;
	                playy=0;
            		
            		// Easy adds 25 per right answer, so 75 is reached after three; average adds
            		// 50, so 325 follows five more (75 + 5 × 50 = 325). Both totals are hit
            		// exactly, and these == tests depend on that. Each block stores the seconds
            		// since t1 (47 500 ms gives 47) and the right and wrong counts at index iter,
            		// once per step: later items at the same score belong to the new level.
            		if(totalScore == 75 && aveflag){
            			level = AVERAGE;
            			Log.i("ITER average", "" + iter);
            			if(flagt2 == 0){
            			t2 = System.currentTimeMillis();
        				Log.i("DITO RIN", "ASSESMENT " + t2);
        				Log.i("ITER", "" + iter);
        				times[iter] = (t2-t1)/1000;
        				Log.i("PLEASE", "" +times);
        				korek[iter] = noOfCorrect;
        				noOfCorrect = 0;
        				mali[iter] = noOfWrong;
            			noOfWrong = 0;
        				flagt2 = 1;
            			t1 = t2;
            			
        				// aveflag lets iter advance from 0 only once.
        				if(aveflag){
        					iter++;
        				aveflag = false;
        				}
            			}
            			Log.i("ITER average after", "" + iter);
            		}
	                if(totalScore == 325 && hardflag){
	                	// The same stats block as for average: it closes the average level at
	                	// index 1 and moves iter to 2, which updateScreen uses at time-up.
	                	level = HARD;
	                	if(flagt2 == 0){
	                	t2 = System.currentTimeMillis();
	    				Log.i("DITO RIN HARD", "ASSESMENT " + t2);
	    				Log.i("ITER", "" + iter);
	    				times[iter] = (t2-t1)/1000;
	    				Log.i("PLEASE HARD", "" +times);
	    				korek[iter] = noOfCorrect;
	    				noOfCorrect = 0;
	    				mali[iter] = noOfWrong;
            			noOfWrong = 0;
	    				t1 = t2;
	    				
        				if(hardflag){
        					iter++;
        				hardflag = false;
        				}
	                	}
	                }
            	}
        	}
        }
        
        /**
         * Sequencer driven by tickDelta: the tick plays on the first call, then one fruit every 1
         * 000 ms. At easy, the tick plays at 0 ms, seq_easy[0] after about 1 s and seq_easy[1]
         * after about 2 s; at about 3 s the index reaches level and everything resets for the next
         * replay.
         */
        private void playNow(){    		
        	soundDelayRemainder -= tickDelta;
			if (soundDelayRemainder < 0) {
				currentSoundBeingPlayed++;
				soundDelayRemainder = SOUND_DELAY;
				goPlay = true;
			}
			
			// Once the index passes the last note, nothing more is played.
			if (currentSoundBeingPlayed >= level) {
				goPlay = false;
			}
			
			if (goPlay) {
				if (playTick == 0) {
					playSound(PLAY_TICK);
					playTick = 1;
				} else {
					switch (level) {
					case EASY:
						// The fruit code doubles as the sound key.
						playSound(seq_easy[currentSoundBeingPlayed]);
					break;
					case AVERAGE:
						playSound(seq_ave[currentSoundBeingPlayed]);
					break;
					case HARD:
						playSound(seq_hard[currentSoundBeingPlayed]);
					break;
					default:
					//none
					}
					
				}
				goPlay = false;
			}
			
			// Resets so that a replay starts with the tick again; clearing playTheSeq stops
			// updateGame from calling this.
			if (currentSoundBeingPlayed >= level) {
				playTheSeq = false;
				soundDelayRemainder = SOUND_DELAY;
				goPlay = true;
				playTick = 0;
				currentSoundBeingPlayed = -1;
			}
        }
        
        
        /**
         * Input codes: 0 to 2 choose a fruit, 8 erases the last slot, 9 checks unless the last
         * verdict still shows, and 10 replays.
         * Fruit input past level slots is dropped.
         */
        void setInput(int input) {
        	Log.i("INPUT!!!", "" +input);
        	// Erase: marker steps back and that slot is cleared. From marker 2 it becomes 1 and
        	// answer[1] turns -1; at 0 it stays 0 and answer[0] is cleared.
        	if (input == 8) {
        		Log.i("ha?", "" +marker);
        		marker--;
        		Log.i("he?", "" +marker);
        		if (marker < 0) {
        			marker=0;
        		}
        		Log.i("hi?", "" +marker);
        		answer[marker] = -1;
        		Log.i("ho?", "" +marker);
        	} else if (input == 9) {
        		// Ignored while a verdict shows, so one item cannot be scored twice.
        		if (correct == -1)
        			this.check();
        	} else if (input == 10) {
        		// Restarts playNow from updateGame; if the sequence is still playing, it just
        		// carries on.
        		playTheSeq = true;
        	} else if (marker < level) {
        		Log.i("ha?", "LOOOOOOOOOOOOOOOOOOOOOOOOOOL" );
        		answer[marker] = input;
        		marker++;
        	}  
        }
        
        /**
         * Writes a slot directly, without moving marker.
         */
        void setAnswer(int ans, int item) {
        	answer[item] = ans;
        }
        
        /**
         * Compares the first level slots with the sequence. An empty slot holds -1, which never
         * equals a fruit code, so an unfinished answer counts as wrong. A right answer sets
         * correct to 0 and adds 25, 50 or 75; a wrong one sets it to 1 and leaves the score
         * unchanged.
         */
        private void check() {
        	Log.i("CHECK", seq_easy[0] + " " + seq_easy[1] + " / " + answer[0] + " " + answer[1]);
        	switch(level) {
        		case EASY:
        			if ((answer[0] == seq_easy[0]) && (answer[1] == seq_easy[1])) {
        				Log.i("CHECK", "CORRECT!");
        				correct = 0;
        				totalScore += 25;
        				// The score view must be set with setScoreView before the first right
        				// answer.
        				score.setText("Score: "+totalScore);
        			} else {
        				Log.i("CHECK", "MALIIIIIII!");
        				correct = 1;
        			}
        		break;
        		
        		case AVERAGE:
        			if ((answer[0] == seq_ave[0]) && (answer[1] == seq_ave[1]) && (answer[2] == seq_ave[2])) {
        				Log.i("CHECK", "CORRECT!");
        				correct = 0;
        				totalScore += 50;
	 					score.setText("Score: "+totalScore);
        			} else {
        				Log.i("CHECK", "MALIIIIIII!");
        				correct = 1;
        				
        			}
        		break;
        		
        		case HARD:
        			if ((answer[0] == seq_hard[0]) && (answer[1] == seq_hard[1]) && (answer[2] == seq_hard[2]) && 
        					(answer[3] == seq_hard[3])) {
        				Log.i("CHECK", "CORRECT!");
        				correct = 0;
        				totalScore += 75;
        				score.setText("Score: "+totalScore);
        			} else {
        				Log.i("CHECK", "MALIIIIIII!");
        				correct = 1;
        			}
        		break;
        		default:
        			//none
        		}
        }
        
        /**
         * The getters below return the live arrays: times holds seconds per level, korek right
         * answers and mali wrong answers, indexed 0 easy, 1 average, 2 hard.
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
         * 9 or 10 highlights a button in drawGlow; other values highlight none.
         */
        public void setTouch(int touchthis){
        	touched = touchthis;
        }

        /**
         * Draws the background first. At time-up it shows only the bush, controls and end image,
         * otherwise the full play screen; the verdict layer goes over either.
         */
        private void updateScreen(Canvas c) {
        	c.drawARGB(255, 0, 0, 0);
            c.drawBitmap(surface, 0, 0, null);	
            
            if(isTimeUp == true){
            	drawBush(c);
            	drawControls(c);
            	
            	c.drawBitmap(taptap, 140, 23, null);
            	
            	// Stores the last level's stats once, guarded by the field flagt2. At time-up
            	// during average, iter is 1, so times[1], korek[1] and mali[1] get the remaining
            	// figures.
            	if(flagt2 == 0){
            		Log.i("ITER last", "" + iter);
            		t2 = System.currentTimeMillis();
    				Log.i("DITO RIN END", "ASSESMENT " + t2);
    				times[iter] = (t2-t1)/1000;
    				Log.i("PLEASE END", "" +times[2]);
    				korek[iter] = noOfCorrect;
    				noOfCorrect = 0;
    				mali[iter] = noOfWrong;
        			noOfWrong = 0;
    				flagt2 = 1;
        			t1 = t2;
        			Log.i("ITER last after", "" + iter);
    			}
            }
            else{
            	
	            	// Tails go first so the monkeys, bush and controls cover them; the dragged big
	            	// fruits and the button glow come last, on top.
	            	drawTails(c);
	            	drawMonkeys(c);
	            	drawBush(c);
	            	drawControls(c);
	            	
	            	drawAnswers(c);
	            	drawLine(c);
	                
	                drawGrape(c);
	                drawApple(c);
	                drawWatermelon(c);
        		
	                drawGlow(c);
        	
        	}
            
            // correctness
            if (correct != -1) {	
            	if (correct == 0) {	
            		c.drawBitmap(correctness, 140, 20, null);
            		// playy keeps the verdict sound to a single play; it is reset with the next
            		// item.
            		if(playy == 0){
            			playSound(PLAY_CORRECT);
            			playy =1;
            		}
            		
            	} else if (correct == 1) {
            		c.drawBitmap(wrong, 140, 20, null);
            		if(playy == 0){
            			playSound(PLAY_WRONG);
            			playy = 1;
            		}
            		// On a wrong answer, the right sequence is shown under the slots, at the same
            		// x positions that drawAnswers uses.
            		switch (level) {
					case EASY:
	            		c.drawBitmap(rhythm[seq_easy[0]], 140, 150, null);
						c.drawBitmap(rhythm[seq_easy[1]], 300, 150, null);
					break;
					case AVERAGE:
						c.drawBitmap(rhythm[seq_ave[0]], 95, 150, null);
						c.drawBitmap(rhythm[seq_ave[1]], 220, 150, null);
						c.drawBitmap(rhythm[seq_ave[2]], 345, 150, null);
					break;
					case HARD:
						c.drawBitmap(rhythm[seq_hard[0]], 55, 150, null);
						c.drawBitmap(rhythm[seq_hard[1]], 165, 150, null);
						c.drawBitmap(rhythm[seq_hard[2]], 275, 150, null);
						c.drawBitmap(rhythm[seq_hard[3]], 385, 150, null);
					break;
        			}
                }
            }
        }
        
        private void drawControls(Canvas c) {
        	c.drawBitmap(controls, 0, 70, null);
        }
        
        /**
         * During playback, the monkey at the current note index is drawn raised (smaller y). With
         * no playback it shows the verdict: all happy and raised when right, and when wrong only
         * those whose slot matches. y runs from -1 to level-1, since playNow resets it before
         * drawing.
         */
        private void drawMonkeys(Canvas c) {	
        	int y = currentSoundBeingPlayed;
        	switch (level) {
        		case EASY:
	        		if (y != -1) {
	        			if (y == 0) {
	        				c.drawBitmap(monkey_sad, 115, 7, null);
	        				c.drawBitmap(monkey_sad, 275, 20, null);
	        			} else {
		        			c.drawBitmap(monkey_sad, 115, 25, null);
		        			c.drawBitmap(monkey_sad, 275, 2, null);
		        		}
	        		} else {
	        			Bitmap monkey1 = monkey_sad;
			    		Bitmap monkey2 = monkey_sad;
			    		int y1 = 25;
			    		int y2 = 20;
			    		if (correct != -1) {	
			    			if (correct == 0) {
			    				monkey1 = monkey_happy;
			    				y1 = 7;
			    				monkey2 = monkey_happy;
			    				y2 = 2;
			    			} else {
			    				if (answer[0] == seq_easy[0]) {
			    					monkey1 = monkey_happy;
			    					y1 = 7;
			    				}
			    				if (answer[1] == seq_easy[1]) {
			    					monkey2 = monkey_happy;
			    					y2 = 2;
			    				}
			    			}
			    		}
			            c.drawBitmap(monkey1, 115, y1, null);
			            c.drawBitmap(monkey2, 275, y2, null);
	        		}
        		break;
        		
        		case AVERAGE:
        			if (y != -1) {
	        			if (y == 0) {
	        				c.drawBitmap(monkey_sad, 70, 2, null);
	        				c.drawBitmap(monkey_sad, 195, 14, null);
			    			c.drawBitmap(monkey_sad, 320, 26, null);
	        			} else if (y == 1) {
	        				c.drawBitmap(monkey_sad, 70, 20, null);
	        				c.drawBitmap(monkey_sad, 195, -4, null);
			    			c.drawBitmap(monkey_sad, 320, 26, null);
	        			} else {
		        			c.drawBitmap(monkey_sad, 70, 20, null);
		        			c.drawBitmap(monkey_sad, 195, 14, null);
					        c.drawBitmap(monkey_sad, 320, 8, null);
		        		}
	        		} else {
			    		Bitmap monkey1 = monkey_sad;
			    		Bitmap monkey2 = monkey_sad;
			    		Bitmap monkey3 = monkey_sad;
			    		int y1 = 20;
			    		int y2 = 14;
			    		int y3 = 26;
			    		if (correct != -1) {	
			    			if (correct == 0) {
			    				monkey1 = monkey_happy;
			    				y1 = 2;
			    				monkey2 = monkey_happy;
			    				y2 = -4;
			    				monkey3 = monkey_happy;
			    				y3 = 8;
			    			} else {
			    				if (answer[0] == seq_ave[0]) {
			    					monkey1 = monkey_happy;
			    					y1 = 2;
			    				}
			    				if (answer[1] == seq_ave[1]) {
			    					monkey2 = monkey_happy;
			    					y2 = -4;
			    				}
			    				if (answer[2] == seq_ave[2]) {
			    					monkey3 = monkey_happy;
			    					y3 = 8;
			    				}
			    			}
			    		}
			            c.drawBitmap(monkey1, 70, y1, null);
			            c.drawBitmap(monkey2, 195, y2, null);
			            c.drawBitmap(monkey3, 320, y3, null);
	        		}
        		break;
        		
        		case HARD:
        			if (y != -1) {
	        			if (y == 0) {
	        				c.drawBitmap(monkey_sad, 30, 6, null);
	        			    c.drawBitmap(monkey_sad, 140, 18, null);
		        			c.drawBitmap(monkey_sad, 250, 17, null);
		        			c.drawBitmap(monkey_sad, 360, 24, null);
	        			} else if (y == 1) {
	        				c.drawBitmap(monkey_sad, 30, 24, null);
	        			    c.drawBitmap(monkey_sad, 140, 0, null);
		        			c.drawBitmap(monkey_sad, 250, 17, null);
		        			c.drawBitmap(monkey_sad, 360, 24, null);
	        			} else if (y == 2) {
	        				c.drawBitmap(monkey_sad, 30, 24, null);
	        			    c.drawBitmap(monkey_sad, 140, 18, null);
		        			c.drawBitmap(monkey_sad, 250, -1, null);
		        			c.drawBitmap(monkey_sad, 360, 24, null);
	        			} else {
	        				c.drawBitmap(monkey_sad, 30, 24, null);
	        			    c.drawBitmap(monkey_sad, 140, 18, null);
		        			c.drawBitmap(monkey_sad, 250, 17, null);
		        			c.drawBitmap(monkey_sad, 360, 6, null);
	        			}
	        		} else {
			    		Bitmap monkey1 = monkey_sad;
			    		Bitmap monkey2 = monkey_sad;
			    		Bitmap monkey3 = monkey_sad;
			    		Bitmap monkey4 = monkey_sad;
			    		int y1 = 24;
			    		int y2 = 18;
			    		int y3 = 17;
			    		int y4 = 24;
			    		if (correct != -1) {	
			    			if (correct == 0) {
			    				monkey1 = monkey_happy;
			    				y1 = 6;
			    				monkey2 = monkey_happy;
			    				y2 = 0;
			    				monkey3 = monkey_happy;
			    				y3 = -1;
			    				monkey4 = monkey_happy;
			    				y4 = 6;
			    			} else {
			    				if (answer[0] == seq_hard[0]) {
			    					monkey1 = monkey_happy;
			    					y1 = 6;
			    				}
			    				if (answer[1] == seq_hard[1]) {
			    					monkey2 = monkey_happy;
			    					y2 = 0;
			    				}
			    				if (answer[2] == seq_hard[2]) {
			    					monkey3 = monkey_happy;
			    					y3 = -1;
			    				}
			    				if (answer[3] == seq_hard[3]) {
			    					monkey4 = monkey_happy;
			    					y4 = 6;
			    				}
			    			}
			    		}
			            c.drawBitmap(monkey1, 30, y1, null);
	        			c.drawBitmap(monkey2, 140, y2, null);
	        			c.drawBitmap(monkey3, 250, y3, null);
	        			c.drawBitmap(monkey4, 360, y4, null);
	        		}
        		break;
        	}
        }
        
        /**
         * Alternates between the two tail frames every 200 ms of tickDelta and draws one per slot,
         * at the raised monkey positions.
         */
        private void drawTails(Canvas c) {
        	tailDelayRem -= tickDelta;
        	if (tailDelayRem < 0) {
        		currentTailFrame++;
        		tailDelayRem = TAIL_DELAY;
        		if (currentTailFrame > 1) {
        			currentTailFrame = 0;
        		}
        	}
        	
        	switch (level) {
        		case EASY:
            		c.drawBitmap(tail[currentTailFrame], 115, 7, null);
        			c.drawBitmap(tail[currentTailFrame], 275, 2, null);
        		break;
        		
        		case AVERAGE:
        			c.drawBitmap(tail[currentTailFrame], 70, 2, null);
            		c.drawBitmap(tail[currentTailFrame], 195, -4, null);
        			c.drawBitmap(tail[currentTailFrame], 320, 8, null);
        		break;
        		
        		case HARD:
        			c.drawBitmap(tail[currentTailFrame], 30, 6, null);
            		c.drawBitmap(tail[currentTailFrame], 140, 0, null);
        			c.drawBitmap(tail[currentTailFrame], 250, -1, null);
        			c.drawBitmap(tail[currentTailFrame], 360, 6, null);
        		break;
        	}
        }
        
        private void drawBush(Canvas c) {
        	c.drawBitmap(bush, 0, 21, null);
        }
        
        // answer
        private void drawAnswers(Canvas canvas) {
        	// Draws each filled slot's small fruit at y 100 and at the slot's x for the level; -1
        	// leaves the slot empty.
        	switch (level) {		
        		case EASY:
        			if (answer[0] != -1) {
        				if (answer[0] == 0) {canvas.drawBitmap(grape, 140, 100, null);}
        				if (answer[0] == 1) {canvas.drawBitmap(apple, 140, 100, null);}	
        				if (answer[0] == 2) {canvas.drawBitmap(watermelon, 140, 100, null);}
        			}
        			if (answer[1] != -1) {
        				if (answer[1] == 0) {canvas.drawBitmap(grape, 300, 100, null);}
        				if (answer[1] == 1) {canvas.drawBitmap(apple, 300, 100, null);}	
        				if (answer[1] == 2) {canvas.drawBitmap(watermelon, 300, 100, null);}
        			}			
        		break;
        		case AVERAGE:
        			if (answer[0] != -1) {
        				if (answer[0] == 0) {canvas.drawBitmap(grape, 95, 100, null);}
        				if (answer[0] == 1) {canvas.drawBitmap(apple, 95, 100, null);}	
        				if (answer[0] == 2) {canvas.drawBitmap(watermelon, 95, 100, null);}
        			}
        			if (answer[1] != -1) {
        				if (answer[1] == 0) {canvas.drawBitmap(grape, 220, 100, null);}
        				if (answer[1] == 1) {canvas.drawBitmap(apple, 220, 100, null);}	
        				if (answer[1] == 2) {canvas.drawBitmap(watermelon, 220, 100, null);}
        			}	
        			if (answer[2] != -1) {
        				if (answer[2] == 0) {canvas.drawBitmap(grape, 345, 100, null);}
        				if (answer[2] == 1) {canvas.drawBitmap(apple, 345, 100, null);}	
        				if (answer[2] == 2) {canvas.drawBitmap(watermelon, 345, 100, null);}
        			}	
        		break;
        		case HARD:
        			if (answer[0] != -1) {
        				if (answer[0] == 0) {canvas.drawBitmap(grape, 55, 100, null);}
        				if (answer[0] == 1) {canvas.drawBitmap(apple, 55, 100, null);}	
        				if (answer[0] == 2) {canvas.drawBitmap(watermelon, 55, 100, null);}
        			}
        			if (answer[1] != -1) {
        				if (answer[1] == 0) {canvas.drawBitmap(grape, 165, 100, null);}
        				if (answer[1] == 1) {canvas.drawBitmap(apple, 165, 100, null);}	
        				if (answer[1] == 2) {canvas.drawBitmap(watermelon, 165, 100, null);}
        			}	
        			if (answer[2] != -1) {
        				if (answer[2] == 0) {canvas.drawBitmap(grape, 275, 100, null);}
        				if (answer[2] == 1) {canvas.drawBitmap(apple, 275, 100, null);}	
        				if (answer[2] == 2) {canvas.drawBitmap(watermelon, 275, 100, null);}
        			}	
        			if (answer[3] != -1) {
        				if (answer[3] == 0) {canvas.drawBitmap(grape, 385, 100, null);}
        				if (answer[3] == 1) {canvas.drawBitmap(apple, 385, 100, null);}	
        				if (answer[3] == 2) {canvas.drawBitmap(watermelon, 385, 100, null);}
        			}	
        		break;
        	}
        }
 
        
        // animated frames over the sequence positions
        public void drawApples(Canvas canvas) {
        	// Alternates between bird[0] and bird[1] every 300 ms, then draws one per slot at
        	// ycoords of the slot's fruit code, with the line bitmap under codes 0 and 1. With
        	// seq_easy [2, 0], the first is drawn at y 110 and the second at y 135 with a line.
        	Bitmap fruity;  
        	
        	if (first == 0) {
        		lastTime = System.currentTimeMillis();        		
        		first = 1;
        		fruity = bird[0];
        	}
        	
        	long now = System.currentTimeMillis();

            // Uses its own clock rather than tickDelta, so it advances by the wall time between
            // calls.
            delayRem -= (now - lastTime);
            if (delayRem < 0) {
            	frame++;
            	delayRem = FRAME_DELAY;
            }

            if(frame > 1) {
            	frame = 0;
            }
            
            fruity = bird[frame];
            		
            switch(level) {
        		case EASY:
        			if (seq_easy[0] == 0 || seq_easy[0] == 1) {
        				canvas.drawBitmap(line, 133, 138, null);
        			}
					canvas.drawBitmap(fruity, 138, ycoords[seq_easy[0]], null);
					if (seq_easy[1] == 0 || seq_easy[1] == 1) {
						canvas.drawBitmap(line, 298, 138, null);
					}
					canvas.drawBitmap(fruity, 303, ycoords[seq_easy[1]], null);
                break; 		
            	case AVERAGE:
            		if (seq_ave[0] == 0 || seq_ave[0] == 1) {
        				canvas.drawBitmap(line, 105, 138, null);
        			}
					canvas.drawBitmap(fruity, 110, ycoords[seq_ave[0]], null);
					if (seq_ave[1] == 0 || seq_ave[1] == 1) {
						canvas.drawBitmap(line, 216, 138, null);
					}
					canvas.drawBitmap(fruity, 221, ycoords[seq_ave[1]], null);
					if (seq_ave[2] == 0 || seq_ave[2] == 1) {
        				canvas.drawBitmap(line, 326, 138, null);
        			}
					canvas.drawBitmap(fruity, 331, ycoords[seq_ave[2]], null);
                break;       		 
        		case HARD:
        			if (seq_hard[0] == 0 || seq_hard[0] == 1) {
        				canvas.drawBitmap(line, 92, 138, null);
        			}
					canvas.drawBitmap(fruity, 97, ycoords[seq_hard[0]], null);
					if (seq_hard[1] == 0 || seq_hard[1] == 1) {
						canvas.drawBitmap(line, 174, 138, null);
					}
					canvas.drawBitmap(fruity, 179, ycoords[seq_hard[1]], null);
					if (seq_hard[2] == 0 || seq_hard[2] == 1) {
        				canvas.drawBitmap(line, 257, 138, null);
        			}
					canvas.drawBitmap(fruity, 262, ycoords[seq_hard[2]], null);
					if (seq_hard[3] == 0 || seq_hard[3] == 1) {
        				canvas.drawBitmap(line, 339, 138, null);
        			}
					canvas.drawBitmap(fruity, 344, ycoords[seq_hard[3]], null);
                break; 
        	}
            lastTime = now;
        }
        
        /**
         * Take and drag both just store the touch point; drawGrape reads it on the next frame.
         */
        public void tookAGrape(int x, int y) {	
        		grapex = x;
        		grapey = y;
        }
        
        public void dragAGrape(int x, int y) {	
    		grapex = x;
    		grapey = y;
        }
        
        /**
         * Draws the big fruit 85 px up and left of the touch; if that would go above the top, y is
         * held at 0. A touch at (200, 50) draws at (115, 0).
         */
        private void drawGrape(Canvas c) {
        	if(drawGrape){
        		if ((grapey-85) >= 0) {
        			c.drawBitmap(big_grape, grapex-85, grapey-85,null); 
        		} else {
        			c.drawBitmap(big_grape, grapex-85, 0,null); 
        		}	
        	}
        }
        
        public void tookAnApple(int x, int y) {	
    		applex = x;
    		appley = y;
        }
        
        public void dragAnApple(int x, int y) {	
    		applex = x;
    		appley = y;
        }
        
        /**
         * Same placement and top clamp as drawGrape.
         */
        private void drawApple(Canvas c) {
        	if(drawApple){
        		if ((appley-85) >= 0) {
        			c.drawBitmap(big_apple, applex-85, appley-85,null); 
        		} else {
        			c.drawBitmap(big_apple, applex-85, 0,null); 
        		}	
        	}
        }

        public void tookAWatermelon(int x, int y) {	
    		watermelonx = x;
    		watermelony = y;
        }
        
        public void dragAWatermelon(int x, int y) {	
    		watermelonx = x;
    		watermelony = y;
        }
        
        private void drawWatermelon(Canvas c) {
        	if(drawWatermelon){
        		if ((watermelony-85) >= 0) {
        			c.drawBitmap(big_watermelon, watermelonx-85, watermelony-85,null); 
        		} else {
        			c.drawBitmap(big_watermelon, watermelonx-85, 0,null); 
        		}
        	}
        }

        /**
         * One fruitline per slot, at the same x positions as the tails.
         */
        private void drawLine(Canvas c) {
        	
        	switch(level) {
        	case EASY:
        		c.drawBitmap(fruitline, 115, 140, null);
        		c.drawBitmap(fruitline, 275, 140, null);
        		break;
        	case AVERAGE:
            	c.drawBitmap(fruitline, 70, 140, null);
        		c.drawBitmap(fruitline, 195, 140, null);
        		c.drawBitmap(fruitline, 320, 140, null);
            	break;
        	case HARD:
            	c.drawBitmap(fruitline, 30, 140, null);
        		c.drawBitmap(fruitline, 140, 140, null);
        		c.drawBitmap(fruitline, 250, 140, null);
        		c.drawBitmap(fruitline, 360, 140, null);
            	break;
        	}
        }
     
        // highlight the touched repeat / ok button
        private void drawGlow(Canvas canvas) {
        	if (touched == 10) {
        		canvas.drawBitmap(repeat, 0, 79, null);
        	} else if (touched == 9) {
        		canvas.drawBitmap(ok, 422, 70, null);
        	}
        }
        
        /**
         * Loads sounds and bitmaps off the UI thread behind a loading dialog that cannot be
         * cancelled.
         */
        private class LoadGame extends AsyncTask<Void, Void, Void> {
            ProgressDialog loadingDialog; 	
            
            @Override
            protected void onPreExecute() 
            { 
             loadingDialog = ProgressDialog.show(mContext, "Monkey Beats", 
               "LOADING...", true, false); 
            }        
            
            @Override
            protected Void doInBackground(Void... params) {
            	initSounds();
            	bindBitmaps();
                return null;
            }
           
            @Override
            protected void onPostExecute(Void result)
            {   
            	// Runs after loading and releases run() from its loading loop.
            	diPaTapos = false;
            	loadingDialog.dismiss();
            }   
           }
    }
    
    /**
     * Timer whose ticks write the remaining time to the timer view and whose finish sets isTimeUp,
     * ending the game loop after one more frame.
     */
    public class MyCount extends CountDownTimer {
		     
	         public MyCount(long millisInFuture, long countDownInterval) {
	             super(millisInFuture, countDownInterval);
	         }        
	      
	         @Override
	         public void onFinish() {
	             // The timer view must be set with setTimerView before the timer ends.
	             timer.setText("Done!");
	             Log.i("score: ", thread.totalScore+"");
	             thread.isTimeUp = true;
	         }        
	       
	         @Override
	         public void onTick(long millisUntilFinished) {
	             // 25 000 ms gives 0 and 25, shown as 0:25; 5 000 ms gives 0 and 5, padded to 0:05
	             // by the first branch.
	             long min = millisUntilFinished/1000/60;
	             long sec = (millisUntilFinished/1000)%60;
	             if(sec >= 0 && sec < 10){
	            	 timer.setText(min + ":0" + sec);
	             }
	             else{
	            	 timer.setText(min + ":" + sec);
	             }
	         }
	     }
}
