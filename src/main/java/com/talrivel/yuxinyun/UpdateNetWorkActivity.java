/*
 * Shows a dialog that cannot be cancelled as soon as the activity is created, inflated from
 * dialog_show_network and sized to two thirds of the screen width. The activity sets no content
 * view of its own, so the dialog is its whole interface. One button closes the dialog and the
 * activity. The other first starts DownloadsActivity, then closes both.
 */
package com.talrivel.yuxinyun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class UpdateNetWorkActivity extends Activity {
	private LayoutInflater inflater;
	/**
	 * The dialog is kept in a field so both button listeners can cancel it.
	 */
	private Dialog dialog;
	/**
	 * 创建生命周期
	 */
	public void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before the window's decor is created, so this comes
		// before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		showNoNetWorkDiaLog();
	}

	/**
	 * 没有网络的提示
	 *
	 */
	public void showNoNetWorkDiaLog()
	{
		View view = LayoutInflater.from(UpdateNetWorkActivity.this)
				.inflate(R.layout.dialog_show_network, null);
		WindowManager manager = (WindowManager)getSystemService(WINDOW_SERVICE);
        int width = manager.getDefaultDisplay().getWidth();
        // Integer division happens first: a width of 1080 gives 360 × 2 = 720, and 1000 gives 333
        // × 2 = 666.
        int dialogWidth = width / 3 * 2;
        LinearLayout.LayoutParams dialogParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialogParams.width=dialogWidth;
        view.setLayoutParams(dialogParams);
        dialog = new Dialog(UpdateNetWorkActivity.this, R.style.custom_dialog);
        dialog.setContentView(view);
        // With cancelling disabled, the back key and outside touches do not close the dialog, so
        // the two buttons are the only way out.
        dialog.setCancelable(false);
        dialog.show();
        LinearLayout linbtnsure = (LinearLayout) view
                .findViewById(R.id.dialognet_linear_sure);
        
        linbtnsure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// The dialog is cancelled before finish so the activity does not end with the
            	// dialog still attached to its window.
            	dialog.cancel();
            	finish();
            }
        });

		LinearLayout linbtncancle = (LinearLayout) view
				.findViewById(R.id.dialognet_linear_cancle);

		linbtncancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// DownloadsActivity is started before this activity finishes, so leaving
				// DownloadsActivity does not return to this prompt.
				Intent intent = new Intent(UpdateNetWorkActivity.this,
						DownloadsActivity.class);
				startActivity(intent);
				dialog.cancel();
				finish();
			}
		});
	}
	
    protected void onDestroy() {
       super.onDestroy();
       
    }
	

	
}
