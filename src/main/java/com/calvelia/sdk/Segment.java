package com.calvelia.sdk;

/**
 * 下载片段: 名称, 长度(字节), 是否已下载
 */
class Segment {
	String name;
	/**
	 * Length in bytes, held as a long so sizes past the int range fit.
	 */
	long size;
	boolean isDownloaded;
}
