/*
 * Robolectric tests of the Videos screen and the OpenVideo player it starts, run against the
 * portal data that Start.serve() loads. Each open() settles the loads, rows() reuses Ra2edTest's
 * row reader, and videos() builds the expected titles for a category. next() clicks a button by id
 * and returns the activity it started, or null when none was started. scrollToTheBottom() triggers
 * the next page load and settles it.
 */
package com.zaldavo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {
	/**
	 * Video URLs in the intents are this host followed by media/v<number>.mp4.
	 */
	static final String HOST = "http://json101.videofeed.example/";

	@Before
	public void serve() throws Exception {
		Start.serve();
	}

	static Videos open(Intent intent) {
		Videos screen = Robolectric.buildActivity(Videos.class, intent).setup().get();
		Start.settle();
		return screen;
	}

	static Videos open(String catId) {
		// A null category sends no cat_id extra at all, which opens the screen without a category.
		return open(catId == null ? new Intent() : new Intent().putExtra("cat_id", catId));
	}

	static List<String> rows(Videos screen) {
		return Ra2edTest.rows(screen.articles_list);
	}

	static List<String> videos(int first, int last, String catId) {
		List<String> titles = new ArrayList<String>();
		for (int i = first; i <= last; i++) {
			// Both ends are inclusive: videos(14, 16, "2") gives three titles, Video 14 through
			// Video 16 of category 2.
			titles.add("Video " + i + " of category " + catId);
		}
		return titles;
	}

	static Intent next(Videos screen, int button) {
		screen.findViewById(button).performClick();
		// Returns null when the click started nothing, which latestVideosIgnoredOutsideACategory
		// relies on.
		return shadowOf(screen).getNextStartedActivity();
	}

	static void scrollToTheBottom(Videos screen) {
		shadowOf(getMainLooper()).idle();
		screen.scrollv.scrollTo(0, screen.articles_list.getHeight());
		Start.settle();
	}

	@Test
	public void videosShowTheFeaturedGalleryAndTheFirstPage() {
		Videos all = open((String) null);
		assertEquals(11, all.mainvisual.getCount());
		View featured = all.mainvisual.getChildAt(0);
		assertEquals("Video 1 of category 1", ((TextView) featured.findViewById(R.id.title)).getText().toString());
		assertNotNull(((ImageView) featured.findViewById(R.id.main_visual)).getDrawable());
		assertEquals(videos(1, 10, "1"), rows(all));
		assertNotNull(((ImageView) all.articles_list.getChildAt(9).findViewById(R.id.pic1)).getDrawable());
		assertEquals(View.GONE, all.splash.getVisibility());

		Videos category = open("2");
		// Category 2's gallery holds one item, while the screen without a category holds eleven.
		assertEquals(1, category.mainvisual.getCount());
		assertEquals(videos(14, 16, "2"), rows(category));
	}

	@Test
	public void categoriesReopenTheScreenOnTheirVideos() {
		Videos screen = open((String) null);
		screen.findViewById(R.id.ekhtari).performClick();
		// ekhtari reveals the categs panel whose buttons are clicked next.
		assertEquals(View.VISIBLE, screen.categs.getVisibility());

		int[] buttons = { R.id.jamal, R.id.mouda, R.id.moujawharat, R.id.etiquette, R.id.siyaha,
				R.id.ent, R.id.fitness };
		// Button ids and category ids pair up by index. For example, R.id.moujawharat, the third
		// button, must start cat_id 7.
		String[] catIds = { "1", "2", "7", "4", "8", "11", "12" };
		for (int i = 0; i < buttons.length; i++) {
			Intent next = next(screen, buttons[i]);
			assertEquals(Videos.class.getName(), next.getComponent().getClassName());
			assertEquals(catIds[i], next.getStringExtra("cat_id"));
		}
		assertTrue(screen.isFinishing());

		Videos category = open(new Intent().putExtra("cat_id", "7"));
		assertEquals(videos(17, 18, "7"), rows(category));
		assertEquals(R.drawable.akher_videos_vids,
				Ra2edTest.resId(((ImageView) category.findViewById(R.id.akher_videos)).getDrawable()));
		Intent all = next(category, R.id.akher_videos);
		assertEquals(Videos.class.getName(), all.getComponent().getClassName());
		// Inside a category, akher_videos restarts Videos with no extras at all.
		assertNull(all.getExtras());
		Intent home = next(category, R.id.home);
		assertEquals(Ra2ed.class.getName(), home.getComponent().getClassName());
		assertEquals("home", home.getStringExtra("menu"));
	}

	@Test
	public void latestVideosIgnoredOutsideACategory() {
		Videos screen = open((String) null);
		assertNull(next(screen, R.id.akher_videos));
		assertEquals(R.drawable.akher_videos,
				Ra2edTest.resId(((ImageView) screen.findViewById(R.id.akher_videos)).getDrawable()));
	}

	@Test
	public void scrollingLoadsTheNextPageUntilOneHasNoId() {
		Videos screen = open("1");
		assertEquals(videos(1, 10, "1"), rows(screen));
		scrollToTheBottom(screen);
		assertEquals(videos(1, 13, "1"), rows(screen));

		// Index 2 is past the end: its item has no Id, and loading stops there.
		scrollToTheBottom(screen);
		// The count is taken after the scroll that reaches the missing Id, so the following scroll
		// is shown to add no toast and no rows.
		int toasts = ShadowToast.shownToastCount();
		scrollToTheBottom(screen);
		assertEquals(toasts, ShadowToast.shownToastCount());
		// index stops at 2, the first page whose item has no Id.
		assertEquals(2, screen.index);
		assertEquals(videos(1, 13, "1"), rows(screen));
	}

	@Test
	public void aPageThatFailsLoadsAgainAtTheNextScroll() throws Exception {
		Videos screen = open("1");
		PortalServer.stop();
		// With the server stopped the page load fails, and the rows stay at ten.
		scrollToTheBottom(screen);
		assertEquals(videos(1, 10, "1"), rows(screen));

		Start.serve();
		// Scrolling back to the top first makes a fresh scroll to the bottom, which must load the
		// same page again.
		screen.scrollv.scrollTo(0, 0);
		scrollToTheBottom(screen);
		assertEquals(videos(1, 13, "1"), rows(screen));
	}

	@Test
	public void featuredVisualsStayWithTheirItems() {
		Ra2edTest.visualsStayWithTheirItems(open("4").mainvisual);
	}

	@Test
	public void galleryAndRowsPlayTheirVideo() {
		Videos screen = open("1");
		// Gallery position 1 is the second featured video, so its extras name v2.mp4 and Video 2.
		// Row index 4 is Video 5.
		screen.mainvisual.performItemClick(screen.mainvisual.getChildAt(0), 1, 0);
		Intent play = shadowOf(screen).getNextStartedActivity();
		assertEquals(OpenVideo.class.getName(), play.getComponent().getClassName());
		assertEquals("1", play.getStringExtra("cat_id"));
		assertEquals(HOST + "media/v2.mp4", play.getStringExtra("videoUrl"));
		assertEquals("Video 2 of category 1", play.getStringExtra("videoTitle"));
		assertEquals("preroll_cat1", play.getStringExtra("PreRollTag"));

		screen.articles_list.getChildAt(4).performClick();
		play = shadowOf(screen).getNextStartedActivity();
		assertEquals(HOST + "media/v5.mp4", play.getStringExtra("videoUrl"));
		assertEquals("Video 5 of category 1", play.getStringExtra("videoTitle"));

		OpenVideo player = Robolectric.buildActivity(OpenVideo.class, play).setup().get();
		assertEquals("Video 5 of category 1",
				((TextView) player.findViewById(R.id.title)).getText().toString());
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video));
		assertEquals(HOST + "media/v5.mp4", video.getVideoURIString());
		// The player starts playback on creation, so the shadow's state is START without any
		// further call.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}
}
