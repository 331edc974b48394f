/*
 * Settings screen where the user steps a duration in seconds and sets two check boxes, then starts
 * GainageExoActivity with these values in a Bundle, or opens GainageJournalActivity. The duration
 * is held only as text in a TextView, and getSec parses it back whenever it is needed. onCreate
 * loads the saved values from a private preferences file and onStop writes them back, so the
 * choices carry over between visits.
 */
package com.galvedex.apps.sevenminfw;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

public class GainageActivity extends Activity {
	SharedPreferences myPrefs;
	private CheckBox cbTac,cbTTS;
	private TextView ts;
	private TextView doc;

	private Resources res;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		res = this.getResources();
		
		myPrefs = this.getSharedPreferences("gainage.prefs", MODE_PRIVATE);

		setContentView(R.layout.main);
		ts = findViewById(R.id.textView2);
		Button b1 = findViewById(R.id.b1);
		Button b2 = findViewById(R.id.b2);
		Button b = findViewById(R.id.button3);
		cbTac = findViewById(R.id.checkBox1);
		cbTTS = findViewById(R.id.checkBoxTTS);
		Button bj = findViewById(R.id.buttonJournal);
		
		cbTac.setChecked(myPrefs.getBoolean("tac", true));
		cbTTS.setChecked(myPrefs.getBoolean("tts", false));
		// Defaults to 30 when nothing was saved. From here on, the number lives only as the view's
		// text.
		ts.setText(""+myPrefs.getInt("sec", 30));
		
		b1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Integer vali = getSec();
				// This is the lower bound for each 5-second step. At 15 the value drops to 10, and
				// at 10 it stays where it is.
				if (vali > 10) {
					vali -= 5;
					ts.setText(vali.toString());
				}
			}
		});
		b2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Integer vali = getSec();
				// This is the upper bound. At 55 the value rises to 60, and at 60 it stays where
				// it is.
				if (vali < 60) {
					vali += 5;
					ts.setText(vali.toString());
				}
			}
		});
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GainageActivity.this, GainageExoActivity.class);
				Bundle b = new Bundle();
				b.putInt("nb", 1);
				b.putInt("sec", getSec());
				// The count is fixed at 1 and the pause at 10 seconds. Only sec and the two check
				// boxes come from the screen.
				b.putInt("secPause", 10);
				b.putBoolean("tac", cbTac.isChecked());
				b.putBoolean("tts", cbTTS.isChecked());

				intent.putExtras(b);
				startActivity(intent);
			}
		});
		bj.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GainageActivity.this, GainageJournalActivity.class);
				startActivity(intent);
			}
		});

		doc = this.findViewById(R.id.textView3);
		doc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent i = new Intent(
					    Intent.ACTION_VIEW, 
					    Uri.parse("http://lifehacker.com/these-12-videos-show-the-proper-form-for-a-7-minute-ful-499199366"
					    ));
					startActivity(Intent.createChooser(i, "Which browser ?"));
			}
		});
	}

	public Integer getSec() {
		// Throws NumberFormatException if the text is not a whole number. The shown code only ever
		// writes integers into this view.
		return Integer.valueOf(ts.getText().toString());
	}

	public void recalc() {
	}

	@Override
	protected void onStop() {
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putInt("sec", getSec());
		prefsEditor.putBoolean("tac", cbTac.isChecked());
		prefsEditor.putBoolean("tts", cbTTS.isChecked());
		// commit writes synchronously, so the values are saved before the activity finishes
		// stopping.
		prefsEditor.commit();
		super.onStop();
	}

}
