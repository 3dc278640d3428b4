/*
 * Shows three buttons that open the rhythm, melody and pitch instruction screens. The
 * continueMusic flag tells the lifecycle callbacks whether leaving this screen means moving to
 * another screen of the app. When it does, MusicManager is neither paused nor released.
 */
package wsg.game.pp;

import android.app.Activity;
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

public class Instructions2 extends Activity implements OnClickListener {
	private boolean continueMusic;
	File file;
	Button rhythm, melody, pitch;
	Button about;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // The shared layout's newgame, hiscore and instructions buttons are bound here to rhythm,
        // melody and pitch.
        setContentView(R.layout.game_menu);
        
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Elmhv.ttf");
			
        rhythm = (Button) findViewById(R.id.newgame);
        rhythm.setTypeface(face);
        
        melody = (Button) findViewById(R.id.hiscore);
        melody.setTypeface(face);
        
        pitch = (Button) findViewById(R.id.instructions);
        pitch.setTypeface(face);
        
        rhythm.setOnClickListener(this);
        melody.setOnClickListener(this);
        pitch.setOnClickListener(this);
                
        // Makes the hardware volume keys adjust the music stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

	public void onClick(View view) 
	{
		// Set before starting the next activity so the onPause that follows leaves the music
		// alone.
		continueMusic = true;
		if (view == rhythm) 
		{
			Intent myIntent = new Intent(this, RhythmInstructions.class);
			startActivity(myIntent);
		} 
		
		else if (view == melody)
		{
			Intent myIntent = new Intent(this, MelodyInstructions.class);
			startActivity(myIntent);
		} 
		
		else if (view == pitch)
		{
			Intent myIntent = new Intent(this, PitchInstructions.class);
			startActivity(myIntent);
		}
	}
	
	@Override
    protected void onPause() 
	{	
		super.onPause();
		if (!continueMusic)
			MusicManager.pause();	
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
			MusicManager.release();
	}
	   
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Cleared on each return, so any later pause not caused by a button or the back key pauses
		// the music.
		continueMusic = false;
		MusicManager.start(this, 0);
	}	
	 
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean result = true;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			// Back also counts as staying in the app, so onPause and onDestroy skip the music
			// calls. Returning true consumes the key.
			continueMusic = true;
			finish();
		} 
		
		else 
		{
			result = super.onKeyDown(keyCode, event);
		}
		return(result);
	}
}
