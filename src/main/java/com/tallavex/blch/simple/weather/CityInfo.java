/*
 * Plain data holder for one city returned by the city search. The upper-case fields carry the
 * level, name and codes, while city and province name the parent city and province.
 * SearchCityActivity fills it with Gson, which matches JSON keys to these field names, and its
 * adapter reads city and province directly as well as through the getters.
 */
package com.tallavex.blch.simple.weather;

public class CityInfo {
	// 城市等级
	public int LEVELTYPE;
	// 城市名称
	public String CITYNAME;
	// 中央气象台城市编号
	public int CITYCODE;
	// 上级城市编号
	public int PARENTCODE;
	// 天气预报网城市编号
	public String WEATHER_CITYCODE;

	/**
	 * @return 城市等级
	 */
	public int getLEVELTYPE() {
		return LEVELTYPE;
	}

	public void setLEVELTYPE(int LEVELTYPE) {
		this.LEVELTYPE = LEVELTYPE;
	}

	public String getCITYNAME() {
		return CITYNAME;
	}

	public void setCITYNAME(String CITYNAME) {
		this.CITYNAME = CITYNAME;
	}

	public int getCITYCODE() {
		return CITYCODE;
	}

	public void setCITYCODE(int CITYCODE) {
		this.CITYCODE = CITYCODE;
	}

	public int getPARENTCODE() {
		return PARENTCODE;
	}

	public void setPARENTCODE(int PARENTCODE) {
		this.PARENTCODE = PARENTCODE;
	}

	public String getWEATHER_CITYCODE() {
		return WEATHER_CITYCODE;
	}

	public void setWEATHER_CITYCODE(String WEATHER_CITYCODE) {
		this.WEATHER_CITYCODE = WEATHER_CITYCODE;
	}
	
	
	// 所属城市
	public String city;
	// 所属省份
	public String province;
	
	
	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}
	
}
