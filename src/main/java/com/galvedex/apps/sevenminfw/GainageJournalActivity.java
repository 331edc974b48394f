/*
 * Shows the workout journal as one scrolling text, newest first, and empties it after a
 * confirmation when the text is tapped. aff reads every row of the journal table through Db and
 * rebuilds the text; it runs at creation and again after a clear.
 */
package com.galvedex.apps.sevenminfw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class GainageJournalActivity extends Activity {
	private TextView tt;
	private Resources res;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		res = getResources();
		
		LinearLayout ll = new LinearLayout(this);
        ll.setBackgroundColor(Color.parseColor("#EEEEEE"));
        
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.FILL_PARENT));
		
		ScrollView sv = new ScrollView(this);
		ll.addView(sv);
		
		tt = new TextView(this);
		tt.setGravity(Gravity.LEFT);
		tt.setTextColor(Color.parseColor("#666666"));
		sv.addView(tt);
		
		// Tapping anywhere on the text asks before deleting all journal rows.
		tt.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
			// demande de confirmation 
			AlertDialog.Builder builder = new AlertDialog.Builder(GainageJournalActivity.this);
        	builder
				.setMessage(res.getString(R.string.s_confirm_delete))
				.setCancelable(true)
				.setPositiveButton(res.getString(R.string.s_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Db d = new Db(getBaseContext());
						d.clear();
						d.close();
						// Refreshes the text so the emptied journal shows at once.
						aff();
						dialog.dismiss();
					}
				})
                .setNegativeButton(res.getString(R.string.s_no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
        	AlertDialog alert = builder.create();
        	alert.show();
			
		}});

		String tit = res.getString(R.string.app_name) + 
				" - " + 
				res.getString(R.string.bt_journal);
		setTitle(tit);
		
		// afficher content journal
		aff();
		
		setContentView(ll);
	}
	
	/**
	 * Column 0 is read as the epoch-millisecond date and column 1 as the text, so this depends on
	 * the journal table's column order.
	 */
	public void aff() {
		Db d = new Db(getBaseContext());
		SQLiteDatabase dd = d.getReadableDatabase();
		
		int flags = DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR;
		
		
		String txt = "";
		
		Cursor c = dd.query("journal", null, null, null, null, null, "date DESC");
       
        if (c.moveToFirst())
        {
        	do {
                long t = c.getLong(0);
                txt += DateUtils.formatDateTime(getBaseContext(), t,flags);
	            txt +="\t";              
                // Text of the form a x b (c) becomes a x 4 x b" (c"), e.g. 12 x 30 (10) gives 12 x
                // 4 x 30" (10"). Other text, such as 12 x 30, is shown unchanged.
                txt +=" - " + c.getString(1).replaceFirst("^(\\d+) x (\\d+) \\((\\d+)\\)$", "$1 x 4 x $2\" ($3\")");
                txt +="\n";
        	}
        	while (c.moveToNext());
        }
        c.close();
        d.close();
			
		tt.setText(txt);
	}
}
