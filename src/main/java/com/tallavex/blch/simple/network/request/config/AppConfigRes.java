/*
 * Config lookup result holder: data wraps one PROPERTY string, and the class is marked as IJsonObj
 * and Serializable.
 */
package com.tallavex.blch.simple.network.request.config;

import com.tallavex.blch.simple.network.response.IJsonObj;

import java.io.Serializable;

/**
 * 应用配置信息
 *
 */
public class AppConfigRes implements IJsonObj, Serializable {
    public Config data;


    public static class Config{

        public String PROPERTY;


    }

}
