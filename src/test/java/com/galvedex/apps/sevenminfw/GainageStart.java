/*
 * Finds the launcher activity through the package manager rather than by name, then walks the
 * decor view tree for texts and draws it into a bitmap. main runs the single test through
 * JUnitCore, prints each failure's trace and exits with 0 or 1.
 */
package com.galvedex.apps.sevenminfw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, with Robolectric as its host: the manifest's launcher activity is started as
 * Android starts it, the main screen's texts are printed and its picture is saved to
 * target/main-screen.png. Run with: mvn -q test-compile exec:exec@start (a plain test run skips it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GainageStart {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(GainageStart.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// A nonzero exit status lets the build step that runs this fail when the start fails.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Class.forName loads the class the manifest names, and asSubclass throws
		// ClassCastException if that class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Running the looper here lets work posted during start finish before the texts are read
		// and the screen drawn.
		shadowOf(Looper.getMainLooper()).idle();

		View screen = activity.getWindow().getDecorView();
		printTexts(screen);
		// The bitmap is sized from the laid-out decor view; a zero width or height would make
		// createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// This draws real pixels only because the class runs in native graphics mode.
		screen.draw(new Canvas(picture));
		// The path is relative, so it resolves against the working directory, and target must
		// already exist there.
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: target/main-screen.png");
	}

	private static void printTexts(View view) {
		// The walk is depth first. Buttons and check boxes are TextViews too and print their text,
		// and views that are neither a TextView nor a group are skipped.
		if (view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
