package com.talrivel.utils;

/**
 * 接口地址: 都由同一个服务器地址拼成; 地址由系统属性 yuxinyun.server 给出, 默认是本机
 */
public class Address {
    /** 服务器地址 */
    public static final String HOST = System.getProperty("yuxinyun.server", "http://localhost:8095/");
    /** 图片和音频文件的前缀 */
    public static final String IMAGE_NET = HOST + "static/";
    /** 96K离线下载的缓存目录 (外部存储下) */
    public static final String DOWNLOAD_CACHE = "/yuxinyun/96kcache";

    /** 登录 */
    public static final String LOGIN = HOST + "app/login";
    /** 记录用户登录 */
    public static final String USER_RECORD_LOGIN = HOST + "app/user/recordLogin";
    /** 课程列表 */
    public static final String COURSE_LIST = HOST + "app/course/list";
    /** 课程筛选条件 */
    public static final String SCREEN_LIST = HOST + "app/course/screen";
    /** 课程详情 */
    public static final String COURSE_DETAILS = HOST + "app/course/details";
    /** 课程介绍页面, 后面拼 课程id + ".json" */
    public static final String COURSE_CONTENT = HOST + "app/course/content/";
    /** 播放验证 */
    public static final String VERIFICATION_PLAY = HOST + "app/course/checkPlay";
    /** 记录学习时间 */
    public static final String UPDATE_LEARNTIME = HOST + "app/user/learnTime";
    /** 课程评论列表 */
    public static final String COURSE_COMMENT_LIST = HOST + "app/course/comments";
    /** 添加课程评论 */
    public static final String ADD_COURSE_COMMENT = HOST + "app/course/addComment";
    /** 直播课程列表 */
    public static final String LIVE = HOST + "app/live/list";
    /** 我的直播 */
    public static final String LIVE_USER = HOST + "app/live/user";
    /** 直播课程详情 */
    public static final String LIVE_DETAILS = HOST + "app/live/details";
    /** 直播流, 后面拼 频道id + ".m3u8" */
    public static final String LIVE_PLAY = HOST + "live/";
    /** 个人中心 */
    public static final String USER_HOME = HOST + "app/user/home";
    /** 个人档案 */
    public static final String MY_MESSAGE = HOST + "app/user/message";
    /** 会员记录 */
    public static final String GET_MEMBER_RECORD = HOST + "app/member/record";
    /** 我的钱包 */
    public static final String MY_POCKET = HOST + "app/wallet/pocket";
    /** 账户明细 */
    public static final String ACCOUNT_DETAILS = HOST + "app/wallet/details";
    /** 绑定银行卡 */
    public static final String BIND_BANK_CARD = HOST + "app/wallet/bindCard";
    /** 申请提现 */
    public static final String SUBMIT_APPLY = HOST + "app/wallet/applyCash";
    /** 获取验证码前的签名 */
    public static final String GET_SIGN = HOST + "app/code/sign";
    /** 获取手机验证码 */
    public static final String GET_PHONE_CODE = HOST + "app/code/phone";
    /** 获取邮箱验证码 */
    public static final String GET_EMAIL_CODE = HOST + "app/code/email";
    /** 获取验证码 */
    public static final String GETVERIFICATIONCODE = HOST + "app/code/get";
    /** 绑定手机或邮箱 */
    public static final String BINDSTRING = HOST + "app/user/bind";
    /** 校验验证码 */
    public static final String VERIFICATIONVERIFYCODE = HOST + "app/code/verify";
    /** 绑定亲情号 */
    public static final String BINDFAMILYPHONE = HOST + "app/user/bindFamilyPhone";
    /** 积分记录 */
    public static final String SCORERECORD = HOST + "app/user/scoreRecord";
    /** 结算记录 */
    public static final String WINDUPRECORD = HOST + "app/user/windupRecord";
    /** 我的团队 */
    public static final String MY_TEAM = HOST + "app/team/list";
    /** 团队筛选 */
    public static final String MY_TEAM_SCREEN = HOST + "app/team/screen";
    /** 团队成员详情 */
    public static final String DOWN_SALE_USER_INFO = HOST + "app/team/member";
}
