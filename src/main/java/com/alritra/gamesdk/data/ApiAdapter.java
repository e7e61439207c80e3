/*
 * Turns one HTTP call through ApiHelper.Api into an RxJava Observable. The request runs on the io
 * scheduler and results are delivered on the Android main thread. Each Gson JsonObject is
 * converted to an org.json JSONObject, null results are dropped, and errors are retried. Adapters
 * are created only through the nested Builder, which copies its settings into a new instance. The
 * url, backup list and retry count are mutable adapter state that retries use up. So the retry
 * budget is shared by every subscription to an adapter's observables, not reset per subscription.
 */
package com.alritra.gamesdk.data;

import com.google.gson.JsonObject;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class ApiAdapter {
    /**
     * Query parameters sent with every attempt; this is null when built by postBuild or from an
     * empty bundle.
     */
    private HashMap<String, String> map;
    private ApiHelper.Api api;
    private String url;
    /**
     * Stored by reference, so retries remove entries from the caller's own list.
     */
    private List<String> backup;
    /**
     * Remaining retries once the backups are used up; each such retry decrements it.
     */
    private int retryTimes;


    private ApiAdapter() {
    }

    public void setBackup(List<String> backup) {
        this.backup = backup;
    }

    public void setMap(HashMap<String, String> map) {
        this.map = map;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setApi(ApiHelper.Api api) {
        this.api = api;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    /**
     * Throws at once, before any subscription, when no Api was set.
     */
    public Observable<JSONObject> post() {
        if (this.api == null)
            throw new NullPointerException("create GameUtilService failed");
        // Deferred, so each retry asks for the current url, a backup one included.
        return Observable.defer(new Func0<Observable<JsonObject>>() {
                    @Override
                    public Observable<JsonObject> call() {
                        // Reads the url field on each subscription, so a url swapped in by the
                        // retry handler below takes effect on the next attempt.
                        return api.post(url, map);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())  //变到主线程
                .map(new Func1<JsonObject, JSONObject>() {
                    @Override
                    public JSONObject call(JsonObject response) {
                        // Conversion failures come back as null here instead of throwing, so they
                        // never reach the retry handler.
                        return jsonConvert(response);
                    }
                })
                .filter(new Func1<JSONObject, Boolean>() {
                    @Override
                    public Boolean call(JSONObject jsonObject) {
                        // Dropping null means a subscriber can get completion with no item and no
                        // error.
                        return jsonObject != null;
                    }
                })
                .retry(new Func2<Integer, Throwable, Boolean>() {
                    @Override
                    public Boolean call(Integer attempts, Throwable throwable) {
                        // Backups are tried before retryTimes is touched. Example: backup [a, b]
                        // with retryTimes 3 gives the first url, then b, then a, then a three more
                        // times, which is up to six retries before the error reaches the
                        // subscriber.
                        if (backup != null && backup.size() > 0){
                            // Removes from the end, so backups are tried from the last entry back
                            // to the first.
                            url = backup.remove(backup.size() -1);
                            SDKLog.e("retry post backup urls:[" + url + "]");
                            return  true;
                        } else if (retryTimes > 0) {
                            retryTimes--;
                            return true;
                        }else {
                            // The error is passed on to the subscriber; the attempts count is
                            // never consulted, only the mutable fields are.
                            return false;
                        }
                    }
                });
    }


    /**
     * Same pipeline as post but through api.get. It uses the same fields, so on one adapter both
     * methods draw on a single backup list and retry count.
     */
    public Observable<JSONObject> get() {
        if (api == null)
            throw new NullPointerException("create GameUtilService failed");

        // Deferred, so each retry asks for the current url, a backup one included.
        return Observable.defer(new Func0<Observable<JsonObject>>() {
                    @Override
                    public Observable<JsonObject> call() {
                        return api.get(url, map);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())  //变到主线程
                .map(new Func1<JsonObject, JSONObject>() {
                    @Override
                    public JSONObject call(JsonObject response) {
                        return jsonConvert(response);
                    }
                })
                .filter(new Func1<JSONObject, Boolean>() {
                    @Override
                    public Boolean call(JSONObject jsonObject) {
                        return jsonObject != null;
                    }
                })
                .retry(new Func2<Integer, Throwable, Boolean>() {
                    @Override
                    public Boolean call(Integer attempts, Throwable throwable) {
                        if (backup != null && backup.size() > 0){
                            url = backup.remove(backup.size() -1);
                            SDKLog.e("retry get backup urls:[" + url + "]");
                            return  true;
                        } else if (retryTimes > 0) {
                            retryTimes--;
                            return true;
                        }else {
                            return false;
                        }
                    }
                });
    }

    /**
     * Serialises the Gson tree to text and re-parses it with org.json. It returns null for a null
     * response or unparsable text, after logging the exception.
     */
    private synchronized JSONObject jsonConvert(JsonObject response) {
        JSONObject json = null;
        try {
            json = response != null ? new JSONObject(response.toString()) : null;
        } catch (JSONException e) {
            SDKLog.e(e.toString(), e);
        }
        return json;
    }

    public static final class Builder {
        private HashMap<String, String> map;
        private ApiHelper.Api api;
        private String url;
        private List<String> backup;
        /**
         * Default used when withRetryTimes is not called, such as in ApiHelper's backup-list
         * overloads.
         */
        private int retryTimes = 3;

        private Builder() {
        }

        public static Builder anApiAdapter() {
            return new Builder();
        }

        public Builder withMap(HashMap<String, String> map) {
            this.map = map;
            return this;
        }

        public Builder withUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder withBackup(List<String> backup) {
            this.backup = backup;
            return this;
        }

        public Builder withApi(ApiHelper.Api api) {
            this.api = api;
            return this;
        }

        public ApiAdapter build() {
            // Common parameters are added into the caller's map. A null map from an empty bundle
            // goes to Http.addCommonParams as is.
            Http.addCommonParams(map);
            // Http.addCommonParams has already run on the same map object, so the adapter sends
            // the caller's map with the common parameters added.
            ApiAdapter apiAdapter = new ApiAdapter();
            apiAdapter.setMap(map);
            apiAdapter.setUrl(url);
            apiAdapter.setBackup(backup);
            apiAdapter.setRetryTimes(retryTimes);
            apiAdapter.setApi(api);
            return apiAdapter;
        }
        /**
         * Copies every setting except the map, so the adapter's map stays null and
         * Http.addCommonParams is never called. Whatever was passed to withMap is left unused.
         */
        public ApiAdapter postBuild() {
            ApiAdapter apiAdapter = new ApiAdapter();
            apiAdapter.setUrl(url);
            apiAdapter.setBackup(backup);
            apiAdapter.setRetryTimes(retryTimes);
            apiAdapter.setApi(api);
            return apiAdapter;
        }

        /**
         * Zero means no retries beyond any backup urls.
         */
        public Builder withRetryTimes(int retryTimes) {
            this.retryTimes = retryTimes;
            return this;
        }
    }
}
