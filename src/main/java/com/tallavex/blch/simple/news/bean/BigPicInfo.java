package com.tallavex.blch.simple.news.bean;

import java.io.Serializable;

/**
 * Element of BigPicListRes.list: one picture of a picture set. Nothing reads its fields; the
 * picture viewer uses BigPicListInfo.
 */
public class BigPicInfo implements Serializable {
}
