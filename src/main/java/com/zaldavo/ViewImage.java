/*
 * Fetches one article's JSON in a background task, downloads the big image of each picture that
 * has a small image, and then fills a gallery with them, opened at imgNum. onCreate reads the
 * extras and starts the task. The task fills the shared pictures list off the main thread. Only
 * onPostExecute, on the main thread, hands that list to the adapter, which reads it by position.
 */
package com.zaldavo;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the big pictures of one article ("articleID") in a gallery opened at picture "imgNum".
 */
public class ViewImage extends Activity {
	String articleID;
	int imgNum;
	Gallery gallery;
	ArrayList<Drawable> pictures = new ArrayList<Drawable>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewimage);
		Bundle extras = getIntent().getExtras();
		articleID = extras.getString("articleID");
		// imgNum arrives as a string, so a non-numeric value throws NumberFormatException here.
		imgNum = Integer.parseInt(extras.getString("imgNum"));
		gallery = (Gallery) findViewById(R.id.pictures);
		new DownloadPictures().execute();
	}

	private class DownloadPictures extends AsyncTask<Context, Integer, String> {
		@Override
		protected String doInBackground(Context... params) {
			try {
				JSONArray jArray = ReadArticle.getJSONfromURL(
						"http://json.newsportal.example/Article.aspx?Id=" + articleID)
						.getJSONArray("pictures");
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject picture = jArray.getJSONObject(i);
					// Pictures without a small image have no thumbnail in ReadArticle's strip, so
					// they are left out here too and imgNum stays the thumbnail's index.
					if (picture.isNull("SmallImage") || picture.getString("SmallImage").equals("n")) {
						continue;
					}
					// A picture that fails to download keeps its place, empty.
					Drawable dra = null;
					try {
						InputStream in = (InputStream) new URL(picture.getString("BigImage")
								.replace(" ", "%20")).getContent();
						dra = Drawable.createFromStream(in, "src");
						in.close();
					} catch (IOException e) {
					}
					// Each added entry, null or not, takes the next index. The gallery position
					// therefore matches the picture's index among those that have a small image.
					pictures.add(dra);
				}
			} catch (RuntimeException e) {
				// A failure in the fetch or parse ends the loop early. Pictures already added
				// stay, and onPostExecute still builds the gallery from them.
				System.out.println("doInBackground RuntimeException: " + e);
			} catch (JSONException e) {
				System.out.println("doInBackground JSONException: " + e);
			}
			return "Completed";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			gallery.setAdapter(new PicturesAdapter());
			// Runs after setAdapter, once the items exist. For example, imgNum 2 with three
			// pictures opens on the third.
			gallery.setSelection(imgNum);
		}
	}

	private class PicturesAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return pictures.size();
		}

		@Override
		public Object getItem(int position) {
			return pictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is built for each call, filling the gallery cell and scaling the
			// picture to fit whole inside it. A null entry shows nothing.
			ImageView v = new ImageView(ViewImage.this);
			v.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			v.setScaleType(ImageView.ScaleType.FIT_CENTER);
			v.setImageDrawable(pictures.get(position));
			return v;
		}
	}
}
