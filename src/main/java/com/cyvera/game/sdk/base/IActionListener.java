package com.cyvera.game.sdk.base;

import android.os.Bundle;

/**
 * Receives the actions the screens send (codes in ActionCode).
 */
public interface IActionListener {

    /**
     * @param actionCode the action
     * @param container  the screen that sent it; results go back through its notifyDataChanged
     * @param arguments  the action's arguments, may be null
     */
    void handleAction(int actionCode, IActionContainer container, Bundle arguments);
}
