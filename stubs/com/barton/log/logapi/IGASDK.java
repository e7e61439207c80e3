// Stand-in for the GA analytics SDK (com.barton.log): the SDK interface the game reports through.
package com.barton.log.logapi;

import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;
import com.barton.log.ebarton.ProfileType;

public interface IGASDK {
    void setUserId(String userId);

    void addCommonParameter(String key, String value);

    void track(EventType eventType, String eventKey, ParamsBuilder params);

    void track(String tag, ParamsBuilder params);

    void profileTrack(ProfileType profileType, ParamsBuilder params);
}
