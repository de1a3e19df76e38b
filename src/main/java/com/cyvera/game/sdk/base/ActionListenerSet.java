/*
 * A single process-wide object that passes each action to every listener registered under a name.
 * Because it is itself an IActionListener, the broadcast receiver can hold this one object while
 * components keep adding listeners to it.
 */
package com.cyvera.game.sdk.base;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

final class ActionListenerSet implements IActionListener {

    private static ActionListenerSet actionListenerSet;

    private Map<String, IActionListener> actionListeners;

    private String listenerName;

    private ActionListenerSet() {
        this.actionListeners = new HashMap<>();
    }

    static ActionListenerSet get() {
        // Creation is locked on the class, so concurrent first calls still get a single instance.
        synchronized (ActionListenerSet.class) {
            if (actionListenerSet == null) {
                actionListenerSet = new ActionListenerSet();
            }
        }
        return actionListenerSet;
    }

    /**
     * The first listener registered under a name wins; a duplicate name is ignored and leaves
     * listenerName as it was, so listenerName holds the last new name added.
     */
    void addActionListener(String name, IActionListener actionListener) {
        if (!actionListeners.containsKey(name)) {
            actionListeners.put(name, actionListener);
            this.listenerName = name;
        }
    }

    @Override
    public void handleAction(int actionCode, IActionContainer container, Bundle arguments) {
        if (actionListeners != null && actionListeners.size() > 0) {
            // HashMap gives no fixed order, so listeners run in no set sequence. All of them get
            // the same Bundle, so a change made by one is visible to the ones after it.
            for (Map.Entry<String, IActionListener> actionListenerEntry : actionListeners.entrySet()) {
                if (actionListenerEntry.getValue() != null) {
                    actionListenerEntry.getValue().handleAction(actionCode, container, arguments);
                }
            }
        }
    }
}
