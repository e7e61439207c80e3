/*
 * Launches the app and checks that a GetAppId bridge call answers with a single success script
 * that carries the configured app id back under the caller's callback id.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;

import com.raldarel.aggregate.api.impl.AggregateConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {
    @Test
    public void launchedAppAnswersGetAppIdWithTheConfiguredId() throws Exception {
        AppHarness.launch();
        assertEquals(Collections.singletonList("window.JsbNativeCall.callBackCallSuccess('cb1', '"
                        + AggregateConstant.APP_ID + "')"),
                AppHarness.answers("GetAppId", "", "cb1"));
    }
}
