/*
 * Gives the whole process one entry point to the plugin layer. create() builds the single instance
 * around a PluginEventImpl, start() returns it later, and init() creates all plugin adapters once.
 * start returns null until create has run. The isInited flag gates the UI, activity listener, user
 * reload and pay key accessors, which return null or do nothing before init; event() and
 * getPluginName reach the underlying object regardless.
 */
package com.cyvera.game.sdk.plugin;

import com.cyvera.game.sdk.base.IActivityListener;
import com.cyvera.game.sdk.base.IPay;
import com.cyvera.game.sdk.base.IPresenter;
import com.cyvera.game.sdk.base.IUI;

public final class PluginEventHandler {
    private static PluginEventHandler singleton;

    private IPluginEvent mEvent;
    private boolean isInited = false;
    private PluginEventHandler(IPresenter presenter) {
        mEvent = new PluginEventImpl(presenter);
    }

    public static PluginEventHandler create(IPresenter presenter) {
        synchronized (PluginEventHandler.class) {
            // Later calls ignore their presenter argument and return the first instance.
            if (singleton == null) {
                singleton = new PluginEventHandler(presenter);
            }
        }
        return singleton;
    }

    public static PluginEventHandler start() {
        return singleton;
    }

    public void init() {
        if (isInitOK()){
            return;
        }
        mEvent.init();
        isInited = true;
    }

    public IPluginEvent event(){
        return mEvent;
    }

    public IUI getPluginUI() {
        return isInitOK()? mEvent.getPluginUI():null;
    }

    public IActivityListener getActivityListener() {
        return isInitOK()? mEvent.getActivityListener():null;
    }

    public boolean isInitOK(){
        return isInited;
    }

    public void reloadUserPlugin(boolean useDefault) {
        if (isInitOK()) {
            mEvent.reloadPlugin(1, useDefault);
        }
    }

    public String getPayOpenKey(){
        if (isInitOK()) {
            // The cast relies on mEvent being the PluginEventImpl built in the constructor.
            IPay  payPlugin = ((PluginEventImpl)mEvent).getPlugin(2);
            if (payPlugin!=null){
                return payPlugin.getOpenKey();
            }else {
                return null;
            }
        }else {
            return null;
        }
    }
    public String getPluginName()
    {
        return mEvent.getPluginName();
    }
}
