/*
 * Checks that a launch with consent already stored starts the SDK at once, with the built-in
 * server URL and app id.
 */
package com.PelnoVia;

import static org.junit.Assert.assertEquals;

import com.alritra.gamesdk.api.SDKWrapper;
import com.cocos.game.AppHarness;
import com.raldarel.aggregate.api.impl.AggregateConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConsentedLaunchTest {
    @Test
    public void launchAfterStoredConsentStartsTheSdkDirectly() {
        // The flag goes into the aggregate_data preferences before launch. commit writes it
        // synchronously, so the launch reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("aggregate_data", 0).edit()
                .putBoolean("isAgreePrivacy", true).commit();
        AppHarness.launch();
        assertEquals(AggregateConstant.LOGIN_AND_PAY_SERVER_URL, SDKWrapper.getInstance().getServer());
        assertEquals(AggregateConstant.APP_ID, SDKWrapper.getInstance().getAppId());
    }
}
