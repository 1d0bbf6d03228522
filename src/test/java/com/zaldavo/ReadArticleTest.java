/*
 * Robolectric tests of ReadArticle and of the ViewImage screen it opens, run against the portal
 * data that Start.serve() loads before each test. launch() leaves the article load queued on
 * Start's paused executor while open() settles it, so tests can compare the screen before and
 * after the article arrives. The size, thumbWidth and shared helpers reduce a drawable, a
 * thumbnail and the share action to values. resId and logs come from Ra2edTest.
 */
package com.zaldavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadArticleTest {
	@Before
	public void serve() throws Exception {
		Start.serve();
	}

	static ReadArticle launch(String articleID) {
		Intent intent = new Intent().putExtra("menu", "Technology").putExtra("articleID", articleID);
		return Robolectric.buildActivity(ReadArticle.class, intent).setup().get();
	}

	static ReadArticle open(String articleID) {
		ReadArticle screen = launch(articleID);
		Start.settle();
		return screen;
	}

	static String size(Drawable drawable) {
		// Gives the intrinsic size as "WxH", for example 800x600, which tells which downloaded
		// picture ended up in a view.
		return drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight();
	}

	static int thumbWidth(ReadArticle screen, int i) {
		// Reads the width set in the thumbnail's layout params, not its drawn width. In these
		// tests that is 52 for a portrait picture and 105 for a landscape one.
		return screen.thumbs.getChildAt(i).findViewById(R.id.thumb).getLayoutParams().width;
	}

	static Intent shared(ReadArticle screen) {
		// Sharing goes through a chooser, so the send intent is unwrapped from its EXTRA_INTENT
		// before its action and plain text type are checked.
		screen.shareBtn.performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		return send;
	}

	@Test
	public void readShowsTheArticleAndItsPictures() {
		ReadArticle screen = open("31");

		assertEquals("Tech story 31", screen.title.getText().toString());
		assertEquals("Tech story 31 begins here.\nIt goes on with a second sentence.\n"
				+ "It ends with a third.\n", screen.txt.getText().toString());
		// Portrait, then landscape: the first landscape big picture is the main one.
		assertEquals("800x600", size(screen.main_visual.getDrawable()));
		assertEquals(3, screen.thumbs.getChildCount());
		assertEquals(52, thumbWidth(screen, 0));
		assertEquals(105, thumbWidth(screen, 1));
		assertEquals(105, thumbWidth(screen, 2));
		assertNotNull(((ImageView) screen.thumbs.getChildAt(2).findViewById(R.id.thumb)).getDrawable());
		assertEquals(View.VISIBLE, screen.onqor.getVisibility());
		assertEquals(R.drawable.tech_hi, Ra2edTest.resId(screen.Tech.getDrawable()));
		assertEquals(View.GONE, screen.splash.getVisibility());
		// The logged line embeds the parameter map's text, so the expected text is built from a
		// map with the same two entries.
		Map<String, String> read = new HashMap<String, String>();
		read.put("Main_Section", "Technology");
		read.put("Article_Title", "Tech story 31");
		assertTrue(Ra2edTest.logs("FlurryAgent").contains("logEvent Article_Read " + read + " timed"));
	}

	@Test
	public void shareOffersTheLinkAsPlainText() {
		ReadArticle screen = launch("31");
		// Before settle() the article is not loaded and the share text is only the site address.
		// After it, the share text is the article's own link.
		assertEquals("http://www.newsportal.example", shared(screen).getStringExtra(Intent.EXTRA_TEXT));
		Start.settle();
		assertEquals("http://www.newsportal.example/readBusiness.aspx?Id=31",
				shared(screen).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void backClosesTheScreen() {
		ReadArticle screen = open("31");
		screen.back.performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void sectionBarWorksOnceTheArticleHasLoaded() {
		ReadArticle screen = launch("31");
		screen.Business.performClick();
		screen.videos.performClick();
		// Neither the section button nor the video button starts anything until the article has
		// loaded.
		assertNull(shadowOf(screen).getNextStartedActivity());

		Start.settle();
		screen.Business.performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(Ra2ed.class.getName(), next.getComponent().getClassName());
		assertEquals("Business", next.getStringExtra("menu"));
		assertTrue(screen.isFinishing());
		screen.videos.performClick();
		assertEquals(Videos.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void thumbnailOpensItsPictureInViewImage() {
		ReadArticle screen = open("31");
		screen.thumbs.getChildAt(2).performClick();
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(ViewImage.class.getName(), view.getComponent().getClassName());
		assertEquals("31", view.getStringExtra("articleID"));
		// imgNum travels as the string "2", the thumbnail's index, and ViewImage parses it to
		// select the third gallery picture.
		assertEquals("2", view.getStringExtra("imgNum"));

		ViewImage pictures = Robolectric.buildActivity(ViewImage.class, view).setup().get();
		Start.settle();
		Gallery gallery = (Gallery) pictures.findViewById(R.id.pictures);
		assertEquals(3, gallery.getCount());
		assertEquals(2, gallery.getSelectedItemPosition());
		// 400x300 is the size of the third picture's big image, so the selection and the download
		// order agree.
		assertEquals("400x300", size(((ImageView) gallery.getSelectedView()).getDrawable()));
	}

	@Test
	public void mainPictureAndStripFollowThePictures() {
		// No landscape big picture: the first one is the main picture.
		ReadArticle portrait = open("33");
		assertEquals("500x700", size(portrait.main_visual.getDrawable()));
		assertEquals(52, thumbWidth(portrait, 1));

		// One picture: no strip and no label.
		ReadArticle single = open("32");
		assertEquals("640x480", size(single.main_visual.getDrawable()));
		assertEquals(0, single.thumbs.getChildCount());
		// With a single picture, the strip's container is collapsed to zero height as well as
		// being empty.
		assertEquals(0, single.thumbscontainer.getLayoutParams().height);
		assertEquals(View.GONE, single.onqor.getVisibility());
	}

	@Test
	public void picturesWithoutASmallImageStayOutOfTheStrip() {
		// Three pictures; the second has no small image ("n").
		ReadArticle screen = open("34");
		// The "n" picture is skipped, so the thumbnail at index 1 is the article's third picture.
		// ViewImage skips it too and opens that same picture.
		assertEquals(2, screen.thumbs.getChildCount());
		assertEquals(52, thumbWidth(screen, 1));
		screen.thumbs.getChildAt(1).performClick();
		ViewImage pictures = Robolectric.buildActivity(ViewImage.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		Start.settle();
		assertEquals(2, pictures.gallery.getCount());
		// Only two pictures reach the gallery, and selection 1 shows the third picture's 300x400
		// big image.
		assertEquals("300x400", size(((ImageView) pictures.gallery.getSelectedView()).getDrawable()));
	}

	@Test
	public void anUnknownArticleLeavesTheScreenUsable() {
		ReadArticle screen = open("999");
		// An unknown article still hides the splash, leaves the title empty, shares the site
		// address and keeps the home button working.
		assertEquals(View.GONE, screen.splash.getVisibility());
		assertEquals("", screen.title.getText().toString());
		assertEquals("http://www.newsportal.example", shared(screen).getStringExtra(Intent.EXTRA_TEXT));
		screen.home.performClick();
		assertEquals("home", shadowOf(screen).getNextStartedActivity().getStringExtra("menu"));
	}
}
