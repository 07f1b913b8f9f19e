/*
 * Deletes a download: before the task runs it sets the cancel flag and status 7, and afterwards it
 * removes the download directory and clears the running flag.
 */
package com.calvelia.sdk;

/**
 * 删除下载: 状态 7, 删除下载目录 (包括 db 文件)
 */
class DeleteTask extends Task {
	DeleteTask(Downloader downloader) {
		super(downloader);
	}

	@Override
	protected void onPreExecute() {
		downloader.isCancelled.set(true);
		downloader.downloadInfo.setStatus(7);
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Exception result) {
		FileDeleter.delete(downloader.dir());
		downloader.isRunning = false;
		super.onPostExecute(result);
	}
}
