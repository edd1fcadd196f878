package app.sdk.core;

import app.sdk.core.util.PrefsStore;

import com.dorraro.knight.knightApi;

/** Ends a resume that knightApi.onResume found pending: clears its flags. */
public class ResumeRunnable implements Runnable {
    public final knightApi api;

    public ResumeRunnable(knightApi api, PrefsStore prefs) {
        this.api = api;
    }

    @Override
    public void run() {
        api.pendingResume = false;
        api.resumeInProgress = false;
    }
}
