/*
 * Formats milliseconds as mm:ss, or as hh:mm:ss when there is at least one full hour.
 */
package com.talrivel.utils;

public class DateUtil {

    //将毫秒转换为hh:mm:ss
    public static String formatDuration(long duration) {
        long HOUR = 1000 * 60 * 60;
        long MINUTE = 1000 * 60;
        long SECOND = 1000;

        long h = duration / HOUR;
        long mRemaining = duration % HOUR;
        long m= mRemaining / MINUTE;
        long s = (mRemaining % MINUTE) / SECOND;
        // Example: 3,725,000 ms gives h=1, m=2, s=5, so "01:02:05"; 125,000 ms gives "02:05".
        if (h == 0) {
            return String.format("%02d:%02d", m, s);
        }
        return String.format("%02d:%02d:%02d", h, m, s);
    }
}
