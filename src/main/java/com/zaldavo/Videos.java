/*
 * Shows a screen of videos for one category, chosen by the "cat_id" extra, with "0" used when the
 * Intent has no extras. DownloadTask fetches the featured items into the main* lists and then
 * binds the gallery, whose views start DownloadVisuals for each uncached image. It also starts
 * DownloadArticles, which fetches one page of list rows using the current index, inflates them and
 * starts one DownloadThumbs per row. Scrolling to the bottom clears the per-page lists, raises
 * index and fetches the next page. The canLoad, loadMore and loadedFirstTime flags, and detaching
 * the scroll listener, stop a second page request from starting while one is in progress.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;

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

public class Videos extends Activity implements View.OnClickListener, ScrollViewListener{
	LinearLayout articles_list;
	ScrollView categs;
	Animation slideLeft;
	Animation fadeOut,fadeOut2;
	String cat_id;
	RelativeLayout splash,loading;
	Typeface tahoma,nawa3emType;
	Map<String, String> buttonParams = new HashMap<String, String>();
	Map<String, String> landingPages = new HashMap<String, String>();	
	Ra2edScrollView scrollv;
	/**
	 * count is the number of featured items, raised once per element of the "Data" array and
	 * returned by GalleryAdapter.getCount; max is the size of the current page, and min stays 0,
	 * so each page is handled from row 0.
	 */
	int count=0,count2,max;
	/**
	 * Cleared when a page request starts and set again when the page's last thumbnail arrives or a
	 * page fails, so onScrollChanged can only start one request at a time.
	 */
	private boolean canLoad = true;
	int screenWidth;
	/**
	 * These four lists are parallel and indexed by gallery position: entry i of each describes the
	 * same featured video.
	 */
	ArrayList<String> mainids = new ArrayList<String>();
	ArrayList<String> maintitles = new ArrayList<String>();
	ArrayList<String> mainvisuals = new ArrayList<String>();
	ArrayList<String> mainPreRollTag = new ArrayList<String>();
	Map<Integer, ImageView> miv = new HashMap<Integer, ImageView>();
	Map<Integer, Animation> animArray = new HashMap<Integer, Animation>();
	/**
	 * Synchronized because DownloadVisuals writes it from a background thread while getView reads
	 * it on the UI thread; it caches each downloaded featured image by position.
	 */
	Map<Integer, Drawable> bkpvis = Collections.synchronizedMap(new HashMap<Integer, Drawable>());
	Ra2edGallery mainvisual;
	/**
	 * index is the page number sent with each list request; it starts at 0 and rises by one for
	 * each further page.
	 */
	int index = 0,min=0;
	boolean loadedFirstTime;
	/**
	 * Set to false once a page comes back whose first object has no "Id" field, which ends paging
	 * for this screen.
	 */
	boolean loadMore = true;
	/**
	 * Per-page parallel lists, emptied before each new page; iv holds each row's thumbnail view in
	 * the same order, so DownloadThumbs can address a row by its page position.
	 */
	ArrayList<String> ids = new ArrayList<String>();
	ArrayList<String> titles = new ArrayList<String>();
	ArrayList<String> photos = new ArrayList<String>();
	ArrayList<String> PreRollTag = new ArrayList<String>();
	ArrayList<ImageView> iv = new ArrayList<ImageView>();
	Boolean firstFade = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videos);

		FlurryAgent.onPageView();
		landingPages.put("Main_Section","Videos");
		FlurryAgent.logEvent("Landing_Page",landingPages,true);

		DisplayMetrics displaymetrics = new DisplayMetrics();        
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		FrameLayout mainvisual1 = (FrameLayout) findViewById(R.id.mainvisual1);
		mainvisual = (Ra2edGallery) findViewById(R.id.mainvisual);
		// Only on screens wider than 480 pixels is the gallery frame given a fixed height of 350,
		// in raw pixels.
		if(screenWidth > 480) {
			mainvisual1.getLayoutParams().height = 350;
		}

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			cat_id = extras.getString("cat_id");
		}else{
			cat_id = "0";
		}
		splash = (RelativeLayout) findViewById(R.id.splash);
		loading = (RelativeLayout) findViewById(R.id.loading);
		categs = (ScrollView) findViewById(R.id.categs);
		ImageButton home = (ImageButton) findViewById(R.id.home);
		ImageButton akher_videos = (ImageButton) findViewById(R.id.akher_videos);
		ImageButton ekhtari = (ImageButton) findViewById(R.id.ekhtari);
		ImageButton jamal = (ImageButton) findViewById(R.id.jamal);
		ImageButton mouda = (ImageButton) findViewById(R.id.mouda);
		ImageButton moujawharat = (ImageButton) findViewById(R.id.moujawharat);
		ImageButton etiquette = (ImageButton) findViewById(R.id.etiquette);
		ImageButton siyaha = (ImageButton) findViewById(R.id.siyaha);
		ImageButton ent = (ImageButton) findViewById(R.id.ent);
		ImageButton fitness = (ImageButton) findViewById(R.id.fitness);

		slideLeft = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
		fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		fadeOut2 = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);

		tahoma = Typeface.createFromAsset(getAssets(),"fonts/tahoma.ttf");
		nawa3emType = Typeface.createFromAsset(getAssets(),"fonts/ra2ed.ttf");

		articles_list = (LinearLayout) findViewById(R.id.articles_list);
		scrollv = (Ra2edScrollView) findViewById(R.id.scrollv);
		scrollv.setScrollViewListener(this);

		home.setOnClickListener(this);
		// The != compares string references, so it is false for the default "0" literal assigned
		// above; in that case the button gets no listener and keeps its layout image.
		if (cat_id != "0"){
			akher_videos.setOnClickListener(this);
			akher_videos.setImageDrawable(getResources().getDrawable(R.drawable.akher_videos_vids));
		}
		ekhtari.setOnClickListener(this);
		jamal.setOnClickListener(this);
		mouda.setOnClickListener(this);
		moujawharat.setOnClickListener(this);
		etiquette.setOnClickListener(this);
		siyaha.setOnClickListener(this);
		ent.setOnClickListener(this);
		fitness.setOnClickListener(this);

		AppEventsLogger logger = AppEventsLogger.newLogger(this);
		logger.logEvent("fb_mobile_content_view");
		// Starts the load chain: DownloadTask must finish before the gallery adapter exists and
		// before the first page of rows is requested.
		new DownloadTask().execute();
	}

	private class GalleryAdapter extends BaseAdapter {
		Context context;
		/**
		 * Holds the context used to inflate gallery item views.
		 */
		GalleryAdapter(Context c) {
			context = c;
		}
		public int getCount() {
			// Reads count directly, which DownloadTask has finished filling before this adapter is
			// set.
			return count;
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			if (convertView == null) {				
				LayoutInflater  vi = LayoutInflater.from(context);
				v = vi.inflate(R.layout.mainvideo, parent, false);
			}else v = convertView;
			// The tag is the item's videoUrl, not its position.
			v.setTag(mainids.get(position));
						
			TextView title = (TextView) v.findViewById(R.id.title);
			title.setTypeface(nawa3emType);
			title.setText(maintitles.get(position));
			
			ImageView ivs = (ImageView) v.findViewById(R.id.main_visual);
			if(screenWidth>480){
				ivs.getLayoutParams().height = 350;
			}
			// Records the view for this position so that a later DownloadVisuals can find it; a
			// recycled view replaces the older entry for this position.
			miv.put(position, (ImageView) v.findViewById(R.id.main_visual));
			animArray.put(position,AnimationUtils.loadAnimation(Videos.this, android.R.anim.fade_in));
			// Download the visual only once; afterwards reuse the cached drawable
			if(!bkpvis.containsKey(position)){
				// While an image downloads, scrolling is turned off and spacing set to 5;
				// DownloadVisuals sets them back to true and -1 when it finishes.
				mainvisual.canScroll = false;
				mainvisual.setSpacing(5);
				new DownloadVisuals().execute(position);
			} else {
				mainvisual.canScroll = true;
				mainvisual.setSpacing(-1);
				miv.get(position).setImageDrawable(bkpvis.get(position));
			}
			return v;
		}
	}

	public void onClick(View v) {

		// Every category button starts a new Videos screen with its own cat_id and finishes this
		// one, so each category gets a fresh activity and fresh lists.
		switch (v.getId()) {
		// Home
		case R.id.home: buttonParams.put("Main_Section_Button","Homepage"); Intent home = new Intent(this, com.zaldavo.Ra2ed.class);
		home.putExtra("menu", "home");
		startActivity(home);
		finish();
		break;
		case R.id.fitness: buttonParams.put("Sub_Section_Button","Fitness_Videos"); Intent fitness = new Intent(this, com.zaldavo.Videos.class);
		fitness.putExtra("cat_id", "12");
		startActivity(fitness);
		finish();
		break;
		case R.id.ent: buttonParams.put("Sub_Section_Button","Entrepreneurs_Videos"); Intent ent = new Intent(this, com.zaldavo.Videos.class);
		ent.putExtra("cat_id", "11");
		startActivity(ent);
		finish();
		break;
		// Only shows the categs panel, with a slide-in, if it is hidden; a second press while it
		// is visible does nothing.
		case R.id.ekhtari: if(categs.getVisibility() == View.GONE) {
			categs.setVisibility(View.VISIBLE); 
			categs.startAnimation(slideLeft);}
		break;
		case R.id.akher_videos: if (cat_id != "0"){
			// No extra is added, so the new screen reads no extras and uses cat_id "0".
			buttonParams.put("Sub_Section_Button","Akher_Videos"); Intent akher_videos = new Intent(this, com.zaldavo.Videos.class);
			startActivity(akher_videos);
			finish();
		}
		break;
		case R.id.jamal: buttonParams.put("Sub_Section_Button","A3mal_Videos"); Intent a3mal = new Intent(this, com.zaldavo.Videos.class);
		a3mal.putExtra("cat_id", "1");
		startActivity(a3mal);
		finish();
		break;
		case R.id.mouda: buttonParams.put("Sub_Section_Button","Technologia_Videos"); Intent technologia = new Intent(this, com.zaldavo.Videos.class);
		technologia.putExtra("cat_id", "2");
		startActivity(technologia);
		finish();
		break;	 
		case R.id.moujawharat: buttonParams.put("Sub_Section_Button","Riyada_Videos"); Intent riyada = new Intent(this, com.zaldavo.Videos.class);
		riyada.putExtra("cat_id", "7");
		startActivity(riyada);
		finish();
		break;
		case R.id.etiquette: buttonParams.put("Sub_Section_Button","Sayarat_Videos"); Intent sayarat = new Intent(this, com.zaldavo.Videos.class);
		sayarat.putExtra("cat_id", "4");
		startActivity(sayarat);
		finish();
		break;
		case R.id.siyaha: buttonParams.put("Sub_Section_Button","Al_Mar2a_Videos"); Intent almar2a = new Intent(this, com.zaldavo.Videos.class);
		almar2a.putExtra("cat_id", "8");
		startActivity(almar2a);
		finish();
		break;
		default:
			break;

		}
		// Runs after every click, including ones that match no case; buttonParams keeps earlier
		// keys, and a later press overwrites the same key.
		FlurryAgent.logEvent("Button_Pressed",buttonParams,true);
	}

	private class DownloadTask extends AsyncTask<Context, Integer, String> {
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}
		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(Context... params) {
			try {
				// If getJSONfromURL returns null, the NullPointerException lands in the
				// RuntimeException handler below and the lists stay as filled so far.
				JSONArray data = getJSONfromURL("http://json101.videofeed.example/videosallmain.aspx?cat_id="+cat_id).getJSONArray("Data");
				for(int i=0; i< data.length() ; i++){
					// count rises before the fields are read, once for each array element reached.
					count++;
					JSONObject json_data = data.getJSONObject(i);
					mainids.add(json_data.getString("videoUrl"));
					maintitles.add(json_data.getString("title"));
					mainvisuals.add(json_data.getString("image2"));
					mainPreRollTag.add(json_data.getString("PreRollTag"));
				}			
			} catch(RuntimeException ex){
				System.out.println("doInBackground RuntimeException: "+ex);
			} catch(JSONException e) {
				System.out.println("doInBackground JSONException: "+e);
			}
			return "Completed";
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Repeats the 350-pixel height on the gallery itself, now that it is about to be
			// filled.
			if(screenWidth > 480) {
				mainvisual.getLayoutParams().height = 350;
			}
			
			// Started before the adapter is set; both tasks run on their own, so the list and the
			// gallery fill independently.
			new DownloadArticles().execute();
			mainvisual.setAdapter(new GalleryAdapter(Videos.this));
			mainvisual.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent open = new Intent(Videos.this,OpenVideo.class);
					open.putExtra("cat_id", cat_id);
					// The position maps straight into the parallel main* lists filled by
					// doInBackground.
					open.putExtra("videoUrl", mainids.get(position));
					open.putExtra("videoTitle", maintitles.get(position));
					open.putExtra("PreRollTag", mainPreRollTag.get(position));
					startActivity(open);
				}
			});
			// The splash fades out once, after the first featured data has been handled, whether
			// or not any items arrived.
			splash.startAnimation(fadeOut);
			splash.setVisibility(View.GONE);
		}
	}

	private class DownloadArticles extends AsyncTask<Context, Integer, String> implements View.OnClickListener{
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(Context... params) {
			// Set on the worker thread at the start of each request, so a scroll event that
			// arrives meanwhile cannot queue another page.
			canLoad = false;
			try{
				JSONArray latestNews = getJSONfromURL("http://json101.videofeed.example/videosallsub.aspx?cat_id="+cat_id+"&index="+index).getJSONArray("Data1");
				// For an empty array, max stays 0 and getJSONObject(0) below throws a
				// JSONException; loadMore stays true, so the failure branch in onPostExecute can
				// retry that page.
				max = latestNews.length();
			    // A first object without "Id" marks the end of the data: no rows are added and
			    // paging stops.
			    if (! latestNews.getJSONObject(0).has("Id")) {
			    	max = 0;
			    	loadMore = false;
			    }
				if(max > 0){
					for(int i=min; i< max ; i++ ){
						count2++;
						JSONObject json_data = latestNews.getJSONObject(i);
						ids.add(json_data.getString("videoUrl"));
						titles.add(json_data.getString("title"));
						photos.add(json_data.getString("image2"));
						PreRollTag.add(json_data.getString("PreRollTag"));
					}
				}
			} catch(RuntimeException ex){
				System.out.println("doInBackground RuntimeException: "+ex);
			} catch(JSONException e) {
				System.out.println("doInBackground JSONException: "+e);
			}
			return "Completed";
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			int i;
			if(max >0){
				// Reattaches the listener that onScrollChanged removed before asking for this
				// page.
				scrollv.setScrollViewListener(Videos.this);
				loadedFirstTime = true;
				for(i = min; i < max; i++) {
					LayoutInflater  vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// Each row is appended under the rows of earlier pages; articles_list is never
					// cleared, so the list grows with every page.
					View v = vi.inflate(R.layout.article, null);

					Map<String, String> toSend = new HashMap<String, String>();
					toSend.put("video_id",ids.get(i));
					toSend.put("video_title",titles.get(i));
					toSend.put("PreRollTag",PreRollTag.get(i));
					// The row carries its own video data in a map, so onClick below needs no index
					// into lists that a later page will clear.
					v.setTag(toSend);
					v.setClickable(true);
					v.setOnClickListener(this);

					RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.rl);
					rl.setBackgroundDrawable(Videos.this.getResources().getDrawable(R.drawable.vids_bg));
					ImageView arrow = (ImageView) v.findViewById(R.id.click1);
					arrow.setImageDrawable(Videos.this.getResources().getDrawable(R.drawable.click3));
					TextView title_article = (TextView) v.findViewById(R.id.title1);
					title_article.setTextColor(getResources().getColor(R.color.videodesc));
					title_article.setTypeface(tahoma);
					title_article.setText(titles.get(i));
					articles_list.addView(v);
					// Added in the same order as ids, so iv.get(i) is the thumbnail slot for page
					// row i.
					iv.add((ImageView) v.findViewById(R.id.pic1));
				}
			} else if(loadMore && loadedFirstTime){
				// The next page failed: the next scroll asks for it again.
				index--;
				// No thumbnails will arrive for a failed page, so canLoad must be set back here;
				// when loadMore is false, this branch is skipped and the listener stays detached.
				canLoad = true;
				scrollv.setScrollViewListener(Videos.this);
			}
            // The loading overlay fades out only after the first page result, whether or not it
            // had rows.
            if(firstFade == true){
			    loading.startAnimation(fadeOut2);
			    loading.setVisibility(View.GONE);
                firstFade = false;
            }			
			if(max > 0){
				for(i = min; i < max; i++) {	
					// One task per row, using the row index; the row whose index is max-1 sets
					// canLoad again when it finishes.
					new DownloadThumbs().execute(i);
				}
			}
		}

		public void onClick(View v) {
			@SuppressWarnings("unchecked")
			final Map<String, String> toSend = (Map<String, String>) v.getTag();
			Intent open = new Intent(Videos.this,OpenVideo.class);
			open.putExtra("cat_id", cat_id);
			open.putExtra("videoUrl", toSend.get("video_id"));
			open.putExtra("videoTitle", toSend.get("video_title"));
			open.putExtra("PreRollTag", toSend.get("PreRollTag"));
			startActivity(open);
		}

	}

	private class DownloadVisuals extends AsyncTask<Integer, Integer, String> {
		private Drawable dra;
		private int imgNum;

		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(Integer... params) {
			// Kept in a field because onPostExecute needs the position and only receives the
			// result string.
			imgNum = params[0];
			try {
			    InputStream in = (InputStream) new URL(mainvisuals.get(imgNum)).getContent();
			    dra = Drawable.createFromStream(in, "src");
			    in.close();
				// Only a successful download is cached; after a failure, dra stays null and the
				// next getView for this position tries again.
				bkpvis.put(imgNum, dra);
			} catch (MalformedURLException e) {
			} catch (IOException e) {
			}
			return "Completed";
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Uses the view recorded most recently for this position, so a recycled view still
			// gets the right image, faded in with that position's animation.
			miv.get(imgNum).setImageDrawable(dra);
			miv.get(imgNum).startAnimation(animArray.get(imgNum));
			// Scrolling is turned back on and spacing set to -1 whether or not the download
			// worked.
			mainvisual.canScroll = true;
			mainvisual.setSpacing(-1);
		}
	}
	
	private class DownloadThumbs extends AsyncTask<Integer, Integer, String> {
		private Drawable dra;
		private int imgNum;

		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		@Override
		protected String doInBackground(Integer... params) {
			imgNum = params[0];
			try {
			    // photos is read by page index; the lists were refilled for the current page
			    // before these tasks were started.
			    InputStream in = (InputStream) new URL(photos.get(imgNum)).getContent();
			    dra = Drawable.createFromStream(in, "src");
			    in.close();
			} catch (MalformedURLException e) {
			} catch (IOException e) {
			}
			return "Completed";
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// After a failed download dra is null, which leaves the thumbnail empty.
			iv.get(imgNum).setImageDrawable(dra);
			
			// The last thumbnail of the page allows the next page to load
			if(imgNum==max-1){
		    	canLoad = true;
		    }
			
		}
		
	}
	
	// Loads the next page of videos once the list is scrolled to its end
	public void onScrollChanged(Ra2edScrollView scrollView, int x, int y,int oldx, int oldy) {
		
		// Fires only when scrolling down and the view's bottom edge reaches the list's end: with a
		// 800-pixel view and a 2000-pixel list, y = 1200 gives 800 + 1200 >= 2000.
		if (loadedFirstTime && loadMore && canLoad && scrollView.getHeight() + y >= articles_list.getHeight() && y > oldy){
			Toast.makeText(getApplicationContext(), getResources().getText(R.string.ta7mil)+"...", Toast.LENGTH_SHORT).show();
			scrollView.scrollTo(x, y);
			// Detached so that further scroll events cannot start a second request before this
			// page is handled; DownloadArticles attaches it again.
			scrollView.setScrollViewListener(null);
			// Per-page state is reset before the request so that the new page's rows and
			// thumbnails start again at index 0.
			min=0;
			max=0;
			iv.clear();
			photos.clear();
			PreRollTag.clear();
			ids.clear();
			titles.clear();
			// Raised before the request; a failed page lowers it again so the next scroll asks for
			// the same page.
			index ++;
			new DownloadArticles().execute();
		}
	}

	public static JSONObject getJSONfromURL(String url){

		InputStream is = null;
		String result = "";
		JSONObject jObject = null;

		try{
			HttpClient httpclient = new DefaultHttpClient();
			// The request is sent as a POST with no body, and parameters go only in the query
			// string.
			HttpPost httppost = new HttpPost(url);
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
		}catch(Exception e){ e.printStackTrace(); }

		try{
			// The buffer holds only 8 characters, so reading takes many small refills; the content
			// is decoded as UTF-8.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// The line breaks added here are removed again below, so the lines end up joined
				// with nothing between them.
				sb.append(line + "\n");
			}

			// Strip the <pre> wrapper and whitespace around the JSON payload
			result = sb.toString(); 
			result = result.replace("<pre>", "");
			result = result.replace("</pre>", "");
			result = result.replace("\t", "");
			result = result.replace("\n", "");
			result = result.trim();
		}catch(Exception e){ e.printStackTrace(); }
		finally{ try{ is.close(); }catch(Exception e){} }

		// Returns null when the text is empty or not a JSON object, and callers that use the
		// result directly then fail.
		try{ jObject = new JSONObject(result); }catch(JSONException e){ e.printStackTrace(); }
		return jObject;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Opens the Flurry session when the screen becomes visible; onStop ends it, so the page
		// view and events above are sent within it.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
