/*
 * Stops a Downloader: before running it sets isCancelled and isRunning, then sets status 6 and
 * saves unless the status is 4, 5 or 7, and clears isRunning afterwards.
 */
package com.calvelia.sdk;

class StopTask extends Task {
	StopTask(Downloader downloader) {
		super(downloader);
	}

	@Override
	protected void onPreExecute() {
		downloader.isRunning = true;
		downloader.isCancelled.set(true);
		
		super.onPreExecute();
	}

	@Override
	void run() throws Exception {
		switch (downloader.downloadInfo.getStatus()) {
		case 4:
		case 5:
		case 7:
			return;
		}
		
		downloader.downloadInfo.setStatus(stoppedStatus());
		downloader.save();
	}

	/** 停止后的状态: 6 */
	int stoppedStatus() {
		return 6;
	}

	@Override
	protected void onPostExecute(Exception result) {
		downloader.isRunning = false;
		super.onPostExecute(result);
	}
}
