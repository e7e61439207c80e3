package com.raldarel.aggregate.api;

import android.app.Activity;
import android.app.Application;

import com.PelnoVia.IUnityCallBack;
import com.raldarel.aggregate.api.impl.SurveyWrapperImpl;
import com.raldarel.aggregate.api.impl.model.SurveyInitInfo;

/**
 * The survey service. survey, surveyUpdate and easySurvey answer "true" when a survey waits
 * (surveyUpdate and easySurvey then open its page) and "false" when none does.
 */
public interface SurveyWrapper {
    void onApplicationCreate(Application application);

    void initSurvey(Activity activity, SurveyInitInfo initInfo);

    /**
     * The user sent with every request.
     */
    void surveyUserInfo(int userId, String jwtToken);

    /**
     * Answers only; unlike surveyUpdate and easySurvey it opens no page.
     */
    void survey(String citizenId, String playerName, IUnityCallBack listener);

    /**
     * Moves the player's survey state from the old citizen to the new one, then opens the waiting
     * survey.
     */
    void surveyUpdate(String citizenId, String playerName, String oldCitizenId, String oldPlayerName, IUnityCallBack listener);

    void easySurvey(IUnityCallBack listener);

    /**
     * Answers the survey info JSON, fetched once and kept until the next refresh or user change.
     */
    void getSurveyInfo(IUnityCallBack listener);

    /**
     * Drops the kept info, so the next getSurveyInfo fetches it again.
     */
    void refreshSurveyInfo();

    class Factory {
        public static SurveyWrapper create(AggregateAPI aggregateAPI) {
            return new SurveyWrapperImpl(aggregateAPI);
        }
    }
}
