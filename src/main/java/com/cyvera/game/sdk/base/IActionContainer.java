/*
 * Contract for a screen that takes part in the action exchange: it sends actions out with
 * sendAction and gets results back through notifyDataChanged under the same action code. Parent
 * links let nested screens form a chain.
 */
package com.cyvera.game.sdk.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * A screen (dialog, fragment or inner view) that sends actions and gets their results back.
 */
public interface IActionContainer {

    Activity getActivity();

    /**
     * Key under which the screen is kept while open; blank means its class name.
     */
    String getContainerClass();

    int getType();

    /**
     * Whether the screen may be handed out by ActionContainerSet.take.
     */
    boolean allowAccess();

    boolean isShowing();

    void sendAction(int actionCode, Bundle arguments);

    void notifyDataChanged(int actionCode, Object data);

    IActionContainer getParentContainer();

    /**
     * Pairs with getParentContainer; the parent given here is what that getter returns.
     */
    void setParentContainer(IActionContainer parent);

    void close();
}
