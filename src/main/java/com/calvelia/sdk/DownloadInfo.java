/*
 * Holds one download's progress. Downloader and its tasks write the package fields, and callers
 * read them through the public getters. Speed is measured between startRecord and stopRecord;
 * record adds up chunks and recomputes speed at most once per 800 ms window.
 */
package com.calvelia.sdk;

public final class DownloadInfo {
	String name;
	/**
	 * 
	 * @return 下载ID
	 */
	public String getId() {
		return id;
	}
	
	String id;
	long size;
	long downloadSize;
	private int status = 2;

	/**
	 * 千字节/秒
	 * @return 下载速度
	 */
	public float getSpeed() {
		return speed;
	}

	float speed;
	long startTimeMillis;
	long recentTimeMillis;
	long totalDownloadBytes;
	long recentDownloadBytes;
	
	DownloadInfo(){
		speed = 0;
		startTimeMillis = recentTimeMillis = 0;
		totalDownloadBytes = recentDownloadBytes = 0;
	}
	
	void startRecord(){
		// Only the first call after construction or stopRecord resets, so successive DownloadTasks
		// share one running average.
		if(0==startTimeMillis){
			speed = 0;
			startTimeMillis = recentTimeMillis = System.currentTimeMillis();
			totalDownloadBytes = recentDownloadBytes = 0;
		}
	}
	
	void stopRecord(){
		startTimeMillis = recentTimeMillis = recentDownloadBytes = totalDownloadBytes = 0;
		speed = 0;
	}
	
	boolean record(int downloadBytes){
		boolean publish = false;
		
		totalDownloadBytes+=downloadBytes;
		recentDownloadBytes+=downloadBytes;
		long currentTimeMillis = System.currentTimeMillis();
		long elapseTimeMillis = Math.abs(currentTimeMillis-recentTimeMillis);
		if(elapseTimeMillis>=800L){
			publish = true;
			recentTimeMillis = currentTimeMillis;
			
			// Blends 40% of the overall rate with 60% of the last window's rate. For example,
			// 2,000,000 bytes in 4000 ms and 819,200 bytes in the last 800 ms give (200 + 614.4) ×
			// 1000/1024 ≈ 795 KB/s.
			float total = 0.4f * totalDownloadBytes / (currentTimeMillis - startTimeMillis);
			float recent = 0.6f * recentDownloadBytes / elapseTimeMillis;
			// bytes per millisecond to kilobytes per second
			speed =  1000.0f / 1024 * (total + recent);
			
			recentDownloadBytes = 0;
		}
		
		return publish;
	}

	/**
	 * 
	 * @return 文件大小，单位：字节
	 */
	public long getSize() {
		return size;
	}

	void setStatus(int status) {
		this.status = status;
		
		switch (this.status) {
			// Status 4 forces downloadSize to size, so progress reads 10000.
			case 4:
				speed = 0;
				downloadSize = size;
				break;
			case 6:
			case 7:
			case 5:
				speed = 0;
				break;
			default:
				break;
		}
	}

	/**
	 * 
	 * @return 下载状态
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * 
	 * @return 下载进度，范围：0-10000
	 */
	public int getProgress(){
		// The percent is truncated before scaling, so results move in steps of 100: 1234 of 5000
		// bytes gives 24, then 2400. With size 0 the division yields NaN, which the int cast turns
		// into 0.
		downloadSize = Math.min(downloadSize, size);
		return ((int)(downloadSize*100.0/size))*100;
	}
}
