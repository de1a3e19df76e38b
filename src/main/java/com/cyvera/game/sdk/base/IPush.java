/*
 * Push plugin contract. It starts push and adds or removes an alias tied to a user id.
 */
package com.cyvera.game.sdk.base;

/**
 * Push plugin (type 3).
 */
public interface IPush extends IPlugin {

    void startPush();

    void addAlias(String uid);

    void removeAlias(String uid);
}
