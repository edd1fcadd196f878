package com.dorraro.knight.listener;

public interface KnightApiLoginListener {
    public void onLoginSucess(String token, String sign);

    public void onLoginCancelled();
}
