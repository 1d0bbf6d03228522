package com.zaldavo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Plays one video ("videoUrl") under its title ("videoTitle"). "cat_id" and "PreRollTag" come
 * along as given: the pre-roll ad service is not rebuilt here.
 */
public class OpenVideo extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.openvideo);
		Bundle extras = getIntent().getExtras();
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(extras.getString("videoTitle"));
		VideoView video = (VideoView) findViewById(R.id.video);
		video.setVideoURI(Uri.parse(extras.getString("videoUrl")));
		video.start();
	}
}
