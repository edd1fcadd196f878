package app.sdk.core;

import app.sdk.core.bean.BindAccountResponse;

import com.alibaba.fastjson.JSON;
import com.dorraro.knight.knightApi;
import com.dorraro.knight.net.ResponseParser;

/** Reads the server's answer to a password change or an account bind. */
public class PasswordResponseParser implements ResponseParser<BindAccountResponse> {
    public PasswordResponseParser(knightApi api) {
    }

    @Override
    public BindAccountResponse getResponse(String response) {
        return JSON.parseObject(response, BindAccountResponse.class);
    }
}
