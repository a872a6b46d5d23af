/*
 * Finds the launcher activity by asking the package manager for MAIN/LAUNCHER activities in this
 * app's own package, then starts the first match with that intent. It idles the main looper so
 * that posted start-up work runs. It then prints every visible, non-empty text in the window and
 * draws the decor view into a PNG. NATIVE graphics mode makes Robolectric use its native graphics,
 * which the Canvas drawing relies on.
 */
package com.miberen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start: opens the manifest's launcher activity, prints what it shows and saves a picture under target/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// get(0) throws if no launcher activity resolves; if several resolve, only the first is
		// launched.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
		intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		System.out.println("Screen: " + activity.getClass().getName());
		printTexts(root);
		// Bitmap.createBitmap rejects a zero width or height. A view that was never laid out, for
		// example 0 by 0, is therefore drawn into a 1 by 1 bitmap instead.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The directory is relative to the working directory and must exist before
		// FileOutputStream can create the file in it.
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/launch.png");
	}

	/**
	 * Walks the tree depth first in child order. An INVISIBLE or GONE view is skipped along with
	 * its whole subtree, even if some children are marked visible.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
