/*
 * Customer-service reply holder with a phone string and a custId string.
 */
package com.tallavex.blch.simple.network.request.config;

import com.tallavex.blch.simple.network.response.IJsonObj;

import java.io.Serializable;

/**
 * 客服热线信息
 *
 */
public class ServiceNumberRes implements IJsonObj, Serializable {
   public String phone;
    public String custId;
}
