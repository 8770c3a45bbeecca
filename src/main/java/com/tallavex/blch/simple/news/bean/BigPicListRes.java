/*
 * Carries a list of BigPicInfo items as a JSON-mappable, serializable response body.
 */
package com.tallavex.blch.simple.news.bean;

import com.tallavex.blch.simple.network.response.IJsonObj;

import java.io.Serializable;
import java.util.List;

public class BigPicListRes implements IJsonObj, Serializable {
	public List<BigPicInfo> list;
}
