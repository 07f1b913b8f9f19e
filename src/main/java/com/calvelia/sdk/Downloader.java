/*
 * Per-download state with a serial task queue. push appends a Task and starts the head if it is
 * idle. Each task's completion returns through onPostExecute, which removes the head and starts
 * the next one, or clears the queue on failure. The url, status and segment list persist in a
 * line-based db file in the download's folder, written by save and read by load in the same
 * format. State changes are forwarded to the listener given at construction.
 */
package com.calvelia.sdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

final class Downloader {
	String url = null;
	int channel = 1;
	int speed = 10;
	/**
	 * DownloadTask checks this flag between chunks while reading.
	 */
	AtomicBoolean isCancelled = new AtomicBoolean(false);
	/**
	 * Set by start and cleared when a task fails. While it is true, start only re-notifies the
	 * listener.
	 */
	boolean isRunning = false;
	List<Task> tasks = new ArrayList<Task>();
	List<Segment> segments = new ArrayList<Segment>();
	DownloadInfo downloadInfo = new DownloadInfo();
	DownloadManager.OnDownloadStatusChangedListener onDownloadStatusChangedListener;

	Downloader(String name, int channel, int speed, DownloadManager.OnDownloadStatusChangedListener onDownloadStatusChangedListener) {
		this.downloadInfo.id = String.format("%s.%d.%d", name, channel, speed);
		this.downloadInfo.name = name;
		this.channel = channel;
		this.speed = speed;
		this.onDownloadStatusChangedListener = onDownloadStatusChangedListener;
		// The listener hears of the new download once, during construction.
		if(null!=this.onDownloadStatusChangedListener){
			this.onDownloadStatusChangedListener.onDownloadStatusChanged(this.downloadInfo);
		}
	}

	void start() {
		switch (downloadInfo.getStatus()) {
			case 4:
			case 7:
				break;
			default:
				if (!isRunning) {
					isRunning = true;
					isCancelled.set(false);
					// Zeroing the speed counters makes the next startRecord begin a fresh average.
					this.downloadInfo.stopRecord();
					// These tasks run strictly in this order, each starting only after the
					// previous one finishes without error.
					push(new LoadTask(this));
					push(new GetUrlTask(this));
					push(new DownloadConfigTask(this));
					push(new DownloadTask(this));
				} else {
					if(null!=onDownloadStatusChangedListener){
						onDownloadStatusChangedListener.onDownloadStatusChanged(downloadInfo);
					}
				}
				break;
		}
	}

	void resume() {
		switch (downloadInfo.getStatus()) {
			// Status 6 is never resumed; start itself also skips 4 and 7.
			case 6:
				break;
			default:
				start();
				break;
		}
	}
	
	/**
	 * 停止下载
	 */
	void stop(){
		if(isRunning){
			// Drops every queued task, head included, before queuing StopTask.
			tasks.clear();
			push(new StopTask(this));
		}
	}

	/**
	 * 暂停下载
	 */
	void pause() {
		if(isRunning){
			tasks.clear();
			push(new PauseTask(this));
		}
	}
	
	/**
	 * 删除下载
	 */
	void delete(){
		// When not running, stop queues nothing and only the DeleteTask is added.
		stop();
		push(new DeleteTask(this));
	}
	
	/**
	 * 向下载队列中加入一个任务
	 * @param asyncTask 任务
	 */
	void push(Task asyncTask){
		tasks.add(asyncTask);
		execute();
	}

	/**
	 * 执行队列中等待的任务
	 */
	void execute() {
		// Only the head is ever started, and only while its own isRunning flag is false.
		if (this.tasks.size()>0 && !this.tasks.get(0).isRunning) {
			this.tasks.get(0).execute();
		}
	}
	
	/**
	 * 任务开始前事件
	 */
	void onPreExecute(){
		if(null!=onDownloadStatusChangedListener){
			onDownloadStatusChangedListener.onDownloadStatusChanged(downloadInfo);
		}
	}
	
