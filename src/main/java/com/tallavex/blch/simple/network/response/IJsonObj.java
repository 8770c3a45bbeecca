package com.tallavex.blch.simple.network.response;

import java.io.Serializable;

/**
 * 由返回结果的 data 解析出的实体，可放进 Intent
 *
 */
public interface IJsonObj extends Serializable {}
