/*
 * Base activity giving subclasses two shortcuts: sending an action code with an argument bundle
 * through the shared ActionBroadcast singleton, optionally with a response listener, and getting
 * this activity's resource loader.
 */
package com.cyvera.mobile.activity;

import android.app.Activity;
import android.os.Bundle;

import com.cyvera.common.ResLoader;
import com.cyvera.game.sdk.base.ActionBroadcast;

public class ActionActivity extends Activity {


    /**
     * 发送一个指令，不监听返回结果
     */
    protected void sendAction(int actionCode, Bundle args) {
        sendAction(actionCode, args, null);
    }

    /**
     * 发送一个异步指令，结果通过listener回调
     */
    protected final void sendAction(int actionCode, Bundle args, ActionBroadcast.OnActionResponseListener listener) {
        ActionBroadcast.getInstance().sendAction(this, actionCode, args, listener);
    }

    /**
     * 获取资源loader
     */
    protected ResLoader getRes() {
        return ResLoader.get(this);
    }

}
