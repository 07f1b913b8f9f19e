package com.talrivel.yuxinyun;

import com.talrivel.application.TitleActivity;

/**
 * 意见反馈
 */
public class OpinionFeedbackActivity extends TitleActivity {
}
