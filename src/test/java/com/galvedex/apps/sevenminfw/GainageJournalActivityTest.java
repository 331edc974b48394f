/*
 * Tests the journal screen against the app's journal table. Rows are written straight into the
 * database through Db, and the screen is then opened from the main screen's button, so it reads
 * them as the app would. One test checks order and line format; the other checks that clearing
 * asks for confirmation first.
 */
package com.galvedex.apps.sevenminfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GainageJournalActivityTest {
	/**
	 * Opened on the same application context the activities use, so the rows inserted here are the
	 * ones they read.
	 */
	private final SQLiteDatabase db = new Db(RuntimeEnvironment.getApplication()).getWritableDatabase();

	private void row(long date, String txt) {
		ContentValues cv = new ContentValues();
		cv.put("date", date);
		cv.put("txt", txt);
		db.insert("journal", null, cv);
	}

	/** Opens the journal the way the main screen's journal button does and returns its text view. */
	private TextView openJournal() {
		GainageActivity main = Robolectric.buildActivity(GainageActivity.class).setup().get();
		main.findViewById(R.id.buttonJournal).performClick();
		GainageJournalActivity journal = Robolectric.buildActivity(GainageJournalActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ViewGroup ll = (ViewGroup) ((ViewGroup) journal.findViewById(android.R.id.content)).getChildAt(0);
		return (TextView) ((ViewGroup) ll.getChildAt(0)).getChildAt(0);
	}

	@Test
	public void journalListsRowsNewestFirst() {
		// Opened before any insert, an empty table gives empty text.
		assertEquals("", openJournal().getText().toString());

		long now = System.currentTimeMillis();
		// Rows go in out of order (two hours ago, now, one hour ago), so only a newest-first sort
		// gives the expected lines.
		row(now - 7200000, "12 x 30");
		row(now, "12 x 30 (10)");
		row(now - 3600000, "12 x 45");
		String[] lines = openJournal().getText().toString().split("\n");

		assertEquals(3, lines.length);
		// Date and time formats vary with locale, so the pattern only needs a four-digit year and
		// an H:MM time, followed by a tab and " - ".
		String dateTime = ".*\\d{4}.*\\d{1,2}:\\d{2}.*\t - ";
		// The stored "12 x 30 (10)" is shown reformatted with seconds marks, while "12 x 45" and
		// "12 x 30" appear as stored.
		assertTrue(lines[0], lines[0].matches(dateTime + "12 x 4 x 30\" \\(10\"\\)"));
		assertTrue(lines[1], lines[1].matches(dateTime + "12 x 45"));
		assertTrue(lines[2], lines[2].matches(dateTime + "12 x 30"));
	}

	@Test
	public void clearingAsksFirst() {
		row(System.currentTimeMillis(), "12 x 30");
		TextView text = openJournal();

		// Clicking the text opens a confirm dialog: the negative button keeps the row and its
		// line, and the positive one deletes every row and empties the text.
		text.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "journal"));
		assertTrue(text.getText().toString().endsWith(" - 12 x 30\n"));

		text.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "journal"));
		assertEquals("", text.getText().toString());
	}
}
