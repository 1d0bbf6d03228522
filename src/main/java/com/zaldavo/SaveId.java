package com.zaldavo;

import android.os.AsyncTask;

/**
 * Sends the device's GCM registration id to the portal.
 */
public class SaveId extends AsyncTask<String, Integer, String> {
	@Override
	protected String doInBackground(String... regId) {
		Ra2ed.getJSONfromURL("http://json101.portal.example/SaveId.aspx?regId="
				+ regId[0]);
		return "Completed";
	}
}
