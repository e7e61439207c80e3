/*
 * Fans out a game SDK's third-party auth calls to whichever auth implementations can be loaded at
 * construction. The constructor resolves each ThirdAuth.Type's class path through the context's
 * class loader, builds an instance reflectively and keeps only BaseThirdAuth instances. Activity
 * create and result events go to every kept instance. Login and logout are routed by comparing
 * each instance's type name with the given name.
 */
package com.raldarel.aggregate.api.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alritra.gamesdk.api.SDKCallBack;

import java.lang.reflect.Constructor;
import java.util.HashSet;
import java.util.Iterator;

class ThirdAuthInterceptor implements ThirdAuth {
    /**
     * Filled only by the constructor. HashSet iteration order is unspecified, so callbacks reach
     * the implementations in no fixed order.
     */
    private HashSet<BaseThirdAuth> auths = new HashSet<>();

    public ThirdAuthInterceptor(Context context) {
        // Load every known third-party auth implementation by class name; missing ones are skipped
        ThirdAuth.Type[] types = ThirdAuth.Type.values();
        for (int i = 0; i < types.length; i++) {
            ThirdAuth.Type type = types[i];
            try {
                ClassLoader classLoader = context.getClassLoader();
                // Passing true runs the class's static initializers now. A class that cannot be
                // found throws, and the catch below skips that type.
                Class thirdClass = Class.forName(type.getPath(), true, classLoader);
                Constructor ctor = thirdClass.getDeclaredConstructor();
                // Lets a private no-argument constructor be used as well as a public one.
                ctor.setAccessible(true);
                ThirdAuth auth = (ThirdAuth) ctor.newInstance();
                if (auth != null) {
                    // An object that implements ThirdAuth but not BaseThirdAuth is dropped,
                    // because the routing methods call getType() on BaseThirdAuth.
                    if (auth instanceof BaseThirdAuth) {
                        auths.add((BaseThirdAuth) auth);
                    }
                }
            } catch (Exception e) {
                // A failure for one type is only printed, and the loop goes on with the remaining
                // types.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityCreate(Activity activity) {
        Iterator<BaseThirdAuth> iterator = auths.iterator();
        while (iterator.hasNext()) {
            BaseThirdAuth thirdAuth = iterator.next();
            thirdAuth.onActivityCreate(activity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Iterator<BaseThirdAuth> iterator = auths.iterator();
        while (iterator.hasNext()) {
            BaseThirdAuth thirdAuth = iterator.next();
            thirdAuth.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean login(Context context, String name, SDKCallBack.Login listener) {
        Iterator<BaseThirdAuth> iterator = auths.iterator();
        while (iterator.hasNext()) {
            BaseThirdAuth thirdAuth = iterator.next();
            // The first match wins: true means a loaded implementation took the login, and false
            // means none matches the name.
            if (thirdAuth.getType().getName().equals(name)) {
                thirdAuth.login(context, name, listener);
                return true;
            }
        }
        return false;
    }

    @Override
    public void logoutAccount(String name) {
        Iterator<BaseThirdAuth> iterator = auths.iterator();
        while (iterator.hasNext()) {
            BaseThirdAuth thirdAuth = iterator.next();
            // Unlike login, every matching implementation is called and nothing reports whether
            // one was found.
            if (thirdAuth.getType().getName().equals(name)) {
                thirdAuth.logoutAccount(name);
            }
        }
    }
}
