// Stand-in for the GA analytics SDK (com.barton.log): creates an SDK instance (GASDK) for a configuration.
package com.barton.log;

import com.barton.log.builder.GAConfiguration;
import com.barton.log.logapi.IGASDK;

public class GASDKFactory {
    public static IGASDK createGASDK(GAConfiguration configuration) {
        return GASDK.create(configuration);
    }
}
