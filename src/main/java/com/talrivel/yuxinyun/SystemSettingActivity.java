package com.talrivel.yuxinyun;

import com.talrivel.application.TitleActivity;

/**
 * 系统设置
 */
public class SystemSettingActivity extends TitleActivity {
}
