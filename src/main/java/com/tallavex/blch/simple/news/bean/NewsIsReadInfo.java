/*
 * Records a read news item as its id and a time held as a long, through plain getters and setters.
 */
package com.tallavex.blch.simple.news.bean;

public class NewsIsReadInfo {
	private String newsId;// 新闻id
	private long time;// 已读时间

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

}
