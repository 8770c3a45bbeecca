package com.tallavex.blch.simple.network.request;

import java.io.Serializable;

/**
 * 请求实体接口
 *
 */
public interface IRequest extends Serializable {}
