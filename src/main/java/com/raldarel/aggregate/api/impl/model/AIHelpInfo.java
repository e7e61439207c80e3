/*
 * Holds the AIHelp settings that init() copies from AggregateConstant, and the getters return them
 * unchanged.
 */
package com.raldarel.aggregate.api.impl.model;

import com.raldarel.aggregate.api.impl.AggregateConstant;

public class AIHelpInfo {

    private String appId;
    private String appKey;
    private String domain;
    private String entranceId;
    private String language;
    private String welcomeMessage;

    /**
     * Must run before the getters are read, because until then every getter returns null. Calling
     * it again just copies the same constants once more.
     */
    public void init() {
        appId = AggregateConstant.AI_HELP_APP_ID;
        appKey = AggregateConstant.AI_HELP_APP_KEY;
        domain = AggregateConstant.AI_HELP_DOMAIN;
        entranceId = AggregateConstant.AI_HELP_ENTRANCE_ID;
        welcomeMessage = AggregateConstant.AI_HELP_WELCOME_MESSAGE;
        language = AggregateConstant.AI_HELP_LANGUAGE;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getDomain() {
        return domain;
    }

    public String getEntranceId() {
        return entranceId;
    }

    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    public String getLanguage() {
        return language;
    }
}
