/*
 * Reports a request's outcome: a failure code and message, or a typed result.
 */
package com.dorraro.knight.listener;

public interface CommHttpListenter<T> {

    void onCommFailure(int code,String msg);
    void onCommSuccess(T t);
}
