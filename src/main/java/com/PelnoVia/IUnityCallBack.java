package com.PelnoVia;

/**
 * Answer of one bridge call: exactly one of the two methods is called with the result text.
 */
public interface IUnityCallBack {
    /**
     * Gets the result text of a call that succeeded.
     */
    void onSuccess(String result);

    /**
     * Gets the error text of a call that failed, instead of onSuccess.
     */
    void onError(String error);
}
