package wsg.game.pp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import java.io.File;

public class MelodyInstructions extends Activity implements View.OnTouchListener {

	Button newgame, about, continueGame, settings;
	File file;
	AnimationDrawable rocketAnimation, titleAnim;
	private Button done;
	private boolean continueMusic;

	/**
	 * Sets up the melody instructions UI.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.melodyinstructions);
		findViewById(R.id.imageView1).setOnTouchListener(this);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Called when the user touches the screen after reading the instructions.
	 * Starts the melody game and closes this screen.
	 */
	public boolean onTouch(View v, MotionEvent event) {

		Log.d("DEBUG", "LAUNCHING MENU");
		continueMusic = false;
		Intent myIntent = new Intent(this, MelodyGame.class);
		myIntent.putExtra("SCORE", GameSelect.scoreName(this));
		startActivity(myIntent);
		finish();
		// Returning false consumes nothing, so the rest of the gesture is not delivered here and
		// one touch launches only once.
		return false;
	}

	/**
	 * Called when the ui is interrupted
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (!continueMusic)
			MusicManager.pause();
	}

	/**
	 * Called when the ui is exited.
	 */
	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!continueMusic)
			MusicManager.release();
	}

	/**
	 * Activated when returning to the game from another ui
	 */
	@Override
	protected void onResume() {
		super.onResume();
		continueMusic = false;
		// Every return to this screen resets the flag and restarts the music with 0.
		MusicManager.start(this, 0);
	}

	/**
	 * Closes this screen on pressing the back button
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back keeps the music playing because the flag is set before finish. Returning true
			// consumes the key.
			continueMusic = true;
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;

	}

}
