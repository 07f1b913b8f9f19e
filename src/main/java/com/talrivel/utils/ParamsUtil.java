/*
 * Formats byte counts as megabytes and hands duration text to DateUtil.
 */
package com.talrivel.utils;

import java.util.Locale;

/**
 * 数值转换
 */
public class ParamsUtil {
    /** 字节数转换为兆 (保留两位小数, 不带单位) */
    public static String byteToM(long bytes) {
        // Binary megabytes in Locale.US, so the point is a dot: 1572864 bytes gives "1.50".
        return String.format(Locale.US, "%.2f", bytes / (1024f * 1024f));
    }

    /** 毫秒转换为时长文字 */
    public static String millisecondsToStr(int milliseconds) {
        return DateUtil.formatDuration(milliseconds);
    }
}
