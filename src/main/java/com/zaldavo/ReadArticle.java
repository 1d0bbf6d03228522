/*
 * Shows one news article. onCreate reads the "menu" and "articleID" extras, highlights the
 * matching section button and starts DownloadTask. DownloadTask fetches the article JSON on a
 * background thread, collects thumbnail URLs and orientations into photos and photosDir, loads the
 * lead image and keeps the first Content entry. Its onPostExecute fills in the title and text,
 * builds one thumbnail view per photo and starts a DownloadThumbs task for each. Section buttons
 * only log to Flurry until that load finishes, because canClickMain turns true only in
 * onPostExecute. Flurry events are recorded inside a session opened in onStart and closed in
 * onStop.
 */
package com.zaldavo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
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
 * Activity and click handler for every button it wires up; section buttons relaunch Ra2ed (or
 * Videos) and close this screen, while back and share work at any time.
 */
public class ReadArticle extends Activity implements View.OnClickListener {
    
	ImageButton	back, ghara2eb, shareBtn;
	String txtval, articleID;
	ImageButton	Business,Tech,home;
	ImageButton Sports,Celebs,cars;
	ImageButton Fashion,luxury,woman,videos;
	ImageButton ent,fitness;
	/**
	 * Thumbnail URLs in article order, filled by DownloadTask; photosDir holds an "L" or "P" at
	 * the same index, and count is incremented once per entry, so it equals their size.
	 */
	ArrayList<String> 	photos 				= new ArrayList<String>();
	ArrayList<String> 	photosDir			= new ArrayList<String>();
	/**
	 * Thumbnail ImageViews indexed like photos; each DownloadThumbs task looks up its view here by
	 * the same index.
	 */
	ArrayList<ImageView> iv = new ArrayList<ImageView>();
	TextView onqor;
	LinearLayout thumbs;
	RelativeLayout splash;
	JSONObject first_image;
	Drawable first_image_drawable;
	String menu, link;
    TextView	title, txt;
    HorizontalScrollView mainmenu;
    ImageButton shareRL;
    JSONObject json, contentObject;
    ImageView main_visual;
    HorizontalScrollView thumbscontainer;
    int count=0;
    ScrollView articletext;
	Typeface tahoma;
	Animation fd;
	float 	density;
	int screenWidth;
	/**
	 * Starts false in onCreate and turns true only in DownloadTask.onPostExecute, so section
	 * buttons do nothing until the article has loaded or failed to load.
	 */
	private Boolean canClickMain;
	/**
	 * Flurry parameters: Main_Section is set in onCreate and Article_Title after the load; both
	 * Article_Read and Image_Gallery_Opened send this map.
	 */
	Map<String,String> articleParams		= new HashMap<String,String>();
	HashMap<String, String> mainSections  = new HashMap<String, String>();
	/**
	 * Holds only the last section button pressed and is never cleared, so the Button_Pressed log
	 * carries that value or nothing.
	 */
	Map<String,String> buttonParams			= new HashMap<String,String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Wires the views and listeners, highlights the current section, then starts DownloadTask;
		// the intent extras must carry menu and articleID.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.readarticle);
		//Flurry
		FlurryAgent.onPageView();
		
		//Set Main Sections names for Flurry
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
		
		// Main Menu initialization
		mainmenu 			= (HorizontalScrollView) findViewById(R.id.mainmenu);
		mainmenu.setHorizontalFadingEdgeEnabled(true);
		
		//get screen parameters
		DisplayMetrics displaymetrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	    // Width in physical pixels, compared with 480 after the load to pick the taller lead-image
	    // layout.
	    screenWidth = displaymetrics.widthPixels;
		// Scale factor from dp to pixels, used to size thumbnails, e.g. 2.0 on an xhdpi screen.
		density = getResources().getDisplayMetrics().density;
		
		//Can click on main sections menu Flag
		canClickMain 		= false;
		
		// retrieve the variables
		Bundle extras 		= getIntent().getExtras();
		// menu selects the highlighted button, the Flurry section name and the menu scroll target;
		// a value matching no branch leaves every button in its normal state.
		menu				= extras.getString("menu");
		articleID 			= extras.getString("articleID");
		// mainSections is keyed by the "menu" values, so each section logs its own name.
		articleParams.put("Main_Section", mainSections.get(menu));
		
