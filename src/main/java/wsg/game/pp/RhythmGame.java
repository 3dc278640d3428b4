/*
 * Runs the drag-and-drop rhythm round. It sets up a full-screen RhythmView, hands it the timer and
 * score labels, and feeds it touch input, while the view's RhythmThread is driven through its
 * flags and methods. Lifecycle calls control that thread: onResume starts it the first time and
 * unpauses it afterwards, onPause pauses it, and onDestroy stops it and waits for it to end.
 * Touches pick a fruit from a row of three bins, drag it, and drop it into one of two to four
 * columns, depending on the level. Once the thread is no longer running, the next tap saves the
 * score and opens the Assessment screen.
 */
package wsg.game.pp;

import android.app.Activity;
import android.content.Context;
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

public class RhythmGame extends Activity implements View.OnTouchListener{
	
	/** The thread that actually draws the animation */
	RhythmView.RhythmThread mGameThread;
	
	/** A handle to the View in which the game is running. */
	RhythmView mGameView;
	
	TextView timer;	
	TextView score;
	/* Fruit Ids */
	  public final static int PLAY_GRAPE = 0;
	  public final static int PLAY_APPLE = 1;
	  public final static int PLAY_WATERMELON = 2;
	  String scoreS;
	
	/**
	 * 0 while nothing is held; 1, 2 or 3 while a grape, apple or watermelon is being dragged. It
	 * is set on ACTION_DOWN and cleared on ACTION_UP.
	 */
	public int fruitid = 0;
	/**
	 * Player name read from the "SCORE" extra when a score is saved; it stays empty if the intent
	 * carries no extras.
	 */
	String name = "";
	String list = "";
	
	Typeface font; 
	
