/*
 * Turns result messages into UI calls on the looper it was built with. The start code shows the
 * loading view. Either error code hides it and calls onFailure with arg1 and obj, and the success
 * code hides it and passes the parsed string to onSuccess.
 */
package app.net.request;

import app.common.util.ResourceUtil;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 消息处理类
 */
public class ResultHandler extends Handler {

    public final PostRequest request;

    public ResultHandler(PostRequest request, Looper looper) {
        super(looper);
        this.request = request;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == request.msgStart) {
            ResourceUtil.showLoading(request.context, request.loadingTag, null);
        } else if ((msg.what == request.msgError || msg.what == request.msgNetError) && request.callback != null) {
            ResourceUtil.hideLoading();
            request.callback.onFailure(msg.arg1, (String) msg.obj);
        } else if (msg.what == request.msgSuccess) {
            ResourceUtil.hideLoading();
            request.callback.onSuccess(request.parser.getResponse((String) msg.obj));
        }
    }
}
