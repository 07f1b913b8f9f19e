package com.talrivel.yuxinyun;

import com.talrivel.application.TitleActivity;

/**
 * 行业资讯
 */
public class Activity_Industry_information extends TitleActivity {
}
