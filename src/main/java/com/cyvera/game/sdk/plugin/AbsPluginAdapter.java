/*
 * Holds one plugin slot: create() stores the presenter, asks the plugin factory for the plugin
 * matching the subclass's type code, logs whether one came back, then runs the onCreated hook. A
 * null plugin leaves the slot uninitialized; isPluginInited and isSupport check for that, and
 * updatePlugin can later swap in another instance.
 */
package com.cyvera.game.sdk.plugin;

import com.cyvera.common.Log;
import com.cyvera.game.sdk.YJPluginFactory;
import com.cyvera.game.sdk.base.IPlugin;
import com.cyvera.game.sdk.base.IPresenter;

abstract class AbsPluginAdapter<T extends IPlugin> {

    protected IPresenter presenter;
    protected T plugin;

    public final void create(IPresenter presenter) {
        this.presenter = presenter;
        plugin = (T) YJPluginFactory.getInstance().initPlugin(getPluginType());
        if (plugin == null){
            Log.d("init plugin faile ------------ " + getPluginName());
        }else {
            Log.d("init plugin success:" + plugin.getClass().getSimpleName());
        }

        // This hook runs even when the factory returned null, so any subclass hook must check
        // isPluginInited itself.
        onCreated(presenter);
    }


    protected void onCreated(IPresenter presenter) {
    }

    /**
     * The base class has no fallback and returns null; only subclasses that override this supply a
     * default plugin.
     */
    public T getDefaultPlugin() {
        return null;
    }

    public final T getOwnerPlugin() {
        return plugin;
    }

    /**
     * 是否支持指定方法
     *
     * @param methodName 方法名称
     * @return 是否支持
     */
    public final boolean isSupport(String methodName) {
        if (!isPluginInited()) {
            Log.w("isSupport() is null");
            return false;
        }
        return plugin.isSupportMethod(methodName);
    }

    protected abstract String getPluginName();

    protected abstract int getPluginType();

    public final boolean isPluginInited() {
        return isPluginInited(true);
    }

    public final boolean isPluginInited(boolean notify) {
        if (plugin == null) {
            if (notify) {
                Log.w("The plugin is not inited or init failed:" + getPluginName());
            }
            return false;
        }
        return true;
    }

    public final void updatePlugin(T newPlugin) {
        plugin = newPlugin;
    }
}
