/*
 * A serializable bean for a news category, with private fields reached through plain getters and
 * setters. It also carries an enable flag, an ordering flag, a creation time as a long and a
 * position.
 */
package com.tallavex.blch.simple.news.bean;

import java.io.Serializable;

public class NewsCareInfo implements Serializable {
	private int NEWSCATAGORY_ID;//id
	private String NAME;//标题
	private String ICON;//图标
	private long createTime;
	private int isEnable;
	private boolean hasOrder;
	private int position;//位置
	
	/**
	 * Leaves every field at its default of 0, false or null until the setters run.
	 */
	public NewsCareInfo() {}

	public int getNEWSCATAGORY_ID() {
		return NEWSCATAGORY_ID;
	}

	public void setNEWSCATAGORY_ID(int NEWSCATAGORY_ID) {
		this.NEWSCATAGORY_ID = NEWSCATAGORY_ID;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String NAME) {
		this.NAME = NAME;
	}

	public String getICON() {
		return ICON;
	}

	/**
	 * The parameter is spelled iCON, so the plain assignment to ICON needs no this prefix.
	 */
	public void setICON(String iCON) {
		ICON = iCON;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getIsEnable() {
		return isEnable;
	}

	public void setIsEnable(int isEnable) {
		this.isEnable = isEnable;
	}

	public boolean isHasOrder() {
		return hasOrder;
	}

	public void setHasOrder(boolean hasOrder) {
		this.hasOrder = hasOrder;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
