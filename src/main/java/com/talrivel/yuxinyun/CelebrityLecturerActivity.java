package com.talrivel.yuxinyun;

import com.talrivel.application.TitleActivity;

/**
 * 名师讲堂
 */
public class CelebrityLecturerActivity extends TitleActivity {
}
