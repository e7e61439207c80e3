/*
 * Binds Google Play billing to the SDK's pay, lifecycle, destroy and extend registries and
 * forwards each call to a single HwGooglePlay instance. onApplicationCreate must run before any
 * registry can route calls here. onActivityCreate then passes the activity to HwGooglePlay.init,
 * and onActivityDestroy forwards destruction to it. In proxy mode, order defers to the SDKPayImpl
 * parent; otherwise both order and pay go straight to thirdSDKPay.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;

import com.alritra.gamecenter.android.third.HwGooglePlay;
import com.alritra.gamecenter.android.third.hwgoogleplay.HwGooglePlayConstant;
import com.alritra.gamecenter.android.thirdSDK.manager.DestroySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamesdk.api.HKProxySDKManager;
import com.alritra.gamesdk.event.data.GameEventData;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;

public class HwGooglePlaySDK extends SDKPayImpl implements SDKLife, SDKDestroy , SDKExtend {

    /**
     * Matches the non-proxy charge type that HwGooglePlayApiManager sends.
     */
    public static final String PAY_TYPE = "googleiab.v3"; // 绑定的ChargeTypeID

    private final HwGooglePlay mGooglePlay = new HwGooglePlay();

    public void onApplicationCreate(Application application) {
        // 注册支付
        PaySDKs.get().register(PAY_TYPE, this);
        // The proxy charge type maps to this same instance.
        PaySDKs.get().register("google.global.app", this);


        // 注册Activity
        LifeSDKs.get().register(this);

        // 注册销毁
        DestroySDKs.get().register(HwGooglePlayConstant.TYPE,this);

        // 注册扩展接口
        ExtendSDKs.get().register(HwGooglePlayConstant.TYPE,this);
    }


    public void onActivityCreate(Activity activity) {

        mGooglePlay.init(activity);
    }



    @Override
    public void onActivityResult(GameEventData.ActivityResult result) {

    }



    @Override
    public void onResume(Activity activity) {

    }


    @Override
    public void onPause(Activity activity) {

    }

    public void onActivityDestroy(Activity activity) {
        mGooglePlay.onActivityDestroy();
    }





    public void order(PayEventData.PayData data) {
        // Only this proxy branch uses the parent's order flow; pay below never checks the mode.
        if(HKProxySDKManager.ins().isProxyMode()){
            super.order(data);
        }else {
            mGooglePlay.thirdSDKPay(data);
        }

    }

    public void pay(PayEventData.PayData data) {
        mGooglePlay.thirdSDKPay(data);
    }

    @Override
    public void command(LoginEventData.Login data) {
        mGooglePlay.command(data.thirdExtendInfo, data.extend);
    }

    @Override
    public void exit(LoginEventData.Login... data) {

    }
}
