/*
 * Downloads one playlist segment per run. The first segment not yet marked downloaded is fetched
 * from the playlist url's directory into the download folder, checked against its expected size,
 * marked done and saved. onPostExecute then queues a fresh DownloadTask while the status stays 3,
 * so segments come one task at a time. When none is left, status becomes 4 and the chain ends.
 */
package com.calvelia.sdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class DownloadTask extends Task {

	/**
	 * 64 KiB read buffer, one per task instance.
	 */
	byte[] buffer = new byte[64*1024];

	DownloadTask(Downloader downloader) {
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
				break;
		}
		
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Exception exception) {
		// A failed or cancelled run, or a status other than 3, ends the chain. The new task queues
		// behind anything already waiting.
		if(null == exception && !downloader.isCancelled.get() && 3==downloader.downloadInfo.getStatus()){
			downloader.push(new DownloadTask(downloader));
		}

		super.onPostExecute(exception);
	}

	@Override
	void run() throws Exception {
		switch (downloader.downloadInfo.getStatus()) {
			case 4:
			case 7:
				break;
			default:
				InputStream inputStream = null;
				FileOutputStream outputStream = null;
				try {
					if (!downloader.isCancelled.get()) {
						Segment downloadSegment = null;
						long downloadedSize = 0;
						// downloadedSize sums only finished segments, so progress restarts from
						// that sum and drops bytes from an interrupted attempt.
						for(Segment segment:downloader.segments){
							if(segment.isDownloaded){
								downloadedSize += segment.size;
							} else {
								if(null==downloadSegment){
									downloadSegment = segment;
								}
							}
						}
						
						if(null==downloadSegment){
							downloader.downloadInfo.setStatus(4);
							downloader.save();
						} else {
							downloader.downloadInfo.startRecord();
							downloader.downloadInfo.downloadSize = downloadedSize;
							
							File segmentFile = segmentFile(downloader.dir(), downloadSegment.name);
							
							// The playlist url up to its last slash plus the segment name:
							// ".../x/list.m3u8" with "s1.ts" gives ".../x/s1.ts".
							URL url = new URL(downloader.url.substring(0, downloader.url.lastIndexOf('/')+1) + downloadSegment.name);
							HttpURLConnection con = (HttpURLConnection) url.openConnection();
						    con.setDefaultUseCaches(false);
						    con.setInstanceFollowRedirects(true);
						    // A stalled server fails this task after the timeout instead of blocking
						    // it and the queue behind it.
						    con.setConnectTimeout(15000);
						    con.setReadTimeout(30000);
						    
						    int receivedBytes = 0;
						    int readCount = 0;
						    
						    inputStream = con.getInputStream();
						    
						    // Opened with append false, so a retried segment overwrites its
						    // partial file.
						    outputStream  = new FileOutputStream(segmentFile,false);
						    readCount = inputStream.read(buffer);
						    while (readCount != -1){
						    	// Cancellation is checked before each chunk is written. It
						    	// disconnects and leaves the segment unmarked without throwing, so
						    	// the task ends without error.
						    	if(downloader.isCancelled.get()){
						    		con.disconnect();
						    		break;
						    	}
						    	
						    	outputStream.write(buffer, 0, readCount);
						    	receivedBytes += readCount;
						        // record returns true at most once per 800 ms, which limits
						        // progress callbacks.
						        if(downloader.downloadInfo.record(readCount)){
						        	publishProgress();
						        }
						    	
						    	readCount = inputStream.read(buffer);
						    }
						    
						    if(!downloader.isCancelled.get()){
						    	// The byte count must equal the playlist size exactly. Any other
						    	// count throws, which fails the task and makes the downloader set
						    	// status 5.
						    	if(receivedBytes == downloadSegment.size){
						    		downloader.downloadInfo.downloadSize += downloadSegment.size;
						    		downloadSegment.isDownloaded = true;
						    		downloader.save();
						    	} else {
						    		throw new Exception();
						    	}
						    }
						}
					}

				} finally {

					if (null != inputStream) {
						try {
							inputStream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (null != outputStream) {
						try {
							outputStream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				break;
		}
	}

	private static File segmentFile(String dir, String name) throws Exception {
		File base = new File(dir).getCanonicalFile();
		File target = new File(base, name).getCanonicalFile();
		// Both paths are canonical: "../x.ts" under base "/d/abc.2.10" becomes "/d/x.ts". That
		// lacks the "/d/abc.2.10/" prefix and is rejected, as is a name resolving to the base
		// itself.
		if (!target.getPath().startsWith(base.getPath() + File.separator)) {
			throw new IOException();
		}
		return target;
	}
}
