package com.tencent.tcd;

public final class TCDConstants {
    /**
     * 用户发生变化的类型, 进入房间, 内部用户数据变化，离开房间
     */
    public static final class UserChangeType {
        /**
         * 进入房间
         */
        public static final int USER_CHANGE_TYPE_ENTER = 1;
        /**
         * 离开房间
         */
        public static final int USER_CHANGE_TYPE_OUT = 2;
        /**
         * With pause and resume placed between leaving (2) and update (5), the user change codes
         * run from 1 to 5 with no gap.
         */
        public static final int USER_CHANGE_TYPE_PAUSE = 3;
        public static final int USER_CHANGE_TYPE_RESUME = 4;
        /**
         * 内部用户数据变化
         */
        public static final int USER_CHANGE_TYPE_UPDATE = 5;

    }

    /**
     * Cast states start at 0 for not casting, while the user change codes start at 1.
     */
    public static final class TCDEngineCastState {
        /**
         * 不投屏
         */
        public static final int TCD_ENGINE_CAST_NONE = 0;
        /**
         * 操作中
         */
        public static final int TCD_ENGINE_OPERATING = 1;
        /**
         * 投屏中
         */
        public static final int TCD_ENGINE_CASTING = 2;
        /**
         * 投屏暂停
         */
        public static final int TCD_ENGINE_CAST_PAUSED = 3;
    }

    /**
     * 角色（发送者，显示者）
     */
    public static final class Role {
        /**
         * 主动投屏者
         */
        public static final int SENDER = 0;
        /**
         * 被动投屏者
         */
        public static final int RECEIVER = 1;
    }

    /**
     * 投屏方，或被投屏方，所在平台: windows, macos, ios, android, none。
     */
    public static final class Platform {
        /**
         * 未知的
         */
        public static final int NONE = 0;
        /**
         * windows
         */
        public static final int WINDOWS = 1;
        /**
         * macos
         */
        public static final int MACOS = 2;
        /**
         * ios
         */
        public static final int IOS = 3;
        /**
         * android
         */
        public static final int ANDROID = 4;
    }


    /**
     * Language codes run consecutively from 0 to 2 in the order listed.
     */
    public static final class LanguageType {
        /**
         * 中文简体
         */
        public static final int ZH_CN = 0;
        /**
         * 中文繁体
         */
        public static final int ZH_TW = 1;
        /**
         * 英文
         */
        public static final int EN_US = 2;
    }

    /**
     * TCD SDK版本号
     */
    public static final String TCD_SDK_VERSION = "2.2.6.47";

    /**
     * TCD SDK版本号数值
     */
    public static final Long TCD_SDK_VERSION_VALUE = 2000200060047L;
}
