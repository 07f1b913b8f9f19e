package com.talrivel.yuxinyun;

import com.talrivel.application.TitleActivity;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends TitleActivity {
}
