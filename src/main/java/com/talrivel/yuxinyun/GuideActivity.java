/*
 * Shows the guide layout; the start button records in preferences that the guide was seen, then
 * opens MainActivity and closes this screen.
 */
package com.talrivel.yuxinyun;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talrivel.application.BaseActivity;

/**
 * 引导页: 第一次进入程序时显示, 点击后不再显示并进入主页
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guide);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
    }

    @Override
    public void addOnClick() {
        findViewById(R.id.guide_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // commit writes synchronously, so the flag is stored before the next screen opens.
        getSharedPreferences("isFrist", MODE_PRIVATE).edit().putBoolean("isFrist", false).commit();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
