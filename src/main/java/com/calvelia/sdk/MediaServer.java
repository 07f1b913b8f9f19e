/*
 * Public entry point for playback. It either starts a fresh local HTTP server and returns a
 * playlist URL for downloaded content, or fetches video information as JSON over the network.
 * Results reach the caller through OnPreparedListener, and onError is called on failure. The debug
 * flag, the running server and the stream index are static shared state, guarded by the class
 * lock.
 */
package com.calvelia.sdk;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Base64;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class MediaServer {
	public interface OnPreparedListener {
		void onPrepared(String url);
		void onPrepared(JSONObject jsonObject);
		void onError();
	}
	
	/**
	 * When set, the staging endpoint is used and index is ignored.
	 */
	private static boolean isDebugMode = false;
	/**
	 * Starts at 1 and changes only when next is requested; nothing in this class resets it.
	 */
	private static int index = 1;
	private static HttpServer httpServer = null;
	
	public static void setDebugMode(boolean debugMode) {
		isDebugMode = debugMode;
	}
	
	@SuppressLint("DefaultLocale")
	public synchronized static void prepareLocalFileAsync(final String name, final int channel, final int speed, final OnPreparedListener listener) {
		try {
			// Only one server exists at a time; the previous one is stopped, so each call binds a
			// new port.
			if (httpServer != null) {
				httpServer.stop();
				httpServer = null;
			}
			
			httpServer = new HttpServer();
			httpServer.start();
			
			String url = null;
			if (listener != null) {
				// The key is name.channel.speed, e.g. "abc.2.15", Base64-encoded without line
				// breaks into the playlist path that HttpServer decodes.
				String key = String.format("%s.%d.%d", name, channel, speed);
				url = String.format("http://localhost:%d/%s.m3u8", httpServer.getListeningPort(), Base64.encodeToString(key.getBytes(), Base64.NO_WRAP));
				// The URL is delivered synchronously on the calling thread, before this method
				// returns.
				listener.onPrepared(url);
			}
		} catch (Exception ex) {
			ex.printStackTrace();

			if (listener != null) {
				listener.onError();
			}
		}
	}
	
	@SuppressLint("DefaultLocale")
	public synchronized static void prepareNetworkStreamAsync(final String name, final boolean next, final OnPreparedListener listener) {
		try {
			// The request runs in doInBackground, and the result is delivered in onPostExecute on
			// the UI thread.
			new AsyncTask<Void, Void, JSONObject>() {
				@Override
				protected JSONObject doInBackground(Void... params) {
					// Holding the class lock keeps an index change and the request it selects from
					// interleaving with other calls.
					synchronized (MediaServer.class) {
						JSONObject jsonObject = null;

						try {
							if (next) {
								index++;
								// If the increment overflows to Integer.MIN_VALUE, Math.max puts
								// index back to 1.
								index = Math.max(index, 1);
							}

							DefaultHttpClient httpClient = new DefaultHttpClient();
							HttpResponse httpResponse = null;

							if (isDebugMode) {
								String requestUrl = String.format("http://staging.streamsite.example/common/getVideoInfo?videoId=%s", name);
								httpResponse = httpClient.execute(new HttpGet(requestUrl));
							} else {
								String requestUrl = String.format("http://api.streamsite.example/common/getVideoInfoByIndex?videoId=%s&index=%d", name, index);
								httpResponse = httpClient.execute(new HttpGet(requestUrl));
							}

							String result = EntityUtils.toString(httpResponse.getEntity());
							httpClient.getConnectionManager().shutdown();
							jsonObject = new JSONObject(result);
						} catch (Exception ex) {
							// Any failure leaves jsonObject null, which onPostExecute reports
							// through onError.
							ex.printStackTrace();
						}

						return jsonObject;
					}
				}

				@Override
				protected void onPostExecute(JSONObject result) {
					if (listener != null) {
						if (result == null) {
							listener.onError();
						} else {
							listener.onPrepared(result);
						}
					}
				}
			}.execute();
		} catch (Exception ex) {
			// Only errors raised while creating or starting the task land here; request failures
			// are handled inside doInBackground.
			ex.printStackTrace();

			if (listener != null) {
				listener.onError();
			}
		}
	}
}
