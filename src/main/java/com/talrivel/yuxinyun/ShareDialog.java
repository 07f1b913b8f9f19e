/*
 * Shows an invitation code in a dialog and, on "share", hands it to the system share chooser
 * before closing. setRegister must be called before the dialog is first shown, because onCreate
 * copies the code into the view only once. onClick reads both fields each time, so it always uses
 * the latest values.
 */
package com.talrivel.yuxinyun;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 分享邀请码的对话框: 显示邀请码, "分享"交给系统的分享选择, "关闭"关闭对话框
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
    private String invitationCode;
    private boolean register;

    public ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * @param invitationCode 邀请码
     * @param register       true: 分享的是邀请注册的文字
     */
    public void setRegister(String invitationCode, boolean register) {
        this.invitationCode = invitationCode;
        this.register = register;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        ((TextView) findViewById(R.id.share_code)).setText(invitationCode);
        findViewById(R.id.share_send).setOnClickListener(this);
        findViewById(R.id.share_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other clicked view, such as the close button, only falls through to dismiss().
        if (v.getId() == R.id.share_send) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            // When register is true, the code is wrapped in an invitation sentence; otherwise the
            // bare code is shared.
            send.putExtra(Intent.EXTRA_TEXT, register ? "注册优心云时填写我的邀请码: " + invitationCode : invitationCode);
            Intent chooser = Intent.createChooser(send, "分享邀请码");
            // The dialog's context may not be an Activity, and starting an activity from a
            // non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(chooser);
        }
        dismiss();
    }
}
