/*
 * Receives a login outcome: openId and sign on success, or a cancellation.
 */
package com.dorraro.knight.listener;

public interface KnightApiLoginListener {
    public void onLoginSucess(String openId, String sign);

    public void onLoginCancelled();
}
