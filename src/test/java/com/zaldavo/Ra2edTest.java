/*
 * Robolectric tests of the Ra2ed screen, run against the portal data that Start.serve() loads
 * before each test. Background loads are held until Start.settle() runs them. launch() therefore
 * gives a screen whose loads have not run, while open() lets them finish, and tests use that gap
 * to check what works before the data arrives. The rows, stories, resId and logs helpers turn the
 * screen, the expected story titles, a drawable's resource and the logged calls into plain values
 * to compare. ReadArticleTest and VideosTest reuse them.
 */
package com.zaldavo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class Ra2edTest {
	@Before
	public void serve() throws Exception {
		Start.serve();
	}

	static Ra2ed launch(String menu) {
		Intent intent = new Intent();
		if (menu != null) {
			intent.putExtra("menu", menu);
		}
		// setup() drives the activity through create, start and resume, while its AsyncTask work
		// stays queued on Start's paused executor.
		return Robolectric.buildActivity(Ra2ed.class, intent).setup().get();
	}

	static Ra2ed open(String menu) {
		Ra2ed screen = launch(menu);
		Start.settle();
		return screen;
	}

	static List<String> rows(Ra2ed screen) {
		return rows(screen.articles_list);
	}

	static List<String> rows(LinearLayout articles_list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < articles_list.getChildCount(); i++) {
			// Each row is expected to hold a TextView with id title1. A row without one throws
			// here.
			titles.add(((TextView) articles_list.getChildAt(i).findViewById(R.id.title1))
					.getText().toString());
		}
		return titles;
	}

	static List<String> stories(String topic, int first, int last) {
		List<String> titles = new ArrayList<String>();
		// Both ends are inclusive: stories("News", 24, 27) gives four titles, News story 24
		// through News story 27.
		for (int i = first; i <= last; i++) {
			titles.add(topic + " story " + i);
		}
		return titles;
	}

	static int resId(Drawable drawable) {
		// 0 stands for no drawable, so a cleared background never equals a resource id.
		return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
	}

	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		// Keeps only the message text for the tag, in logging order, so tests can check with
		// contains.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void homeShowsFeaturedItemsAndTheFirstPage() {
		Ra2ed screen = open(null);

		assertEquals(3, screen.gallery.getCount());
		View featured = screen.gallery.getChildAt(0);
		assertEquals("News story 1", ((TextView) featured.findViewById(R.id.title)).getText().toString());
		assertNotNull(((ImageView) featured.findViewById(R.id.main_visual)).getDrawable());
		assertEquals(stories("News", 1, 10), rows(screen));
		for (int i = 0; i < 10; i++) {
			assertNotNull(((ImageView) screen.articles_list.getChildAt(i).findViewById(R.id.pic1)).getDrawable());
		}
		assertEquals(View.GONE, screen.splash.getVisibility());
		// The selected tab is marked by the submenu_hi background. Other tabs have none, as
		// tabsRefillTheListFromTheFetchedFeed checks.
		assertEquals(R.drawable.submenu_hi, resId(screen.LatestNews.getBackground()));
		assertTrue(logs("AdView").contains("loadAd BANNER 320x50 /YOUR_NETWORK_CODE/Mobile_Apps/Homepage"));
		assertTrue(logs("PublisherInterstitialAd").contains("loadAd /YOUR_NETWORK_CODE/Mobile_Apps/Homepage"));
	}

	@Test
	public void sectionButtonsReopenTheScreenOnTheirSection() {
		Ra2ed home = open(null);
		home.Tech.performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(Ra2ed.class.getName(), next.getComponent().getClassName());
		assertEquals("Technology", next.getStringExtra("menu"));
		// Switching section starts a new Ra2ed with the menu extra and finishes the current one,
		// so the test builds that next activity itself.
		assertTrue(home.isFinishing());

		Ra2ed tech = Robolectric.buildActivity(Ra2ed.class, next).setup().get();
		Start.settle();
		assertEquals(stories("Tech", 31, 35), rows(tech));
		assertEquals(R.drawable.tech_hi, resId(tech.Tech.getDrawable()));
		assertEquals(View.GONE, tech.splash.getVisibility());
		assertTrue(logs("AdView").contains("loadAd BANNER 320x50 /YOUR_NETWORK_CODE/Mobile_Apps/Technology"));

		tech.videos.performClick();
		assertEquals(Videos.class.getName(),
				shadowOf(tech).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sectionButtonsWaitForTheFeaturedItems() {
		Ra2ed screen = launch(null);
		screen.Tech.performClick();
		screen.videos.performClick();
		// Without settle() the featured items never load, so both buttons must start nothing.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void tabsRefillTheListFromTheFetchedFeed() {
		Ra2ed screen = open(null);
		screen.Interesting.performClick();
		Start.settle();
		assertEquals(stories("News", 24, 27), rows(screen));
		assertEquals(R.drawable.submenu_hi, resId(screen.Interesting.getBackground()));
		assertNull(screen.LatestNews.getBackground());

		screen.Advices.performClick();
		Start.settle();
		assertEquals(stories("News", 30, 30), rows(screen));

		Ra2ed strange = open("strange");
		assertEquals(View.GONE, strange.LatestNews.getVisibility());
		assertEquals(View.GONE, strange.LatestAlbums.getVisibility());
		assertEquals(View.GONE, strange.Advices.getVisibility());
		assertEquals(View.VISIBLE, strange.Interesting.getVisibility());
		assertEquals(stories("Strange", 40, 42), rows(strange));
	}

	@Test
	public void tabsAnswerWaitWhileThePageIsLoading() {
		Ra2ed screen = launch(null);
		// Run the loads step by step until the first rows stand, their thumbnails not yet fetched.
		while (screen.articles_list.getChildCount() == 0) {
			// Main looper, queued background work, then main looper again: one round lets each
			// finished load post its result before the row count is checked.
			shadowOf(getMainLooper()).idle();
			Start.background.runAll();
			shadowOf(getMainLooper()).idle();
		}
		screen.Interesting.performClick();
		// A tab click while the page loads only shows the wait toast. The submenu stays
		// LatestNews, and the rows end up as the first page.
		assertEquals(RuntimeEnvironment.getApplication().getText(R.string.wait),
				ShadowToast.getTextOfLatestToast());
		assertEquals("LatestNews", screen.submenu);

		Start.settle();
		assertEquals(stories("News", 1, 10), rows(screen));
	}

	@Test
	public void scrollingToTheBottomLoadsPagesUntilTheTabRunsOut() {
		Ra2ed screen = open(null);
		// Pages end at 20, then 23, then 23 again: once the tab's last row is shown, a further
		// scroll adds nothing.
		int[] expected = { 20, 23, 23 };
		for (int pageEnd : expected) {
			// Scrolling to the list's full height reaches the bottom, which is what makes the
			// screen load its next page.
			shadowOf(getMainLooper()).idle();
			screen.scrollv.scrollTo(0, screen.articles_list.getHeight());
			Start.settle();
			assertEquals(stories("News", 1, pageEnd), rows(screen));
		}
	}

	@Test
	public void aPageWithNoNewRowsLeavesTheTabsWorking() {
		// Ten rows: the second page adds none.
		Ra2ed screen = open("Business");
		shadowOf(getMainLooper()).idle();
		screen.scrollv.scrollTo(0, screen.articles_list.getHeight());
		Start.settle();
		// After the empty page, the Interesting tab must still refill the list, so a page with no
		// rows may not leave the screen in its loading state.
		assertEquals(stories("News", 1, 10), rows(screen));

		screen.Interesting.performClick();
		Start.settle();
		assertEquals("Interesting", screen.submenu);
		assertEquals(stories("News", 24, 24), rows(screen));
	}

	/** Swipes to items 1, 2, 1 and 0 of a gallery whose first visual is lost on the portal. */
	static void visualsStayWithTheirItems(Gallery gallery) {
		// shown keeps each step's drawable, so identity checks can compare visits. Position 1 seen
		// twice must give the same object, and position 0 must give none.
		Drawable[] shown = new Drawable[4];
		int[] positions = { 1, 2, 1, 0 };
		for (int i = 0; i < positions.length; i++) {
			gallery.setSelection(positions[i]);
			Start.settle();
			shown[i] = ((ImageView) gallery.getSelectedView().findViewById(R.id.main_visual)).getDrawable();
		}
		assertNotNull(shown[0]);
		assertNotNull(shown[1]);
		// assertNotSame keeps items 1 and 2 from sharing one visual, and assertSame shows that
		// returning to item 1 reuses the same drawable.
		assertNotSame(shown[0], shown[1]);
		assertSame(shown[0], shown[2]);
		// Item 0's visual is lost on the portal, so it must show nothing rather than a neighbour's
		// picture.
		assertNull(shown[3]);
	}

	@Test
	public void featuredVisualsStayWithTheirItems() {
		visualsStayWithTheirItems(open("Business").gallery);
	}

	@Test
	public void rowsAndFeaturedItemsOpenTheArticle() {
		Ra2ed screen = open("Technology");
		screen.articles_list.getChildAt(2).performClick();
		Intent read = shadowOf(screen).getNextStartedActivity();
		assertEquals(ReadArticle.class.getName(), read.getComponent().getClassName());
		assertEquals("Technology", read.getStringExtra("menu"));
		// Row index 2 of the Tech story 31 to 35 list is Tech story 33, so its articleID is "33".
		assertEquals("33", read.getStringExtra("articleID"));

		screen.gallery.performItemClick(screen.gallery.getChildAt(0), 1, 0);
		read = shadowOf(screen).getNextStartedActivity();
		assertEquals(ReadArticle.class.getName(), read.getComponent().getClassName());
		assertEquals("32", read.getStringExtra("articleID"));
	}

	@Test
	public void aFirstStartRegistersAndALaterOneSendsTheId() {
		open(null);
		String regId = GCMRegistrar.getRegistrationId(RuntimeEnvironment.getApplication());
		assertTrue(logs("GCMRegistrar").contains("register YOUR_GCM_SENDER_ID -> " + regId));
		// The first open only registers. The id reaches the portal's saved ids on the second open,
		// when one is already stored.
		assertFalse(PortalServer.savedIds().contains(regId));

		open(null);
		assertTrue(PortalServer.savedIds().contains(regId));
	}

	@Test
	public void analyticsNameEachSection() {
		String[][] sections = { { "Technology", "Technology" }, { "sports", "Sports" },
				{ "celebs", "Celebrities" }, { "strange", "Ghara2eb" },
				{ "entrepreneurs", "Entrepreneurs" } };
		// Each launch is left unsettled, so the landing event must be logged before any data
		// loads.
		for (String[] section : sections) {
			launch(section[0]);
			assertTrue(section[0], logs("FlurryAgent").contains(
					"logEvent Landing_Page {Main_Section=" + section[1] + "} timed"));
		}
		Ra2ed screen = open("Technology");
		screen.Interesting.performClick();
		List<String> flurry = logs("FlurryAgent");
		assertTrue(flurry.contains("onStartSession Ra2ed"));
		assertTrue(flurry.contains("onPageView"));
		assertTrue(flurry.contains("logEvent Button_Pressed "
				+ "{Sub_Section_Button=Mawadi3_Tahoumouka_in_Technology} timed"));
		assertTrue(logs("AppEventsLogger").contains("fb_mobile_activate_app Ra2ed"));
		assertTrue(logs("AppEventsLogger").contains("fb_mobile_content_view Ra2ed"));
	}
}
