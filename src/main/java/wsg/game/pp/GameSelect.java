/*
 * Shows the game menu and starts one of three game activities, passing each the player's name in
 * its SCORE extra. It also controls the MusicManager music across screen changes through the
 * continueMusic flag. A game launch clears the flag, so onPause pauses the music. The back key
 * sets the flag before finishing, so onPause and onDestroy leave the music alone. onResume clears
 * the flag again and calls MusicManager.start each time the menu comes to the front.
 */
package wsg.game.pp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import java.io.File;

/**
 * Game menu. The buttons with the layout ids newgame, hiscore and instructions open RhythmGame,
 * MelodyGame and PitchGame.
 */
public class GameSelect extends Activity implements OnClickListener {

    Button rhythm, melody, pitch, about;
    private boolean continueMusic;
    File file;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.game_menu);
        
        Typeface font;
    	font = Typeface.createFromAsset(getAssets(), "fonts/Elmhv.ttf");
    	
        rhythm = (Button)findViewById(R.id.newgame);
        rhythm.setTypeface(font);
        
        melody = (Button)findViewById(R.id.hiscore);
        melody.setTypeface(font);
        
        pitch = (Button)findViewById(R.id.instructions);
        pitch.setTypeface(font);
        
        rhythm.setOnClickListener(this);
        melody.setOnClickListener(this);
        pitch.setOnClickListener(this);
        
        // While this screen is shown, the hardware volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
    
    /**
     * The SCORE extra that every start of a game carries: the current player's name and ":", the
     * start of the game's score line.
     */
    static String scoreName(Context context) {
        // With no stored name the prefix is "Anonymous:"; a stored name P1 gives "P1:".
        return context.getSharedPreferences("PREFS", Context.MODE_PRIVATE).getString("player_name", "Anonymous") + ":";
    }

    public void onClick(View v) {
    	// Any click clears the flag, so the onPause that follows a game launch pauses the music.
    	continueMusic = false;
    	
    	if ( v == rhythm)
        {
            Intent myIntent = new Intent(this, RhythmGame.class);
            myIntent.putExtra("SCORE", scoreName(this));
            startActivity(myIntent);
        }
        else if ( v == melody)
        {
        	Intent myIntent = new Intent(this, MelodyGame.class);
        	myIntent.putExtra("SCORE", scoreName(this));
        	startActivity(myIntent);
        }
        		
        else if ( v == pitch)
        {
        	Intent myIntent = new Intent(this, PitchGame.class);
        	myIntent.putExtra("SCORE", scoreName(this));
        	startActivity(myIntent);
        }
        		
    }
    
    protected void onPause()
    {
   		super.onPause();
    	// Pauses the music whenever the screen is left with continueMusic false, such as after a
    	// game launch; leaving by back has set the flag first, so the music keeps playing.
    	if(!continueMusic)
    	{
    		MusicManager.pause();
    	}
    	
  	}
        
    protected void onStop()
    {
      	super.onStop();
      
   	}
       
    protected void onDestroy()
    {
       	super.onDestroy();
    	// Releases the music only when the activity is destroyed other than through the back key.
    	if(!continueMusic)
    	{
    	  	MusicManager.release();
    	}
      
    }

    protected void onResume()
    {
    	super.onResume();  
    	// Cleared on every return to the front, so a flag set earlier does not carry over to the
    	// next time the screen is left.
    	continueMusic = false;
    	MusicManager.start(this, 0);
    }
    
    @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event)
	 {
		 // Back is reported as handled by returning true; every other key gets the result of the
		 // default handling.
		 boolean result = true;
		 
		 if (keyCode == KeyEvent.KEYCODE_BACK)
	     {
			 continueMusic = true;
			 finish();
	     }
		 else
		 {
			 result = super.onKeyDown(keyCode, event);
		    
		 }
	    return result;
	 }
}
