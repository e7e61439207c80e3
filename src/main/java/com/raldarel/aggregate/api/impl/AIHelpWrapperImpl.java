/*
 * Passes each AIHelpWrapper call on to the static methods of AIHelpSupport. Only setUserInfo does
 * more: it reads the user fields from JSON and reports bad JSON to the AggregateAPI given at
 * construction. aihelpPush drops empty tokens, and no state is kept besides that AggregateAPI.
 */
package com.raldarel.aggregate.api.impl;

import android.app.Application;
import android.text.TextUtils;

import com.raldarel.aggregate.api.AIHelpWrapper;
import com.raldarel.aggregate.api.AggregateAPI;
import com.raldarel.aggregate.api.impl.model.AIHelpInfo;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.init.AIHelpSupport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Thin wrapper over the AIHelp SDK.
 */
public class AIHelpWrapperImpl implements AIHelpWrapper {
    /**
     * Used only by setUserInfo, to report JSON errors.
     */
    private final AggregateAPI aggregateAPI;

    public AIHelpWrapperImpl(final AggregateAPI aggregateAPI) {
        this.aggregateAPI = aggregateAPI;
    }

    @Override
    public void init(Application application, AIHelpInfo aiHelpInfo) {
        AIHelpSupport.init(application, aiHelpInfo.getAppKey(), aiHelpInfo.getDomain(), aiHelpInfo.getAppId(), aiHelpInfo.getLanguage());
    }

    @Override
    public void showWithEntranceId(String entranceId) {
        AIHelpSupport.show(entranceId);
    }

    @Override
    public void showWithApiConfig(String entranceId, String welcomeMessage) {
        // The welcome message travels in an ApiConfig together with the entrance id, while
        // showWithEntranceId passes the id alone.
        AIHelpSupport.show(new ApiConfig.Builder().setEntranceId(entranceId).setWelcomeMessage(welcomeMessage).build());
    }

    @Override
    public void setUserInfo(String content) {
        try {
            JSONObject json = new JSONObject(content);
            // optString gives "" for a missing field, so {"userId":"7"} sets user id 7 with an
            // empty name, server id and tags.
            AIHelpSupport.updateUserInfo(new UserConfig.Builder()
                    .setUserId(json.optString("userId"))
                    .setUserName(json.optString("userName"))
                    .setServerId(json.optString("serverId"))
                    .setUserTags(json.optString("userTags"))
                    .build());
        } catch (JSONException e) {
            // Bad content is not thrown to the caller, and AIHelp's user stays as it was; the raw
            // text and the exception go to sendError.
            aggregateAPI.sendError("SetAIHelpUserInfo Function Error  msg  -> " + content + "<- error: " + e, e);
        }
    }

    /**
     * An empty token (push not started) is not handed on.
     */
    @Override
    public void aihelpPush(String token) {
        if (!TextUtils.isEmpty(token)) {
            AIHelpSupport.setPushTokenAndPlatform(token, PushPlatform.FIREBASE);
        }
    }

    @Override
    public void resetUserInfo() {
        AIHelpSupport.resetUserInfo();
    }
}
