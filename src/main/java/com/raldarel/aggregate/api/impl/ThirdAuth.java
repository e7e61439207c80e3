/*
 * Contract for a third-party sign-in provider: it receives activity creation and results, logs in
 * for a type name through an SDK login callback, and logs out by name. Type pairs each type name
 * with a class path in this package.
 */
package com.raldarel.aggregate.api.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alritra.gamesdk.api.SDKCallBack;

interface ThirdAuth {
    String PACKAGE = "com.raldarel.aggregate.api.impl";

    enum Type {
        /**
         * For example, GOOGLE's path is com.raldarel.aggregate.api.impl.GoogleAuth.
         */
        GOOGLE("aggGoogle", PACKAGE + ".GoogleAuth"),
        FACEBOOK("aggFacebook", PACKAGE + ".FacebookAuth");

        private String name;
        private String path;

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }

        Type(String typeName, String classPath) {
            name = typeName;
            path = classPath;
        }
    }

    void onActivityCreate(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean login(Context context, String typeName, SDKCallBack.Login loginCallBack);

    void logoutAccount(String sdkName);
}
