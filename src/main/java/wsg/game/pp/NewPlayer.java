package wsg.game.pp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * Activity that asks the user for his/her information: the user's
 * name and age.
 * 
 * Additionally, it can be used to specify whether the user is a
 * boy or a girl, which changes the picture shown.
 */
public class NewPlayer extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Dialog id that onCreateDialog handles; any other id yields null.
	 */
	static final int NO_NAME = 0;
	String sName, sAge;
	private EditText mName, mAge;
	private Button mSubmit;
	private TextView label1, label2;
	Context mContext;
	private int ans1 = -1, ans2 = -2, choice = -1;
	private RadioButton rdBoy, rdGirl;
	private RadioGroup rdGrp;
	private ImageView picture;
	private Bitmap pic;
	/**
	 * The default matches rdBoy, which onCreate checks.
	 */
	String sGender = "boy";
	private boolean continueMusic;

	public String listScore;

	/**
	 * Initializes the user information form
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.player);
		Log.i("hey!!", "pasok!!");

		Typeface face = Typeface.createFromAsset(getAssets(),
				"fonts/Elmhv.ttf");

		label1 = (TextView) findViewById(R.id.widget41);
		label2 = (TextView) findViewById(R.id.widget42);
		mSubmit = (Button) findViewById(R.id.submit);
		mName = (EditText) findViewById(R.id.name);
		mAge = (EditText) findViewById(R.id.age);
		rdGrp = (RadioGroup) findViewById(R.id.rdGroup);
		rdBoy = (RadioButton) findViewById(R.id.rdBoy);
		rdGirl = (RadioButton) findViewById(R.id.rdGirl);
		picture = (ImageView) findViewById(R.id.image);
		label1.setTypeface(face);
		label2.setTypeface(face);
		mSubmit.setTypeface(face);
		mName.setTypeface(face);
		mAge.setTypeface(face);
		rdBoy.setTypeface(face);
		rdGirl.setTypeface(face);

		// This is checked before the listener is attached, so onCheckedChanged does not run for it
		// and the picture is left as the layout sets it.
		rdBoy.setChecked(true);
		ans1 = rdBoy.getId();
		ans2 = rdGirl.getId();

		Log.i("Chever:", ans1 + ":" + ans2);

		mSubmit.setOnClickListener(this);
		rdGrp.setOnCheckedChangeListener(this);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * 
	 * Creates the dialog box that asks the player to enter
	 * the name and age.
	 * 
	 * @param id
	 *            if the name is empty, 0
	 * @return the dialog, or null for an unknown id
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case NO_NAME:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Please enter your name and/or age. Thanks!")
					.setCancelable(true)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

								}
							});
			dialog = builder.create();
			break;

		default:
			dialog = null;
		}
		return dialog;
	}

	/**
	 * 
	 * Saves the player name, age and gender, then opens the game selection.
	 */
	public void onClick(View v) {
		if (v == mSubmit) {
			sName = mName.getText().toString();
			sAge = mAge.getText().toString();
			// Both fields are required. Only an empty string is refused; the age is kept as text
			// without checking that it is a number.
			if ((sName.length() != 0) && (sAge.length() != 0)) {

				// save name and age to database
				DBAdapter db = new DBAdapter(this);
				db.open();
				// insertPlayer returns a long row id. It is stored as an int under the key
				// MainMenu also fills from the last player row.
				long playerId = db.insertPlayer(sName, sAge, sGender);
				db.close();

				// save player info to shared preferences
				SharedPreferences settings = getSharedPreferences("PREFS",
						Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("player_id", (int) playerId);
				editor.putString("player_name", sName);
				editor.commit();

				Log.i("Player Information", sName + ":" + sAge);
				// listScore is the name followed by ":", for example "<name>:" for one score line.
				listScore = sName + ":";
				Log.i("NAAAAAME", listScore);

				// Keeps the music playing into the game selection screen.
				continueMusic = true;

				Bundle extra = new Bundle();
				extra.putString("SCORE", listScore);
				Intent intentRhythm = new Intent(NewPlayer.this,
						GameSelect.class);
				intentRhythm.putExtras(extra);
				startActivity(intentRhythm);
				// Finishing means Back from game selection skips this form.
				finish();
			} else {
				// Each empty field shakes on its own, so both shake when both are empty.
				if (sName.length() == 0) {
					// error animation for empty name input
					Animation shake = AnimationUtils.loadAnimation(this,
							R.anim.shake);
					mName.startAnimation(shake);
				}
				if (sAge.length() == 0) {
					// error animation for empty age input
					Animation shake = AnimationUtils.loadAnimation(this,
							R.anim.shake);
					mAge.startAnimation(shake);
				}
			}
		}
	}

	public String getListScore() {
		return listScore;
	}

	/**
	 * Listens to the user's selection between Boy and Girl. 
	 * Also manages the image to comply with the choice.
	 */
	public void onCheckedChanged(RadioGroup rdGrp, int checkedId) {
		// The picture is decoded again on every change, and sGender always follows the checked
		// button.
		if (rdBoy.getId() == checkedId) {
			pic = BitmapFactory.decodeResource(getResources(),
					R.drawable.boy);
			picture.setImageBitmap(pic);
			sGender = "boy";
			Log.i("Checked", "Bhoy");
		} else if (rdGirl.getId() == checkedId) {
			pic = BitmapFactory.decodeResource(getResources(),
					R.drawable.girl);
			picture.setImageBitmap(pic);
			sGender = "girl";
				Log.i("Checked", "Crissy");
		}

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
		MusicManager.start(this, 0);
	}

	/**
	 * Closes this screen on pressing the back button
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the form without saving and keeps the music playing.
			continueMusic = true;
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;

	}
}
