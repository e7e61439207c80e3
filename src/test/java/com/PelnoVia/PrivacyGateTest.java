/*
 * Tests the privacy gate: without stored consent, the SDK has no server after launch, nor after
 * settings that ask for consent. It takes those settings only on AgreePrivacy. The second test
 * exercises DataPreferences key listeners alone, with no launch.
 */
package com.PelnoVia;

import static com.cocos.game.AppHarness.answers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alritra.gamesdk.api.SDKWrapper;
import com.cocos.game.AppHarness;
import com.raldarel.aggregate.api.impl.DataPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyGateTest {
    @Test
    public void launchWithoutConsentDefersTheSdkUntilAgreePrivacy() throws Exception {
        AppHarness.launch();
        assertNull(SDKWrapper.getInstance().getServer());
        answers("SetSDKInfo", "{\"clientId\":\"20001002\",\"clientIdInt\":20001002,\"spaceName\":\"ns\",\"projectId\":\"p\","
                + "\"appId\":\"2000\",\"loginAndPayServerUrl\":\"http://localhost:9/sdk\",\"surveyHttpUrl\":\"http://localhost:9/survey/\","
                + "\"surveyTcpUrl\":\"localhost:2\",\"needAgreePrivacy\":true}");
        // With needAgreePrivacy true, SetSDKInfo holds the settings back, so the server is still
        // null.
        assertNull(SDKWrapper.getInstance().getServer());
        answers("AgreePrivacy", "{}");
        assertEquals("http://localhost:9/sdk/", SDKWrapper.getInstance().getServer());
        assertEquals("2000", SDKWrapper.getInstance().getAppId());
        assertEquals("20001002", SDKWrapper.getInstance().getClientId());
    }

    @Test
    public void keyListenersHearChangesOnlyWhileRegistered() {
        DataPreferences preferences = new DataPreferences(RuntimeEnvironment.getApplication());
        List<String> heard = new ArrayList<>();
        // AddListen only records the listener for the key. Nothing is heard until RegListener, so
        // the write of true just after is missed.
        preferences.AddListen("isAgreePrivacy", heard::add);
        preferences.SetBooleanVal("isAgreePrivacy", true);
        preferences.RegListener();
        // A write to another key is not passed on, and nothing is heard after UnRegListener. That
        // leaves one notice, carrying the key name.
        preferences.SetBooleanVal("other", true);
        preferences.SetBooleanVal("isAgreePrivacy", false);
        preferences.UnRegListener();
        preferences.SetBooleanVal("isAgreePrivacy", true);
        assertEquals(Collections.singletonList("isAgreePrivacy"), heard);
    }
}
