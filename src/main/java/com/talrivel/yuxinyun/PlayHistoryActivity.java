package com.talrivel.yuxinyun;

import com.talrivel.application.TitleActivity;

/**
 * 播放记录
 */
public class PlayHistoryActivity extends TitleActivity {
}
