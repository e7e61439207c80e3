/*
 * Carries survey and login/pay server settings, filled from one of two sources: init() copies
 * build-time values from AggregateConstant, and setFromJson() overwrites them from a JSON object.
 * After either source, callers can use isInvalid() to learn whether a required id or URL string is
 * null before they read the getters. toString() writes out every field for logging.
 */
package com.raldarel.aggregate.api.impl.model;

import com.raldarel.aggregate.api.impl.AggregateConstant;

import org.json.JSONObject;

public class SurveyInitInfo {
    private String spaceName;
    private int cloudId;
    private String appId;
    private String projectId;
    private String clientId;
    private String loginAndPayServerUrl;
    private String surveyHttpUrl;
    private String surveyTcpUrl;
    private int gameID;
    private boolean enableSurvey;
    private boolean enableDebug;
    private boolean oversea;
    private String sdk_common_propertiesk1;
    private String commonPropertiesv1;
    private boolean needAgreePrivacy;
    private String firebaseProjectId;
    /**
     * Numeric client id kept alongside the string clientId. init() and setFromJson() fill the two
     * separately.
     */
    private int clientIdInt;

    /**
     * Fills every field except sdk_common_propertiesk1 and commonPropertiesv1, which stay null. It
     * does not check the constants, so callers should run isInvalid() afterwards if any of them
     * may be unset.
     */
    public void init() {
        enableDebug = AggregateConstant.DEBUG;
        enableSurvey = AggregateConstant.ENABLE_SURVEY;
        cloudId = AggregateConstant.CLOUD_ID;
        gameID = AggregateConstant.GAME_ID;
        clientIdInt = AggregateConstant.CLIENT_ID_INT;
        appId = AggregateConstant.APP_ID;
        clientId = AggregateConstant.CLIENT_ID;
        projectId = AggregateConstant.PROJECT_ID;
        spaceName = AggregateConstant.NAMESPACE;
        surveyHttpUrl = AggregateConstant.SURVEY_HTTP_URL;
        surveyTcpUrl = AggregateConstant.SURVEY_TCP_URL;
        loginAndPayServerUrl = AggregateConstant.LOGIN_AND_PAY_SERVER_URL;
        oversea = AggregateConstant.OVERSEA;
        needAgreePrivacy = AggregateConstant.NEED_AGREE_PRIVACY;
        firebaseProjectId = AggregateConstant.FIREBASE_PROJECT_ID;
    }

    /**
     * Every field is assigned whether or not its key is present. optInt and optBoolean fall back
     * to 0 and false, so a partial JSON resets the missing numbers and flags rather than keeping
     * the values from init(). A missing string checked by isInvalid() becomes null.
     */
    public void setFromJson(JSONObject json) {
        // optString with a null fallback gives null for an absent key, and isInvalid() detects
        // that null.
        clientId = json.optString("clientId", null);
        clientIdInt = json.optInt("clientIdInt");
        spaceName = json.optString("spaceName", null);
        cloudId = json.optInt("cloudId");
        projectId = json.optString("projectId", null);
        loginAndPayServerUrl = json.optString("loginAndPayServerUrl", null);
        surveyHttpUrl = json.optString("surveyHttpUrl", null);
        surveyTcpUrl = json.optString("surveyTcpUrl", null);
        gameID = json.optInt("gameID");
        appId = json.optString("appId", null);
        enableSurvey = json.optBoolean("enableSurvey");
        enableDebug = json.optBoolean("enableDebug");
        oversea = json.optBoolean("oversea");
        needAgreePrivacy = json.optBoolean("needAgreePrivacy");
        // There is no fallback here, so an absent key gives an empty string rather than null.
        // isInvalid() does not check this field.
        firebaseProjectId = json.optString("firebaseProjectId");
    }

    /**
     * Returns true when any of clientId, spaceName, projectId, the two survey URLs, appId or
     * loginAndPayServerUrl is null. Numbers and flags are not checked, so a JSON object without
     * cloudId, which leaves it at 0, still counts as valid.
     */
    public boolean isInvalid() {
        return clientId == null ||
                spaceName == null ||
                projectId == null ||
                surveyHttpUrl == null ||
                surveyTcpUrl == null ||
                clientId == null ||
                appId == null ||
                loginAndPayServerUrl == null;
    }

    public int getCloudId() {
        return cloudId;
    }

    public String getSpaceName() {
        return spaceName;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * Returns 0 after setFromJson() if the JSON lacks clientIdInt.
     */
    public int getClientIdInt() {
        return clientIdInt;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getLoginAndPayServerUrl() {
        return loginAndPayServerUrl;
    }

    public String getSurveyHttpUrl() {
        return surveyHttpUrl;
    }

    public String getSurveyTcpUrl() {
        return surveyTcpUrl;
    }

    public int getGameID() {
        return gameID;
    }

    public String getAppId() {
        return appId;
    }

    public boolean getEnableSurvey() {
        return enableSurvey;
    }

    public boolean isEnableDebug() {
        return enableDebug;
    }

    public boolean isOversea() {
        return oversea;
    }

    public boolean isNeedAgreePrivacy() {
        return needAgreePrivacy;
    }

    public String getFirebaseProjectId() {
        return firebaseProjectId;
    }

    /**
     * A null string field prints as the word null inside quotes, for example spaceName='null'.
     * firebaseProjectId is printed without quotes.
     */
    @Override
    public String toString() {
        return "SurveyInitInfo{" +
                "cloudId=" + cloudId +
                ", spaceName='" + spaceName + '\'' +
                ", clientId='" + clientId + '\'' +
                ", clientIdInt=" + clientIdInt +
                ", projectId='" + projectId + '\'' +
                ", loginAndPayServerUrl='" + loginAndPayServerUrl + '\'' +
                ", surveyHttpUrl='" + surveyHttpUrl + '\'' +
                ", surveyTcpUrl='" + surveyTcpUrl + '\'' +
                ", gameID=" + gameID +
                ", appId='" + appId + '\'' +
                ", enableSurvey=" + enableSurvey +
                ", enableDebug=" + enableDebug +
                ", oversea=" + oversea +
                ", sdk_common_propertiesk1='" + sdk_common_propertiesk1 + '\'' +
                ", commonPropertiesv1='" + commonPropertiesv1 + '\'' +
                ", needAgreePrivacy=" + needAgreePrivacy +
                ", firebaseProjectId=" + firebaseProjectId +
                '}';
    }
}
