/*
 * Finds the app's launcher activity the way a launcher does and starts it with the launch intent.
 * With no saved progress it must show "Play 1". The test then draws the whole window into a bitmap
 * and writes it as a PNG.
 */
package com.ac.ballhit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/** The start: opens the game as the launcher does and saves a picture of its first screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensMenuOnFirstLevel() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		// The activity is resolved from the manifest's MAIN/LAUNCHER filter, so the test follows
		// whichever screen the manifest declares.
		ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
		Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch)
				.setup().get();

		assertEquals("Play 1", ((TextView) activity.findViewById(R.id.play)).getText().toString());

		View screen = activity.getWindow().getDecorView();
		// The size comes from the laid-out decor view. A width or height of 0 would make
		// createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory, and the target folder must exist, or
		// FileOutputStream throws FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream("target/menu.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
