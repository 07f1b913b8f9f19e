package com.talrivel.yuxinyun;

import com.talrivel.application.TitleActivity;

/**
 * 系统消息
 */
public class SystemAcmActivity extends TitleActivity {
}
