/*
 * Customer-service calls of the aggregate layer: init with the app's keys, open a help entrance,
 * set or reset the user and pass on the push token.
 */
package com.raldarel.aggregate.api;

import android.app.Application;

import com.raldarel.aggregate.api.impl.AIHelpWrapperImpl;
import com.raldarel.aggregate.api.impl.model.AIHelpInfo;

/**
 * The AIHelp customer service.
 */
public interface AIHelpWrapper {
    void init(Application application, AIHelpInfo aiHelpInfo);

    void showWithEntranceId(String entranceId);

    void showWithApiConfig(String entranceId, String welcomeMessage);

    /**
     * content: {"userId":"..","userName":"..","serverId":"..","userTags":".."}
     */
    void setUserInfo(String content);

    void aihelpPush(String token);

    void resetUserInfo();

    class Factory {
        /**
         * Builds a new AIHelpWrapperImpl, which reports bad user JSON to the given AggregateAPI.
         */
        public static AIHelpWrapper create(AggregateAPI aggregateAPI) {
            return new AIHelpWrapperImpl(aggregateAPI);
        }
    }
}
