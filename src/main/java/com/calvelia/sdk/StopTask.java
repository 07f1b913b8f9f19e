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
		
		downloader.downloadInfo.setStatus(6);
		downloader.save();
	}

	@Override
	protected void onPostExecute(Exception result) {
		downloader.isRunning = false;
		super.onPostExecute(result);
	}
}