		// Find layout items by Id
		home 				= (ImageButton) findViewById(R.id.home);
		Business 			= (ImageButton) findViewById(R.id.Business);
		Tech 				= (ImageButton) findViewById(R.id.Tech);
		Sports 				= (ImageButton) findViewById(R.id.Sports);
		Celebs				= (ImageButton) findViewById(R.id.Celebs);	
		cars				= (ImageButton) findViewById(R.id.cars);	
		Fashion 			= (ImageButton) findViewById(R.id.Fashion);	
		luxury 				= (ImageButton) findViewById(R.id.luxury);	
		woman 				= (ImageButton) findViewById(R.id.woman);
		ghara2eb 			= (ImageButton) findViewById(R.id.ghara2eb);
		videos 				= (ImageButton) findViewById(R.id.videos);
		ent 				= (ImageButton) findViewById(R.id.ent);	
		fitness 			= (ImageButton) findViewById(R.id.fitness);	
		back 				= (ImageButton) findViewById(R.id.back);
		shareBtn 			= (ImageButton) findViewById(R.id.sharebtn);
		// Same view as shareBtn; this reference is used only to reposition the button on wide
		// screens.
		shareRL 			= (ImageButton) findViewById(R.id.sharebtn);
	
		

			
			
		// Set Listeners
		home.setOnClickListener(this);
		Business.setOnClickListener(this);
		Tech.setOnClickListener(this);
		Sports.setOnClickListener(this);
		Celebs.setOnClickListener(this);
		cars.setOnClickListener(this);
		Fashion.setOnClickListener(this);
		luxury.setOnClickListener(this);
		woman.setOnClickListener(this);
		ghara2eb.setOnClickListener(this);
		ent.setOnClickListener(this);
		fitness.setOnClickListener(this);
		back.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		videos.setOnClickListener(this);
		
		// Find layout items by Id
		articletext 		= (ScrollView) findViewById(R.id.articletext);
		articletext.setVerticalFadingEdgeEnabled(true);
		thumbscontainer 	= (HorizontalScrollView) findViewById(R.id.thumbscontainer);		
		
		// default share link until the article is loaded
	      link="http://www.newsportal.example";
		
		// highlight the current section button
		if (menu.equals("Business")) {
			// Swaps in the _hi drawable for the section matching menu; the branches use the same
			// menu strings that onClick passes to Ra2ed.
			Business.setImageDrawable(getResources().getDrawable(R.drawable.business_hi));
		} else if (menu.equals("Technology")) {
			Tech.setImageDrawable(getResources().getDrawable(R.drawable.tech_hi));
		} else if (menu.equals("sports")) {
			Sports.setImageDrawable(getResources().getDrawable(R.drawable.sports_hi));			
		} else if (menu.equals("celebs")) {
			Celebs.setImageDrawable(getResources().getDrawable(R.drawable.celebs_hi));			
		} else if (menu.equals("cars")) {
			cars.setImageDrawable(getResources().getDrawable(R.drawable.cars_hi));		
		} else if (menu.equals("Fashion")) {
			Fashion.setImageDrawable(getResources().getDrawable(R.drawable.fashion_hi));	
		} else if (menu.equals("luxury")) {
			luxury.setImageDrawable(getResources().getDrawable(R.drawable.luxury_hi));
		} else if (menu.equals("woman")) {
			woman.setImageDrawable(getResources().getDrawable(R.drawable.woman_hi));
		} else if (menu.equals("strange")) {
			ghara2eb.setImageDrawable(getResources().getDrawable(R.drawable.ghara2eb_hi));
		} else if (menu.equals("entrepreneurs")) {
			ent.setImageDrawable(getResources().getDrawable(R.drawable.ent_hi));
		} else if (menu.equals("fitness")) {
			fitness.setImageDrawable(getResources().getDrawable(R.drawable.fitness_hi));
		}
		
		
		// Find layout items by Id
		main_visual = (ImageView) findViewById(R.id.main_visual);
		title = (TextView) findViewById(R.id.title);
		// The title uses the bundled ra2ed font, while the body and the onqor label use tahoma;
		// both are loaded from assets.
		Typeface ra2edType = Typeface.createFromAsset(getAssets(), "fonts/ra2ed.ttf");
        title.setTypeface(ra2edType);
		txt = (TextView) findViewById(R.id.txt);
		Typeface tahoma = Typeface.createFromAsset(getAssets(), "fonts/tahoma.ttf");
		txt.setTypeface(tahoma);
		// Lets the body TextView scroll its own text.
		txt.setMovementMethod(new ScrollingMovementMethod());
		thumbs = (LinearLayout) findViewById(R.id.thumbs);
		splash 				= (RelativeLayout) findViewById(R.id.splash);
		// Platform fade-out played on the splash overlay once the article is shown.
		fd         			= AnimationUtils.loadAnimation(this, android.R.anim.fade_out);