	// Called when game is launched
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.rhythm);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		Log.i("pumasok", "sa rhythm prt");
				
		mGameView = (RhythmView) findViewById(R.id.rhythm);
		mGameThread = mGameView.getThread();
		timer = (TextView) findViewById(R.id.timer);
		score = (TextView) findViewById(R.id.score);
		mGameView.setTimerView(timer);
		mGameView.setScoreView(score);
		mGameView.setOnTouchListener(this);
		
		font = Typeface.createFromAsset(getAssets(), "fonts/Elmhv.ttf");
		score.setTypeface(font);
		timer.setTypeface(font);
     }
	
	@Override
    protected void onStart(){
		super.onStart();
		Log.d("DEBUG","onStart");
		
	}
		
	@Override
    protected void onResume() {
        super.onResume();
        Log.d("DEBUG","onResume");
        
        // A paused thread has already been started, so it is only resumed; otherwise it is marked
        // running and started here.
        if(mGameThread.isPaused){
        	Log.d("DEBUG","RESTART");
        	mGameThread.unPause();
        }else{
        	Log.d("DEBUG","START");
        	mGameThread.setRunning(true);
    		mGameThread.start();
        }
    }
	
	@Override
    protected void onPause() {
        super.onPause();
        Log.d("DEBUG","onPause");
        mGameView.getThread().doPause();  
    }
	
	@Override
	protected void onRestart(){
		super.onRestart();
		Log.d("DEBUG","onRestart");		
	}
	 
	@Override
    protected void onStop() {
        super.onStop();
        Log.d("DEBUG","onStop");
        
    }
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("DEBUG","onDestroy");
        
        // The thread is marked not running and then joined. An interruption just retries the join,
        // so onDestroy returns only once the thread has ended.
        if(mGameThread != null){
        	mGameThread.setRunning(false);
            boolean retry = true;
            while (retry) {
                try {
                	mGameThread.join();
                    retry = false;
                } catch (InterruptedException e) {
                }
            }
            mGameThread = null;
        }
    }

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		// While showCountdown is 0, every touch is consumed and ignored.
		boolean ignore = mGameThread.showCountdown == 0;
		if (ignore) return true;
		
		int x = (int)e.getX();
		int y = (int)e.getY();
		
		switch(e.getAction()){
		case MotionEvent.ACTION_DOWN:
    		if (mGameThread.isRunning){
    			// The three fruit bins lie side by side in the band y 180–240: x 14.3–164.3 picks
    			// a grape (fruitid 1), 170.7–320.7 an apple (2) and 323.9–473.9 a watermelon (3).
    			// The tests compare the integer-truncated touch position.
    			if ((x >= 14.3) && (x <= 164.3) && (y >= 180)&&(y <= 240)){
    				Log.i("C","Yahu");
    				fruitid = 1;
    				mGameThread.drawGrape = true;
    				mGameThread.tookAGrape(x,y);
    			}else if((x >= 170.7) && (x <=320.7) && (y>=180) && (y<=240)){
    				Log.i("D","Yahu");
    				fruitid = 2;
    				mGameThread.drawApple = true;
    				mGameThread.tookAnApple(x, y);
    			}else if((x >=323.9) && (x<=473.9) && (y >= 180) && (y <=240)){
    				Log.i("D","Yahu");
    				fruitid = 3;
    				mGameThread.drawWatermelon = true;
    				mGameThread.tookAWatermelon(x, y);
    			}
    			else if(x>=0 && x<=52.6 && y >=80 && y<=130){
    				mGameThread.setInput(10);
    				mGameThread.setTouch(10);
    			}else if(x>=421.6 && x<=480 && y >=71 && y<=131){
    				mGameThread.setInput(9);
    				mGameThread.setTouch(9);
    			}
    		}
			else{
    			// Once the thread has stopped running, a tap ends the round. The name and score
    			// are appended to scoress.txt in app storage, and the results are passed on to
    			// Assessment.
    			scoreS = "" + mGameThread.getTotalScore();
    			Bundle extras2 = getIntent().getExtras();
    			if(extras2 != null){
    				// The name comes from the "SCORE" extra that RhythmInstructions fills from
    				// GameSelect.scoreName.
    				name = extras2.getString("SCORE");
    				Log.i("ANOOO BAAAAA?!?!?!! ", "" + name);
    			}
    			// Name and score are joined with no separator, so name "kid" and score 120 append
    			// the line "kid120".
    			list = name + scoreS + "\n";
    			FileOutputStream fOut = null;
    			try {
    				fOut = openFileOutput("scoress.txt", Context.MODE_APPEND);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}

    		  	OutputStreamWriter osw = new OutputStreamWriter(fOut); 

    		  	//---write the string to the file---
    		  	try {
					osw.write(list);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
    		  	try {
					osw.flush();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
    		  	try {
					osw.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
    			// Assessment receives the arrays from getTimes, getKorek and getMali, plus the
    			// total score string and the game title.
    			Bundle extras = new Bundle();
				extras.putLongArray("TIME", mGameThread.getTimes());
				extras.putIntArray("KOREK", mGameThread.getKorek());
				extras.putIntArray("MALI", mGameThread.getMali());
				extras.putString("TOTALSCORE", scoreS);
				extras.putString("GAME", "Monkey Beats");
				mGameThread.count = null;
				
				Intent intentAssess = new Intent(this,Assessment.class);
				intentAssess.putExtras(extras);
				startActivity(intentAssess);
				// Finishing removes this screen, so Back from Assessment does not return to the
				// ended round.
				finish();
				
    		}
			break;
			
		case MotionEvent.ACTION_UP:
			// Any release clears the touch code set by the edge areas.
			mGameThread.setTouch(-1);
    		
			if (fruitid > 0){
				// The drop column comes from x, within y 0–180. EASY splits 480 px into two 240-px
				// columns, AVERAGE into three of 160 and HARD into four of 120. A boundary goes to
				// the left column because its test runs first: a HARD drop at x=240 gives column
				// 1, and at x=250 column 2. setAnswer gets the fruit index 0–2 and the column.
				switch (mGameThread.level){
				case RhythmView.RhythmThread.EASY:
					if ((x >= 0) && (x <= 240) && (y >= 0)&&(y <= 180)){
						mGameThread.setAnswer(fruitid-1,0);
					}
					else if((x >= 240) && (x <= 480) && (y>=0) && (y<=180)){
						mGameThread.setAnswer(fruitid-1,1);
					}
					break;
				case RhythmView.RhythmThread.AVERAGE:
					if ((x >= 0) && (x <= 160) && (y >= 0)&&(y <= 180)){
						mGameThread.setAnswer(fruitid-1,0);
					}
					else if((x >= 160) && (x <= 320) && (y>=0) && (y<=180)){
						mGameThread.setAnswer(fruitid-1,1);
					}
					else if((x >=320) && (x<=480) && (y >= 0) && (y <=180)){
						mGameThread.setAnswer(fruitid-1,2);
					}
					break;
				case RhythmView.RhythmThread.HARD:
					if ((x >= 0) && (x <= 120) && (y >= 0)&&(y <= 180)){
						mGameThread.setAnswer(fruitid-1,0);
					}
					else if((x >= 120) && (x <= 240) && (y>=0) && (y<=180)){
						mGameThread.setAnswer(fruitid-1,1);
					}
					else if((x >= 240) && (x <= 360) && (y>=0) && (y<=180)){
						mGameThread.setAnswer(fruitid-1,2);
					}
					else if((x >= 360) && (x <=480) && (y >= 0) && (y <=180)){
						mGameThread.setAnswer(fruitid-1,3);
					}
					break;
				}	
				// The held fruit's draw flag and fruitid are reset whether or not the drop hit a
				// column, so a drop outside y 0–180 just lets go of the fruit.
				if (fruitid == 1){
					mGameThread.drawGrape = false;
				}
				else if (fruitid == 2){
					mGameThread.drawApple = false;
				}
				else{
					mGameThread.drawWatermelon = false;
				}
				fruitid = 0;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging moves only the fruit picked on ACTION_DOWN; moves with nothing held are
			// ignored.
			if (fruitid > 0){
				if (fruitid == 1){
					mGameThread.dragAGrape(x,y);
				}
				else if (fruitid == 2){
					mGameThread.dragAnApple(x,y);
				}
				else{
					mGameThread.dragAWatermelon(x,y);
				}
			}
			break;
		}		
		return true;
	}
		
}
