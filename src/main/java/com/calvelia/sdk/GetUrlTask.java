/*
 * Sets a Downloader's URL when none is set: it fetches a JSON video description over HTTP, picks a
 * URL field by channel and speed, and saves the Downloader. Status 4 or 7 leaves both the status
 * and the URL untouched, in onPreExecute and in run alike; any other status becomes 3 before the
 * background work starts.
 */
package com.calvelia.sdk;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class GetUrlTask extends Task {
	GetUrlTask(Downloader downloader) {
		super(downloader);
	}

	@Override
	protected void onPreExecute() {
		switch (downloader.downloadInfo.getStatus()) {
		case 4:
		case 7:
			break;
		default:
			downloader.downloadInfo.setStatus(3);
		}
		
		super.onPreExecute();
	}

	@Override
	void run() throws Exception {
		switch (downloader.downloadInfo.getStatus()) {
		case 4:
		case 7:
			return;
		}
		
		// Fetches only when url is null or empty, so a URL that is already set is kept.
		if (downloader.url == null || downloader.url.length() == 0) {
			String requestUrl = null;
			// Debug mode queries the staging endpoint with no index; otherwise index 1 is always
			// requested.
			if (DownloadManager.isDebugMode) {
				requestUrl = String.format("http://staging.streamsite.example/common/getVideoInfo?videoId=%s", 
						downloader.downloadInfo.name);
				
			} else {
				requestUrl = String.format("http://api.streamsite.example/common/getVideoInfoByIndex?videoId=%s&index=1", 
						downloader.downloadInfo.name);
			}
			
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(new HttpGet(requestUrl));
			String result = EntityUtils.toString(httpResponse.getEntity());
			// The connection manager is shut down once the body has been read into a string; a
			// parse error or a missing key throws, which Task.doInBackground turns into status 5.
			httpClient.getConnectionManager().shutdown();
			JSONObject jsonObject = new JSONObject(result);
			
			// Channels 2 and 3 each have their own family of fields, and any other channel uses
			// the default family; speed 12 or 15 picks a variant, and any other speed picks the
			// base field, so channel 3 with speed 15 reads the audio 15x field.
			switch (downloader.channel) {
			case 2:
				switch (downloader.speed) {
				case 12:
					downloader.url = jsonObject.getString("96ke_high_12x_url");
					break;
				case 15:
					downloader.url = jsonObject.getString("96ke_high_15x_url");
					break;
				default:
					downloader.url = jsonObject.getString("96ke_high_url");
				}
				break;
			case 3:
				switch (downloader.speed) {
				case 12:
					downloader.url = jsonObject.getString("96ke_audio_12x_url");
					break;
				case 15:
					downloader.url = jsonObject.getString("96ke_audio_15x_url");
					break;
				default:
					downloader.url = jsonObject.getString("96ke_audio_url");
				}
				break;
			default:
				switch (downloader.speed) {
				case 12:
					downloader.url = jsonObject.getString("96ke_low_12x_url");
					break;
				case 15:
					downloader.url = jsonObject.getString("96ke_low_15x_url");
					break;
				default:
					downloader.url = jsonObject.getString("96ke_low_url");
				}
			}
			
			downloader.save();
		}
	}	
}
