package com.tallavex.blch.simple.news.bean;

import com.tallavex.blch.simple.network.response.IJsonObj;

import java.util.List;

/**
 * One news or video item. A collectFlag of 1 means stored, and the adapter flips it between 0 and
 * 1. clickCount is shown in units of ten thousand once it reaches 10000.
 */
public class NewsInfo implements IJsonObj {
	public String newsId;// 资讯Id
	public String title; // 资讯标题
	public String img; // 图片
	public String createTime; // 创建时间
	public String url; // URL
	public String shareUrl; // 分享URL
	public long clickCount;// 浏览次数
	public int status; // 状态
	public int type; // 类型
	public int isRead; // 已读未读
	public int categoryId; // 新闻分类id
	public int isRecommend; // 是否推荐
	public String videoUrl; // 视频URL
	public long createTimeMs; // 创建时间（毫秒）
	public String videoDuration;// 视频播放时长
	public int commentCount;// 评论次数

	public List<String> imgList;// 图片列表

	public String newsreadlog_id;// 阅读日志Id
	public String newsFrom;
	public int imgSize;
	public int collectFlag;// 是否收藏
	public int likeCount;// 点赞次数
	public int isLike;// 当前会员是否点赞
	public int readCount;// 阅读次数
	public boolean isSelect;// 是否选中

	public NewsInfo() {

	}
}
