/*
 * Queue step that brings a downloader's segment list in line with the playlist cached in its
 * folder. It parses the cached file; only if that parse fails, it fetches downloader.url over
 * HTTP, writes the body to the cache path and parses again. A downloader whose status is 4 or 7 is
 * left untouched by both hooks.
 */
package com.calvelia.sdk;

import java.io.BufferedReader;
import java.io.FileOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

final class DownloadConfigTask extends Task {

	DownloadConfigTask(Downloader downloader) {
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
	void run() throws Exception {
		switch (downloader.downloadInfo.getStatus()) {
			case 4:
			case 7:
				break;
			default:
				FileOutputStream outputStream = null;
				BufferedReader bufferedReader = null;
				try {
					// Cache path is the download folder plus the url's last segment, slash
					// included, so url ".../x/list.m3u8" gives "<dir>/list.m3u8".
					String path = downloader.dir() + downloader.url.substring(downloader.url.lastIndexOf('/'));
						
					Configuration configuration;
					try {
						configuration = Configuration.parse(path);
					} catch (Exception e) {
						e.printStackTrace();
						DefaultHttpClient client = new DefaultHttpClient();
						HttpGet request = new HttpGet(downloader.url);
						HttpResponse response = client.execute(request);
						byte[] source = EntityUtils.toByteArray(response.getEntity());
						client.getConnectionManager().shutdown();
						
						outputStream = new FileOutputStream(path);
						outputStream.write(source);
						
						// A second failure propagates, so the task fails and the downloader drops
						// its queue.
						configuration = Configuration.parse(path);
					}
					
					// A different count rebuilds the list with every segment marked not
					// downloaded, then saves it. An equal count keeps the existing flags and
					// progress.
					if(configuration.segments.size()!=downloader.segments.size()){
						downloader.segments.clear();
						for(Segment segment:configuration.segments){
							downloader.addSegment(segment.name, segment.size, false);
						}
						downloader.save();
					}
					
				} finally{
					
					if(null!=bufferedReader){
						try {
							bufferedReader.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					if(null!=outputStream){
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
}
