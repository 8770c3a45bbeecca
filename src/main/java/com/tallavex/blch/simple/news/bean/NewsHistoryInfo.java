/*
 * A serializable history entry that pairs a news id and raw json text with a NewsInfo and a
 * selection flag.
 */
package com.tallavex.blch.simple.news.bean;

import java.io.Serializable;

public class NewsHistoryInfo implements Serializable {
	public int id;
	public String newsId;
	public String json;
	public long createTime;
	public NewsInfo news;
	public boolean isSelect;
}
