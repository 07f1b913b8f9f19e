/*
 * Posts learning-time records to the server at Address.UPDATE_LEARNTIME. Each of the three methods
 * sends the user id and a sign value through one shared asynchronous HTTP client: 0 on entry, 2 at
 * the start and 1 at the end. The post runs in the background, so each method returns before the
 * server replies.
 */
package com.talrivel.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

//记录学习时间的工具类
public class RecordLearnTimeUtils {
    public static String RECORDSIGN="sign";//是否记录学习时间的标志键
    /**
     * These sign fields are not final, so assigning one changes the value that every later request
     * of that kind sends.
     */
    public static int INTO_SIGN=0;//进入时传递的标志
    public static int START_SIGN=2;//记录开始时间时传递的标志
    public static int END_SIGN=1;//记录结束时间时传递的标志
    /**
     * Created when the class loads and shared by all three request methods.
     */
    private static AsyncHttpClient httpClient = new AsyncHttpClient();

    public static void RequestIntoRecordTime(int userId) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        // Only the sign value differs between the three requests; the user id and the target
        // address are the same in each.
        params.put(RECORDSIGN, INTO_SIGN);
        httpClient.post(Address.UPDATE_LEARNTIME, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }
    public static void RequestStartRecordTime(int userId) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        // Start sends 2 and end sends 1, so the numbers do not follow the order of calls; use the
        // named constants rather than relying on their values.
        params.put(RECORDSIGN, START_SIGN);
        httpClient.post(Address.UPDATE_LEARNTIME, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }
    public static void RequestEndRecordTime(int userId) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put(RECORDSIGN, END_SIGN);
        httpClient.post(Address.UPDATE_LEARNTIME, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }
}
