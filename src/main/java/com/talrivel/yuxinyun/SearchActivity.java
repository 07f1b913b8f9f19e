package com.talrivel.yuxinyun;

import com.talrivel.application.TitleActivity;

/**
 * 搜索
 */
public class SearchActivity extends TitleActivity {
}
