/*
 * Shows the instruction picture with music and starts RhythmGame on the first touch, passing the
 * player's score name as the "SCORE" extra. The continueMusic flag decides whether leaving this
 * screen pauses and releases the shared MusicManager playback.
 */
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

public class RhythmInstructions extends Activity implements View.OnTouchListener {
	
	private Button done;
	/**
	 * True only after Back is pressed, so that onPause and onDestroy leave the music playing.
	 * onResume and onTouch reset it to false.
	 */
	private boolean continueMusic;
	AnimationDrawable rocketAnimation; 
	AnimationDrawable titleAnim; 
	Button newgame;
	Button continueGame;
	Button about;
	Button settings;
	File file;
	    
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	   			    WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    setContentView(R.layout.rhythminstructions);
	    findViewById(R.id.imageView1).setOnTouchListener(this);
	    setVolumeControlStream(AudioManager.STREAM_MUSIC);

	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.d("DEBUG","LAUNCHING MENU");
		continueMusic = false;
		// The game starts with continueMusic false, so the music is paused and released as this
		// screen goes away.
		Intent myIntent = new Intent(this, RhythmGame.class);
		myIntent.putExtra("SCORE", GameSelect.scoreName(this));
    	//set the activity
    	startActivity(myIntent);
    	finish();
    	
		return false;
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		if (!continueMusic) MusicManager.pause();
	}
	
	@Override
	protected void onStop(){
		super.onStop();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if (!continueMusic) MusicManager.release();
	}

	@Override
	protected void onResume(){
		super.onResume();
		continueMusic=false;
		// Music is started again each time this screen returns to the front.
		MusicManager.start(this, 0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK){
			continueMusic = true;
			finish();
			handled = true;
		}
		else handled = super.onKeyDown(keyCode, event);
		return handled;
	}
}
