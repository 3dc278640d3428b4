/*
 * Draws an animated intro on a SurfaceView from a dedicated thread. The view passes surface
 * creation and destruction to the thread through isSurfaceCreated, and gives it a Handler that
 * shows a tap-to-continue toast. The thread waits for the surface, then ticks about every 10 ms.
 * Each tick feeds the elapsed milliseconds to countdowns that move from a black screen to a splash
 * image to an animated scene. Callers must call setRunning(true) before starting the thread and
 * clear it to stop.
 */
package wsg.game.pp;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

class IntroView extends SurfaceView implements SurfaceHolder.Callback 
{
	private IntroThread thread;
	private Context mContext;
	private SurfaceHolder mHolder;

	public IntroView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		Log.d("DEBUG", "Enter INTROVIEW");

		mHolder = getHolder();
		mHolder.addCallback(this);

		// A no-argument Handler is bound to the looper of the thread building the view, so the
		// toast runs there and not on the drawing thread. The mContext it uses is set by the
		// IntroThread constructor before any message can arrive.
		thread = new IntroThread(mHolder, context, new Handler() 
		{
			@Override
			public void handleMessage(Message msg) 
			{
				Toast.makeText(mContext, "TAP ANYWHERE TO CONTINUE", Toast.LENGTH_LONG).show();
			}
		});
		setKeepScreenOn(true);
		setFocusable(true);
	}
	
	public IntroThread getThread() 
	{
		return thread;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) 
	{
		Log.d("DEBUG", "onWindowFocusChanged");
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) 
	{
		Log.d("DEBUG", "surfaceChanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		Log.d("DEBUG", "surfaceCreated");
		thread.isSurfaceCreated = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		Log.d("DEBUG", "surfaceDestroyed");
		thread.isSurfaceCreated = false;
	}

	class IntroThread extends Thread 
	{
		private SurfaceHolder mSurfaceHolder;
		private Handler mHandler;
		Resources res;

		/**
		 * Volatile because view callbacks and callers write these flags from other threads while
		 * run reads them.
		 */
		public volatile boolean isPaused = false;
		volatile boolean isRunning = false;
		public volatile boolean isSurfaceCreated = false;
		public volatile boolean pauseAfterTick = false;

		private long lastTickMs;
		long tickDelta;

		private Bitmap splash;
		
		private Bitmap background;
		private Bitmap island;
		private Bitmap rainbow;
		private Bitmap valley;
		private Bitmap clouds;
		private Bitmap title;
		private Bitmap[] screen = new Bitmap[4];
		private Bitmap[] boy = new Bitmap[2];
		private Bitmap[] girl = new Bitmap[2];

		int TICK_DELAY = 10;
		Object tickMutex = new Object();
		int showToast = 0;
		boolean play = true;
		
		boolean showSplash = true;
		
		boolean screenNeeded = true;
		boolean fadeIn = true;
		int frame = 1;

		int startDelay = 1000;
		int toastDelay = 5000;
		
		boolean toastShown = false;
		boolean allBlack = true;

		/**
		 * Each *_DELAY is a frame period in ms. Each *Rem counts down by tickDelta until it drops
		 * below 0, then reloads.
		 */
		int KIDS_DELAY = 400, kidsDelayRem = KIDS_DELAY, currentKidsFrame = 0;
		int ISLAND_DELAY = 50, islandDelayRem = ISLAND_DELAY;
		float islandY = 85;
		boolean islandRise = true;
		int CLOUD_DELAY = 30, cloudDelayRem = CLOUD_DELAY, cloudX1 = 0, cloudX2 = 480;
		int splashDelayRem = 3000;
		int SCREEN_DELAY = 40, screenDelayRem = SCREEN_DELAY, currentScreenFrame = 0;

		public IntroThread(SurfaceHolder surfaceHolder, Context context, Handler handler) {
			mSurfaceHolder = surfaceHolder;
			mContext = context;
			mHandler = handler;

			res = mContext.getResources();

			bindBitmaps();

		}

		public void setRunning(boolean running) {
			isRunning = running;
		}

		/**
		 * The pause takes effect in update once the current frame is drawn, whereas doPause stops
		 * at once.
		 */
		public void pause() {
			pauseAfterTick = true;
		}

		public void doPause() {
			isPaused = true;
		}

		public void unPause() {
			isPaused = false;
		}

		private void bindBitmaps() {
			splash = BitmapFactory.decodeResource(res, R.drawable.splash);
			background = BitmapFactory.decodeResource(res, R.drawable.background);
			island = BitmapFactory.decodeResource(res, R.drawable.island_shadowed);
			rainbow = BitmapFactory.decodeResource(res, R.drawable.rainbow);
			valley	= BitmapFactory.decodeResource(res, R.drawable.valley_shadowed);
			clouds = BitmapFactory.decodeResource(res, R.drawable.clouds);
			title = BitmapFactory.decodeResource(res, R.drawable.title);
			screen[0] = BitmapFactory.decodeResource(res, R.drawable.screen0001);
			screen[1] = BitmapFactory.decodeResource(res, R.drawable.screen0002);
			screen[2] = BitmapFactory.decodeResource(res, R.drawable.screen0003);
			screen[3] = BitmapFactory.decodeResource(res, R.drawable.screen0004);
			boy[0] = BitmapFactory.decodeResource(res, R.drawable.boy0001);
			boy[1] = BitmapFactory.decodeResource(res, R.drawable.boy0002);
			girl[0] = BitmapFactory.decodeResource(res, R.drawable.girl0001);
			girl[1] = BitmapFactory.decodeResource(res, R.drawable.girl0002);
		}

		public void cleanUp() {
			splash = null;
			background = null;
			island = null;
			rainbow = null;
			valley = null;
			clouds = null;
			title  = null;
			screen[0] = null;
			screen[1] = null;
			screen[2] = null;
			screen[3] = null;
			boy[0] = null;
			boy[1] = null;
			girl[0] = null;
			girl[1] = null;
		}

		@Override
		public void run() {
			Log.d("DEBUG", "THREAD RUNNING");
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);

			// Polls every 50 ms for the surface. If running was never set, both loops are skipped
			// and cleanUp runs at once.
			while (!isSurfaceCreated && isRunning) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
			}

			lastTickMs = System.currentTimeMillis();

			while (isRunning) {
				
				while (isPaused && isRunning) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {

					}
					// Moving the tick base while paused keeps the paused time from reaching the
					// countdowns as one large tickDelta.
					lastTickMs = System.currentTimeMillis();
				}

				long msSinceLastTick = System.currentTimeMillis() - lastTickMs;

				// Draws only after TICK_DELAY ms; otherwise it sleeps the remainder. For example,
				// 4 ms since the last tick means a 6 ms sleep.
				if (msSinceLastTick >= TICK_DELAY) {
					try {
						synchronized (tickMutex) {
							if (update() == false)
								continue;
						}
					} catch (Throwable t) {
						// Any failure in a frame ends the thread with an unchecked exception.
						throw new RuntimeException(t);
					}

				} else {
					try {
						Thread.sleep(TICK_DELAY - msSinceLastTick);
						
						
					} catch (InterruptedException e) {
					}
				}
			}

			cleanUp();
			Log.d("DEBUG", "THREAD DEADZ");
		}

		private boolean update() {
			if (isPaused)
				return false;

			long now = System.currentTimeMillis();

			// Every countdown in this frame uses this delta. lastTickMs moves to now only after
			// drawing.
			tickDelta = now - lastTickMs;
		
			updateCanvas();

			lastTickMs = now;
			// A pause asked for with pause() begins once this frame is drawn.
			if (pauseAfterTick) {
				pauseAfterTick = false;
				isPaused = true;
			}
			return true;
		}

		private void updateCanvas() {
			Canvas c = null;
			try {
				c = mSurfaceHolder.lockCanvas(null);
				// lockCanvas returns null while the surface is unavailable, so this retries every
				// 500 ms until running is cleared.
				while (c == null) {
					if (!isRunning)
						return;
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					c = mSurfaceHolder.lockCanvas(null);
				}

				synchronized (mSurfaceHolder) {
					
					// The screen stays black for startDelay, 1000 ms, and then the splash shows.
					// At first screenNeeded and fadeIn are true, so the screen frames step forward
					// once over it. After splashDelayRem, 3000 ms, they step backward, and passing
					// frame 0 clears showSplash. The scene is then drawn while the frames step
					// forward again.
					if (allBlack)
					{
						c.drawARGB(255, 0, 0, 0);
						startDelay -= tickDelta;
						
						if (startDelay < 0)
							allBlack = false;
					}
					
					else
					{
						c.drawARGB(255, 0, 0, 0);
						if (showSplash)
						{
							splashDelayRem -= tickDelta;
							if (splashDelayRem < 0)
							{
								screenNeeded = true;
								fadeIn = false;
							}
							
							drawSplash(c);
						}
						
						else
						{
							drawBg(c);
							drawRainbow(c);
							drawTitle(c);
							drawClouds(c);
							drawIsland(c);
							drawValley(c);
							drawKids(c);
						}
						
						if (screenNeeded)
							drawScreen(c);
					}
					
					if (!toastShown) 
					{
						// While toastShown is false, the first message goes out after 5000 ms of
						// ticks and then one every 30000 ms.
						toastDelay -= tickDelta;
	
						if (toastDelay < 0)
						{
							toastDelay = 30000;
							mHandler.sendMessage(Message.obtain(mHandler, showToast));
						}
					}			
				}
			}
			finally 
			{
				// Only a locked canvas is posted; the early return while stopping leaves c null.
				if (c != null)
					mSurfaceHolder.unlockCanvasAndPost(c);
			}
		}

		private void drawKids(Canvas c)
		{
			kidsDelayRem -= tickDelta;
			if (kidsDelayRem < 0)
			{
				currentKidsFrame++;
				kidsDelayRem = KIDS_DELAY;
				
				// Boy and girl alternate between frames 0 and 1 every 400 ms.
				if (currentKidsFrame > 1)
					currentKidsFrame = 0;
			}
			c.drawBitmap(boy[currentKidsFrame], 8, 152, null);
			c.drawBitmap(girl[currentKidsFrame], 355, 162, null);
		}
		
		private void drawIsland(Canvas c)
		{
			c.drawBitmap(island, 114, islandY, null);
		}
		
		private void drawClouds(Canvas c)
		{
			cloudDelayRem -= tickDelta;
			if (cloudDelayRem < 0)
			{
				cloudX1--;
				cloudX2--;
								
				cloudDelayRem = CLOUD_DELAY;

				// Each copy moves left 1 px every 30 ms. After 480 moves cloudX1 is -480 and
				// cloudX2 is 0. The next move gives -481 and -1, which wrap to 0 and 480, keeping
				// the copies 480 apart.
				if (cloudX1 < -480)
					cloudX1 = 0;
				
				if (cloudX2 < 0)
					cloudX2 = 480;
			}
			c.drawBitmap(clouds, cloudX1, 80, null);
			c.drawBitmap(clouds, cloudX2, 80, null);
		}
		
		private void drawTitle(Canvas c)
		{
			c.drawBitmap(title, 20.5f, 1, null);	
		}
		
		private void drawValley(Canvas c)
		{
			c.drawBitmap(valley, 0, 170, null);	
		}
		
		private void drawRainbow(Canvas c)
		{
			c.drawBitmap(rainbow, 7, 91, null);
		}
		
		private void drawBg(Canvas c)
		{
			c.drawBitmap(background, 0, 0, null);
		}
		
		private void drawScreen(Canvas c)
		{
			screenDelayRem -= tickDelta;
			if (screenDelayRem < 0)
			{
				if (fadeIn)
				{
					currentScreenFrame++;
					screenDelayRem = SCREEN_DELAY;
					
					// Past frame 3 the index holds at 3 and screenNeeded clears, so updateCanvas
					// stops drawing the overlay.
					if (currentScreenFrame > 3)
					{
						currentScreenFrame = 3;
						screenNeeded = false;
					}
				}
				
				else
				{
					currentScreenFrame--;
					screenDelayRem = SCREEN_DELAY;
					
					// Passing frame 0 ends the splash phase and arms forward stepping for the
					// scene.
					if (currentScreenFrame < 0)
					{
						currentScreenFrame = 0;
						screenNeeded = true;
						fadeIn = true;
						showSplash = false;
					}
				}
			}
			
			c.drawBitmap(screen[currentScreenFrame], 0, 0, null);
		}
		
		private void drawSplash(Canvas c)
		{
			c.drawBitmap(splash, 0, 0, null);	
		}
	}
}
