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

/**
 * Instruction screen: any touch moves on to PitchGame and closes this screen.
 */
public class PitchInstructions extends Activity implements View.OnTouchListener{
	Button continueGame;
	Button newgame, about, settings;
	private boolean continueMusic;
	File file;

	AnimationDrawable rocketAnimation;
	AnimationDrawable titleAnim;

	private Button done;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hide the title bar and usual status bar at the top of the screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // inflate the view from the layout xml file
        setContentView(R.layout.pitchinstructions);
        findViewById(R.id.imageView1).setOnTouchListener(this);
        
        // set which stream type is the volume control, bgm or sfx
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
	
    @Override
    public boolean onTouch(View view, MotionEvent event) {
    	
    	Log.d("DEBUG", "LAUNCHING MENU");

    	// Left false so onPause pauses the music when PitchGame takes over.
    	continueMusic = false;
    	
		Intent myIntent = new Intent(this, PitchGame.class);
		myIntent.putExtra("SCORE", GameSelect.scoreName(this));
		startActivity(myIntent);
        finish();
 
    	return false;
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        if (!continueMusic) 
        {
        	MusicManager.pause();
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (!continueMusic) 
        {
        	MusicManager.release();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Reset on every resume, so leaving by any route except Back pauses the music.
        continueMusic = false;
        MusicManager.start(this, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	boolean HandledKeyCode = true;

        switch (keyCode) 
        {
	        case KeyEvent.KEYCODE_BACK:
	            // Back keeps the music running: onPause and onDestroy then skip pause and release.
	            continueMusic = true;
	    		finish();
	  		
            	break;

	        default:
	        	HandledKeyCode = super.onKeyDown(keyCode, event);
        }

        return HandledKeyCode;
    }
}
