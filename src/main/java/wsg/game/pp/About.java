/*
 * Shows the about layout full screen while sharing the app's background music: onResume starts or
 * resumes track 0, and onPause and onDestroy pause or release it unless Back has set
 * continueMusic. Going back to the menu therefore leaves the music playing.
 */
package wsg.game.pp;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

/**
 * The about screen. Back returns to the main menu with the music still playing.
 */
public class About extends Activity {
	/**
	 * Set only by Back and cleared in each onResume, so a later pause from leaving the app still
	 * pauses the music.
	 */
	private boolean continueMusic;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.about);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!continueMusic)
			MusicManager.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!continueMusic)
			MusicManager.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		continueMusic = false;
		MusicManager.start(this, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			continueMusic = true;
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
