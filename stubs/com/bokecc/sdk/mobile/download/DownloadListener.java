/*
 * Stand-in for the CC video (bokecc) SDK's download listener, which the registry does not serve, in the simplified
 * form the download stand-in reports to. The calls come from the Downloader's background thread; a caller that
 * touches views posts to its own thread.
 */
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.ErrorCode;

public interface DownloadListener {

    /** Bytes in the file so far and the whole size (-1 while the size is unknown). */
    void handleProcess(long done, long total, String videoId);

    /** The download stopped on this error; status is the Downloader's status after it (PAUSE). */
    void handleException(ErrorCode code, int status);

    /** The Downloader's status changed to one of WAIT, DOWNLOAD, PAUSE, FINISH. */
    void handleStatus(String videoId, int status);
}
