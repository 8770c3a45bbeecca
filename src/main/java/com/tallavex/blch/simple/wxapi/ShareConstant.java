/*
 * Holds the static app IDs and keys that QQ and WeChat sharing code reads.
 */
package com.tallavex.blch.simple.wxapi;

public class ShareConstant {
	//分享
	
	//QQ
	public static final String qqappId = "YOUR_QQ_APP_ID";

	public static final String qqappKey = "YOUR_QQ_APP_KEY";

	//微信
	public static final String weixinappId = "YOUR_WEIXIN_APP_ID";

	/**
	 * These are compile-time constants, so classes that read them must be recompiled after
	 * changes.
	 */
	public static final String weixinappSecret = "YOUR_WEIXIN_APP_SECRET";
}
