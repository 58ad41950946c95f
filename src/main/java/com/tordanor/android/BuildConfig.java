package com.tordanor.android;

public abstract class BuildConfig {
    public static final String[] LANG_LIST = {"en", "es", "pt", "fr", "sq"};
    public static final String[] PHONES_LIST = {};

    public static final Long SPLASH_SCREEN_TIME = 1500L;

    public static final Boolean IS_GRID_TYPE_TV_MAIN = true;
    public static final Boolean IS_CHANNEL_PREVIEW_ENABLE = true;
    public static final Boolean EXOPLAYER_PRIORITY = true;
    public static final Boolean IS_SCREENSAVER_ENABLE = false;
    public static final Boolean AUTOLOGIN = false;
    public static final Boolean IS_NEED_SIMULATE_CLEAN_START_AFTER_DEVICE_SLEEP_MODE = false;

    public static final Boolean IS_ONLY_PIN_CODE_LOGIN_ENABLE = false;
    public static final Boolean IS_LOGOUT_BUTTON_VISIBLE = true;
    public static final Boolean IS_PACKAGE_LOGO_ENABLE = true;
    public static final Boolean NORA_GO = true;
    public static final Boolean STB_LAUNCHER = false;

    public static final Boolean BOTTOM_LOGO_ENABLE = false;
    public static final Boolean DEFAULT_PLAYER_ENABLE = false;
    public static final Boolean TRUE_VISION = false;
}
