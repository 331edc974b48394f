/*
 * Drives the main screen through Robolectric. Each test gets a freshly set-up GainageActivity,
 * finds views by id, clicks them and reads their text. The tests pin the first-run values (30
 * seconds, checkBox1 on, checkBoxTTS off) and the five-second steps held between 10 and 60. They
 * also check that settings outlive a destroyed activity and that the start button sends the right
 * extras.
 */
package com.galvedex.apps.sevenminfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GainageActivityTest {
	/**
	 * JUnit creates a new instance of the class for each test method, so every test starts from
	 * its own activity.
	 */
	private final ActivityController<GainageActivity> controller = Robolectric.buildActivity(GainageActivity.class).setup();
	private final GainageActivity activity = controller.get();

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void click(int id, int times) {
		for (int i = 0; i < times; i++) activity.findViewById(id).performClick();
	}

	private CheckBox box(int id) {
		return (CheckBox) activity.findViewById(id);
	}

	@Test
	public void mainScreenShowsFirstTimeSettingsAndControls() {
		assertEquals("30", text(R.id.textView2));
		assertTrue(box(R.id.checkBox1).isChecked());
		assertFalse(box(R.id.checkBoxTTS).isChecked());
		for (int id : new int[] {R.id.b1, R.id.b2, R.id.button3, R.id.buttonJournal, R.id.checkBox1, R.id.checkBoxTTS, R.id.textView3}) {
			assertFalse(text(id).isEmpty());
		}
	}

	@Test
	public void minusAndPlusStepByFiveBetweenTenAndSixty() {
		click(R.id.b1, 1);
		assertEquals("25", text(R.id.textView2));
		// From 25, four minus clicks would reach 5, but the value stops at 10.
		click(R.id.b1, 4);
		assertEquals("10", text(R.id.textView2));
		// From 10, eleven plus clicks would reach 65, but the value stops at 60.
		click(R.id.b2, 11);
		assertEquals("60", text(R.id.textView2));
	}

	@Test
	public void settingsComeBackAfterStop() {
		click(R.id.b2, 1);
		box(R.id.checkBox1).setChecked(false);
		box(R.id.checkBoxTTS).setChecked(true);
		// The first activity is destroyed before the second is built, so the checks below read
		// stored settings, not live views; 35 is the default 30 plus one step.
		controller.pause().stop().destroy();

		GainageActivity next = Robolectric.buildActivity(GainageActivity.class).setup().get();
		assertEquals("35", ((TextView) next.findViewById(R.id.textView2)).getText().toString());
		assertFalse(((CheckBox) next.findViewById(R.id.checkBox1)).isChecked());
		assertTrue(((CheckBox) next.findViewById(R.id.checkBoxTTS)).isChecked());
	}

	@Test
	public void startOpensTheWorkoutWithItsExtras() {
		click(R.id.b1, 1);
		box(R.id.checkBoxTTS).setChecked(true);
		click(R.id.button3, 1);

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(GainageExoActivity.class.getName(), intent.getComponent().getClassName());
		Bundle extras = intent.getExtras();
		// nb and secPause are defaults the test never changes, sec is 30 minus one step, and tac
		// comes from checkBox1, which starts checked.
		assertEquals(1, extras.getInt("nb"));
		assertEquals(25, extras.getInt("sec"));
		assertEquals(10, extras.getInt("secPause"));
		assertTrue(extras.getBoolean("tac"));
		assertTrue(extras.getBoolean("tts"));
	}

	@Test
	public void guideTextOpensABrowserChooser() {
		click(R.id.textView3, 1);

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real view intent under EXTRA_INTENT, so that inner intent carries
		// the action and the link scheme.
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http", view.getData().getScheme());
	}
}
