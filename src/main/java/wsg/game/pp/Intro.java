/*
 * Launches the app: it runs IntroView's drawing thread while the shared music plays, and opens the
 * main menu on the first touch-down. onResume starts the thread the first time and unpauses it
 * after that, and onPause pauses it. onDestroy stops the thread and joins it before releasing the
 * music. continueMusic, set by the tap, keeps onPause and onDestroy from pausing or releasing the
 * music that the menu goes on using.
 */
package wsg.game.pp;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The launcher. IntroView plays the intro on its own thread until a tap anywhere opens the main
 * menu.
 */
public class Intro extends Activity implements View.OnTouchListener {
	IntroView mIntroView;
	IntroView.IntroThread mIntroThread;
	private boolean continueMusic;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		mIntroView = (IntroView) findViewById(R.id.intro);
		mIntroThread = mIntroView.getThread();
		mIntroView.setOnTouchListener(this);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onResume() {
		super.onResume();
		continueMusic = false;
		MusicManager.start(this, 0);
		// A Thread can be started only once, so a resume after a pause must unpause the thread
		// rather than call start again.
		if (mIntroThread.isPaused) {
			mIntroThread.unPause();
		} else {
			mIntroThread.setRunning(true);
			mIntroThread.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mIntroThread.doPause();
		if (!continueMusic)
			MusicManager.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mIntroThread.setRunning(false);
		boolean retry = true;
		// Retries the join after each interrupt, so onDestroy goes on only once the thread has
		// ended.
		while (retry) {
			try {
				mIntroThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
		if (!continueMusic)
			MusicManager.release();
	}

	/**
	 * A tap anywhere opens the main menu; the intro is not shown again on Back.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			continueMusic = true;
			startActivity(new Intent(this, MainMenu.class));
			finish();
		}
		return true;
	}
}
