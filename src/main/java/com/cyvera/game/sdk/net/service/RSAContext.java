/*
 * A lazily created singleton whose public UDID is the one shared slot for the device id;
 * shareContext is synchronized, so concurrent first callers get the same instance.
 */
package com.cyvera.game.sdk.net.service;

/**
 * Process-wide holder of the device id that requests carry (see BaseService.encryptUDID).
 * SDKConnectorImpl fills UDID from the presenter's device id once that id is known.
 */
public class RSAContext {

    private static RSAContext instance;

    public String UDID;

    private RSAContext() {
    }

    public static synchronized RSAContext shareContext() {
        if (instance == null) {
            instance = new RSAContext();
        }
        return instance;
    }
}
