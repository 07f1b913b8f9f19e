/*
 * Base AsyncTask for Downloader operations: subclasses put their background work in run, and the
 * UI-thread hooks set isRunning and forward to the Downloader.
 */
package com.calvelia.sdk;

import android.os.AsyncTask;

class Task extends AsyncTask<Void, Void, Exception> {
	boolean isRunning = false;
	
	Downloader downloader;
	
	Task(Downloader downloader) {
		this.downloader = downloader;
	}
	
	@Override
	protected void onPreExecute() {
		isRunning = true;
		downloader.onPreExecute();
	}
	
	@Override
	protected Exception doInBackground(Void... params) {
		try {
			run();
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any exception from run sets status 5, saves, and becomes the onPostExecute result; a
			// null result means success.
			downloader.downloadInfo.setStatus(5);
			downloader.save();
			return ex;
		}

		return null;
	}
	
	@Override
	protected void onPostExecute(Exception result) {
		isRunning = false;
		downloader.onPostExecute(result);
	}
	
	@Override
	protected void onProgressUpdate(Void... values) {
		downloader.onProgressUpdate();
	}
	
	void run() throws Exception {
	}
}
