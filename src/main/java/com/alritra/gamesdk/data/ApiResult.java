package com.alritra.gamesdk.data;

import org.json.JSONObject;

/**
 * The status of an SDK server reply: {"result":{"code":0,"info":"...",...}}, code 0 on success.
 * A reply without "result" counts as failed (code -1) with the reply as its info.
 */
public class ApiResult {

    /**
     * Stays -1 when the reply has no "result", and a "result" without "code" also reads -1, so
     * only an explicit 0 counts as success.
     */
    private int code = -1;
    private String info;
    /**
     * The reply's "result" object (empty when missing), for the fields of each reply.
     */
    protected JSONObject result = new JSONObject();

    public ApiResult parse(JSONObject o) {
        JSONObject r = o.optJSONObject("result");
        if (r == null) {
            info = o.toString();
            return this;
        }
        // Subclasses read their fields from this object, so with no "result" every field they read
        // falls back to its default.
        result = r;
        code = r.optInt("code", -1);
        info = r.optString("info");
        return this;
    }

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
