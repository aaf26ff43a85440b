/*
 * Starts the app the way a launcher would and dumps the home page. The package manager's launch
 * intent names the first activity. The test waits for that activity to start its successor and
 * builds that as the home page, then waits until the goods list has rows and every tagged advert
 * tile has a picture. It prints the carousel page count, how many advert tiles show a picture and
 * all visible texts, and draws the window into target/screen.png; NATIVE graphics mode is what
 * lets that drawing produce real pixels.
 */
package com.example.gartevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program: the stand-in server, then the launcher activity from the manifest's launcher
 * intent; after the splash it prints what the home page shows and saves target/screen.png.
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppTestSupport.startServer();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// A one-element array lets the lambda store the intent it finds, since a plain local
		// captured by a lambda must be effectively final.
		Intent[] next = new Intent[1];
		AppTestSupport.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		Activity home = Robolectric.buildActivity(
				Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
		View root = home.getWindow().getDecorView();
		int[] tiles = {R.id.view_one_img01, R.id.view_one_img02, R.id.view_one_img03, R.id.view_one_img04,
				R.id.view_one_img05};
		AppTestSupport.waitFor(() -> {
			ListView goods = root.findViewById(R.id.noscroll_list);
			boolean pictures = true;
			for (int id : tiles) {
				ImageView tile = root.findViewById(id);
				// A tile with no tag doesn't hold up the wait, but a tagged one must have a
				// drawable before the page counts as loaded.
				pictures &= tile.getTag() == null || tile.getDrawable() != null;
			}
			return goods != null && goods.getAdapter() != null && goods.getAdapter().getCount() > 0 && pictures;
		});
		// Runs any work still queued on the main looper so the texts and picture dumped below
		// reflect it.
		shadowOf(home.getMainLooper()).idle();
		System.out.println("=== " + home.getClass().getSimpleName() + " shows ===");
		ViewPager carousel = root.findViewById(R.id.home_viewpager);
		int shown = 0;
		for (int id : tiles) {
			shown += ((ImageView) root.findViewById(id)).getDrawable() != null ? 1 : 0;
		}
		System.out.println("[carousel: " + carousel.getAdapter().getCount() + " pages; advert tiles: " + shown + " of 5]");
		System.out.println(AppTestSupport.texts(root));
		// The bitmap takes the decor view's laid-out size, so it matches the window as drawn.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// try-with-resources closes the file even if compress throws.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/screen.png");
	}
}
