package com.talrivel.yuxinyun;

import com.talrivel.application.TitleActivity;

/**
 * 讲师详情
 */
public class LecturerDetailsActivity extends TitleActivity {
}
