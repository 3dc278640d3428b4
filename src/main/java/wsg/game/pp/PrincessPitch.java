/*
 * Shows the animated title screen with one go button that opens NewPlayer and closes this screen.
 * The continueMusic flag decides whether the background music keeps playing while the screen is
 * left. onResume sets it to false and starts the music. onPause and onDestroy pause or release the
 * music only while the flag is still false. The go button and the back key set it to true, so the
 * music carries on across those exits.
 */
package wsg.game.pp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;

public class PrincessPitch extends Activity implements View.OnClickListener{
    Button continueGame;
	Button newgame, about, settings;
	private boolean continueMusic;
	File file;

	AnimationDrawable rocketAnimation;
	AnimationDrawable titleAnim;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hide the title bar and usual status bar at the top of the screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                  
        // inflate the view from the layout xml file
        setContentView(R.layout.princess);
        
        // set the background to be the princess animation
        ImageView title = (ImageView) findViewById(R.id.princess);
        title.setBackgroundResource(R.anim.princess);
        // The animation drawable is kept here so that onWindowFocusChanged can start it once the
        // window has focus.
        titleAnim = (AnimationDrawable) title.getBackground();
                 
        Typeface font = Typeface.createFromAsset(getAssets(),"fonts/Elmhv.ttf");
        newgame = (Button) this.findViewById(R.id.gobutton);
        newgame.setTypeface(font);
        newgame.setOnClickListener(this);
        
    	// set which stream type is the volume control, bgm or sfx
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
    }
	
	public void onClick(View v) {

    	if(v == newgame){
    		// Set before finish, so the onPause and onDestroy that follow leave the music running
    		// for NewPlayer.
    		continueMusic = true;
    		Intent myIntent = new Intent(this, NewPlayer.class);
    		startActivity(myIntent);
	        finish();
    	}
	}
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // the animation doesn't immediately start when the app starts
        // that's why we have put it here
        titleAnim.start();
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

        // Each resume resets the flag, so leaving by any route other than the go button or the
        // back key pauses the music.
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
	            // Going back keeps the music playing, because the flag is set before finish runs
	            // the pause and destroy callbacks.
	            continueMusic = true;
	    		finish();
	  		
            	break;

	        default:
	        	// All other keys get the default Activity handling, and its result is returned
	        	// unchanged.
	        	HandledKeyCode = super.onKeyDown(keyCode, event);
        }

        return HandledKeyCode;
    }
    
}