	/**
	 * 任务结束后事件
	 * @param exception 异常
	 */
	void onPostExecute(Exception exception) {
		// Any task failure drops the rest of the queue and sets status 5; the download is no longer
		// running, so a later start queues the chain again.
		if(null!=exception){
			this.tasks.clear();
			isRunning = false;
			downloadInfo.setStatus(5);
		} else {
			if(this.tasks.size()>0){
				// Guarded because stop, pause or a failure may already have emptied the queue.
				this.tasks.remove(0);
			}
			execute();
		}
		if(null!=onDownloadStatusChangedListener){
			onDownloadStatusChangedListener.onDownloadStatusChanged(downloadInfo);
		}
	}
	
	/**
	 * 任务执行过程中事件
	 */
	void onProgressUpdate(){
		if(null!=onDownloadStatusChangedListener){
			onDownloadStatusChangedListener.onDownloadStatusChanged(downloadInfo);
		}
	}
	
	/**
	 * 增加一个下载片段
	 * @param name 片段名称
	 * @param size 片段长度
	 * @param isDownloaded 是否已经下载完毕
	 */
	void addSegment(String name, long size, boolean isDownloaded){
		// The first segment resets the totals, so a cleared list is rebuilt from zero. For
		// example, segments of 100 (done) and 200 give size 300 and downloadSize 100.
		if(segments.size()==0){
			downloadInfo.downloadSize = downloadInfo.size = 0;
		}
		
		Segment segment = new Segment();
		segment.name = name;
		segment.size = size;
		segment.isDownloaded = isDownloaded;
		downloadInfo.size += segment.size;
		downloadInfo.downloadSize += segment.isDownloaded ? segment.size : 0;
		segments.add(segment);
	}

	/**
	 * 获取数据库文件完整路径
	 * @return 完整路径
	 */
	String database() {
		return String.format("%s/db", dir());
	}
	
	/**
	 * 获取下载目录完整路径
	 * @return 下载目录完整路径
	 */
	String dir() {
		// downloadDir plus the id, e.g. "<downloadDir>/abc.2.10"; DownloadManager.load looks for
		// the db file inside it.
		return String.format("%s/%s", DownloadManager.downloadDir, downloadInfo.id);
	}
	
	/**
	 * 读取数据库数据
	 * @throws Exception
	 */
	void load() throws Exception {
		BufferedReader reader = null;
		try {
			File database = new File(database());
			if (database.exists()) {
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(database)));
				url = reader.readLine();
				String status = reader.readLine();
				// The first line is the url, the second the status, then name/size/flag triples.
				// An empty or one-line file loads nothing.
				if (null != url && null != status) {
					this.downloadInfo.setStatus(Integer.parseInt(status));
					this.segments.clear();
					String name = reader.readLine();
					String size = reader.readLine();
					String isDownloaded = reader.readLine();
					while (null != name && null != size && null!=isDownloaded) {
						// Sizes are parsed as int, so a value above Integer.MAX_VALUE throws. A
						// flag above 0 means downloaded.
						addSegment(name, Integer.parseInt(size), Integer.parseInt(isDownloaded)>0 ? true : false);
						
						name = reader.readLine();
						size = reader.readLine();
						isDownloaded = reader.readLine();
					}

					// Ends cleanly only at a triple boundary; a partial triple throws after the
					// complete ones were added.
					if (null == name && null == size && null==isDownloaded) {
						return;
					} else {
						throw new Exception();
					}
				}
			} else {
				// A missing db gets its folder and an empty file, which later loads as nothing.
				new File(dir()).mkdirs();
				database.createNewFile();
			}

		} finally {

			if (null != reader) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}
	
	/**
	 * 保存数据库
	 */
	void save(){
		FileOutputStream outputStream = null;
		try {
			StringBuilder builder = new StringBuilder();
			// With no url an empty file is written, which load treats like a fresh download.
			if(null!=url){
				builder.append(url+"\n");
				builder.append(String.format("%d\n", downloadInfo.getStatus()));
				for(Segment segment : segments){
					builder.append(String.format("%s\n", segment.name));
					builder.append(String.format("%d\n", segment.size));
					builder.append(String.format("%d\n", segment.isDownloaded?1:0));
				}
			}
			
			// Rewritten whole each time. Errors are printed, not thrown, so callers carry on.
			outputStream = new FileOutputStream(database(), false);
			outputStream.write(builder.toString().getBytes());
			
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (null != outputStream) {
				try {
					outputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
