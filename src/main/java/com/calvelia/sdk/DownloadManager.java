/*
 * Static entry point for all downloads: a map from id ("name.channel.speed") to Downloader, filled
 * from the subfolders of downloadDir by init and extended by add. Public calls take the class
 * lock, and most do nothing or return null until init's background load has succeeded. Each
 * Downloader gets a wrapper listener that drops it from the map once it reports status 7 and
 * forwards every change to the single application listener.
 */
package com.calvelia.sdk;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("DefaultLocale")
public final class DownloadManager {
	static boolean isDebugMode = false;
	static String downloadDir = "";
	private static HashMap<String, Downloader> downloaders = new HashMap<String, Downloader>();
	/** 旧有下载是否初始化完成 */
	private static boolean isInitialized = false;
	/** 下载进度状态改变监听器 */
	private static OnDownloadStatusChangedListener onDownloadStatusChangedListener;

	private DownloadManager() {
		super();
	}

	/**
	 * 设置调试模式
	 * 
	 * @param isDebugMode
	 *            是否是调试模式
	 */
	public static void setDebugMode(boolean isDebugMode){
		DownloadManager.isDebugMode = isDebugMode;
	}

	/**
	 * 
	 * @param downloadDir
	 *            文件的保存目录，必须是绝对路径
	 * @param onDownloaderInitCompleteListener
	 */
	public static void init(String downloadDir, final OnDownloaderInitCompleteListener onDownloaderInitCompleteListener) {
		// After a successful init, a repeat call only reports completion. A failed load leaves
		// isInitialized false, so init can be called again.
		synchronized (DownloadManager.class) {
			if(isInitialized){
				if(null!=onDownloaderInitCompleteListener){
					onDownloaderInitCompleteListener.onComplete();
				}
			} else {
				DownloadManager.downloadDir = downloadDir;
				new AsyncTask<Void, Void, Exception>() {
					@Override
					protected Exception doInBackground(Void... params) {
						Exception exception = null;
						try{
							// Runs on the AsyncTask's background thread. The folder must exist
							// before load lists it.
							downloaders.clear();
							mkdirs(DownloadManager.downloadDir);
							load(DownloadManager.downloadDir);
						}catch(Exception e){
							exception = e;
							exception.printStackTrace();
						}
						return exception;
					}

					@Override
					protected void onPostExecute(Exception exception) {
						// isInitialized turns true only after the whole load finished, so public
						// calls stay inert until every stored download is registered.
						if (null == exception) {
							isInitialized = true;
							if(null!=onDownloaderInitCompleteListener){
								onDownloaderInitCompleteListener.onComplete();
							}
						} else {
							if(null!=onDownloaderInitCompleteListener){
								onDownloaderInitCompleteListener.onError(exception);
							}
						}
					}
				}.execute();
			}
		}
	}

	/**
	 * 根据ID获取下载信息
	 * @param id
	 * @return 下载信息
	 */
	public static DownloadInfo getDownloadInfo(String id) {
		synchronized (DownloadManager.class) {
			return isInitialized && downloaders.containsKey(id) ? downloaders.get(id).downloadInfo : null;
		}
	}
	
	/**
	 * 设置下载进度状态改变监听器
	 * @param onDownloadStatusChangedListener
	 */
	public static void setOnDownloadStatusChangedListener(final OnDownloadStatusChangedListener onDownloadStatusChangedListener){
		synchronized (DownloadManager.class) {
			DownloadManager.onDownloadStatusChangedListener = onDownloadStatusChangedListener;
		}
	}

