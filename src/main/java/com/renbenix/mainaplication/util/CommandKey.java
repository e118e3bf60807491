/*
 * Holds the string keys that name each remote-control command, grouped by device with a prefix
 * such as RF_, AC_, MUSIC_BOX_ or TV_, plus one method that builds air-conditioner temperature
 * keys. The keys are plain text, so two commands match only when the strings are equal. A
 * constant's name and its value can differ: RF_CHANGESTATUS holds "RF_CHANGSTATUS". So code that
 * stores or compares keys must use the value, not the name.
 */
package com.renbenix.mainaplication.util;

/**
 * Every member is static, so callers read keys and build temperature codes through the class name.
 */
public class CommandKey {

    /**开*/
    public static final String RF_OPEN = "RF_OPEN";
    /**关*/
    public static final String RF_CLOSE = "RF_CLOSE";
    /**改变状态*/
    public static final String RF_CHANGESTATUS = "RF_CHANGSTATUS";

    /**开*/
    public static final String AC_POWER_UP = "AC_POWER_UP";
    /**关*/
    public static final String AC_POWER_DOWN = "AC_POWER_DOWN";

    /**制热模式*/
    public static final String AC_MODE_HOT = "AC_MODE_HOT";
    /**制冷模式*/
    public static final String AC_MODE_COLD = "AC_MODE_COLD";
    /**除湿模式*/
    public static final String AC_MODE_DRY = "AC_MODE_DRY";
    /**送风模式*/
    public static final String AC_MODE_WIND = "AC_MODE_WIND";
    /**自动模式*/
    public static final String AC_MODE_AUTO = "AC_MODE_AUTO";

    /**低风模式-LOW WIND*/
    public static final String AC_LOW_WIND = "AC_LOW_WIND";
    /**中风模式-MEDIUM WIND*/
    public static final String AC_MEDIUM_WIND = "AC_MEDIUM_WIND";
    /**高风模式-HIGH WIND*/
    public static final String AC_HIGH_WIND = "AC_HIGH_WIND";
    /**自动风模式-AUTO WIND*/
    public static final String AC_AUTO_SWIFT = "AC_AUTO_SWIFT";
    /**风-扫模式 SWING WIND*/
    public static final String AC_SOTP_SWIFT = "AC_SOTP_SWIFT";

    /**定时*/
    public static final String AC_TIMER = "AC_TIMER";
    /**睡眠*/
    public static final String AC_SLEEP = "AC_SLEEP";

    /**根据模式改变冷热*/
    public static String getFinalACCODE(boolean ishot, int tep) {
        // Builds the temperature key from mode and degree: ishot true with tep 26 gives
        // "AC_TEMP_HOT_26", and false with tep 18 gives "AC_TEMP_COLD_18". tep is appended as
        // written, with no range check, so -1 gives "AC_TEMP_COLD_-1".
        String basecode = ishot ? ("AC_TEMP_HOT_" + tep) : ("AC_TEMP_COLD_" + tep);
        // The key is built at run time, so each call returns a new string; compare it with equals,
        // not ==.
        return basecode;
    }

    /**开*/
    public static final String MUSIC_BOX_POWER = "MUSIC_BOX_POWER";
    /**静音*/
    public static final String MUSIC_BOX_SILENT = "MUSIC_BOX_SILENT";
    /**暂停/播放*/
    public static final String MUSIC_BOX_PAUSE = "MUSIC_BOX_PAUSE";
    /**列表循环*/
    public static final String MUSIC_BOX_CIRCLE = "MUSIC_BOX_CIRCLE";
    /**单曲循环*/
    public static final String MUSIC_BOX_SIGLE_CIRCLE = "MUSIC_BOX_SIGLE_CIRCLE";
    /**随机*/
    public static final String MUSIC_BOX_RANDOM = "MUSIC_BOX_RANDOM";
    /**下一首*/
    public static final String MUSIC_BOX_NEXT = "MUSIC_BOX_NEXT";
    /**上一首*/
    public static final String MUSIC_BOX_PRE = "MUSIC_BOX_PRE";
    /**音量加*/
    public static final String MUSIC_BOX_VOLUME_UP = "MUSIC_BOX_VOLUME_UP";
    /**音量减*/
    public static final String MUSIC_BOX_VOLUME_DOWN = "MUSIC_BOX_VOLUME_DOWN";


