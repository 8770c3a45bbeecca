package com.tallavex.blch.simple.news.bean;

import java.io.Serializable;

/**
 * One picture of a picture-set news: the image address and its description, read by Gson from
 * the "content" of the news content reply.
 */
public class BigPicListInfo implements Serializable {
	private String img;// 图片地址
	private String desc;// 图片描述

	public String getImg() {
		return img;
	}

	public String getDesc() {
		return desc;
	}
}
