/*
 * Shows a splash screen, then opens the guide on a first launch or the main screen otherwise.
 * During setup it reports a stored positive user id to the server, reads the first-launch flag and
 * schedules a single runnable on a Handler; onDestroy cancels that runnable.
 */
package com.talrivel.yuxinyun;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrivel.application.BaseActivity;
import com.talrivel.utils.Address;
import com.talrivel.utils.FileUtil;

import cz.msebera.android.httpclient.Header;

import java.io.File;

/**
 * 
 * 启动页面
 *
 */
public class StartActivity extends BaseActivity {
	private Handler handler;
	private boolean isFirst;//是否是第一次进入
	private Intent intent;
	private ImageView img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // Window features must be requested before setContentView, so the title bar is removed and
	    // fullscreen is set first.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_start);
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public void initView() {
		// 判断是否登录
		int userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("userId", 0);
		// A missing id reads as 0, which skips the report.
		if (userId > 0) {
			// 当前用户登录, 请求服务器, 记录登录操作
			recordLogin(userId);
		}
		
		img = (ImageView) findViewById(R.id.img);
		SharedPreferences sp = getSharedPreferences("isFrist", MODE_PRIVATE);
		// Defaults to true when the key has never been written.
		isFirst = sp.getBoolean("isFrist", true);
		intent = new Intent();
		handler = new Handler(); 
		if (isFirst) {//安装完成后，第一次进入程序
			// A first launch waits 1000 ms, later launches 3000 ms.
			handler.postDelayed(runnable, 1000);
		}else {
			handler.postDelayed(runnable, 3000);
		}
		
	}
	/**
	 * 记录用户登录行为
	 */
	private void recordLogin(int userId) {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams();
		requestParams.put("userId", userId);
		// Both callbacks are empty, so the result of the report never affects the splash flow.
		httpClient.post(Address.USER_RECORD_LOGIN, requestParams, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

			}
		});
	}
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (isFirst) {
				img.setVisibility(View.GONE);
				//删除下载过程缓存文件
				try {
					// Path is the external storage root plus Address.DOWNLOAD_CACHE; any error
					// while deleting is swallowed so navigation still happens.
					File fileDownLoad = new File(Environment.getExternalStorageDirectory().getPath() + Address.DOWNLOAD_CACHE);
					FileUtil.delete(fileDownLoad);
				} catch (Exception e) {
				}

				intent.setClass(StartActivity.this, GuideActivity.class);
			}else {
				img.setVisibility(View.VISIBLE);
				intent.setClass(StartActivity.this, MainActivity.class);
			}
			startActivity(intent);
			// Finishing removes the splash from the back stack, so Back does not return to it.
			finish();
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 离开启动页后不再打开下一个页面
		handler.removeCallbacks(runnable);
	}

	@Override
	public void addOnClick() {
		
	}
}
