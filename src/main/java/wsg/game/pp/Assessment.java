/*
 * Shows the results of a finished game session, saves them as an XML file in the app's private
 * storage, and uploads that file when the done button is tapped. onCreate reads the player name
 * from the PREFS preferences, then calls assess. assess reads the per-level counts from the
 * launching intent, fills the two text views and sets the string fields that writeXml serializes,
 * so assess must run before writeXml. The XML is written under a per-player file name. Tapping
 * done starts UploadNow, which runs upload off the main thread and closes the screen once its
 * alert is confirmed.
 */
package wsg.game.pp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.Calendar;

import org.xmlpull.v1.XmlSerializer;

public class Assessment extends Activity implements OnClickListener {

	
	Button done;
	TextView assess;
	TextView assess2;
	Typeface font;
	/**
	 * Per-level values indexed 0 easy, 1 average, 2 hard, shown as the Correct and Wrong counts.
	 * These zero-filled defaults remain when the intent has no extras. Any array taken from the
	 * intent must have at least three entries, or indexing in assess throws
	 * ArrayIndexOutOfBoundsException.
	 */
	int [] korek = new int [3];
	int [] mali = new int [3];

	int score;
	String game = "";
	/**
	 * Seconds spent on each level, with the same indexing as korek; it is shown as Time Elapsed
	 * but is not written to the XML.
	 */
	long [] time = new long[3];
	
	/**
	 * Set by assess and read by writeXml; all stay null until assess runs, except gameCat, which
	 * starts empty.
	 */
	String date_played, time_played, score_easy, score_ave,
	score_hard, totalScore, gameCat = "", name, filename;
	
