package com.alritra.gamesdk.login.model.data;

/**
 * The app's login settings.
 */
public class LoginConfig {
    /**
     * Name of the login SDK that serves the guest login ("tyGuest"), from alritra_thirdLogin.
     */
    public String thirdLogin;
}
