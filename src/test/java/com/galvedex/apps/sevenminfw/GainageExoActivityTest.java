/*
 * Runs the workout screen under Robolectric on a hand-driven clock. startWorkout goes through the
 * main screen to get the real start intent, and at() advances the main looper to fixed times after
 * the start. Views are read by child position in the root layout: 0 is the heading, 1 the seconds,
 * 2 the exercise name, 3 the image and 5 the ad holder. Played sounds are read from SoundManager's
 * private SoundPool. Tests cover the twelve-phase timeline, the end journal row and close, speech,
 * and the pause dialog.
 */
package com.galvedex.apps.sevenminfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.Tutorial.SoundManager;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GainageExoActivityTest {
	private static final String[] NAMES = {"Jumping jacks", "Wall sit", "Push-up", "Abdominal crunch",
			"Step-up onto chair", "Squat", "Triceps dip on chair", "Plank", "High knees running in place",
			"Lunge", "Push-up and rotation", "Side plank"};

	private ActivityController<GainageExoActivity> controller;
	private GainageExoActivity activity;
	private ViewGroup screen;
	/**
	 * Uptime when the workout screen was set up; every at() time is measured from here.
	 */
	private long started;

	/**
	 * Starts the workout from the main screen's start button, with its default 30 seconds, in nb
	 * series. A paused Choreographer keeps frames from moving the clock.
	 */
	private void startWorkout(boolean tts, int nb) {
		ShadowChoreographer.setPaused(true);
		GainageActivity main = Robolectric.buildActivity(GainageActivity.class).setup().get();
		((CheckBox) main.findViewById(R.id.checkBoxTTS)).setChecked(tts);
		main.findViewById(R.id.button3).performClick();
		// Only nb is overwritten on the main screen's intent, so sec 30, secPause 10, tac and tts
		// stay as that screen sent them.
		controller = Robolectric.buildActivity(GainageExoActivity.class, shadowOf(main).getNextStartedActivity().putExtra("nb", nb)).setup();
		activity = controller.get();
		// The content frame's first child is the activity's root layout, whose children the
		// helpers below index.
		screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		started = SystemClock.uptimeMillis();
	}

	/**
	 * Runs the main looper in quarter seconds until the given time since the start; checks fall
	 * between the half-second ticks.
	 */
	private void at(double seconds) {
		long end = started + (long) (seconds * 1000);
		while (SystemClock.uptimeMillis() < end) {
			// Steps are at most 250 ms and the last one is shortened, so the clock stops exactly
			// at end; a time already passed runs no step.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(250, end - SystemClock.uptimeMillis())));
		}
	}

	private String text(int child) {
		return ((TextView) screen.getChildAt(child)).getText().toString();
	}

	private ImageView image() {
		return (ImageView) screen.getChildAt(3);
	}

	private ShadowSoundPool sounds() throws Exception {
		// pool is private, so reflection reaches it; renaming that field breaks these tests.
		Field pool = SoundManager.class.getDeclaredField("pool");
		pool.setAccessible(true);
		return shadowOf((SoundPool) pool.get(activity.mSoundManager));
	}

	private void assertPhase(int exo, String heading, String seconds) {
		assertEquals("Exercise " + exo + " of 12", activity.getTitle().toString());
		assertEquals(heading, text(0));
		assertEquals(seconds, text(1));
		assertEquals(NAMES[exo - 1], text(2));
	}

	@Test
	public void workoutRunsTwelveRestAndWorkPhases() throws Exception {
		startWorkout(false, 1);
		assertTrue(screen.getChildAt(5) instanceof ViewGroup && ((ViewGroup) screen.getChildAt(5)).getChildAt(0) instanceof AdView);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());

		for (int exo = 1; exo <= 12; exo++) {
			// Exercise 1 rests 6 s from time 0 and works at 6; each later one takes 40 s (30 work
			// plus 10 rest). Exercise 2 therefore works at 46 and rests from 36, and exercise 3
			// works at 86.
			int rest = exo == 1 ? 6 : 10;
			double work = exo == 1 ? 6 : 46 + 40 * (exo - 2);
			at(work - rest + 0.25);
			assertPhase(exo, activity.getString(R.string.txt_pause), "" + rest);
			assertEquals(80, image().getImageAlpha());
			// Clearing here leaves only the sounds of this rest and the work that follows to
			// check.
			sounds().clearPlayed();
			at(work - 0.25);
			// Just before work the rest has played the in sound but no tac yet.
			assertFalse(sounds().wasResourcePlayed(R.raw.tac));
			assertTrue(sounds().wasResourcePlayed(R.raw.in));
			at(work + 0.25);
			assertPhase(exo, activity.getString(R.string.txt_do), "30");
			assertEquals(255, image().getImageAlpha());
			assertTrue(sounds().wasResourcePlayed(R.raw.in2));
			Drawable before = image().getDrawable();
			at(work + 1.25);
			// tac is on because checkBox1 starts checked on the main screen.
			assertTrue(sounds().wasResourcePlayed(R.raw.tac));
			at(work + 14.75);
			assertSame(before, image().getDrawable());
			at(work + 15.25);
			// The image holds for the first 15 s of work and changes at that point only on
			// exercise 12.
			assertEquals(exo == 12, before != image().getDrawable());
		}
		// The last work starts at 6 + 11 × 40 = 446 and ends at 476.
		at(476.25);
		assertEquals(activity.getString(R.string.txt_end), text(0));
		// The lock is still held on the end screen; the next test shows it is released only once
		// the activity stops.
		assertTrue(lock.isHeld());
	}

	@Test
	public void workoutEndsWithAJournalRowAndCloses() {
		startWorkout(false, 1);
		at(476.25);
		assertEquals(activity.getString(R.string.txt_end), text(0));
		// Column 0 is checked as a timestamp within a minute of now, and column 1 as the summary
		// of 12 exercises of 30 s.
		Cursor c = new Db(activity).getReadableDatabase().query("journal", null, null, null, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("12 x 30", c.getString(1));
		assertTrue(Math.abs(System.currentTimeMillis() - c.getLong(0)) < 60000);
		c.close();
		assertFalse(activity.isFinishing());

		// Five seconds after the end screen, the activity finishes itself.
		at(481.25);
		assertTrue(activity.isFinishing());
		controller.pause().stop();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void speechSaysEachExerciseFiveSecondsBeforeWorkAndTheEnd() {
		// Without an available US locale, a successful init still ends in the failure toast, as
		// the next test shows.
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		startWorkout(true, 1);
		ShadowTextToSpeech talker = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// onInit is fired by hand so speech is ready before the clock moves.
		talker.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// A stop and restart must leave the engine running; only destroy shuts it down, which is
		// checked at the end.
		controller.pause().stop().restart().start().resume();
		assertFalse(talker.isShutdown());

		at(0.75);
		assertTrue(talker.getSpokenTextList().isEmpty());
		// Each name is spoken 5 s before its work: exercise 1 works at 6, so it is named at 1, and
		// Wall sit at 41 for work at 46.
		at(1.25);
		assertEquals("Jumping jacks", talker.getLastSpokenText());
		at(41.25);
		assertEquals(Arrays.asList("Jumping jacks", "Wall sit"), talker.getSpokenTextList());
		at(476.25);
		// Twelve names plus the end text, and no toast because speech started.
		assertEquals(13, talker.getSpokenTextList().size());
		assertEquals(Arrays.asList(NAMES), talker.getSpokenTextList().subList(0, 12));
		assertEquals(activity.getString(R.string.txt_end), talker.getLastSpokenText());
		assertEquals(0, ShadowToast.shownToastCount());
		controller.pause().stop().destroy();
		assertTrue(talker.isShutdown());
	}

	@Test
	public void speechThatCannotStartShowsAToast() {
		startWorkout(true, 1);
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(activity.getString(R.string.txt_tts_failed), ShadowToast.getTextOfLatestToast());

		// The toast count below includes the toast from this first run.
		startWorkout(true, 1);
		ShadowTextToSpeech talker = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		talker.getOnInitListener().onInit(TextToSpeech.ERROR);
		assertEquals(2, ShadowToast.shownToastCount());
		// After an ERROR init, nothing is spoken even past 1 s, where the first name would come.
		at(2);
		assertTrue(talker.getSpokenTextList().isEmpty());
	}

	/**
	 * Taps the screen to open the pause dialog, then presses a button by position in its layout's
	 * first row: these tests use 0 to go back, 1 to resume and 2 to skip.
	 */
	private void tapAndPress(int button) {
		screen.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.dialog_pause), shadowOf(dialog).getTitle().toString());
		ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		((ViewGroup) buttons.getChildAt(0)).getChildAt(button).performClick();
		// Idles the looper so work posted by the click runs before the dialog is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void tapPausesAndTheDialogResumesGoesBackOrSkips() {
		startWorkout(false, 2);
		at(2.25);
		// The tap comes when 4 seconds of exercise 1's rest remain; five seconds later the count
		// still reads 4, so the pause holds.
		screen.performClick();
		at(7.25);
		assertEquals("4", text(1));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A touch outside the dialog closes it, and the count then goes on as after resume.
		dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -10, -10, 0));
		assertFalse(dialog.isShowing());
		at(8.5);
		assertEquals("3", text(1));

		at(9);
		tapAndPress(1);
		at(9.75);
		assertEquals("2", text(1));

		// Two skips from exercise 1's rest lead to exercise 3's rest, reset to a full 10 s.
		tapAndPress(2);
		tapAndPress(2);
		assertPhase(3, activity.getString(R.string.txt_pause), "10");
		tapAndPress(0);
		assertPhase(2, activity.getString(R.string.txt_pause), "10");

		// Eleven skips from exercise 2 pass exercise 12 and wrap to exercise 1 of the second
		// series (nb is 2), whose rest reads 11.
		for (int exo = 2; exo <= 12; exo++) tapAndPress(2);
		assertPhase(1, activity.getString(R.string.txt_pause), "11");
		// Going back from exercise 1 of the second series lands on exercise 12.
		tapAndPress(0);
		assertPhase(12, activity.getString(R.string.txt_pause), "10");
	}
}
