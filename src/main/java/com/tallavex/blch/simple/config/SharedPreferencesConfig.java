package com.tallavex.blch.simple.config;

/**
 * 默认 SharedPreferences 的键
 *
 */
public class SharedPreferencesConfig {

    /** 字体大小 1-5，默认 3 */
    public static final String fontSize = "fontSize";
    /** 点击图标时朗读名称 */
    public static final String isSetVoiceRead = "isSetVoiceRead";
    /** 整点报时 */
    public static final String IS_VOICE_TIME = "IS_VOICE_TIME";
    /** 半点报时 */
    public static final String IS_VOICE_HALF_TIME = "IS_VOICE_HALF_TIME";
    /** 来电报号 */
    public static final String IS_VOICE_PHONE = "IS_VOICE_PHONE";
    /** 短信朗读 */
    public static final String IS_VOICE_SMS = "IS_VOICE_SMS";
    /** 拨号按键朗读 */
    public static final String IS_VOICE_DIAL = "IS_VOICE_DIAL";
    /** 12 小时制 */
    public static final String SHOW_12HOUR = "SHOW_12HOUR";
    /** 双卡时每次选择卡 */
    public static final String CARD_SET = "CARD_SET";
    /** 短信提示音 */
    public static final String SMS_NOTIFICATION_NAME = "SMS_NOTIFICATION_NAME";
    /** 默认拨号、短信、联系人 */
    public static final String isDefaultDial = "isDefaultDial";
    public static final String isDefaultSms = "isDefaultSms";
    public static final String isDefaultContact = "isDefaultContact";
    /** 原来的默认短信应用 */
    public static final String defaultSmsApp = "defaultSmsApp";
    /** 天气城市，后接页号 0-2 */
    public static final String weather = "weather";

    /** 登录用户信息 */
    public static final String userId = "userId";
    public static final String userMobile = "userMobile";
    public static final String userNickname = "userNickname";
    public static final String userBirthday = "userBirthday";
    public static final String userSignature = "userSignature";
    public static final String userIntrMobile = "userIntrMobile";
    public static final String userInviteCode = "userInviteCode";
    public static final String userPortrait = "userPortrait";
}
