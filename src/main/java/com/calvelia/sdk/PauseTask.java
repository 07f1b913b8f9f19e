package com.calvelia.sdk;

/**
 * 暂停下载: 同停止, 但状态为 8, resumeAll 可以继续
 */
class PauseTask extends StopTask {
	PauseTask(Downloader downloader) {
		super(downloader);
	}

	@Override
	int stoppedStatus() {
		// This status is the only difference from stopping; 8 is what lets resumeAll continue the
		// download.
		return 8;
	}
}
