/*
 * Shared base for plugins. init stores the presenter, opens a connection and hands both to the SDK
 * chosen by getSDK. getSDK uses the subclass's owner SDK and falls back to the BaseSDK singleton
 * when that is null.
 */
package com.cyvera.game.sdk.base;

abstract class BasePlugin {
    protected IPresenter iPresenter;
    protected IConnector iConnector;


    /**
     * The connection is opened before the SDK's init because it is passed into it; final so
     * subclasses cannot skip this step.
     */
    public final void init(IPresenter iPresenter) {
        this.iPresenter = iPresenter;
        iConnector = iPresenter.openConnection();
        getSDK().init(this.iPresenter, iConnector);
    }

    /**
     * Calls getOwnerSDK twice, once to test it and once to cast it; otherwise it falls back to
     * loadBaseSDK.
     */
    public BaseSDK getBaseSDK() {
        if (getOwnerSDK() instanceof BaseSDK) {
            return (BaseSDK) getOwnerSDK();
        }
        return loadBaseSDK();
    }

    public BaseSDK loadBaseSDK() {
        return BaseSDK.getInstance();
    }


    protected ISDK getSDK() {
        ISDK iSDK = getOwnerSDK();
        return iSDK == null ? BaseSDK.getInstance() : iSDK;
    }

    protected abstract ISDK getOwnerSDK();

    /**
     * Returns true unless a subclass overrides it.
     */
    public boolean isOverride() {
        return true;
    }


}
