/*
 * Drives the app through AppHarness under Robolectric: after an Init request, SurveyInit is called
 * before and after launch, each time expecting one Error_CB window event naming a different
 * refusal, and then a Survey call must answer with a failure callback.
 */
package com.raldarel.aggregate.api.impl;

import static com.cocos.game.AppHarness.answers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cocos.game.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** SurveyInit refused, in a fresh JVM: the survey starts at most once a process. */
@RunWith(RobolectricTestRunner.class)
public class SurveyInitRefusedTest {
    @Test
    public void surveyInitWithoutSettingsOrConsentSendsTheErrorAndStartsNoSurvey() throws Exception {
        answers("UnityRequestFunction", "{\"ModuleName\":\"Init\"}");
        assertEquals(Collections.singletonList("window.JsbNativeCall.emitWindowEvent('Error_CB', 'SurveyInit  Error not set initInfo! ')"),
                answers("SurveyInit"));
        // Launching moves the expected refusal from missing init info to missing privacy consent.
        AppHarness.launch();
        assertEquals(Collections.singletonList("window.JsbNativeCall.emitWindowEvent('Error_CB', 'SurveyInit  Error not Agree Privacy! ')"),
                answers("SurveyInit"));
        // The id 's' passed to Survey is the one its failure callback must name.
        assertTrue(answers("Survey", "{\"citizenId\":\"c\",\"playerName\":\"p\"}", "s").get(0).startsWith("window.JsbNativeCall.callBackCallFailure('s'"));
    }
}
