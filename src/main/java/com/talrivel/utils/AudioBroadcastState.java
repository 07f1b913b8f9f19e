/*
 * Shared constants: four audio file URLs built on one server base, three key names, a default
 * position of zero, and action strings for play, pause, playback speed, lesson-name changes and
 * the duration and progress update.
 */
package com.talrivel.utils;

public class AudioBroadcastState {
    //服务器地址
    public static String NETHOST = "http://10.1.2.136:8080/";
    /**
     * Each song URL is concatenated from NETHOST once, when the class is initialized; because none
     * of these fields is final, assigning a new NETHOST later leaves the four URLs unchanged.
     */
    public static String SONGONE = NETHOST+"2525.mp3";
    public static String SONGTWO = NETHOST+"3535.mp3";
    public static String SONGTHREE = NETHOST+"4545.mp3";
    public static String SONGFOUR = NETHOST+"5555.mp3";
    public static String AUDIOURL = "audioUrl";//歌曲的地址
    public static String CHILDPOSITION = "childPosition";//当前播放 的 是第几个 课时（章下面的）
    public static String GROUPPOSITION = "groupPosition";//当前播放 的 是第几章
    public static int DEFAULT_POSITION =0;
    public static String PLAYSTATE = "com.268xue.listen.play";//开始 播放(并更新锁屏的状态)
    public static String PAUSESTATE = "com.268xue.listen.pause";//暂停 (并更新锁屏的状态)
    //更改倍速
    public static String SPEEDONE = "com.268xue.listen.speedone";
    public static String SPEEDTWO = "com.268xue.listen.speedtwo";
    public static String SPEEDTHREE = "com.268xue.listen.speedthree";
    public static String SPEEDFOUR = "com.268xue.listen.speedfour";
    public static String SPEEDDEFAULT = "com.268xue.listen.speeddefault";//恢复到1倍速
    public static String UPDATE_LESSON_NAMENEXT = "com.268xue.listen.updatelessonnamenext";//播放下一节课更新lesson_name
    public static String UPDATE_LESSON_NAMELAST = "com.268xue.listen.updatelessonnamelast";//播放上一节课更新lesson_name
    /**
     * The offline variants hold different strings from the online ones, so code that matches on
     * these values can tell the two cases apart.
     */
    public static String UPDATE_OFFLINE_LESSON_NAMENEXT = "com.268xue.listen.updateofflinelessonnamenext";//播放下一节课更新lesson_name
    public static String UPDATE_OFFLINE_LESSON_NAMELAST = "com.268xue.listen.updateofflinelessonnamelast";//播放上一节课更新lesson_name
    public static String UPDATE_LESSONTIME_SEEKBAR = "com.268xue.listen.updatelessontimeseekbar";//更新音频播放的总时间和进度条
}
