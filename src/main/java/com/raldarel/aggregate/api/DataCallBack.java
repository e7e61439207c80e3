package com.raldarel.aggregate.api;

/**
 * Called when the stored value of the key it listens to changes.
 */
public interface DataCallBack {
    /**
     * Only the key is passed; the listener reads the new value itself.
     */
    void Callback(String key);
}
