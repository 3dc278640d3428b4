/*
 * Runs one round of the pitch game, with a PitchView that draws the game on its own thread. Each
 * touch on the view is mapped to a piano key or a control button and passed to that thread. When a
 * touch arrives after the thread has stopped running, the total score is appended to a local file.
 * The round's results are then bundled and sent to the Assessment screen. The lifecycle methods
 * start, pause, resume and finally join the same thread, so onCreate must obtain it before
 * onResume uses it.
 */
package wsg.game.pp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class PitchGame extends Activity implements View.OnTouchListener{
	PitchView mGameView;
	PitchView.PitchThread mGameThread;
	TextView timer;
	TextView score;
	Typeface font;

	/**
	 * Player label read from the launching intent's SCORE extra, written before the score in the
	 * scores file.
	 */
	String name = "";
	String scoreS;
	String list = "";
	
	// key constants
	public static final int PLAY_C = 0;
	/**
	 * Keys are numbered 0 to 7 from left to right, and onTouch passes each number to playSound,
	 * setInput and setTouch.
	 */
	public static final int PLAY_D = 1;
	public static final int PLAY_E = 2;
	public static final int PLAY_F = 3;
	public static final int PLAY_G = 4;
	public static final int PLAY_A = 5;
	public static final int PLAY_B = 6;
	public static final int PLAY_C2= 7;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hide the title bar and usual status bar at the top of the screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // inflate the view from the layout xml file
        setContentView(R.layout.pitch);
        
        // set which stream type is the volume control, bgm or sfx
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // retrieve the game painter thread and the timer
        mGameView = (PitchView)findViewById(R.id.pitch);
        mGameThread = mGameView.getThread();
        
        timer = (TextView) this.findViewById(R.id.timer);
        score = (TextView) this.findViewById(R.id.score);
        // The view keeps these text views so it can update the timer and score while the round
        // runs.
        mGameView.setTimerView(timer);
        mGameView.setScoreView(score);
        
        mGameView.setOnTouchListener(this);
        
        // The font is loaded from the app's assets and applied to both the score and timer text.
        font = Typeface.createFromAsset(getAssets(),"fonts/Elmhv.ttf");
        score.setTypeface(font);
        timer.setTypeface(font);
    }
    
    @Override
    protected void onStart(){
    	super.onStart();
    	Log.d("DEBUG", "onStart");
    }
    
    @Override
    protected void onResume(){
    	super.onResume();
        Log.d("DEBUG", "onResume");
    	
    	// A Thread can be started only once, so a thread that is already paused is resumed with
    	// unPause instead of being started again.
    	if(mGameThread.isPaused){
            Log.d("DEBUG", "RESTART");
    		mGameThread.unPause();
    	}else{
            Log.d("DEBUG", "START");
    		mGameThread.setRunning(true);
            mGameThread.start();
    	}
    }
    
    @Override
    protected void onPause(){
    	super.onPause();
        Log.d("DEBUG", "onPause");
        // After this pause, onResume sees isPaused and calls unPause rather than starting the
        // thread again.
        mGameView.getThread().doPause();
    }
    
    @Override
    protected void onRestart(){
    	super.onRestart();
        Log.d("DEBUG", "onRestart");    	
    }
    
    @Override
    protected void onStop(){
    	super.onStop();
        Log.d("DEBUG", "onStop");    	
    }
    
    @Override
    protected void onDestroy(){
    	super.onDestroy();
        Log.d("DEBUG", "onDestroy");    	
        
        if (mGameThread != null)
        {
            mGameThread.setRunning(false);
        
            //wait for thread to finish.
            boolean retry = true;
            // An interrupt only repeats the join, so this method returns only after the painter
            // thread has ended.
            while (retry)
            {
                try
                {
                    mGameThread.join();
                    retry = false;
                }
                catch (InterruptedException e)
                {
                }
            }
            
            // The reference is cleared so the stopped thread cannot be used again.
            mGameThread = null;
        }    	
    }
    
    public boolean onTouch(View view, MotionEvent event) {

    	// While showCountdown is 0 every touch is ignored, and flag is then reused to hold the
    	// code of the touched key.
    	int flag = mGameThread.showCountdown;

    	int x = (int)event.getX();
    	int y = (int)event.getY();
    	
    	if (flag != 0) {
	    	switch(event.getAction()){
	    	case MotionEvent.ACTION_DOWN:
	    		Log.i("DOWN", "00000000000000000000 "+ x+" "+y);
	    		// check if game is running
	    		if(mGameThread.isRunning) {
		    		// The keys are 55-pixel-wide columns with 4-pixel gaps, starting at x = 5, and
		    		// all lie in the band y 175 to 240; for example, x = 130, y = 200 falls in 123
		    		// to 178, so it plays PLAY_E.
		    		if (x >= 5 && x <= 60 && y >= 175 && y <= 240) {
		    			Log.i("C","Yahu");
		    			flag = PLAY_C;
		    			mGameThread.playSound(PLAY_C);
		    			mGameThread.setInput(flag);
		    			mGameThread.setTouch(flag);
		    		}
		    		else if (x >= 64 && x <= 119 && y >= 175 && y <= 240) {
		    			Log.i("D","Yahu");
		    			flag = PLAY_D;
		    			mGameThread.playSound(PLAY_D);
		    			mGameThread.setInput(flag);
		    			mGameThread.setTouch(flag);
		    		}
		    		else if (x >= 123 && x <= 178 && y >= 175 && y <= 240) {
		    			Log.i("E","Yahu");
		    			flag = PLAY_E;
		    			mGameThread.playSound(PLAY_E);
		    			mGameThread.setInput(flag);
		    			mGameThread.setTouch(flag);
		    		}
		    		else if (x >= 182 && x <= 237 && y >= 175 && y <= 240) {
		    			Log.i("F","Yahu");
		    			flag = PLAY_F;
		    			mGameThread.playSound(PLAY_F);
		    			mGameThread.setInput(flag);
		    			mGameThread.setTouch(flag);
		    		}
		    		else if (x >= 241 && x <= 296 && y >= 175 && y <= 240) {
		    			Log.i("G","Yahu");
		    			flag = PLAY_G;
		    			mGameThread.playSound(PLAY_G);
		    			mGameThread.setInput(flag);
		    			mGameThread.setTouch(flag);
		    		}
		    		else if (x >= 300 && x <= 355 && y >= 175 && y <= 240) {
		    			Log.i("A","Yahu");
		    			flag = PLAY_A;
		    			mGameThread.playSound(PLAY_A);
		    			mGameThread.setInput(flag);
		    			mGameThread.setTouch(flag);
		    		}
		    		else if (x >= 359 && x <= 414 && y >= 175 && y <= 240) {
		    			Log.i("B","Yahu");
		    			flag = PLAY_B;
		    			mGameThread.playSound(PLAY_B);
		    			mGameThread.setInput(flag);
		    			mGameThread.setTouch(flag);
		    		}
		    		else if (x >= 418 && x <= 473 && y >= 175 && y <= 240) {
		    			Log.i("C2","Yahu");
		    			flag = PLAY_C2;
		    			mGameThread.playSound(PLAY_C2);
		    			mGameThread.setInput(flag);
		    			mGameThread.setTouch(flag);
		    		}
		    		else if (x >= 418 && x <= 480 && y >= 96 && y <= 154) {
		    			Log.i("BACKSPACE","Yahu");
		    			flag = 8;
		    			mGameThread.setInput(flag);
		    			mGameThread.setTouch(flag);
		    		}
		    		else if (x >= 418 && x <= 480 && y >= 24 && y <= 90) {
		    			flag = 9;
		    			mGameThread.setInput(flag);
		    			mGameThread.setTouch(flag);
		    		}
		    		else if (x >= 19 && x <= 75 && y >= 0 && y <= 154) {
		    			flag = 10;
		    			mGameThread.setInput(flag);
		    		}
	    		}
	    		else {
	    			// game over: append the score to the scores file
		    		scoreS = "" + mGameThread.getTotalScore();
		
		    		Bundle extras = getIntent().getExtras();
		    		
		            if (extras != null) {
		            	name = extras.getString("SCORE");
		            	Log.i("ANOOO BAAAAA?!?!?!! ", ""+name);
		            }
		            
		            // SCORE already ends in ":", so SCORE "abc:" and score 12 are written as
		            // "abc:12\n".
		            list = "" + name + scoreS + "\n";
		            	
	            	FileOutputStream fOut = null;
					try {
						// MODE_APPEND adds a line to scoress.txt for each finished game instead of
						// replacing the file.
						fOut = openFileOutput("scoress.txt",MODE_APPEND);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
	
	            	OutputStreamWriter osw = new OutputStreamWriter(fOut); 
	
	            	// Write the string to the file
            		try {
						osw.write(list);
					} catch (IOException e) {
						e.printStackTrace();
					}
	
            		/*		Ensure that everything is
	                  * 		really written out and close */
            		try {
						// Flush and close run in separate try blocks, so a failed flush still
						// leads to a close attempt.
						osw.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}					
	            	try {
						osw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
            	
	    		Bundle bundle = new Bundle();
	    		bundle.putLongArray("TIME", mGameThread.getTimes());
	    		bundle.putIntArray("KOREK", mGameThread.getKorek());
	    		bundle.putIntArray("MALI", mGameThread.getMali());
	    		bundle.putString("TOTALSCORE", scoreS);
	    		bundle.putString("GAME", "Bird Pitching");
	    		
	    		// The thread's count field is cleared before this screen is left.
	    		mGameThread.count = null;
	    		
	    		// The bundle carries the times, the KOREK and MALI arrays, the total score and the
	    		// game title to Assessment, and finish keeps the back button from returning to a
	    		// finished round.
	    		Intent intentAssess = new Intent(this, Assessment.class);
	    		intentAssess.putExtras(bundle);
				startActivity(intentAssess);
		        finish();
	    		}
	    		
	    		break;
	
	    	case MotionEvent.ACTION_UP:
	    		// A release sends -1, a value outside the press codes 0 to 9.
	    		mGameThread.setTouch(-1);
	    		break;
	    	}
    	}
    	
       return true;
    }
}
