/*
 * Forwards the engine activity's lifecycle callbacks to the static methods of Interface, with one
 * bridge call per override. Each override lets the superclass run first, so the engine has handled
 * each event before the bridge sees it.
 */
package com.cocos.game;

import android.content.Intent;
import android.os.Bundle;

import com.PelnoVia.Interface;
import com.cocos.lib.CocosActivity;

/**
 * The game's activity: the engine runs the script, and each lifecycle callback goes to the bridge.
 */
public class AppActivity extends CocosActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved state bundle goes on unchanged; it is null on a first launch.
        Interface.onActivityCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Interface.onActivityStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Interface.onActivityRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Interface.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Interface.onActivityPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Interface.onActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Interface.onActivityDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code, result code and the data intent are passed on as received, so the bridge
        // can tell results apart by request code.
        Interface.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Interface.onActivityNewIntent(this, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers reach the bridge only after the superclass has seen them.
        Interface.onActivityRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
