// Stand-in for the ThinkingAnalytics SDK's TDPresetProperties: the device and app properties
// ThinkingAnalyticsSDK.getPresetProperties read, built afresh on each call.
package cn.thinkingdata.android;

import org.json.JSONObject;

public class TDPresetProperties {
    private final JSONObject properties;

    TDPresetProperties(JSONObject properties) {
        this.properties = properties;
    }

    /**
     * The properties as they go with every event.
     */
    public JSONObject toEventPresetProperties() {
        return properties;
    }
}