	/**
	 * 添加下载
	 * @param name
	 * @param channel
	 * @param speed
	 * @return 下载ID
	 */
	public static String add(String name, int channel, int speed) {
		synchronized (DownloadManager.class) {
			String id = null;
			if (isInitialized) {
				// An existing id returns the same downloader. A channel outside 1 to 3 makes
				// newDownloader return null, and the dereference throws, so the result is a null
				// id.
				try {
					id = newDownloader(name, channel, speed).downloadInfo.getId();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return id;
		}
	}

	/**
	 * 开始或恢复下载
	 * @param id
	 */
	public static void start(String id) {
		synchronized (DownloadManager.class) {
			if (isInitialized && downloaders.containsKey(id)) {
				downloaders.get(id).start();
			}
		}
	}

	/**
	 * 停止下载
	 * @param id
	 */
	public static void stop(String id) {
		synchronized (DownloadManager.class) {
			if (isInitialized && downloaders.containsKey(id)) {
				downloaders.get(id).stop();
			}
		}
	}

	/**
	 * 删除下载
	 * @param id
	 */
	public static void delete(String id) {
		synchronized (DownloadManager.class) {
			if (isInitialized && downloaders.containsKey(id)) {
				downloaders.get(id).delete();
			}
		}
	}

	/**
	 * 新建一个下载处理
	 * @param name
	 * @param channel
	 * @param speed
	 * @return
	 */
	private static Downloader newDownloader(String name, int channel, int speed) {
		Downloader downloader = null;
		if (channel >= 1 && channel <= 3) {
			// Example: name "abc", channel 2, speed 10 gives "abc.2.10", which is also the
			// downloader's folder name.
			final String id = String.format("%s.%d.%d", name, channel, speed);
			if(!downloaders.containsKey(id)){
				downloaders.put(id, new Downloader(name, channel, speed, new OnDownloadStatusChangedListener() {
					@Override
					public void onDownloadStatusChanged(DownloadInfo downloadInfo) {
						// Status 7 removes the entry before the application listener hears of it,
						// so later lookups of this id find nothing.
						if(7==downloadInfo.getStatus()){
							downloaders.remove(id);
						}
						
						if(null!=onDownloadStatusChangedListener){
							onDownloadStatusChangedListener.onDownloadStatusChanged(downloadInfo);
						}
						
						switch(downloadInfo.getStatus()){
							default:
								break;
						}
					}
				}));
			}
			
			downloader = downloaders.get(id);
		}

		return downloader;
	}
	
	/**
	 * 装载已有的下载项
	 * @param downloadDir
	 */
	private static void load(String downloadDir) {
		File dir = new File(downloadDir);
		File[] fileArray = dir.listFiles();
		// Only directories holding a db file are kept; every other entry is deleted through
		// FileDeleter.
		for (File file : fileArray) {
			if (file.isDirectory() && new File(file.getAbsolutePath() + "/db").exists()) {
				try {
					String[] tokens = file.getName().split("\\.");
					// Only names that split into exactly three dot-separated parts are registered.
					// Other folders stay on disk but unknown, so a name containing a dot never
					// loads.
					if(3==tokens.length){
						String name = tokens[0];
						int channel = Integer.parseInt(tokens[1]);
						int speed =  Integer.parseInt(tokens[2]);
						
						// If load throws on a malformed db, the downloader stays registered with
						// what it read, and the error is only printed.
						newDownloader(name, channel, speed).load();
					}
					
				} catch (Exception e) {
				    e.printStackTrace();
				}
			} else {
				FileDeleter.delete(file.getAbsolutePath());
			}
		}
	}

	/**
	 * 创建目录
	 * @param downloadDir
	 * @throws Exception
	 */
	private static void mkdirs(String downloadDir) throws Exception {
		File directory = new File(downloadDir);
		// Throws InvalidParameterException when the folder cannot be created or the path is a
		// plain file.
		if (!directory.exists()) {
			if (!directory.mkdirs()) {
				throw new InvalidParameterException();
			}
		} else if (!directory.isDirectory()) {
			throw new InvalidParameterException();
		}
	}

	/**
	 * 列出所有下载信息
	 * @return 列表
	 */
	public static List<DownloadInfo> listDownloadInfo(){
		synchronized (DownloadManager.class) {
			// Each call builds a new list, but it holds the same DownloadInfo objects the
			// downloaders update. This call does not check isInitialized.
			List<DownloadInfo> list = new ArrayList<DownloadInfo>();
			Iterator<Map.Entry<String, Downloader>> iterator = downloaders.entrySet().iterator();
			while(iterator.hasNext()){
				list.add(iterator.next().getValue().downloadInfo);
			}
			
			return list;
		}
	}
	
	/**
	 * 恢复所有下载
	 */
	public static void resumeAll(){
		Iterator<Map.Entry<String, Downloader>> iterator = downloaders.entrySet().iterator();
		while(iterator.hasNext()){
			Downloader downloader = iterator.next().getValue();
			// Only downloaders with status 2 or 8 are started; the rest keep their state.
			switch(downloader.downloadInfo.getStatus()){
				case 2:
				case 8:
					downloader.start();
					break;
			}
		}
	}
	
	/**
	 * 暂停所有下载
	 */
	public static void pauseAll(){
		synchronized (DownloadManager.class) {
			Iterator<Map.Entry<String, Downloader>> iterator = downloaders.entrySet().iterator();
			while(iterator.hasNext()){
				// pause acts only on downloaders marked running.
				iterator.next().getValue().pause();
			}
		}
	}

	/**
	 * 初始化完成监听器
	 */
	public interface OnDownloaderInitCompleteListener {
		/**
		 * 初始化完成
		 */
		void onComplete();
		/**
		 * 初始化发生错误
		 * @param exception
		 */
		void onError(Exception exception);
	}
	
	/**
	 * 下载状态改变监听器
	 */
	public interface OnDownloadStatusChangedListener {
		/**
		 * 下载状态改变
		 * @param downloadInfo 下载信息
		 */
		void onDownloadStatusChanged(DownloadInfo downloadInfo);
	}
}
