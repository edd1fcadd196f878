/*
 * Ends a role report: an answer logs its code and tips, a failed request logs the error code and
 * message, and nothing else is changed or retried.
 */
package app.sdk.core;

import app.net.request.ResultCallback;
import app.sdk.core.bean.BindAccountResponse;
import app.sdk.core.util.Logger;

import com.dorraro.knight.knightApi;

/** Logs the outcome of a role report. */
public class RoleSubmitCallback implements ResultCallback<BindAccountResponse> {
    public RoleSubmitCallback(knightApi api) {
    }

    @Override
    public void onSuccess(BindAccountResponse response) {
        Logger.log("KnightSDK", "submitRole--code:" + response.code + " tips:" + response.tips);
    }

    @Override
    public void onFailure(int code, String msg) {
        Logger.log("KnightSDK", "submitRole--fail code:" + code + " msg:" + msg);
    }
}
