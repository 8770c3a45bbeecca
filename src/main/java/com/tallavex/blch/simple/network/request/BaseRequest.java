package com.tallavex.blch.simple.network.request;

/**
 * 请求实体基类：url 是请求地址，子类的其它 public 字段是请求参数
 *
 */
public class BaseRequest implements IRequest {

    /**  请求地址*/
    public String url;
}
