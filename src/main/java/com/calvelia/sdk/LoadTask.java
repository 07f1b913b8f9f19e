/*
 * Runs the Downloader's load in the background unless its status is 4 or 7.
 */
package com.calvelia.sdk;

final class LoadTask extends Task {
	LoadTask(Downloader downloader) {
		super(downloader);
	}

	@Override
	void run() throws Exception {
		switch (downloader.downloadInfo.getStatus()) {
		case 4:
		case 7:
			return;
		}
		
		downloader.load();
	}	
}
