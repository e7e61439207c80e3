package com.alritra.gamesdk.api;

import com.alritra.gamesdk.login.model.SnsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks that outlive one call: the login listeners and the SNS hook.
 */
public class SDKCallBacks {

    private static SDKCallBacks sIns;

    private final List<SDKCallBack.Login> mLoginListeners = new ArrayList<>();
    /**
     * At most one hook at a time; set and take are synchronized, so a hook is handed out once.
     */
    private SDKCallBack<SnsInfo> mSnsHook;

    public static synchronized SDKCallBacks getIns() {
        if (sIns == null) {
            sIns = new SDKCallBacks();
        }
        return sIns;
    }

    private SDKCallBacks() {
    }

    /**
     * While a hook is set, the next sign-in of a login SDK hands its account to the hook as
     * SnsInfo (or its failure) instead of logging in; null removes the hook.
     */
    public synchronized void setSnsCallbackHook(SDKCallBack<SnsInfo> hook) {
        mSnsHook = hook;
    }

    /**
     * Returns the hook and removes it, so it answers once.
     */
    public synchronized SDKCallBack<SnsInfo> takeSnsCallbackHook() {
        SDKCallBack<SnsInfo> hook = mSnsHook;
        mSnsHook = null;
        return hook;
    }

    /**
     * The listener hears the next login result, then is dropped.
     */
    public synchronized void addLoginListener(SDKCallBack.Login listener) {
        // A listener that is already waiting is not added again, so it hears each result once.
        if (!mLoginListeners.contains(listener)) {
            mLoginListeners.add(listener);
        }
    }

    /**
     * Tells the waiting listeners a login result; the login's own callback (already told) is
     * skipped so no one hears it twice.
     */
    public void notifyLogin(int code, String msg, SDKCallBack.Login own) {
        List<SDKCallBack.Login> listeners;
        synchronized (this) {
            // Copied and cleared under the lock, then called outside it: a listener can add itself
            // again without deadlock, and then hears only the next result.
            listeners = new ArrayList<>(mLoginListeners);
            mLoginListeners.clear();
        }
        for (SDKCallBack.Login listener : listeners) {
            // Identity compare: an equal but different callback object is still told.
            if (listener != own) {
                listener.callback(code, msg);
            }
        }
    }
}
