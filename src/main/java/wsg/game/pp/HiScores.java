package wsg.game.pp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.StringTokenizer;

/**
 * Shows the top ten "name:score" lines read from scoress.txt.
 */
public class HiScores extends Activity
{
	TextView textView;
	ArrayList<Player> list = new ArrayList<Player>();
	Typeface font;
	Button back;
	MainMenu menu;

	/**
	 * Ten default entries in the file's "name:score" line format.
	 */
	String anony = "Anonymous:10\nAnonymous:10\nAnonymous:10\nAnonymous:10\nAnonymous:10\nAnonymous:10\nAnonymous:10\nAnonymous:10\nAnonymous:10\nAnonymous:10\n";

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.hiscores);

		Log.i("hey!!","pasok sa hiscores!!" );

		textView = (TextView) findViewById(R.id.hiscores);
		font = Typeface.createFromAsset(getAssets(), "fonts/Elmhv.ttf");
		menu = new MainMenu();

		showHiScores();

	}


	public void dummyFile(){

		FileOutputStream fOut = null;

		try {
			// showHiScores calls this only before the file exists, so the ten default lines are
			// written once.
			fOut = this.openFileOutput("scoress.txt", Context.MODE_APPEND);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}


		OutputStreamWriter osw = new OutputStreamWriter(fOut);

		try {
			osw.write(anony);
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

	}

	public void showHiScores(){
		String data = "";
		FileInputStream fIn = null;
		textView.setTypeface(font);

		try {
			// The defaults are written only while there is no file yet, so the file always holds at
			// least one line, which the loop below pads to ten players.
			if (!getFileStreamPath("scoress.txt").exists())
				dummyFile();
			fIn = this.openFileInput("scoress.txt");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		InputStreamReader isr = new InputStreamReader(fIn);

		try {
			// This condition is always true. The loop ends only at the break, when read returns -1
			// at end of stream or a zero char.
			while(data.length() > -1){
				int b = isr.read();
				if(b<1) break;
				data+=String.valueOf((char)b);
			}
			isr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		StringTokenizer st = new StringTokenizer(data, "\n");
		Log.i("TRALALALA",data);
		while (st.hasMoreTokens()){
			String entry = st.nextToken();

			// The score follows the last colon, since a name may hold one too. A line with no colon
			// gives -1 here and substring throws. A non-numeric score makes parseInt throw.
			int colonindex = entry.lastIndexOf(":");

			Player p = new Player(entry.substring(0,colonindex),Integer.parseInt(entry.substring(colonindex+1, entry.length())));
			Player [] defScores = new Player[10];

			list.add(p);


			// Ten default players are added for every file line, not once.
			for (int j = 0; j< defScores.length; j++){
				defScores[j] = new Player("Anonymous",10);
				list.add(defScores[j]);
			}

		}
		String fin = "";
		PlayerComparator pc = new PlayerComparator();
		// Sorted in reverse PlayerComparator order, then the first ten are listed.
		Collections.sort(list,pc);
		Collections.reverse(list);
		for(int i = 0; i < 10; i++){
			fin+=(i+1)+".   "+list.get(i).getName()+"  -  "+list.get(i).getScore()+"\n";
		}
		textView.setText(fin);

	}

}
