/*
 * A comment record mapped from JSON, with all fields public strings, including the creation time
 * kept as text.
 */
package com.tallavex.blch.simple.news.bean;

import com.tallavex.blch.simple.network.response.IJsonObj;

public class NewsCommentInfo implements IJsonObj {
	public String commentId;
	public String memberId;
	public String nikeName;
	public String createTime;
	public String content;
	public String portrait;

	public NewsCommentInfo() {

	}
}
