package com.talrivel.community.utils;

public class GlobalParams {

	public static String LOG_TAG_URL="log-url";//Log TAG URL
	public static String LOG_TAG_CONTENT="log-content";//Log TAG Content
	
	/**
	 * Filled in elsewhere; stays 0 until something assigns it.
	 */
	public static int screenWidth;
	public static int screenHeight;
}
