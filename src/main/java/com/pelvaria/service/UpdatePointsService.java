/*
 * Fires an offer postback and then reports pending reward points for the stored wallet. A start
 * builds the postback URL from the saved app_id and trans_id and fetches it on a background task.
 * When the fetch finishes, the saved credit_points are sent to the UPDATE_POINTS web service,
 * labelled with package and app name. On a "YES" reply the pending credit preferences are cleared
 * and the returned user_points is saved as walletpoin. The service stops itself once that reply is
 * handled, or straight away when there is no connection.
 */
package com.pelvaria.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.Utils.HttpDownloader;
import com.Utils.Utils;
import com.normero.R;
import com.ralsavia.GlobalData;
import com.ralsavia.GlobalVariables;
import com.ralsavia.PreferenceConnector;
import com.ralsavia.WebServiceListener;
import com.ralsavia.WebServiceWithoutDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePointsService extends Service implements WebServiceListener {



	/**
	 * The offer id is appended directly, so any override of this base must end with "offer_id=".
	 */
	private static final String POSTBACK_URL = System.getProperty("POSTBACK_URL", "http://offers.example/aff_lsr?offer_id=");
	/**
	 * Static and overwritten on every start, so it always holds the most recent postback URL.
	 */
	private static String url;

	@Override
	public IBinder onBind(Intent intent) {
		// Used only as a started service; any bind attempt throws.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	GlobalData gd;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// updatePoints relies on gd, so it works only after a start command has set it.
		gd = new GlobalData(getApplicationContext());

			// With app_id "42" and trans_id "abc", this yields the base followed by
			// "42&transaction_id=abc". Missing preferences become empty values, and the request is
			// still sent.
			url = POSTBACK_URL + PreferenceConnector.readString(getApplicationContext(), "app_id", "") 
				+ "&transaction_id=" + PreferenceConnector.readString(getApplicationContext(), "trans_id", "");

			// The HTTP call runs off the main thread; execution continues in doInBackground and
			// then onPostExecute.
			new SendPostback().execute(url);

		return super.onStartCommand(intent, flags, startId);
	}

	class SendPostback extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpDownloader.httpGet(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The postback response is ignored, so points are reported whatever it returned. With
			// package "com.a.b" and app name "Game", sdkName is "com.a.b-Game".
			updatePoints(PreferenceConnector.readString(getApplicationContext(), "credit_points", ""), PreferenceConnector
					.readString(getApplicationContext(), "pack_name_to_track_install", "")
					+ "-" + PreferenceConnector.readString(getApplicationContext(), "app_name", ""));
		}
	}


	public void updatePoints(String points, String sdkName) {

		String[] key = { "wallet_id", "points", "sdkName" };
		String[] value = { PreferenceConnector.readString(getApplicationContext(), "walletid", ""), points, sdkName };

		HashMap<String, String> hash = new HashMap<String, String>();

		// The two arrays are parallel, so key[i] pairs with value[i].
		for (int i = 0; i < key.length; i++) {
			System.out.println(key[i] + "......." + value[i]);
			hash.put(key[i], value[i]);
		}
		if (gd.isConnectingToInternet()) {
			callWebService(GlobalVariables.UPDATE_POINTS, hash);
		} else {
			// The pending credit preferences are left unchanged on this path.
			GlobalData.showToast(getResources().getString(R.string.error_no_internet), getApplicationContext());
			stopSelf();
		}
	}

	private void callWebService(String url, HashMap<String, String> hash) {
		WebServiceWithoutDialog webService = new WebServiceWithoutDialog(getApplicationContext(), "", 
				url, hash, this,
				1);

		webService.execute();
	}

	@Override
	public void onWebServiceActionComplete(String result, String url) {

		Utils.logVerbose("result : " + result);

		try {
			JSONObject json = new JSONObject(result);
			// A missing RESULT or Message throws JSONException, which skips the clearing and goes
			// straight to stopSelf.
			String str_RESULT = json.getString("RESULT");
			json.getString("Message");

			if (str_RESULT.equals("YES")) {
				// The pending credit is cleared only once the backend has confirmed it.
				PreferenceConnector.writeString(getApplicationContext(), "pack_name_to_track_install", "");
				PreferenceConnector.writeString(getApplicationContext(), "credit_points", "");
				PreferenceConnector.writeString(getApplicationContext(), "app_id", "");
				String str_user_points = json.getJSONObject("Data").getString("user_points");
				Log.i("PointsApp", "str_user_points : " + str_user_points);
				// The server's total replaces the stored wallet value rather than being added to
				// it.
				PreferenceConnector.writeInteger(getApplicationContext(), "walletpoin", Integer.parseInt(str_user_points));
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Runs after both a confirmed update and a JSON failure, so each start handles exactly one
		// reply.
		this.stopSelf();
	}
}
