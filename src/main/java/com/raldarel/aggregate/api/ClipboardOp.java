package com.raldarel.aggregate.api;

import com.PelnoVia.IUnityCallBack;

/**
 * Plain-text clipboard access for the game.
 */
public interface ClipboardOp {
    /**
     * Replaces what the clipboard holds with info.
     */
    void copyToClipboard(String info);

    /**
     * Answers the clipboard's text through the callback.
     */
    void copyFromClipboard(String info, IUnityCallBack callBack);
}
