/*
 * Runs the turtle melody game by inflating MelodyView, giving it the timer and score text views,
 * and driving the view's MelodyThread from the activity lifecycle. The thread is started on the
 * first resume, paused on pause, unpaused on later resumes, and stopped and joined on destroy.
 * onTouch passes taps to the thread as numbered inputs while it runs and is not playing its
 * sequence. Once the thread has stopped running, the next tap appends the player's name and total
 * score to the private file "scoress.txt", opens Assessment with the thread's results, and
 * finishes this activity.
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

/**
 * Contains the melody game, wherein user is expected to repeat the notes from the turtle
 */
public class MelodyGame extends Activity implements View.OnTouchListener {

    /**
     * Codes 0 to 7 for the notes C, D, E, F, G, A, B and the higher C.
     */
    public static final int PLAY_C = 0;
    public static final int PLAY_D = 1;
    public static final int PLAY_E = 2;
    public static final int PLAY_F = 3;
    public static final int PLAY_G = 4;
    public static final int PLAY_A = 5;
    public static final int PLAY_B = 6;
    public static final int PLAY_C2 = 7;

    /**
     * A handle to the thread that's actually running the animation.
     */
    MelodyView.MelodyThread mGameThread;

    /**
     * A handle to the view in which the game is running.
     */
    MelodyView mGameView;
    TextView score, timer;
    /**
     * name takes the "SCORE" extra from the launching intent and stays empty when there are no
     * extras; scoreS and list build the line written to the score file.
     */
    String name = "", scoreS;
    String list = "";
    Typeface font;


    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.melody);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        Log.i("pumasok", "sa pitchdfd prt");
        mGameView = (MelodyView) findViewById(R.id.melody);
        mGameThread = mGameView.getThread();

        timer = (TextView) findViewById(R.id.timer);
        score = (TextView) findViewById(R.id.score);
        // The view gets these text views so that it can update the timer and score itself.
        mGameView.setTimerView(timer);
        mGameView.setScoreView(score);

        mGameView.setOnTouchListener(this);

        font = Typeface.createFromAsset(getAssets(), "fonts/Elmhv.ttf");
        score.setTypeface(font);
        timer.setTypeface(font);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("DEBUG", "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("DEBUG", "onResume");
        // A Thread can be started only once, so a thread that is already paused is resumed with
        // unPause instead of start.
        if (mGameThread.isPaused) {
            Log.d("DEBUG", "RESTART");
            mGameThread.unPause();
        } else {
            Log.d("DEBUG", "START");
            mGameThread.setRunning(true);
            mGameThread.start();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("DEBUG", "onPause");
        // Leaves the thread alive but paused, so onResume finds isPaused set and calls unPause
        // instead of starting it a second time.
        mGameView.getThread().doPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("DEBUG", "onRestart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("DEBUG", "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("DEBUG", "onDestroy");
        // setRunning(false) lets the thread's loop end, and join is retried until it returns
        // without interruption, so the thread has fully stopped before the reference is dropped.
        boolean retry = true;
        if (mGameThread != null) {
            mGameThread.setRunning(false);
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

    public boolean onTouch(View v, MotionEvent event) {
        // While showCountdown is 0 every touch is ignored; the method still returns true, so the
        // view keeps receiving the rest of the gesture.
        int flag = mGameThread.showCountdown;
        int x = (int) event.getX();
        int y = (int) event.getY();
        Log.i("touched coords", "x: " + x + " y: " + y);
        if (flag != 0)
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.i("DOWN", "00000000000000000000 " + x + " " + y);

                    // Taps count as answers only while the thread runs and is not playing back the
                    // sequence.
                    if (mGameThread.isRunning == true) {
                        if (mGameThread.playTheSeq == false) {
                            // The three choice boxes sit side by side and share edges, and the
                            // tests run in order, so a tap at x=170, y=150 counts as choice 1 and
                            // a tap at x=310, y=150 as choice 2; coordinates are pixels from the
                            // view's top-left corner.
                            if (x >= 30 && x <= 170 && y >= 100 && y <= 200) {
                                Log.i("TAPPED", "CHOICE 1");
                                mGameThread.setInput(1);
                            } else if (x >= 170 && x <= 310 && y >= 110
                                    && y <= 210) {
                                Log.i("TAPPED", "CHOICE 2");
                                mGameThread.setInput(2);
                            } else if (x >= 310 && x <= 450 && y >= 100
                                    && y <= 200) {
                                Log.i("TAPPED", "CHOICE 3");
                                mGameThread.setInput(3);
                            } else if (x >= 0 && x <= 52.6 && y >= 34 && y <= 83) {
                                mGameThread.setInput(10);
                                mGameThread.setTouch(10);
                            } else if (x >= 421.6 && x <= 480 && y >= 21
                                    && y <= 84) {
                                mGameThread.setInput(4);
                                mGameThread.setTouch(4);
                            }
                        }
                    } else {
                        // A tap after the thread has stopped ends the game: the score line is
                        // built and appended, and the results are handed to Assessment.
                        scoreS = "" + mGameThread.getTotalScore();

                        Bundle extra = getIntent().getExtras();
                        if (extra != null) {
                            name = extra.getString("SCORE");
                            Log.i("ANOOO BAAAAA?!?!?!! ", "" + name);
                        }
                        // For example, a "SCORE" extra of "Kid:" and a total of 120 give the line
                        // "Kid:120\n".
                        list = name + scoreS + "\n";

                        FileOutputStream fOut = null;
                        try {
                            // MODE_APPEND adds to the file in the app's private storage, so each
                            // finished game adds one line.
                            fOut = openFileOutput("scoress.txt", MODE_APPEND);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        OutputStreamWriter osw = new OutputStreamWriter(fOut);
                        try {
                            osw.write(list);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            osw.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            osw.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Assessment receives the thread's getTimes, getKorek and getMali arrays
                        // under these keys, together with the total score and the game's label.
                        Bundle extra2 = new Bundle();
                        extra2.putLongArray("TIME", mGameThread.getTimes());
                        extra2.putIntArray("KOREK", mGameThread.getKorek());
                        extra2.putIntArray("MALI", mGameThread.getMali());
                        extra2.putString("TOTALSCORE", scoreS);
                        extra2.putString("GAME", "Turtle Melodies");
                        Intent intentAssess = new Intent(MelodyGame.this,
                                Assessment.class);
                        intentAssess.putExtras(extra2);
                        startActivity(intentAssess);
                        // Finishing removes the game from the back stack, so Back from Assessment
                        // does not return to the ended game.
                        finish();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.i("MOVE", "00000000000000000000 " + x + " " + y);
                    break;
                case MotionEvent.ACTION_UP:
                    Log.i("UP", "00000000000000000000 " + x + " " + y);
                    // Lifting the finger clears the touch marker set by the corner regions.
                    mGameThread.setTouch(-1);
                    break;
            }

        return true;
    }

}
