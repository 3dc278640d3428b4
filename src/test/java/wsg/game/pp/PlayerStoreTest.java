/*
 * Checks DBAdapter's players, their game records and each record's items. Each record is linked to
 * a player id and each item to a record id. Lookups by id return only their own rows, and the
 * cursors come back already on their first row. clearDatabase empties players, records and items
 * alike.
 */
package wsg.game.pp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerStoreTest {

	@Test
	public void recordsAndItemsAreFoundByTheirPlayerAndRecordUntilCleared() {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		// Each insert returns the new row id, which is turned into the String that the record and
		// item methods take as their link.
		String ana = String.valueOf(db.insertPlayer("Ana", "7", "girl"));
		String ben = String.valueOf(db.insertPlayer("Ben", "8", "boy"));
		String record = String.valueOf(db.insertRecord(ana, "Monkey Beats", "12/17/2026", "10:00:00",
				"1", "4", "100", "20", "5", "0"));
		db.insertRecord(ben, "Bird Pitching", "12/17/2026", "11:00:00", "0", "1", "25", "9", "0", "0");
		db.insertItem(record, "easy", "3", "01", "01", "01");
		db.insertItem(record, "easy", "4", "12", "12", "10");

		Cursor records = db.getPlayerRecords(ana);
		assertEquals(1, records.getCount());
		assertEquals("the cursor stands on its first row", "Monkey Beats", records.getString(2));
		assertEquals("100", records.getString(7));
		Cursor items = db.getRecordItems(record);
		assertEquals(2, items.getCount());
		assertEquals("01", items.getString(5));
		items.moveToNext();
		assertEquals("10", items.getString(5));

		// After clearing, lookups by the old ids must find nothing.
		db.clearDatabase();
		assertEquals(0, db.getAllPlayers().getCount());
		assertFalse(db.getPlayerRecords(ben).moveToFirst());
		assertEquals(0, db.getRecordItems(record).getCount());
		db.close();
	}
}
