/*
 * Generic hook; each implementation decides how a response string becomes T.
 */
package com.dorraro.knight.net;

public interface ResponseParser<T> {
    /**
     * 解析返回的数据字符串
     */
    T getResponse(String response);
}
