/*
 * Shows the fullscreen start screen with an animated title and four buttons in a custom font, each
 * of which opens another activity. On create and on every resume it reads all players through
 * DBAdapter and enables the continue button only when at least one row exists. On create it also
 * copies the last row's id and name into the "PREFS" shared preferences. The continueMusic flag is
 * cleared in onResume and set just before each startActivity, so onPause and onDestroy pause or
 * release MusicManager only when the screen is left in some other way.
 */
package wsg.game.pp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

/**
 * The class that contains the main menu.
 * 
 * It uses a bitmap with a background animation in addition to buttons
 * with custom fonts as the interactive interface.
 * 
 * If there are previous games saved, this contains the button
 * to continue saved games.
 */
public class MainMenu extends Activity implements View.OnClickListener,
		DialogInterface.OnClickListener {
	Button newgame, about, continueGame, settings;
	File file;
	AnimationDrawable rocketAnimation, titleAnim;
	/**
	 * True between launching another screen and the next onResume; while it is true, the pause and
	 * destroy callbacks leave the background music playing.
	 */
	private boolean continueMusic;

	/**
	 * Initializes the main menu UI
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.menu);

		ImageView title = (ImageView) findViewById(R.id.title);
		title.setBackgroundResource(R.anim.title);
		// Setting the animation resource as the title's background and casting it back gives the
		// drawable that onWindowFocusChanged starts.
		titleAnim = (AnimationDrawable) title.getBackground();

		Typeface face = Typeface.createFromAsset(getAssets(),
				"fonts/Elmhv.ttf");

		newgame = (Button) findViewById(R.id.newgame);
		newgame.setTypeface(face);
		about = (Button) findViewById(R.id.about);
		about.setTypeface(face);
		settings = (Button) findViewById(R.id.settings);
		settings.setTypeface(face);
		continueGame = (Button) findViewById(R.id.continueGame);
		continueGame.setTypeface(face);

		newgame.setOnClickListener(this);
		about.setOnClickListener(this);
		settings.setOnClickListener(this);
		continueGame.setOnClickListener(this);

		// open existing database of players
		DBAdapter db = new DBAdapter(this);
		db.open();
		Cursor c = db.getAllPlayers();
		Log.d("DEBUG", "PLAYER COUNT = " + c.getCount());
		// moveToLast is false only for an empty cursor, which is treated as first use with nothing
		// to continue; column 0 is read as the id and columns 1 to 3 as name, age and gender.
		if (c.moveToLast()) {
			Log.d("DEBUG", "Name: " + c.getString(1) + " Age: " + c.getString(2)
					+ " Gender: " + c.getString(3));
			// This local preferences object shadows the settings button field inside the block.
			SharedPreferences settings = getSharedPreferences("PREFS",
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("player_id", c.getInt(0));
			editor.putString("player_name", c.getString(1));
			editor.commit();
			continueGame.setEnabled(true);
		} else {
			Log.d("DEBUG", "FIRST USE");
			continueGame.setEnabled(false);
		}
		c.close();
		db.close();

		// The relative path is only logged here and returned by getFile; nothing is opened or
		// written.
		file = new File("scores.txt");
		try {
			Log.d("FILE PATH1", file.getPath() + " / " + file.getCanonicalPath());
			Log.d("FILE PATH2", file.getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Makes the hardware volume keys adjust the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * 
	 * Called when the user answers the dialog asking whether to overwrite
	 * the previous game. On "Yes", a new game is started.
	 */
	public void onClick(DialogInterface dialog, int id) {
		// BUTTON1 is the positive "Yes" button registered in onClick(View); "No" has its own
		// listener, which only cancels the dialog.
		if (id == DialogInterface.BUTTON1) {

			continueMusic = true;

			Intent myIntent = new Intent(this, PrincessPitch.class);
			startActivity(myIntent);

		}
	}

	public void onClick(View v) {

		if (v == newgame) {
			// An enabled continue button means a player row exists, so a new game first asks for
			// confirmation; with no player it starts at once.
			if (continueGame.isEnabled()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(
						"This will remove your current game. Are you sure you want to start a new game?")
						.setCancelable(false)
						.setPositiveButton("Yes", this)
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				builder.show();
			} else {

				continueMusic = true;

				Intent myIntent = new Intent(this, PrincessPitch.class);
				startActivity(myIntent);
			}
		} else if (v == about) {

			continueMusic = true;

			Intent myIntent = new Intent(this, About.class);
			startActivity(myIntent);
		} else if (v == continueGame) {

			continueMusic = true;

			Intent myIntent = new Intent(this, GameSelect.class);
			startActivity(myIntent);
		}

		else if (v == settings) {
			continueMusic = true;

			Intent myIntent = new Intent(this, Instructions2.class);
			startActivity(myIntent);
		}
	}

	/**
	 * The animation is started here rather than in onCreate because the drawable needs its view
	 * attached to a window; this runs on both gaining and losing focus.
	 */
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		titleAnim.start();
	}

	public File getFile() {
		return file;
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
		// Cleared on each return so that leaving by Home or Back pauses the music again.
		continueMusic = false;
		MusicManager.start(this, 0);
		DBAdapter db = new DBAdapter(this);
		db.open();
		Cursor c = db.getAllPlayers();
		Log.d("DEBUG", "PLAYER COUNT = " + c.getCount());
		// Checked again on every resume because the player table can change while other screens
		// are in front.
		if (c.moveToLast()) {
			Log.d("DEBUG", "Name: " + c.getString(1) + " Age: " + c.getString(2)
					+ " Gender: " + c.getString(3));
			continueGame.setEnabled(true);
		} else {
			Log.d("DEBUG", "FIRST USE");
			continueGame.setEnabled(false);
		}
		c.close();
		db.close();
	}
}
