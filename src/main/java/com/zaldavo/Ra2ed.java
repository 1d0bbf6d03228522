/*
 * Shows one news section as a screen: a swipeable gallery of featured articles on top, a tabbed
 * and paged article list below, a section menu, banner and interstitial ads, and analytics events.
 * onCreate picks the section from the "menu" extra, defaulting to "home", sets up views, ads and
 * push registration, and then starts DownloadTask. DownloadTask fetches one JSON object for the
 * section into the shared json field and fills the gallery lists from its "Mou5tarat" array. It
 * then starts DownloadTask2, which reads the array named by submenu from that same object in pages
 * of ten, adds a row per article and starts one DownloadThumbs per row; tab clicks and scrolling
 * to the bottom rerun DownloadTask2 on the same json. Switching section restarts this activity
 * with a new extra and finishes the current one, while tapping a featured item or a row opens
 * ReadArticle.
 */
package com.zaldavo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the click listener for every menu and tab button and as the scroll listener of
 * scrollv, so the button switch in onClick and the paging in onScrollChanged share the fields
 * below with the background tasks.
 */
public class Ra2ed extends Activity implements View.OnClickListener,
		ScrollViewListener {
	// Analytics Map
	Map<String, String> buttonParams = new HashMap<String, String>();
	/**
	 * landingPages carries only the Main_Section name logged once in onCreate, while buttonParams
	 * above keeps the last Main_Section_Button and Sub_Section_Button values across clicks, so
	 * each Button_Pressed event reports both.
	 */
	Map<String, String> landingPages = new HashMap<String, String>();

	Typeface tahoma, ra2edType;
	/**
	 * menu is the section key from the intent and the base of the feed path; submenu is both the
	 * selected tab and the key of the JSON array DownloadTask2 reads; picfld names the field
	 * holding each row's thumbnail URL; sectionToDisplay is the analytics name looked up in
	 * mainSections; AdUnitID is shared by the banner and the interstitial.
	 */
	String menu, submenu, picfld, sectionToDisplay, AdUnitID;
	LinearLayout articles_list;
	Animation fd;
	ImageView main_visual;
	Drawable first_image;
	/**
	 * json holds the whole feed response stored by DownloadTask and is reused by every
	 * DownloadTask2 run, so changing tab or page never fetches again; it is null when the fetch or
	 * the parse failed.
	 */
	JSONObject json, first_article;
	/**
	 * splash is chosen per section in onCreate, with home using a different layout id, and hidden
	 * when DownloadTask finishes; loading covers the list until the first page of a tab is shown.
	 */
	RelativeLayout splash, loading, ad;
	FrameLayout mainvisual1;
	Ra2edGallery gallery;
	HorizontalScrollView mainmenu;
	Ra2edScrollView scrollv;
	/**
	 * loadedFirstTime keeps onScrollChanged from paging before the first page of the current tab
	 * is shown; dtScrollAnymore turns paging off once the tab's array has run out.
	 */
	Boolean loadedFirstTime, dtScrollAnymore;
	ImageButton home, Business, Tech, Sports, Celebs, cars, Fashion, luxury,
			woman, ghara2eb, videos, ent, fitness, LatestNews, Interesting,
			LatestAlbums, Advices;
	/**
	 * False while a DownloadTask2 page and its thumbnails load; tab clicks made meanwhile only
	 * show the wait toast.
	 */
	private boolean canClick;
	/**
	 * Stays false until DownloadTask finishes, so section buttons do nothing before the featured
	 * gallery is shown.
	 */
	private boolean canClickMain;
	AdView adView;
	HashMap<String, String> mainSections = new HashMap<String, String>();
	private PublisherInterstitialAd interstitial;
	/**
	 * Number of rows added for the current tab across all its pages; it is also the exclusive end
	 * of the valid indices in ids, titles and photos.
	 */
	int count = 0;
	/**
	 * fdArr gives each gallery position its own fade-in animation, replaced every time getView
	 * binds that position.
	 */
	Map<Integer, Animation> fdArr = new HashMap<Integer, Animation>();
	/**
	 * Parallel lists indexed by gallery position: mainvisuals, maintitles and mainids hold the
	 * featured items, and photos, titles and ids below hold the rows of the current tab by row
	 * index.
	 */
	ArrayList<String> mainvisuals = new ArrayList<String>();
	ArrayList<String> maintitles = new ArrayList<String>();
	ArrayList<String> mainids = new ArrayList<String>();
	ArrayList<String> photos = new ArrayList<String>();
	ArrayList<String> titles = new ArrayList<String>();
	ArrayList<String> ids = new ArrayList<String>();
	/**
	 * count2 is the number of featured items read and the gallery's item count. min and max bound
	 * the slice of the tab array loaded next as [min, max): 0 to 10 for the first page, 10 to 20
	 * for the second, and so on.
	 */
	int count2 = 0, screenWidth, min, max;
	// Article thumbnails and gallery visuals
	ArrayList<ImageView> iv = new ArrayList<ImageView>();
	/**
	 * iv, declared above, holds each row's thumbnail ImageView in row order, so DownloadThumbs
	 * finds one by the same index it uses in photos.
	 */
	ArrayList<Drawable> thumbs = new ArrayList<Drawable>();
	/**
	 * miv maps a gallery position to the ImageView last bound to it, which is where
	 * DownloadVisuals puts the image when it arrives.
	 */
	Map<Integer, ImageView> miv = new HashMap<Integer, ImageView>();
	/**
	 * bkpvis caches downloaded featured images by position; it is synchronized because
	 * DownloadVisuals writes it from its background thread while getView reads it on the main
	 * thread.
	 */
	Map<Integer, Drawable> bkpvis = Collections.synchronizedMap(new HashMap<Integer, Drawable>());

	// GCM
	String SENDER_ID;
	/**
	 * Holds the GCM registration id; empty when the device has not registered yet.
	 */
	String reg_id;

	/**
	 * Order matters here: every view, field and animation that DownloadTask.onPostExecute touches
	 * (gallery, splash, mainmenu, fd, scrollv and the paging window) must be set before the task
	 * is started on the last line.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		FlurryAgent.onPageView();
		
		SENDER_ID = "YOUR_GCM_SENDER_ID";
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		// GCMRegistrar returns an empty string when no id is stored, so a first launch starts
		// registration, while a stored id is handed to SaveId.
		reg_id = GCMRegistrar.getRegistrationId(this);
		if (reg_id.equals("")) {
			GCMRegistrar.register(getApplicationContext(), SENDER_ID);
		} else {
			new SaveId().execute(reg_id);
		}

		// Section buttons start disabled until the featured feed arrives; tab buttons start
		// enabled.
		canClick = true;
		canClickMain = false;
		dtScrollAnymore = false;

		// Build the sections
		mainmenu = (HorizontalScrollView) findViewById(R.id.mainmenu);
		mainmenu.setHorizontalFadingEdgeEnabled(true);
		// Keys are the menu values passed between launches of this activity; values are the
		// section names sent to analytics. A menu outside these keys leaves sectionToDisplay null.
		mainSections.put("home", "Homepage");
		mainSections.put("Business", "Business");
		mainSections.put("Technology", "Technology");
		mainSections.put("sports", "Sports");
		mainSections.put("celebs", "Celebrities");
		mainSections.put("cars", "MotorSports");
		mainSections.put("Fashion", "Fashion");
		mainSections.put("luxury", "Luxury");
		mainSections.put("woman", "Woman");
		mainSections.put("strange", "Ghara2eb");
		mainSections.put("entrepreneurs", "Entrepreneurs");
		mainSections.put("fitness", "Fitness");

		// Taller main visual on wide screens
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// widthPixels is in physical pixels, and the 350 set on the layout params is in pixels
		// too, so a 720-pixel-wide screen gets a 350-pixel-tall visual frame.
		screenWidth = displaymetrics.widthPixels;
		mainvisual1 = (FrameLayout) findViewById(R.id.mainvisual1);
		if (screenWidth > 480) {
			mainvisual1.getLayoutParams().height = 350;
		}



		// Buttons
		home = (ImageButton) findViewById(R.id.home);
		Business = (ImageButton) findViewById(R.id.Business);
		Tech = (ImageButton) findViewById(R.id.Tech);
		Sports = (ImageButton) findViewById(R.id.Sports);
		Celebs = (ImageButton) findViewById(R.id.Celebs);
		cars = (ImageButton) findViewById(R.id.cars);
		Fashion = (ImageButton) findViewById(R.id.Fashion);
		luxury = (ImageButton) findViewById(R.id.luxury);
		woman = (ImageButton) findViewById(R.id.woman);
		ghara2eb = (ImageButton) findViewById(R.id.ghara2eb);
		videos = (ImageButton) findViewById(R.id.videos);
		ent = (ImageButton) findViewById(R.id.ent);
		fitness = (ImageButton) findViewById(R.id.fitness);

		LatestNews = (ImageButton) findViewById(R.id.LatestNews);
		Interesting = (ImageButton) findViewById(R.id.Interesting);
		LatestAlbums = (ImageButton) findViewById(R.id.LatestAlbums);
		Advices = (ImageButton) findViewById(R.id.Advices);

		final ImageView sep1 = (ImageView) findViewById(R.id.sep1);
		final ImageView sep2 = (ImageView) findViewById(R.id.sep2);
		final ImageView sep3 = (ImageView) findViewById(R.id.sep3);
		// A launch without extras shows the home section; the section buttons in onClick always
		// pass a menu extra.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			menu = extras.getString("menu");
		} else {
			menu = "home";
		}

		// Get Flurry Report Detailed Data
		sectionToDisplay = mainSections.get(menu);
		// Each branch picks the splash layout, the default tab and its highlight, the highlighted
		// section icon and the ad unit for that section; for "strange" only the Interesting tab
		// remains, and "celebs" hides the Advices tab.
		if (menu.equals("home")) {
			splash = (RelativeLayout) findViewById(R.id.splash);
			submenu = "LatestNews";
			picfld = "Image";
			LatestNews.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.submenu_hi));
			AdUnitID = "/YOUR_NETWORK_CODE/Mobile_Apps/Homepage";
		} else if (menu.equals("Business")) {
			splash = (RelativeLayout) findViewById(R.id.splash2);
			submenu = "LatestNews";
			picfld = "Image";
			LatestNews.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.submenu_hi));
			Business.setImageDrawable(getResources().getDrawable(
					R.drawable.business_hi));
			AdUnitID = "/YOUR_NETWORK_CODE/Mobile_Apps/Business";
		} else if (menu.equals("Technology")) {
			splash = (RelativeLayout) findViewById(R.id.splash2);
			submenu = "LatestNews";
			picfld = "Image";
			Tech.setImageDrawable(getResources().getDrawable(R.drawable.tech_hi));
			LatestNews.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.submenu_hi));
			AdUnitID = "/YOUR_NETWORK_CODE/Mobile_Apps/Technology";
		} else if (menu.equals("sports")) {
			splash = (RelativeLayout) findViewById(R.id.splash2);
			submenu = "LatestNews";
			picfld = "Image";
			Sports.setImageDrawable(getResources()
					.getDrawable(R.drawable.sports_hi));
			LatestNews.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.submenu_hi));
			AdUnitID = "/YOUR_NETWORK_CODE/Mobile_Apps/Sports";
		} else if (menu.equals("celebs")) {
			splash = (RelativeLayout) findViewById(R.id.splash2);
			submenu = "LatestNews";
			picfld = "Image";
			Advices.setVisibility(View.GONE);
			sep3.setVisibility(View.GONE);
			Celebs.setImageDrawable(getResources().getDrawable(
					R.drawable.celebs_hi));
			LatestNews.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.submenu_hi));
			AdUnitID = "/YOUR_NETWORK_CODE/Mobile_Apps/Celebrities";
		} else if (menu.equals("cars")) {
			splash = (RelativeLayout) findViewById(R.id.splash2);
			submenu = "LatestNews";
			picfld = "Image";
			cars.setImageDrawable(getResources().getDrawable(R.drawable.cars_hi));
			LatestNews.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.submenu_hi));
			AdUnitID = "/YOUR_NETWORK_CODE/Mobile_Apps/Motors";
		} else if (menu.equals("Fashion")) {
			splash = (RelativeLayout) findViewById(R.id.splash2);
			submenu = "LatestNews";
			picfld = "Image";
			Fashion.setImageDrawable(getResources().getDrawable(
					R.drawable.fashion_hi));
			LatestNews.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.submenu_hi));
			AdUnitID = "/YOUR_NETWORK_CODE/Mobile_Apps/Style";
		} else if (menu.equals("luxury")) {
			splash = (RelativeLayout) findViewById(R.id.splash2);
			submenu = "LatestNews";
			picfld = "Image";
			luxury.setImageDrawable(getResources().getDrawable(
					R.drawable.luxury_hi));
			LatestNews.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.submenu_hi));
			AdUnitID = "/YOUR_NETWORK_CODE/Mobile_Apps/Luxury";
		} else if (menu.equals("woman")) {
			splash = (RelativeLayout) findViewById(R.id.splash2);
			submenu = "LatestNews";
			picfld = "Image";
			woman.setImageDrawable(getResources()
					.getDrawable(R.drawable.woman_hi));
			LatestNews.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.submenu_hi));
			AdUnitID = "/YOUR_NETWORK_CODE/Mobile_Apps/Women";
		} else if (menu.equals("strange")) {
			splash = (RelativeLayout) findViewById(R.id.splash2);
			LatestNews.setVisibility(View.GONE);
			LatestAlbums.setVisibility(View.GONE);
			Advices.setVisibility(View.GONE);
			sep1.setVisibility(View.GONE);
			sep2.setVisibility(View.GONE);
			sep3.setVisibility(View.GONE);
			submenu = "Interesting";
			picfld = "Image";
			ghara2eb.setImageDrawable(getResources().getDrawable(
					R.drawable.ghara2eb_hi));
			Interesting.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.submenu_hi));
			AdUnitID = "/YOUR_NETWORK_CODE/Mobile_Apps/Wonders";
		} else if (menu.equals("entrepreneurs")) {
			splash = (RelativeLayout) findViewById(R.id.splash2);
			submenu = "LatestNews";
			picfld = "Image";
			ent.setImageDrawable(getResources().getDrawable(R.drawable.ent_hi));
			LatestNews.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.submenu_hi));
			AdUnitID = "/YOUR_NETWORK_CODE/Mobile_Apps/Business_Leaders";
		} else if (menu.equals("fitness")) {
			splash = (RelativeLayout) findViewById(R.id.splash2);
			submenu = "LatestNews";
			picfld = "Image";
			fitness.setImageDrawable(getResources().getDrawable(
					R.drawable.fitness_hi));
			LatestNews.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.submenu_hi));
			AdUnitID = "/YOUR_NETWORK_CODE/Mobile_Apps/Fitness";
		}
		// Flurry Detailed Data
		landingPages.put("Main_Section", sectionToDisplay);
		FlurryAgent.logEvent("Landing_Page", landingPages, true);

		// Create an ad.
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AdUnitID);

		// Add the AdView to the view hierarchy.
		ad = (RelativeLayout) findViewById(R.id.ad);
		ad.addView(adView);

		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder()
				.build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);

		//Interstitial Ad
		interstitial = new PublisherInterstitialAd(this);
		// The interstitial starts loading now and is shown only if it has finished loading by the
		// time DownloadTask completes; otherwise it is not shown on this screen.
		interstitial.setAdUnitId(AdUnitID);
		PublisherAdRequest adRequest2 = new PublisherAdRequest.Builder().build();
		interstitial.loadAd(adRequest2);
		
		// Show the splash screen
		splash.setVisibility(View.VISIBLE);

		// Buttons Actions
		home.setOnClickListener(this);
		// Every button goes to onClick, which tells them apart by view id.
		Business.setOnClickListener(this);
		Tech.setOnClickListener(this);
		Sports.setOnClickListener(this);
		Celebs.setOnClickListener(this);
		cars.setOnClickListener(this);
		Fashion.setOnClickListener(this);
		luxury.setOnClickListener(this);
		woman.setOnClickListener(this);
		ghara2eb.setOnClickListener(this);
		videos.setOnClickListener(this);
		ent.setOnClickListener(this);
		fitness.setOnClickListener(this);
		LatestNews.setOnClickListener(this);
		Interesting.setOnClickListener(this);
		LatestAlbums.setOnClickListener(this);
		Advices.setOnClickListener(this);

		// Misc
		tahoma = Typeface.createFromAsset(getAssets(), "fonts/tahoma.ttf");
		ra2edType = Typeface.createFromAsset(getAssets(), "fonts/ra2ed.ttf");
		articles_list = (LinearLayout) findViewById(R.id.articles_list);
		main_visual = (ImageView) findViewById(R.id.main_visual);
		gallery = (Ra2edGallery) findViewById(R.id.mainvisual);
		loading = (RelativeLayout) findViewById(R.id.loading);
		// One fade-out animation is shared by the splash and the loading overlay.
		fd = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		min = 0;
		max = 10;
		scrollv = (Ra2edScrollView) findViewById(R.id.scrollv);
		scrollv.setScrollViewListener(this);
		loadedFirstTime = false;

		// Records an app activation and a content view for this screen.
		AppEventsLogger logger = AppEventsLogger.newLogger(this);

		logger.logEvent("fb_mobile_activate_app");
		logger.logEvent("fb_mobile_content_view");

		// DownloadTask2 is chained from this task's onPostExecute because it reads the json this
		// task stores.
		new DownloadTask().execute();
	}

	
	// Show Interstitial Ad If Loaded
	public void displayInterstitial() {
		// Called once, when DownloadTask finishes; an interstitial still loading at that moment is
		// skipped.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}
	
	// Get Flurry Session Started For Later Data
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

	}

	// Get JSON From The Server
	public static JSONObject getJSONfromURL(String url) {
		// Make Http call using httppost

		InputStream is = null;
		// Sends a POST with no body to url and parses the reply as one JSON object. Every failure
		// is swallowed: a failed request leaves is null, the reads below then fail and result
		// stays empty, and parsing an empty string throws, so the method returns null.
		String result = "";

		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
		} catch (Exception e) {
		}
		// Read response to string
		try {
			// Lines are read as UTF-8 through an 8-character buffer and joined with newlines that
			// the replace calls below remove again.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,
					"utf-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			result = sb.toString();
			// Strips pre tags, tabs and line breaks, so a reply of <pre>, a newline, {"Id":"1"}
			// and </pre> becomes {"Id":"1"}; tabs and line breaks inside JSON string values are
			// removed as well.
			result = result.replace("<pre>", "");
			result = result.replace("</pre>", "");
			result = result.replace("\t", "");
			result = result.replace("\n", "");
			result = result.trim();
		} catch (Exception e) {
		} finally {
			try {
				// is is null here when the request failed; the empty catch keeps the resulting
				// exception silent.
				is.close();
			} catch (Exception e) {
			}
		}

		// Convert string to object
		JSONObject jObject = null;
		try {
			jObject = new JSONObject(result);
		} catch (JSONException e) {
		}

		return jObject;
	}

	// Proceed With Button Click
	public void onClick(View v) {
		// Section buttons reopen this same activity with a new menu extra and finish the current
		// one, so each section starts from a fresh onCreate; only those cases use this intent.
		Intent i = new Intent(Ra2ed.this, Ra2ed.class);
		switch (v.getId()) {
		case R.id.home:
			// Ignored until DownloadTask has finished.
			if (canClickMain) {
				buttonParams.put("Main_Section_Button", "Homepage");
				i.putExtra("menu", "home");
				startActivity(i);
				finish();
			}
			break;
		case R.id.Business:
			if (canClickMain) {
				buttonParams.put("Main_Section_Button", "Business");
				Business.setImageDrawable(getResources().getDrawable(
						R.drawable.business_hi));
				i.putExtra("menu", "Business");
				startActivity(i);
				finish();
			}
			break;
		case R.id.Tech:
			if (canClickMain) {
				buttonParams.put("Main_Section_Button", "Technology");
				Tech.setImageDrawable(getResources()
						.getDrawable(R.drawable.tech_hi));
				i.putExtra("menu", "Technology");
				startActivity(i);
				finish();
			}
			break;
		case R.id.Sports:
			if (canClickMain) {
				buttonParams.put("Main_Section_Button", "Sports");
				Sports.setImageDrawable(getResources().getDrawable(
						R.drawable.sports_hi));
				i.putExtra("menu", "sports");
				startActivity(i);
				finish();
			}
			break;
		case R.id.Celebs:
			if (canClickMain) {
				buttonParams.put("Main_Section_Button", "Celebrities");
				Celebs.setImageDrawable(getResources().getDrawable(
						R.drawable.celebs_hi));
				i.putExtra("menu", "celebs");
				startActivity(i);
				finish();
			}
			break;
		case R.id.cars:
			if (canClickMain) {
				buttonParams.put("Main_Section_Button", "MotorSports");
				cars.setImageDrawable(getResources().getDrawable(
						R.drawable.cars_hi));
				i.putExtra("menu", "cars");
				startActivity(i);
				finish();
			}
			break;
		case R.id.Fashion:
			if (canClickMain) {
				buttonParams.put("Main_Section_Button", "Fashion");
				Fashion.setImageDrawable(getResources().getDrawable(
						R.drawable.fashion_hi));
				i.putExtra("menu", "Fashion");
				startActivity(i);
				finish();
			}
			break;
		case R.id.luxury:
			if (canClickMain) {
				buttonParams.put("Main_Section_Button", "Luxury");
				luxury.setImageDrawable(getResources().getDrawable(
						R.drawable.luxury_hi));
				i.putExtra("menu", "luxury");
				startActivity(i);
				finish();
			}
			break;
		case R.id.woman:
			if (canClickMain) {
				buttonParams.put("Main_Section_Button", "Woman");
				woman.setImageDrawable(getResources().getDrawable(
						R.drawable.woman_hi));
				i.putExtra("menu", "woman");
				startActivity(i);
				finish();
			}
			break;
		case R.id.ghara2eb:
			if (canClickMain) {
				buttonParams.put("Main_Section_Button", "Ghara2eb");
				ghara2eb.setImageDrawable(getResources().getDrawable(
						R.drawable.ghara2eb_hi));
				i.putExtra("menu", "strange");
				startActivity(i);
				finish();
			}
			break;
		case R.id.videos:
			if (canClickMain) {
				buttonParams.put("Main_Section_Button", "Videos");
				videos.setImageDrawable(getResources().getDrawable(
						R.drawable.videos_hi));
				// Videos opens its own activity rather than a section of this one.
				Intent i3 = new Intent(this, Videos.class);
				startActivity(i3);
				finish();
			}
			break;
		case R.id.ent:
			if (canClickMain) {
				buttonParams.put("Main_Section_Button", "Entrepreneurs");
				ent.setImageDrawable(getResources().getDrawable(R.drawable.ent_hi));
				i.putExtra("menu", "entrepreneurs");
				startActivity(i);
				finish();
			}
			break;
		case R.id.fitness:
			if (canClickMain) {
				buttonParams.put("Main_Section_Button", "Fitness");
				fitness.setImageDrawable(getResources().getDrawable(
						R.drawable.fitness_hi));
				i.putExtra("menu", "fitness");
				startActivity(i);
				finish();
			}
			break;
		case R.id.LatestNews:
			// The tab label is recorded in buttonParams even when the click is ignored below.
			buttonParams.put("Sub_Section_Button", "Akher_Al_Akhbar_in_"
					+ sectionToDisplay);
			// submenu is only ever assigned string literals, which Java interns, so this reference
			// comparison matches when the tab is already selected and the click then does nothing.
			if (submenu != "LatestNews") {
				if (canClick) {
					// Only the chosen tab keeps the highlight background.
					Interesting.setBackgroundDrawable(null);
					LatestNews.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.submenu_hi));
					LatestAlbums.setBackgroundDrawable(null);
					Advices.setBackgroundDrawable(null);
					submenu = "LatestNews";
					picfld = "Image";
					// clearAll resets the list and paging before DownloadTask2 reads the new tab's
					// array from the same json, with no new network request.
					clearAll();
					new DownloadTask2().execute();
				} else {
					Toast.makeText(getApplicationContext(),
							getResources().getText(R.string.wait),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.Interesting:
			buttonParams.put("Sub_Section_Button", "Mawadi3_Tahoumouka_in_"
					+ sectionToDisplay);
			if (submenu != "Interesting") {
				if (canClick) {
					Interesting.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.submenu_hi));
					LatestNews.setBackgroundDrawable(null);
					LatestAlbums.setBackgroundDrawable(null);
					Advices.setBackgroundDrawable(null);
					submenu = "Interesting";
					picfld = "Image";
					clearAll();
					new DownloadTask2().execute();
				} else {
					Toast.makeText(getApplicationContext(),
							getResources().getText(R.string.wait),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.LatestAlbums:
			buttonParams.put("Sub_Section_Button", "Akher_Al_Souwar_in_"
					+ sectionToDisplay);
			if (submenu != "LatestAlbums") {
				if (canClick) {
					Interesting.setBackgroundDrawable(null);
					LatestNews.setBackgroundDrawable(null);
					LatestAlbums.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.submenu_hi));
					Advices.setBackgroundDrawable(null);
					submenu = "LatestAlbums";
					picfld = "Image";
					clearAll();
					new DownloadTask2().execute();
				} else {
					Toast.makeText(getApplicationContext(),
							getResources().getText(R.string.wait),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.Advices:
			buttonParams.put("Sub_Section_Button", "Nasa2e7_in_"
					+ sectionToDisplay);
			if (submenu != "Advices") {
				if (canClick) {
					Interesting.setBackgroundDrawable(null);
					LatestNews.setBackgroundDrawable(null);
					LatestAlbums.setBackgroundDrawable(null);
					Advices.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.submenu_hi));
					picfld = "Image";
					submenu = "Advices";
					clearAll();
					new DownloadTask2().execute();
				} else {
					Toast.makeText(getApplicationContext(),
							getResources().getText(R.string.wait),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		// Runs for every click, including ignored ones and those that just finished the activity,
		// and sends the accumulated buttonParams.
		FlurryAgent.logEvent("Button_Pressed", buttonParams, true);
	}

	// Clear previous articles and reset paging
	private void clearAll() {
		// Puts the tab back to its initial state: empty list and row data, count 0 and the
		// first-page window [0, 10). Setting loadedFirstTime false keeps onScrollChanged quiet
		// until the new first page is shown, and the loading overlay is shown again.
		articles_list.removeAllViews();
		loading.setVisibility(View.VISIBLE);
		ids.clear();
		titles.clear();
		photos.clear();
		iv.clear();
		thumbs.clear();
		count = 0;
		min = 0;
		max = 10;
		loadedFirstTime = false;
		dtScrollAnymore = false;

	}

	// Manage Articles Scrolling
	public void onScrollChanged(Ra2edScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// Pages load only after the first page is shown, while max is below 100 and the array has
		// more items. Starting from max 10, the last load raises max from 90 to 100, so a tab
		// shows at most 100 rows.
		if (loadedFirstTime && max < 100 && !dtScrollAnymore) {
			// True when the bottom of the visible area reaches the end of the list; for example,
			// an 800-pixel-tall scroll view at y 1200 over a 2000-pixel list gives 2000, which is
			// at least 2000.
			if (scrollView.getHeight() + y >= articles_list.getHeight()) {
				// Only downward scrolling loads more.
				if (y > oldy) {
					Toast.makeText(getApplicationContext(),
							getResources().getText(R.string.ta7mil) + "...",
							Toast.LENGTH_SHORT).show();
					scrollView.scrollTo(x, y);
					// Detaching the listener stops further scroll events from starting duplicate
					// loads; DownloadTask2.onPostExecute attaches it again.
					scrollView.setScrollViewListener(null);
					// Moves the window one page on, for example from [0, 10) to [10, 20).
					min = min + 10;
					max = max + 10;
					new Ra2ed.DownloadTask2().execute();
				}
			}
		}
	}

	// Flurry StopSession
	@Override
	protected void onStop() {
		// Ends the Flurry session opened in onStart.
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	// The banner goes with its screen.
	@Override
	protected void onDestroy() {
		// The banner is destroyed before the activity's own teardown.
		adView.destroy();
		super.onDestroy();
	}

	/**
	 * Fetches the section feed once per screen and fills the featured gallery; all later list
	 * loading comes from the json it stores.
	 */
	private class DownloadTask extends AsyncTask<Context, Integer, String> {
		@Override
		protected String doInBackground(Context... params) {

			/* Fetch featured articles */
			try {
				// The feed path is the menu key followed by .aspx. A null json from a failed fetch
				// throws NullPointerException on the next line, which the RuntimeException catch
				// absorbs, leaving the gallery empty.
				json = getJSONfromURL("http://json101.portal.example/" + menu
						+ ".aspx");
				JSONArray jArray = json.getJSONArray("Mou5tarat");
				for (int i = 0; i < jArray.length(); i++) {
					count2++;
					JSONObject json_data = jArray.getJSONObject(i);
					mainids.add(json_data.getString("Id"));
					maintitles.add(json_data.getString("Title"));
					// Spaces in image URLs are encoded as %20 before DownloadVisuals opens them.
					mainvisuals.add(json_data.getString("Image").replace(" ",
							"%20"));
				}
			} catch (RuntimeException e) {
				System.out.println("doInBackground RuntimeException: " + e);
			} catch (JSONException e) {
				System.out.println("doInBackground JSONException: " + e);
			}

			return "Completed";
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			//Try show interstitial
			displayInterstitial();
			
			// From here on, section buttons respond.
			canClickMain = true;

			// Handle The Screen load problem
			if (screenWidth > 480) {
				// Applies the same 350-pixel height used for the frame in onCreate to the gallery
				// itself.
				gallery.getLayoutParams().height = 350;
			}

			// DownloadTask2 can only start now because it reads json, which this task has just
			// stored.
			new DownloadTask2().execute();
			// Set Gallery Adapter
			gallery.setAdapter(new GalleryAdapter(Ra2ed.this));
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Opens the tapped featured article by the id at the same gallery position.
					Intent i = new Intent(Ra2ed.this, ReadArticle.class);
					i.putExtra("menu", menu);
					i.putExtra("articleID", mainids.get(position));
					startActivity(i);
				}
			});

			// Scrolls the section menu so the current section is visible: home jumps to the right
			// end, and any other section is placed 20 pixels right of the left edge, so a button
			// whose left is 300 scrolls the menu to 280.
			if (menu.equals("home")) {
				mainmenu.fullScroll(View.FOCUS_RIGHT);
			} else if (menu.equals("Business")) {
				mainmenu.scrollTo(Business.getLeft() - 20, 0);
			} else if (menu.equals("Technology")) {
				mainmenu.scrollTo(Tech.getLeft() - 20, 0);
			} else if (menu.equals("sports")) {
				mainmenu.scrollTo(Sports.getLeft() - 20, 0);
			} else if (menu.equals("celebs")) {
				mainmenu.scrollTo(Celebs.getLeft() - 20, 0);
			} else if (menu.equals("cars")) {
				mainmenu.scrollTo(cars.getLeft() - 20, 0);
			} else if (menu.equals("Fashion")) {
				mainmenu.scrollTo(Fashion.getLeft() - 20, 0);
			} else if (menu.equals("luxury")) {
				mainmenu.scrollTo(luxury.getLeft() - 20, 0);
			} else if (menu.equals("woman")) {
				mainmenu.scrollTo(woman.getLeft() - 20, 0);
			} else if (menu.equals("strange")) {
				mainmenu.scrollTo(ghara2eb.getLeft() - 20, 0);
			} else if (menu.equals("entrepreneurs")) {
				mainmenu.scrollTo(ent.getLeft() - 20, 0);
			} else if (menu.equals("fitness")) {
				mainmenu.scrollTo(fitness.getLeft() - 20, 0);
			}

			// The splash stays up for the whole fetch and is removed only here.
			splash.startAnimation(fd);
			splash.setVisibility(View.GONE);
		}

		// Gallery Adapter Class
		private class GalleryAdapter extends BaseAdapter {
			/**
			 * getCount returns count2, so the gallery shows one item per featured entry read by
			 * DownloadTask; getItem returns null and getItemId returns 0, since the click handler
			 * works from positions alone.
			 */
			Context context;

			GalleryAdapter(Context c) {
				context = c;
			}

			@Override
			public int getCount() {
				return count2;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			/**
			 * A recycled view is reused, so every part of it is set again on each call, including
			 * the tag holding the item's id.
			 */
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View v = convertView;
				if (v == null) {
					LayoutInflater inflater = LayoutInflater.from(context);
					v = inflater.inflate(R.layout.khabar, parent, false);
				}
				v.setTag(mainids.get(position));
				TextView title = (TextView) v.findViewById(R.id.title);
				title.setTypeface(ra2edType);
				title.setText(maintitles.get(position));
				ImageView ivs = (ImageView) v.findViewById(R.id.main_visual);

				// Handle The Screen load problem
				if (screenWidth > 480) {
					ivs.getLayoutParams().height = 350;
				}
				// miv and fdArr hold the current view and animation of each position.
				miv.put(position, (ImageView) v.findViewById(R.id.main_visual));
				fdArr.put(position, AnimationUtils.loadAnimation(Ra2ed.this,
						android.R.anim.fade_in));
				// Download the visual unless it is already cached
				if (!bkpvis.containsKey(position)) {
					gallery.canScroll = false;
					gallery.setSpacing(5);
					new DownloadVisuals().execute(position);
				} else {
					gallery.canScroll = true;
					gallery.setSpacing(-1);
					miv.get(position).setImageDrawable(bkpvis.get(position));
				}
				return v;
			}
		}
	}

	/**
	 * Loads one page of the current tab from json and appends its rows; it is also the click
	 * listener for those rows.
	 */
	private class DownloadTask2 extends AsyncTask<Context, Integer, String>
			implements View.OnClickListener {
		@Override
		protected String doInBackground(Context... params) {
			// Tab switches stay blocked from here until the thumbnail for the last row (index
			// count - 1) has been applied in DownloadThumbs, or until onPostExecute when the page
			// adds no rows.
			canClick = false;
			try {
				// Reads the array named by submenu, so each tab is a separate array in the same
				// feed object.
				JSONArray jArray = json.getJSONArray(submenu);
				// A short array ends paging: 23 items give pages [0, 10), [10, 20) and then [20,
				// 23), after which dtScrollAnymore blocks further loads.
				if (jArray.length() < max) {
					max = jArray.length();
					dtScrollAnymore = true;
				}
				for (int i = min; i < max; i++) {
					// Without errors, count ends equal to max, which is the min of the next page.
					count++;
					JSONObject json_data = jArray.getJSONObject(i);
					ids.add(json_data.getString("Id"));
					titles.add(json_data.getString("Title"));
					// picfld picks the thumbnail field; every assignment in this class sets it to
					// "Image".
					photos.add(json_data.getString(picfld));
				}

			} catch (RuntimeException e) {
				System.out.println("doInBackground RuntimeException: " + e);
			} catch (JSONException e) {
				System.out.println("doInBackground JSONException: " + e);
			}
			return "Completed";
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Reattaches the scroll listener removed by onScrollChanged before a page load.
			scrollv.setScrollViewListener(Ra2ed.this);
			loadedFirstTime = true;

			// Builds rows only for the items this page added, indices min to count - 1, so rows
			// from earlier pages stay in place.
			for (int i = min; i < count; i++) {
				LayoutInflater vi = (LayoutInflater) getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = vi.inflate(R.layout.article, null);
				v.setTag(ids.get(i));
				v.setClickable(true);
				v.setOnClickListener(this);
				RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.rl);
				FrameLayout fl = (FrameLayout) v.findViewById(R.id.fl);
				
				// Rows alternate backgrounds: rows with i = 0, 2 and 4 use set 1, and rows with i
				// = 1 and 3 use set 2.
				if ((i + 1) % 2 == 0) {
					rl.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.articlebg2));
					fl.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.pic_bg2));
				} else {
					rl.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.articlebg1));
					fl.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.pic_bg1));
				}
				TextView title_article = (TextView) v.findViewById(R.id.title1);
				title_article.setTypeface(tahoma);
				title_article.setText(titles.get(i));
				articles_list.addView(v);
				// iv gets one entry per row in the same order, so iv index i is the thumbnail of
				// row i.
				Ra2ed.this.iv.add((ImageView) v.findViewById(R.id.pic1));
			}
			// Loading ended
			if (min == 0) {
				loading.startAnimation(fd);
				loading.setVisibility(View.GONE);
			}

			// Starts one thumbnail task per new row, passing it the row index.
			for (int i = min; i < count; i++) {
				new Ra2ed.DownloadThumbs().execute(i);
			}
			// A page that adds no rows has no thumbnail to re-enable tab switching.
			if (count == min) {
				canClick = true;
			}
		}

		/**
		 * Row clicks open ReadArticle with the row's id, stored as the view tag when the row was
		 * built.
		 */
		public void onClick(View v) {
			String articleID = v.getTag().toString();
			Intent i = new Intent(Ra2ed.this, ReadArticle.class);
			i.putExtra("menu", menu);
			i.putExtra("articleID", articleID);
			startActivity(i);
		}
	}

	/**
	 * Downloads one row thumbnail by row index and puts it into the matching ImageView.
	 */
	private class DownloadThumbs extends AsyncTask<Integer, Integer, String> {
		private Drawable dra;
		private int imgNum;

		@Override
		protected String doInBackground(Integer... params) {
			try {

				// The index addresses both photos and iv, which hold the same rows in the same
				// order.
				imgNum = params[0];
				URL url = new URL(photos.get(imgNum));
				InputStream in = (InputStream) url.getContent();
				// If the URL can't be opened or read, dra stays null, so the row's image is
				// cleared rather than set.
				dra = Drawable.createFromStream(in, "src");
				in.close();

			} catch (MalformedURLException e) {
			} catch (IOException e) {
			}
			return "Completed";
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Ra2ed.this.iv.get(imgNum).setImageDrawable(dra);
			// Only the task for the last row, index count - 1, re-enables tab switching; after a
			// first page of 10 rows, that is index 9.
			if (imgNum == (count - 1)) {
				canClick = true;
			}
		}
	}

	/**
	 * Downloads one featured image by gallery position, caches it in bkpvis and fades it into the
	 * view bound to that position.
	 */
	private class DownloadVisuals extends AsyncTask<Integer, Integer, String> {
		private Drawable dra;
		private int imgNum;

		@Override
		protected String doInBackground(Integer... params) {
			try {

				imgNum = params[0];
				URL url = new URL(mainvisuals.get(imgNum));
				InputStream in = (InputStream) url.getContent();
				dra = Drawable.createFromStream(in, "src");
				in.close();
				// Cached only after a successful read, so getView retries positions whose download
				// failed.
				bkpvis.put(imgNum, dra);
			} catch (MalformedURLException e) {
			} catch (IOException e) {
			}
			return "Completed";
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Uses the view currently recorded for the position in miv and its fade-in from fdArr,
			// both refreshed by getView.
			miv.get(imgNum).setImageDrawable(dra);
			miv.get(imgNum).startAnimation(fdArr.get(imgNum));
			// Restores the gallery state that getView changed while the image was missing.
			gallery.canScroll = true;
			gallery.setSpacing(-1);
		}
	}
}
