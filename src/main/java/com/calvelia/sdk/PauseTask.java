package com.calvelia.sdk;

/**
 * 暂停下载: 状态 8, resumeAll 可以继续
 */
class PauseTask extends Task {
	PauseTask(Downloader downloader) {
		super(downloader);
	}

	@Override
	protected void onPreExecute() {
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

		downloader.downloadInfo.setStatus(8);
		downloader.save();
	}

	@Override
	protected void onPostExecute(Exception result) {
		downloader.isRunning = false;
		super.onPostExecute(result);
	}
}
