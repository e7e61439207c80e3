package com.raldarel.aggregate.api.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.PelnoVia.IUnityCallBack;
import com.raldarel.aggregate.api.AggregateAPI;
import com.raldarel.aggregate.api.SurveyWrapper;
import com.raldarel.aggregate.api.impl.model.SurveyInitInfo;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the survey service at SurveyInitInfo.getSurveyHttpUrl(): "info" answers, for the user
 * and player, {"code":0,"hasNew":bool,"url":page of the first waiting survey,"surveys":[..]};
 * "update" first moves the player's state from the old citizen id. Requests run on okhttp's
 * threads; every answer is delivered on the main looper.
 */
public class SurveyWrapperImpl implements SurveyWrapper {
    private final AggregateAPI aggregateAPI;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The application: the survey page opens from it, so an activity the game has since replaced
     * is never used.
     */
    private Context context;
    private SurveyInitInfo initInfo;
    private int userId;
    private String jwtToken = "";
    private String citizenId = "";
    private String playerName = "";
    /**
     * The last info reply from the server for this user, null until one arrives.
     */
    private volatile String surveyInfo;

    /**
     * A request's outcome: the reply, or null and the error.
     */
    private interface Reply {
        void on(JSONObject reply, String error);
    }

    public SurveyWrapperImpl(final AggregateAPI aggregateAPI) {
        this.aggregateAPI = aggregateAPI;
    }

    /**
     * The settings are read at each request, so later SetSDKInfo changes apply. Requests fail
     * while enableSurvey is off.
     */
    @Override
    public void initSurvey(Activity activity, SurveyInitInfo initInfo) {
        this.initInfo = initInfo;
    }

    @Override
    public void surveyUserInfo(int userId, String jwtToken) {
        this.userId = userId;
        this.jwtToken = jwtToken;
        // Drops the previous user's cached info, so getSurveyInfo asks the server again.
        surveyInfo = null;
    }

    @Override
    public void survey(String citizenId, String playerName, IUnityCallBack callFunction) {
        this.citizenId = citizenId;
        // The player fields go out with every later request, info and update alike.
        this.playerName = playerName;
        get("info", (reply, error) -> answer(reply, error, false, callFunction));
    }

    @Override
    public void surveyUpdate(String citizenId, String playerName, String oldCitizenId, String oldPlayerName, IUnityCallBack callFunction) {
        this.citizenId = citizenId;
        this.playerName = playerName;
        get("update", (reply, error) -> answer(reply, error, true, callFunction),
                "oldCitizenId", oldCitizenId, "oldPlayerName", oldPlayerName);
    }

    /**
     * Sends the user and player last set by survey or surveyUpdate, and opens the page when a
     * survey waits.
     */
    @Override
    public void easySurvey(IUnityCallBack callFunction) {
        get("info", (reply, error) -> answer(reply, error, true, callFunction));
    }

    @Override
    public void getSurveyInfo(IUnityCallBack callFunction) {
        // Answers from the last good info reply when there is one; otherwise it asks, and get
        // caches a successful reply.
        String info = surveyInfo;
        if (info != null) {
            callFunction.onSuccess(info);
            return;
        }
        get("info", (reply, error) -> {
            if (reply == null) {
                callFunction.onError(error);
            } else {
                callFunction.onSuccess(reply.toString());
            }
        });
    }

    /**
     * Only refreshes the cache; a failure goes to sendError, as no callback waits.
     */
    @Override
    public void refreshSurveyInfo() {
        get("info", (reply, error) -> {
            if (reply == null) {
                aggregateAPI.sendError("RefreshSurveyInfo error: " + error);
            }
        });
    }

    /**
     * Answers "true" when a survey waits, else "false"; with open, the waiting survey's page is
     * opened first.
     */
    private void answer(JSONObject reply, String error, boolean open, IUnityCallBack callFunction) {
        if (reply == null) {
            callFunction.onError(error);
            return;
        }
        boolean hasNew = reply.optBoolean("hasNew");
        if (open && hasNew) {
            try {
                // Opened from the application context, which needs FLAG_ACTIVITY_NEW_TASK; if
                // nothing can open the url, onError is sent instead of the result.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(reply.optString("url"))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e) {
                callFunction.onError("open survey error: " + e);
                return;
            }
        }
        callFunction.onSuccess(String.valueOf(hasNew));
    }

    /**
     * GETs the survey url + path with the user, the player and the extra name/value pairs. A reply
     * with code 0 is kept as the survey info; any other reply is the error.
     */
    private void get(String path, Reply reply, String... extra) {
        // Checked on each request: with survey off, no settings or an unparsable url, the reply
        // gets an error without any network call.
        HttpUrl base = initInfo == null || !initInfo.getEnableSurvey() ? null : HttpUrl.parse(initInfo.getSurveyHttpUrl());
        if (base == null) {
            post(reply, null, "survey not enabled or no survey url");
            return;
        }
        // resolve treats path as relative: base .../survey/ with info gives .../survey/info, but
        // base .../survey without the slash gives .../info.
        HttpUrl.Builder url = base.resolve(path).newBuilder()
                .addQueryParameter("userId", String.valueOf(userId))
                .addQueryParameter("citizenId", citizenId)
                .addQueryParameter("playerName", playerName);
        // Name and value pairs; an odd last name is dropped.
        for (int i = 0; i + 1 < extra.length; i += 2) {
            url.addQueryParameter(extra[i], extra[i + 1]);
        }
        Request request = new Request.Builder().url(url.build()).header("Authorization", "Bearer " + jwtToken).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                post(reply, null, e.toString());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read whatever the HTTP status; the JSON code decides success.
                String body = response.body().string();
                try {
                    JSONObject json = new JSONObject(body);
                    // A missing code counts as -1, so only an explicit 0 is success and cached.
                    if (json.optInt("code", -1) == 0) {
                        surveyInfo = body;
                        post(reply, json, null);
                    } else {
                        post(reply, null, body);
                    }
                } catch (JSONException e) {
                    post(reply, null, "HTTP " + response.code() + " " + body);
                }
            }
        });
    }

    private void post(Reply reply, JSONObject json, String error) {
        // Every outcome, success or failure, reaches the caller on the main looper.
        mainHandler.post(() -> reply.on(json, error));
    }

    @Override
    public void onApplicationCreate(Application application) {
        context = application;
    }
}
