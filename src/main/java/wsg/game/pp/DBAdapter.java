/*
 * Wraps a SQLite database with three tables, Player, Record and Item, whose columns other than _id
 * are all text. Records point at players through the PlayerId text column and items at records
 * through RecordId. No constraint links the tables, so callers must pass matching ids themselves.
 * open must be called before any insert, delete or query, since db is set only there, and close
 * closes the helper's database. The two lookup methods return cursors already moved to their first
 * row.
 */
package wsg.game.pp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAdapter {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_NAME = "Name";
	public static final String KEY_AGE = "Age";
	public static final String KEY_GENDER = "Gender";
	public static final String KEY_PLAYERID = "PlayerId";
	public static final String KEY_GAME = "GameName";
	public static final String KEY_DATE = "DatePlayed";
	public static final String KEY_RECORDTIME = "TimePlayed";
	public static final String KEY_INCORRECT = "TotalIncorrect";
	public static final String KEY_CORRECT = "TotalCorrect";
	public static final String KEY_SCORE = "TotalScore";
	public static final String KEY_EASYTIME = "EasyTime";
	public static final String KEY_AVETIME = "AveTime";
	public static final String KEY_HARDTIME = "HardTime";
	public static final String KEY_RECORDID = "RecordId";
	public static final String KEY_LEVEL = "Level";
	public static final String KEY_ITEMTIME = "TimeToAnswer";
	public static final String KEY_QUESTION = "Question";
	public static final String KEY_REALANS = "RealAnswer";
	public static final String KEY_PLAYERANS = "PlayerAnswer";

	
	private static final String TAG = "DBAdapter";
	
	private static final String DATABASE_NAME = "PitchParadise";
	
	private static final String TABLE_PLAYER = "Player";
	private static final String TABLE_RECORD = "Record";
	private static final String TABLE_ITEM = "Item";
	
	/**
	 * Raising this number makes onUpgrade run on devices holding an older database, which drops
	 * all three tables and their data.
	 */
	private static final int DATABASE_VERSION = 6;

	/**
	 * Every column is declared not null, so each insert must supply a non-null value for every
	 * column; otherwise SQLiteDatabase.insert fails and returns -1.
	 */
	private static final String CREATE_1 =
	"create table " + TABLE_PLAYER + "(_id integer primary key autoincrement, "
	+ "Name text not null, "+ "Age text not null, " + "Gender text not null)";
	
	private static final String CREATE_2 =
	"create table " + TABLE_RECORD + "(_id integer primary key autoincrement, "
	+ "PlayerId text not null, "+ "GameName text not null, " + "DatePlayed text not null, "
	+ "TimePlayed text not null, "+ "TotalIncorrect text not null, "
	+ "TotalCorrect text not null, "+ "TotalScore text not null, "
	+ "EasyTime text not null, "+ "AveTime text not null, "
	+ "HardTime text not null)";
	
	private static final String CREATE_3 =
	"create table " + TABLE_ITEM + "(_id integer primary key autoincrement, "
	+ "RecordId text not null, "+ "Level text not null, " + "TimeToAnswer text not null, "
	+ "Question text not null, "+ "RealAnswer text not null, "
	+ "PlayerAnswer text not null)";
	
	private final Context context;
	
	private DatabaseHelper DBHelper;
	/**
	 * Null until open runs; every insert, delete and query goes through it.
	 */
	private SQLiteDatabase db;
	
	public DBAdapter(Context ctx) 
	{
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}
	
	/**
	 * Lets the framework create the database file on first open and rebuild it when
	 * DATABASE_VERSION rises. Nothing touches the file until getWritableDatabase is called in
	 * open.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper 
	{
		DatabaseHelper(Context context) 
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			// Runs only when the database file does not yet exist, or from onUpgrade after the
			// drops.
			db.execSQL(CREATE_1);
			db.execSQL(CREATE_2);
			db.execSQL(CREATE_3);
			Log.d(TAG, "Tables Created!");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			Log.w(TAG, "Upgrading database from version " + oldVersion 
	        + " to " + newVersion + ", which will destroy all old data");
			// Drops all three tables for any upgrade, for example from version 5 to 6, then
			// recreates them empty, so stored players, records and items are lost.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLAYER);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECORD);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ITEM);
			onCreate(db);
	    }
	}    
	
	//---opens the database---
	public DBAdapter open() throws SQLException {
		// Opens or creates the database, running onCreate or onUpgrade first when needed. It
		// returns this so a caller can chain open with an insert or query.
		db = DBHelper.getWritableDatabase();
		return this;
	}

	//---closes the database---    
	public void close() {
		DBHelper.close();
	}
	
	//---insert a player into the database---
	public long insertPlayer(String name, String age, String gender) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_NAME, name);
		initialValues.put(KEY_AGE, age);
		initialValues.put(KEY_GENDER, gender);
		// Returns the new row's _id, or -1 when the insert fails. PlayerId and RecordId are text
		// columns, so a caller linking rows must pass such an id as a string.
		return db.insert(TABLE_PLAYER, null, initialValues);
	}
	
	//---insert a record into the database---
	public long insertRecord(String player_id, String game_name, String date_played, String time_played, 
			String incorrect, String correct, String score, String easyTime, String aveTime, String hardTime) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_PLAYERID, player_id);
		initialValues.put(KEY_GAME, game_name);
		initialValues.put(KEY_DATE, date_played);
		initialValues.put(KEY_RECORDTIME, time_played);
		initialValues.put(KEY_INCORRECT, incorrect);
		initialValues.put(KEY_CORRECT, correct);
		initialValues.put(KEY_SCORE, score);
		initialValues.put(KEY_EASYTIME, easyTime);
		initialValues.put(KEY_AVETIME, aveTime);
		initialValues.put(KEY_HARDTIME, hardTime);
		// Returns the new _id or -1. The counts, score and level times are stored as text, so SQL
		// compares and sorts them as strings; "10" sorts before "9".
		return db.insert(TABLE_RECORD, null, initialValues);
	}
	
	//---insert a answered item into the database---
	public long insertItem(String record_id, String level, String time, String question, String real_answer, String player_answer) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_RECORDID, record_id);
		initialValues.put(KEY_LEVEL, level);
		initialValues.put(KEY_ITEMTIME, time);
		initialValues.put(KEY_QUESTION, question);
		initialValues.put(KEY_REALANS, real_answer);
		initialValues.put(KEY_PLAYERANS, player_answer);
		return db.insert(TABLE_ITEM, null, initialValues);
	}
	
	//---deletes stored datas on the database---
	public void clearDatabase() {
		// Removes every row but keeps the tables. Because _id uses AUTOINCREMENT, new rows
		// continue numbering after the highest id ever used instead of restarting at 1.
		db.delete(TABLE_PLAYER, null, null);
		db.delete(TABLE_RECORD, null, null);
		db.delete(TABLE_ITEM, null, null);
	}
	
	//---retrieves all the players---
	public Cursor getAllPlayers() {
		// Returns every player in no stated order. Unlike the lookups below, this cursor is not
		// moved and starts before the first row.
		return db.query(TABLE_PLAYER, new String[] {
			KEY_ROWID,	
			KEY_NAME,
			KEY_AGE, 
			KEY_GENDER}, 
			null, null, null, null, null);
	}
	
	//---retrieves records of a player---
	public Cursor getPlayerRecords(String player_id) {
		// The id is bound through the ? placeholder, not spliced into the SQL. A null id becomes
		// the text "null" through String.valueOf, so it matches only rows storing that text.
		Cursor mCursor = 
	      db.query(TABLE_RECORD, new String[] {
	    		  KEY_ROWID,
	    		  KEY_PLAYERID,
	    		  KEY_GAME,
	    		  KEY_DATE,
	    		  KEY_RECORDTIME,
	    		  KEY_INCORRECT,
	    		  KEY_CORRECT,
	    		  KEY_SCORE,
	    		  KEY_EASYTIME,
	    		  KEY_AVETIME,
	    		  KEY_HARDTIME}, 
            KEY_PLAYERID + "=?", 
            new String[] { String.valueOf(player_id) },
            null, 
            null, 
            null, 
            null
            );
		// With no matches the cursor is empty and moveToFirst leaves it with no current row, so
		// callers should check its count before reading. The caller owns the cursor and must close
		// it.
		if ((mCursor != null)) 
			mCursor.moveToFirst();
		
		return mCursor;
	}
	
	//---retrieves items of a record---
	public Cursor getRecordItems(String record_id) {
		Cursor mCursor = 
	      db.query(TABLE_ITEM, new String[] {
	    		  KEY_ROWID,
	    		  KEY_LEVEL,
	    		  KEY_ITEMTIME,
	    		  KEY_QUESTION,
	    		  KEY_REALANS,
	    		  KEY_PLAYERANS}, 
            KEY_RECORDID + "=?", 
            new String[] { String.valueOf(record_id) },
            null, 
            null, 
            null, 
            null
            );
		// Same positioning and ownership rules as getPlayerRecords.
		if ((mCursor != null)) 
			mCursor.moveToFirst();
		
		return mCursor;
	}

}
