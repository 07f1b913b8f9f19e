/*
 * Subclasses get the plain layout, the title and back handling without writing initView,
 * addOnClick or onClick.
 */
package com.talrivel.application;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talrivel.yuxinyun.R;

/**
 * 只有标题栏的页面: 标题取清单中的页面名称, 点返回关闭
 */
public abstract class TitleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, since initView looks up the title view while that call runs.
        setContentView(R.layout.activity_plain);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.title_text)).setText(getTitle());
    }

    @Override
    public void addOnClick() {
        findViewById(R.id.back_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Other clicks are ignored unless a subclass overrides this.
        if (v.getId() == R.id.back_layout) {
            finish();
        }
    }
}
