/*
 * Keeps one process-wide registry of action containers, keyed by the name each container reports,
 * or by its runtime class name when that name is empty. Callers add and remove containers and take
 * one back by key. closeAll closes every registered container and then empties the registry.
 */
package com.cyvera.mobile;

import android.text.TextUtils;

import com.cyvera.game.sdk.base.IActionContainer;

import java.util.HashMap;
import java.util.Map;

public final class ActionContainerSet {

    private static ActionContainerSet actionContainerSet;

    private Map<String, IActionContainer> actionContainers = new HashMap<>();

    /**
     * Creates the single instance lazily under the class lock, so two threads that call first
     * still get the same object.
     */
    public static ActionContainerSet get(){
        synchronized (ActionContainerSet.class){
            if (actionContainerSet == null) {
                actionContainerSet = new ActionContainerSet();
            }
        }

        return actionContainerSet;
    }

    private ActionContainerSet(){

    }


    /**
     * A container whose key matches one already stored replaces it.
     */
    public void add(IActionContainer actionContainer){
        actionContainers.put(getContainerKey(actionContainer), actionContainer);
    }

    public void remove(IActionContainer actionContainer){
        actionContainers.remove(getContainerKey(actionContainer));
    }

    private String getContainerKey(IActionContainer actionContainer){
        if (actionContainer == null) {
            return null;
        }

        String key = actionContainer.getContainerClass();

        if (TextUtils.isEmpty(key)) {
            key = actionContainer.getClass().getName();
        }

        return key;
    }

    /**
     * Returns null both for an unknown key and for a container whose allowAccess is false. The
     * cast is unchecked, so a wrong T fails only where the caller uses the result.
     */
    public <T extends IActionContainer> T take(String containerClassName){
        IActionContainer actionContainer = actionContainers.get(containerClassName);
        if (actionContainer == null || !actionContainer.allowAccess()) {
            return null;
        }else {
            return (T)actionContainer;
        }
    }

    public void closeAll(){
        if (actionContainers != null) {
            // Loops over a copy, so a close() that removes itself from this set does not disturb
            // the iteration. A close that throws is logged, and the remaining containers are still
            // closed.
            for (Map.Entry<String, IActionContainer> entry : new HashMap<String, IActionContainer>(actionContainers).entrySet()) {
                IActionContainer actionContainer = entry.getValue();
                if (actionContainer != null) {
                    try {
                        actionContainer.close();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            actionContainers.clear();
        }
    }

}