	SharedPreferences settings;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.assessment);
    
		Log.i("hey!!","pasok sa assessment!!");
		
	   	done = (Button)findViewById(R.id.done);
    	font = Typeface.createFromAsset(getAssets(), "fonts/Elmhv.ttf");
    	assess = (TextView)findViewById(R.id.assessment);
    	assess2 = (TextView)findViewById(R.id.assessment2);
    	
    	settings = getSharedPreferences("PREFS", MODE_PRIVATE);
    	
    	done.setTypeface(font);
    	done.setOnClickListener(this);
    	
    	// The name read here is used both in the file name and as the USERNAME element of the XML.
    	name= settings.getString("player_name", "gaga");
    	// One file per player name, so a later session by the same player replaces the earlier
    	// file. A slash, which no file name may hold, is written as "_".
    	filename = "ppxml_" + name.replace('/', '_') + ".xml";
    	
	    	// Must precede every writeXml call, because it fills date_played, time_played and the
	    	// score strings that the serializer writes.
	    	assess();
	    	
		    // This call sits outside the try below, so a serializer failure, rethrown by writeXml
		    // as a RuntimeException, propagates out of onCreate here.
		    Log.i("xml",writeXml());
		    
	    	
		    FileOutputStream fOut = null;
		    OutputStreamWriter osw = null;

		    try {
		    	
		        fOut = openFileOutput(filename, Context.MODE_PRIVATE);
		        osw = new OutputStreamWriter(fOut);
		        // The XML is built again rather than reused from the log call; both builds read
		        // the same unchanged fields, so the text is the same.
		        osw.write(writeXml());
		        osw.flush();

		    } catch (Exception e) {
		        e.printStackTrace();
		    } finally {
		        // Runs whether or not opening or writing failed, so the streams are released; a
		        // failure there has already been printed and onCreate carries on.
		        try {
		            if (osw != null)
		                osw.close();
		            if (fOut != null)
		                fOut.close();
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		    }
		    
		    // The file is reopened only to log whether the write produced it; nothing is read from
		    // it, and it is closed again at once.
		    FileInputStream fIn = null;
		    
		    try {
			    fIn = openFileInput(filename);
			    fIn.close();
		    } catch (IOException em) {
		      	Log.i("ERROR","WALA");
		    }

		    // fIn is assigned only when openFileInput succeeded, so it stays null when the file
		    // could not be opened.
		    if (fIn == null) {
		    	Log.i("ERROR","NULL");
		    } else {
		      	Log.i("ERROR","MERON");
		    }
		    
	}
	

	/**
	 * Builds the session record as an XML string whose declaration gives UTF-8 and standalone. The
	 * root carries name and version attributes, followed by the game name, a version element, the
	 * player's username and an ASSESSMENT block. That block holds the date and time, the category,
	 * a fixed total game time of 00:02:00, the korek count of each of the three levels and the
	 * total score. Any exception from the serializer is rethrown wrapped in a RuntimeException.
	 */
	private String writeXml(){
	    XmlSerializer serializer = Xml.newSerializer();
	    StringWriter writer = new StringWriter();
	    try {
	    	serializer.setOutput(writer);
	        serializer.startDocument("UTF-8", true);
	        
	        serializer.startTag("", "WSG_EDUGAME");
	        serializer.attribute("", "name", "PitchParadise");
	        serializer.attribute("", "version", "1.0");
	        
	        serializer.startTag("", "GAME_NAME");
	        serializer.text(game);
	        serializer.endTag("", "GAME_NAME");
	        
	        serializer.startTag("", "VERSION");
	        serializer.text("1.0");
	        serializer.endTag("", "VERSION");
	        
	        serializer.startTag("", "PLAYER");
	        serializer.startTag("", "USERNAME");
	        serializer.text(name);
	        serializer.endTag("", "USERNAME");
	        serializer.endTag("", "PLAYER");
	        
	        serializer.startTag("", "ASSESSMENT");
	        serializer.startTag("", "GAME_INFO");
	        serializer.startTag("", "DATE_PLAYED");
	        serializer.startTag("", "DATE");
	        serializer.text(date_played);
	        serializer.endTag("", "DATE");
	        serializer.startTag("", "TIME_PLAYED");
	        serializer.text(time_played);
	        serializer.endTag("", "TIME_PLAYED");
	        serializer.endTag("", "DATE_PLAYED");
	        serializer.startTag("", "CATEGORY");
	        serializer.text(gameCat);
	        serializer.endTag("", "CATEGORY");
	        serializer.startTag("", "TIME");
	        serializer.startTag("", "TOTAL_GAME_TIME");
	        serializer.text("00:02:00");
	        serializer.endTag("", "TOTAL_GAME_TIME");
	        serializer.endTag("", "TIME");
	        serializer.startTag("", "GAME_LEVEL");
	        serializer.attribute("", "name", "easy");
	        serializer.startTag("", "NO_OF_CORRECT_ITEMS");
	        serializer.text(score_easy);
	        serializer.endTag("", "NO_OF_CORRECT_ITEMS");
	        serializer.endTag("", "GAME_LEVEL");
	        serializer.startTag("", "GAME_LEVEL");
	        serializer.attribute("", "name", "average");
	        serializer.startTag("", "NO_OF_CORRECT_ITEMS");
	        serializer.text(score_ave);
	        serializer.endTag("", "NO_OF_CORRECT_ITEMS");
	        serializer.endTag("", "GAME_LEVEL");
	        serializer.startTag("", "GAME_LEVEL");
	        serializer.attribute("", "name", "hard");
	        serializer.startTag("", "NO_OF_CORRECT_ITEMS");
	        serializer.text(score_hard);
	        serializer.endTag("", "NO_OF_CORRECT_ITEMS");
	        serializer.endTag("", "GAME_LEVEL");
	        serializer.startTag("", "TOTAL_GAME_SCORE");
	        serializer.text(totalScore);
	        serializer.endTag("", "TOTAL_GAME_SCORE");
	        
	        serializer.endTag("", "GAME_INFO");
	        serializer.endTag("", "ASSESSMENT");
        
	        serializer.endTag("", "WSG_EDUGAME");
	        
		    serializer.endDocument();
		    return writer.toString();
		      } catch (Exception e) {
		        throw new RuntimeException(e);
		      }
		    }

	
	/**
	 * Reads the session values from the intent extras, writes the per-level breakdown into assess
	 * and the totals into assess2, and stamps the current local date and time. It then stores the
	 * strings that writeXml serializes. It appends to the text views, so each call adds a further
	 * copy of the text.
	 */
	public void assess() {
    	
		assess.setTypeface(font);
    	
    	assess2.setTypeface(font);

	    Bundle extra2 = getIntent().getExtras();
	    // With no extras the arrays keep their zero-filled length-3 defaults and the game its
	    // empty name.
	    if (extra2 != null) {
	      // Bundle getters return null for a missing key, so when extras are present all three
	      // arrays must be among them.
	      time = extra2.getLongArray("TIME");
	      korek = extra2.getIntArray("KOREK");
	      mali = extra2.getIntArray("MALI");
	      // TOTALSCORE must be a decimal integer string; a missing or non-numeric value makes
	      // parseInt throw NumberFormatException. A missing GAME keeps the current game name.
	      score = Integer.parseInt(extra2.getString("TOTALSCORE"));
	      game = extra2.getString("GAME", game);
	    }
	    
	    // Matching ignores case; any other game name leaves gameCat empty.
	    if(game.equalsIgnoreCase("Monkey Beats"))
	    	gameCat = "Rhythm Game";
	    else if(game.equalsIgnoreCase("Bird Pitching"))
	    	gameCat = "Pitch Game";
	    else if(game.equalsIgnoreCase("Turtle Melodies"))
	    	gameCat = "Melody Game";
	    
	    // This is the first place the arrays are indexed, so an array shorter than three fails
	    // here.
	    for(int i = 0; i<3; i++) {
			  Log.i("TIME",String.valueOf(time[i]));
			  Log.i("KOREK",String.valueOf(korek[i]));
			  Log.i("MALI",String.valueOf(mali[i]));
		  } 
	    
	    assess.append("EASY:\n");
	    assess.append("Time Elapsed: " + time[0] + " seconds\n");
	    assess.append("Correct: " + korek[0] + "  /  Wrong: " + mali[0] + "\n\n");
	    assess.append("AVERAGE:\n");
	    assess.append("Time Elapsed: " + time[1] + " seconds\n");
	    assess.append("Correct: " + korek[1] + "  /  Wrong: " + mali[1] + "\n\n");
	    assess.append("HARD:\n");
	    assess.append("Time Elapsed: " + time[2] + " seconds\n");
	    assess.append("Correct: " + korek[2] + "  /  Wrong: " + mali[2]+ "\n");
	    
	    
	    // Date and time are read from this single Calendar in the default time zone, so the date
	    // and the time below describe the same instant.
	    Calendar cal = Calendar.getInstance();
    	cal.setTimeInMillis(System.currentTimeMillis());
    	
    	String mon;
    	
    	// Calendar.MONTH is zero-based
    	if (cal.get(Calendar.MONTH) + 1 < 10)
    		mon = "0" + (cal.get(Calendar.MONTH) + 1);
    	else
    		mon = String.valueOf(cal.get(Calendar.MONTH) + 1);
    	
    	String date;
    	
    	// Each part is zero-padded to two digits: day 7 gives "07", day 23 gives "23", and month
    	// index 2 gives "03".
    	if (cal.get(Calendar.DAY_OF_MONTH) < 10)
    		date = "0" + cal.get(Calendar.DAY_OF_MONTH);
    	else
    		date = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
    	
    	
    	Log.d("DATE", mon + "/" + date + "/" + cal.get(Calendar.YEAR));
    	
    	String hour;
    	
    	// HOUR_OF_DAY is the 24-hour field, so 9:05:03 in the evening is written 21:05:03 and
    	// 9:05:03 in the morning 09:05:03.
    	if (cal.get(Calendar.HOUR_OF_DAY) < 10)
    		hour = "0" + cal.get(Calendar.HOUR_OF_DAY);
    	else 
    		hour = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
    	
    	String min;
    	
    	if (cal.get(Calendar.MINUTE) < 10)
    		min = "0" + cal.get(Calendar.MINUTE);
    	else
    		min = String.valueOf(cal.get(Calendar.MINUTE));
    	
    	String sec;
    	
    	if (cal.get(Calendar.SECOND) < 10)
    		sec = "0" + cal.get(Calendar.SECOND);
    	else
    		sec = String.valueOf(cal.get(Calendar.SECOND));
    	
    	Log.d("TIME", hour + ":" + min + ":" + sec);
    	
    	// Sums the three levels' korek counts, for example 4 + 3 + 2 = 9. The total score shown
    	// below is the TOTALSCORE extra as given, not computed here.
    	int totalKorek = korek[0] + korek[1] + korek[2];
    	
    	assess2.append("Total Answered Items:\n" + totalKorek + "\n\n");
    	assess2.append("TOTAL SCORE:\n" + score+"\n\n");
    	
    	// date_played takes the form MM/DD/YYYY and time_played HH:MM:SS; these are the texts
    	// written to DATE and TIME_PLAYED.
    	date_played = mon + "/" + date + "/" + cal.get(Calendar.YEAR);
    	time_played = hour + ":" + min + ":" + sec;
    	score_easy = String.valueOf(korek[0]);
    	score_ave = String.valueOf(korek[1]);
    	score_hard = String.valueOf(korek[2]);
    	totalScore = String.valueOf(score);
    }
    
    /**
     * Runs on the UploadNow background thread. It logs in, sends the file named by filename and
     * logs out, in that order, logging the string each step returns. It relies on onCreate having
     * set filename and written the file first.
     */
    public void upload() {
    	WSGPSPortalConnection ws = new WSGPSPortalConnection(getApplicationContext());
    	String result;
    	
    	result = ws.login("USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER");
    	Log.i("Login",result);

    	result = ws.uploadXML(this.filename);
    	Log.i("Upload to XML",result);

    	result = ws.logout();
    	Log.i("Logout",result);
    }
    
    /**
     * Shows a progress dialog on the UI thread and runs upload in the background. Back on the UI
     * thread, it dismisses the dialog and shows an alert whose OK button finishes the activity.
     */
    private class UploadNow extends AsyncTask<Void, Void, Void> {
        ProgressDialog uploadDialog;
        
        @Override
        protected void onPreExecute() {
        	// The last two arguments make the dialog indeterminate and not cancelable, so it stays
        	// up until onPostExecute dismisses it.
        	uploadDialog = ProgressDialog.show(Assessment.this, "Uploading to Web Portal", "Please wait while your game session is uploaded", true, false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            upload();
            return null;
        }
        
        @Override
        protected void onPostExecute(final Void result) {
        	uploadDialog.dismiss();
        	AlertDialog.Builder builder = new AlertDialog.Builder(Assessment.this);
        	 // Because the alert is cancelable, back closes it without finishing the activity;
        	 // only OK calls finish.
        	 builder.setMessage("Assessment data was uploaded.")
        	        .setCancelable(true)
        	        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
        	            public void onClick(final DialogInterface dialog, final int id) {
        	                finish();
        	            }
        	        });
        	 AlertDialog alert = builder.create();
        	 alert.show();        	
        }
    }
    
    /**
     * Only the done button is registered as a click target. It uploads the session; the alert
     * that follows closes this screen.
     */
    public void onClick(View v) {
    	if(v == done) {
    		new UploadNow().execute();
    	}
    }
}
