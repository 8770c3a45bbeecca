/*
 * Callback for a request: one method on success, one on failure.
 */
package com.tallavex.blch.simple.network;

/**
 * 网络请求回调
 *
 */
public interface HttpCallBack {
    
    void success(Object response);
    
    void fail(Object response);
    
}