    /**开*/
    public static final String TV_OPEN = "TV_OPEN";
    /**关*/
    public static final String TV_CLOSE = "TV_CLOSE";
    /**静音*/
    public static final String TV_SLIENT = "TV_SLIENT";
    /**数字*/
    public static final String TV_NUMBERS = "TV_NUMBERS";
    /**字幕设置*/
    public static final String TV_SET = "TV_SET";
    /**电视/AV切换*/
    public static final String TV_AV = "TV_AV";
    /**上*/
    public static final String TV_UP = "TV_UP";
    /**下*/
    public static final String TV_DOWN = "TV_DOWN";
    /**左*/
    public static final String TV_LEFT = "TV_LEFT";
    /**右*/
    public static final String TV_RIGHT = "TV_RIGHT";
    /**确认*/
    public static final String TV_OK = "TV_OK";
    /**字幕*/
    public static final String TV_SUBTITLES = "TV_SUBTITLES";
    /**返回*/
    public static final String TV_BACK_WATCH = "TV_BACK_WATCH";
    /**音量增加*/
    public static final String TV_VOLUME_ADD = "TV_VOLUME_ADD";
    /**喜爱频道*/
    public static final String TV_LOVELY = "TV_LOVELY";
    /**频道加*/
    public static final String TV_CHANNEL_ADD = "TV_CHANNEL_ADD";
    /**音量减*/
    public static final String TV_VOLUME_REDUCE = "TV_VOLUME_REDUCE";
    /**声道*/
    public static final String TV_SOUNDTRACK = "TV_SOUNDTRACK";
    /**频道减*/
    public static final String TV_CHANNEL_REDUCE = "TV_CHANNEL_REDUCE";
    /**定频*/
    public static final String TV_STAND = "TV_STAND";
    /**退出*/
    public static final String TV_EXIT = "TV_EXIT";
    /**频道0*/
    public static final String TV_CHANNEL_0 = "TV_CHANNEL_0";
    /**频道1*/
    public static final String TV_CHANNEL_1 = "TV_CHANNEL_1";
    /**频道2*/
    public static final String TV_CHANNEL_2 = "TV_CHANNEL_2";
    /**频道3*/
    public static final String TV_CHANNEL_3 = "TV_CHANNEL_3";
    /**频道4*/
    public static final String TV_CHANNEL_4 = "TV_CHANNEL_4";
    /**频道5*/
    public static final String TV_CHANNEL_5 = "TV_CHANNEL_5";
    /**频道6*/
    public static final String TV_CHANNEL_6 = "TV_CHANNEL_6";
    /**频道7*/
    public static final String TV_CHANNEL_7 = "TV_CHANNEL_7";
    /**频道8*/
    public static final String TV_CHANNEL_8 = "TV_CHANNEL_8";
    /**频道9*/
    public static final String TV_CHANNEL_9 = "TV_CHANNEL_9";
    /**自定义1*/
    public static final String TV_CUSTOM_1 = "TV_CUSTOM_1";
    /**自定义2*/
    public static final String TV_CUSTOM_2 = "TV_CUSTOM_2";
    /**自定义3*/
    public static final String TV_CUSTOM_3 = "TV_CUSTOM_3";
    /**菜单*/
    public static final String TV_MENU = "TV_MENU";

    /**主页*/
    public static final String XIAOMI_BOX_HOME = "XIAOMI_BOX_HOME";
    /**电源*/
    public static final String XIAOMI_BOX_POWER = "XIAOMI_BOX_POWER";
    /**音量+*/
    public static final String XIAOMI_BOX_RIGHT = "XIAOMI_BOX_RIGHT";
    /**音量-*/
    public static final String XIAOMI_BOX_LEFT = "XIAOMI_BOX_LEFT";
    /**向上方向键*/
    public static final String XIAOMI_BOX_UP = "XIAOMI_BOX_UP";
    /**返回键*/
    public static final String XIAOMI_BOX_BACK = "XIAOMI_BOX_BACK";
    /**向下方向键*/
    public static final String XIAOMI_BOX_DOWN = "XIAOMI_BOX_DOWN";
    /**OK键*/
    public static final String XIAOMI_BOX_OK = "XIAOMI_BOX_OK";
    /**菜单键*/
    public static final String XIAOMI_BOX_MENU = "XIAOMI_BOX_MENU";

    /**向上*/
    public static final String APPLE_TV_UP = "APPLE_TV_UP";
    /**向左*/
    public static final String APPLE_TV_LEFT = "APPLE_TV_LEFT";
    /**向右*/
    public static final String APPLE_TV_RIGHT = "APPLE_TV_RIGHT";
    /**向下*/
    public static final String APPLE_TV_DOWN = "APPLE_TV_DOWN";
    /**暂停/播放*/
    public static final String APPLE_TV_PAUSE = "APPLE_TV_PAUSE";
    /**OK键*/
    public static final String APPLE_TV_OK = "APPLE_TV_OK";
    /**菜单*/
    public static final String APPLE_TV_MENU = "APPLE_TV_MENU";
}