		onqor = (TextView) findViewById(R.id.onqor);
        onqor.setTypeface(tahoma);
        
        	          
        // Facebook App Events content view, logged each time the screen is created and before any
        // data has loaded.
        AppEventsLogger.newLogger(this).logEvent("fb_mobile_content_view");
        
		// Starts the background load; everything that depends on the JSON happens later in
		// DownloadTask.onPostExecute on the UI thread.
		new DownloadTask().execute();
		
	}
	
	 @Override
	    protected void onStart()
	    {
	        super.onStart();
	        // Opens the Flurry session that onStop closes, so events logged between the two belong
	        // to one session.
	        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	    }
	
 


	
	
	

	
/**
 * Sends an HTTP POST with no body to url and parses the reply as a JSON object; every failure is
 * caught, and an empty or unparsable reply ends in a JSONException, so the method returns null
 * instead of throwing.
 */
public static JSONObject getJSONfromURL(String url) {
		
		//initialize
		InputStream is = null;
		String result = "";
		JSONObject jObject = null;

		//http post
		try{
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();			
		} catch ( Exception e) {
			// Error In Http Connection
		}

		//convert response to string
		try{
			// Reads with an 8-char buffer and rejoins lines with newlines, which the cleanup below
			// removes again.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"),8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null){
				sb.append(line + "\n");
			}
			
			result = sb.toString();
			// Strips <pre> and </pre> wrappers, tabs and newlines (including any inside string
			// values) before parsing, e.g. "<pre>{\n\t\"a\":1\n}</pre>" becomes {"a":1}.
			result=result.replace("<pre>","").replace("</pre>","").replace("\t", "").replace("\n", "").trim();
		} catch (Exception e) {
			// Error Converting Result
		} finally {
			try {
				// is is still null when the request failed; the resulting exception is swallowed
				// here like the others.
				is.close();
			} catch (Exception e) {
			}
		}
		try{
    		jObject = new JSONObject(result);
    	} catch ( JSONException e) {
    			// Error In Parsing JSON
		}
		// Null when parsing failed; DownloadTask then throws on json.getJSONArray and logs it as a
		// RuntimeException.
		return jObject;
	}


	@Override
	public void onClick(View v) {
		
		
			// Created on every click but started only by the section branches; each one adds a
			// menu extra that matches a key of mainSections.
			Intent intent 			= new Intent(ReadArticle.this, Ra2ed.class);

			switch (v.getId()) {

				// home button is clicked
				case R.id.home:
					// Before the article finishes loading this branch does nothing, and every
					// section button has the same guard.
					if(canClickMain){
						//Flurry
						buttonParams.put("Main_Section_Button", "Homepage");
						intent.putExtra("menu", "home");
						startActivity(intent);
					// Closes this screen after launching the section, so back does not return to
					// the article.
					finish();
				}
					break;
		
					

				// business button is clicked, etc
				case R.id.Business:
					if(canClickMain){
						//Flurry
						buttonParams.put("Main_Section_Button", "Business");
						Business.setImageDrawable(getResources().getDrawable(R.drawable.business_hi));
						intent.putExtra("menu", "Business");
						startActivity(intent);
					finish();
				}
					break;
				case R.id.Tech:
					if(canClickMain){
						//Flurry
						buttonParams.put("Main_Section_Button", "Technology");
						Tech.setImageDrawable(getResources().getDrawable(R.drawable.tech_hi));
						intent.putExtra("menu", "Technology");
						startActivity(intent);
					finish();
				}
					break;
				case R.id.Sports:
					if(canClickMain){
						//Flurry
						buttonParams.put("Main_Section_Button", "Sports");
						Sports.setImageDrawable(getResources().getDrawable(R.drawable.sports_hi));
						intent.putExtra("menu", "sports");
						startActivity(intent);
					finish();
				}
					break;
				case R.id.Celebs:
					if(canClickMain){
						//Flurry
						buttonParams.put("Main_Section_Button", "Celebrities");
						Celebs.setImageDrawable(getResources().getDrawable(R.drawable.celebs_hi));
						intent.putExtra("menu", "celebs");
						startActivity(intent);
					finish();
				}
					break;
				case R.id.cars:
					if(canClickMain){
						//Flurry
						buttonParams.put("Main_Section_Button", "MotorSports");
						cars.setImageDrawable(getResources().getDrawable(R.drawable.cars_hi));
						intent.putExtra("menu", "cars");
						startActivity(intent);
					finish();
				}
					break;
				case R.id.Fashion:
					if(canClickMain){
						//Flurry
						buttonParams.put("Main_Section_Button", "Fashion");
						Fashion.setImageDrawable(getResources().getDrawable(R.drawable.fashion_hi));
						intent.putExtra("menu", "Fashion");
						startActivity(intent);
					finish();
				}
					break;
				case R.id.luxury:
					if(canClickMain){
						//Flurry
						buttonParams.put("Main_Section_Button", "Luxury");
						luxury.setImageDrawable(getResources().getDrawable(R.drawable.luxury_hi));
						intent.putExtra("menu", "luxury");
						startActivity(intent);
					finish();	
				}
					break;
				case R.id.woman:
					if(canClickMain){
						//Flurry
						buttonParams.put("Main_Section_Button", "Woman");
						woman.setImageDrawable(getResources().getDrawable(R.drawable.woman_hi));
						intent.putExtra("menu", "woman");
						startActivity(intent);
					finish();	
				}
					break;
				case R.id.ghara2eb:
					if(canClickMain){
						//Flurry
						buttonParams.put("Main_Section_Button", "Ghara2eb");
						ghara2eb.setImageDrawable(getResources().getDrawable(R.drawable.ghara2eb_hi));
						intent.putExtra("menu", "strange");
						startActivity(intent);
					finish();	
				}
					break;
				case R.id.videos:
					if(canClickMain){
						//Flurry
						buttonParams.put("Main_Section_Button", "Videos");
						videos.setImageDrawable(getResources().getDrawable(R.drawable.videos_hi));
						// Videos opens its own activity and takes no menu extra.
						Intent intent3 = new Intent(ReadArticle.this, Videos.class);
						startActivity(intent3);
					finish();	
				}
					break;	
				case R.id.ent:
					if(canClickMain){
						//Flurry
						buttonParams.put("Main_Section_Button", "Entrepreneurs");
						ent.setImageDrawable(getResources().getDrawable(R.drawable.ent_hi));
						intent.putExtra("menu", "entrepreneurs");
						startActivity(intent);
					finish();	
				}
					break;
				case R.id.fitness:
					if(canClickMain){
						//Flurry
						buttonParams.put("Main_Section_Button", "Fitness");
						fitness.setImageDrawable(getResources().getDrawable(R.drawable.fitness_hi));
						intent.putExtra("menu", "fitness");
						startActivity(intent);
					finish();	
				}
					break;
				case R.id.sharebtn:
					// Shares link as plain text through the system chooser; until the load
					// completes, link is still the site's home address.
					Intent sintent = new Intent(Intent.ACTION_SEND);
					sintent.setType("text/plain");
					sintent.putExtra(Intent.EXTRA_TEXT, link);
					startActivity(Intent.createChooser(sintent, getResources().getText(R.string.share_txt)));
					break;
				case R.id.back:
					finish();
					break;

			}
			// Runs after every click, including back and share, with whatever buttonParams last
			// held; the true argument makes it a timed Flurry event.
			FlurryAgent.logEvent("Button_Pressed", buttonParams, true);
			
	
	}
	
	/**
	 * Loads the article off the UI thread and fills the shared fields that onPostExecute then
	 * reads; it also serves as the click listener for the thumbnail views it creates.
	 */
	private class DownloadTask extends AsyncTask<Context, Integer, String> implements View.OnClickListener {
		
		@Override
		protected String doInBackground(Context... params) {
			try{
			// index of the first landscape big image
			int LeftBig=-1;
			// A failed fetch leaves json null, so the next line throws and the whole parse is
			// abandoned, leaving contentObject and first_image_drawable null.
			json = getJSONfromURL("http://json.newsportal.example/Article.aspx?Id="+articleID); 
				JSONArray jsonMainNode = json.getJSONArray("pictures");
							
					// Walks every picture: entries with a usable SmallImage become thumbnails, and
					// every entry is checked as a candidate lead image.
					for (int i = 0; i < jsonMainNode.length(); i++) {
						JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
						// A null SmallImage or the literal "n" means no thumbnail for this
						// picture, so photos indexes can fall behind picture indexes.
						if(!jsonChildNode.isNull("SmallImage") && !jsonChildNode.getString("SmallImage").equals("n")){
							count+=1;
							// Spaces are percent-encoded so the string works as a URL.
							photos.add(jsonChildNode.getString("SmallImage").replace(" ", "%20"));
							if(
								!jsonChildNode.getString("SmallImageWidth").equals("") &&
								!jsonChildNode.getString("SmallImageHeight").equals("")
							  ){
								// Landscape only when width is strictly greater, e.g. 120x90 gives
								// L while 90x90 gives P; empty dimensions also give P.
								if(Double.parseDouble(jsonChildNode.getString("SmallImageWidth")) > Double.parseDouble(jsonChildNode.getString("SmallImageHeight"))){
									photosDir.add("L");
								}else{
									photosDir.add("P");
								}
							}else{
								photosDir.add("P");
							}
						}
						if(
							!jsonChildNode.getString("BigImageWidth").equals("") &&
							!jsonChildNode.getString("BigImageHeight").equals("")
						  ){
							// Keeps the index of the first picture whose big image is wider than
							// tall, e.g. big sizes 600x800, 800x600, 900x500 give LeftBig 1. This
							// test parses integers, so a decimal dimension throws
							// NumberFormatException and ends the parse.
							if(Integer.parseInt(jsonChildNode.getString("BigImageWidth")) > Integer.parseInt(jsonChildNode.getString("BigImageHeight")) && LeftBig==-1){
								LeftBig=i;
							}
						}
					}
					
					// With no landscape big image the first picture is used; an empty pictures
					// array makes getJSONObject(0) throw JSONException here.
					if(LeftBig==-1){
						LeftBig=0;
					}
					first_image=jsonMainNode.getJSONObject(LeftBig);
					
					try {
						// Downloads the lead image synchronously on this background thread; on
						// failure first_image_drawable stays null and main_visual is shown empty.
						InputStream in = (InputStream) new URL(first_image.getString("BigImage").replace(" ", "%20")).getContent();
						first_image_drawable = Drawable.createFromStream(in, "src");
						in.close();
					} catch (MalformedURLException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					
					
					JSONArray jsonMainNode1 = json.getJSONArray("Content");
					// Only the first Content entry is used; it supplies pos_title and pos_txt.
					contentObject=jsonMainNode1.getJSONObject(0);

		}catch ( RuntimeException e) {
			// Both catches only print, so onPostExecute always runs with whatever fields were set
			// before the failure.
			System.out.println("doInBackground RuntimeException: " + e);
		} catch ( JSONException e) {
			System.out.println("doInBackground JSONException: " + e);
		}
			// onPostExecute does not inspect this fixed result string.
			return "Completed";
		}
		
		@Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }
		
		@Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Unlocks the section buttons even when the load failed.
            canClickMain=true;
            // On screens wider than 480 px the lead image gets a fixed 350 px height and the share
            // button a 50 px top margin; the new params replace those from the layout file.
            if(screenWidth > 480){
            	main_visual.getLayoutParams().height = 350;
            	 RelativeLayout.LayoutParams myLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            	 myLayoutParams.setMargins(0, 50, 0, 0);
                 shareRL.setLayoutParams(myLayoutParams);
            } 
            
            
            try {
								title.setText(contentObject.getString("pos_title"));
								txtval = contentObject.getString("pos_txt");
								// Adds a line break after every period before HTML rendering, e.g.
								// "One. Two." becomes "One.<br> Two.<br>".
								txtval=txtval.replace(".", ".<br>");
								
								txt.setText(Html.fromHtml(txtval));
								articleParams.put("Article_Title", contentObject.getString("pos_title"));																								
																
								// The share link switches to the article page only once the
								// content has parsed; if a line above throws, this is skipped and
								// the home address stays.
								link="http://www.newsportal.example/readBusiness.aspx?Id="+articleID;
								
							} catch ( RuntimeException e) {
								System.out.println("doInBackground RuntimeException: " + e);
							} catch ( JSONException e) {
								System.out.println("doInBackground JSONException: " + e);
							}
							main_visual.setImageDrawable(first_image_drawable);
							
							FlurryAgent.logEvent("Article_Read", articleParams, true);
							
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							// One params object with a 2 px right margin, shared by the
							// thumbnails.
							lp.setMargins(0, 0, 2, 0);
							
							// Thumbnails appear only for two or more photos; with one or none the
							// strip is collapsed to zero height and the onqor label hidden.
							if (count > 1) {
							    for (int i = 0; i < count; i++) {
							    	LayoutInflater li = (LayoutInflater) ReadArticle.this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							        View v = li.inflate(R.layout.thumb, null);
							        // The tag is the index into photos, iv and photosDir, and it
							        // is what onClick passes to ViewImage as imgNum.
							        v.setTag(i);
							        v.setClickable(true);
							        v.setOnClickListener(this);
							        iv.add((ImageView) v.findViewById(R.id.thumb));
							        // The last thumbnail keeps the inflated default params and so
							        // has no trailing margin, e.g. with count 3 only tags 0 and 1
							        // get it.
							        if(i < count - 1){
							        	v.setLayoutParams(lp);
							        }
							        thumbs.addView(v);
							        // One task per thumbnail; iv already holds index i, so the
							        // task's onPostExecute can find its view.
							        new DownloadThumbs().execute(i);
							    }
							} else {
								thumbscontainer.getLayoutParams().height = 0;
								onqor.setVisibility(View.GONE);
							}														
				// Scrolls the section menu so the current button sits 20 px from the left edge,
				// using each button's laid-out position; home scrolls fully to the right instead.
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
				// Fades the splash overlay and removes it from the layout.
				splash.startAnimation(fd);
		        splash.setVisibility(View.GONE);
		}
		public void onClick(View v) {
			// The thumbnail index set when the view was built, sent to ViewImage as a string.
			String imgNum = v.getTag().toString();
			Intent intent = new Intent(ReadArticle.this, ViewImage.class);
			intent.putExtra("articleID", articleID);
			intent.putExtra("imgNum", imgNum);
			startActivity(intent);
			FlurryAgent.logEvent("Image_Gallery_Opened", articleParams, true);
		}
		
	}
	
	
	/**
	 * Loads one thumbnail, photos.get(imgNum). If the download fails, dra stays null and the
	 * ImageView is given no image.
	 */
	private class DownloadThumbs extends AsyncTask<Integer, Integer, String> {
		/**
		 * Index into photos, photosDir and iv, stored in doInBackground and used in onPostExecute
		 * on the UI thread.
		 */
		private int imgNum;
		private Drawable dra;
		
		@Override
		protected String doInBackground(Integer... params) {
			imgNum = params[0];
			

			
				try {
					InputStream in = (InputStream) new URL(photos.get(imgNum)).getContent();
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
            // Portrait thumbnails get 52.5 dp and landscape ones 105 dp, scaled by density and
            // truncated, e.g. density 1.5 gives 78 and 157 px.
            if(photosDir.get(imgNum) == "P"){
            	iv.get(imgNum).getLayoutParams().width = (int) (52.5 * density);
            }else{
            	iv.get(imgNum).getLayoutParams().width = (int) (105 * density);
            }
            iv.get(imgNum).setImageDrawable(dra);
		}
	}
	
	
	@Override
    protected void onStop()
    {
        super.onStop();
        // Ends the Flurry session opened in onStart.
        FlurryAgent.onEndSession(this);
    }
}
