package com.alritra.gamesdk.pay.model;

import com.alritra.gamesdk.data.ApiResult;

import org.json.JSONObject;

/**
 * An order the SDK server created: {"result":{"code":0,"platformOrderId":"...",
 * "chargeData":{"orderGoogleIABCode":"..."}}}.
 */
public class OrderInfo extends ApiResult {

    public String platformOrderId;
    /**
     * What the pay channel needs for this order, e.g. the Google Play product (orderGoogleIABCode).
     */
    public JSONObject chargeData;

    @Override
    public OrderInfo parse(JSONObject o) {
        // Must run before the reads below, which take their values from result.
        super.parse(o);
        // A missing platformOrderId gives "" and a missing or non-object chargeData gives null, so
        // check chargeData before use.
        platformOrderId = result.optString("platformOrderId");
        chargeData = result.optJSONObject("chargeData");
        return this;
    }
}
