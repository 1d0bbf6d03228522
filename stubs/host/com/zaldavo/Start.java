package com.zaldavo;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import portal.PortalServer;

/**
 * The host's part of the README's start: Robolectric stands in for the Android device. It starts
 * the portal stand-in on the sample data, launches Ra2ed as the launcher does (no extras), lets
 * its loads finish and prints what the screen shows. The tests use serve() and settle() too.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	static PausedExecutorService background;

	/** Starts the portal stand-in and holds AsyncTask work until settle() runs it. */
	public static void serve() throws Exception {
		PortalServer.start(new File("stubs/portal-data.json"));
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	/** Runs the background work and the main looper until neither has anything left. */
	public static void settle() {
		do {
			shadowOf(getMainLooper()).idle();
		} while (background.runAll() > 0);
	}

	@Test
	public void launch() throws Exception {
		serve();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Ra2ed screen = Robolectric.buildActivity(Ra2ed.class, launcher).setup().get();
		settle();
		System.out.println("Ra2ed, section " + screen.menu + ", tab " + screen.submenu);
		System.out.println("splash: " + (screen.splash.getVisibility() == View.GONE ? "gone" : "shown"));
		for (int i = 0; i < screen.gallery.getCount(); i++) {
			boolean arrived = screen.bkpvis.get(i) != null;
			System.out.println("featured " + (i + 1) + ": " + screen.maintitles.get(i)
					+ (arrived ? " (visual arrived)" : " (not shown yet)"));
		}
		for (int i = 0; i < screen.articles_list.getChildCount(); i++) {
			View row = screen.articles_list.getChildAt(i);
			boolean arrived = ((ImageView) row.findViewById(R.id.pic1)).getDrawable() != null;
			System.out.println("row " + (i + 1) + ": " + ((TextView) row.findViewById(R.id.title1)).getText()
					+ (arrived ? " (thumbnail arrived)" : " (no thumbnail)"));
		}
	}
}
