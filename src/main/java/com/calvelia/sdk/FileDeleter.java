/*
 * Deletes directory trees in the background, one at a time. delete queues a path and, when no task
 * is running, starts an AsyncTask on the head of the queue. When that task completes it removes
 * the entry and calls delete(null) to start the next. The queue and the current task are static
 * state guarded by the class lock.
 */
package com.calvelia.sdk;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class FileDeleter {	
	private static AsyncTask<String, Void, Void> asyncTask = null;
	private static List<String> list = new ArrayList<String>();
	
	/**
	 * Deletes depth-first: files and subdirectories go first, then p itself; a null listFiles
	 * result skips straight to deleting p.
	 */
	private static void truncate(final String parent) {
		File p = new File(parent);
		
		File[] files = p.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isDirectory()) {
				truncate(files[i].getAbsolutePath());
			} else {
				files[i].delete();
			}
		}
		
		p.delete();
	}
	
	static void delete(final String parent) {
		synchronized (FileDeleter.class) {
			if (parent != null) {
				list.add(parent);
			}
			
			// The null check on asyncTask keeps a single deletion in flight, and a null parent
			// only restarts processing of what is already queued.
			if (list.size() > 0 && asyncTask == null) {
				asyncTask = new AsyncTask<String, Void, Void>() {
					@Override
					protected Void doInBackground(String... params) {
						truncate(params[0]);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						synchronized (FileDeleter.class) {
							asyncTask = null;
							if (list.size() > 0) {
								list.remove(0);
							}
							delete(null);
						}
					}
				};
				
				asyncTask.execute(list.get(0));
			}
		}
	}	
}
