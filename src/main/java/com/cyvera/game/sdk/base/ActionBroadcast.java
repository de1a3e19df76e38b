/*
 * Routes actions between activities over a LocalBroadcastManager intent and sends each reply back
 * to the activity that sent the action. The intent action is the send-action key joined to the
 * game id, so only the receiver built for that game handles it. Before sending, sendAction stores
 * the sender's listener under the activity and the sender itself under the action code when it is
 * an IActionContainer. The receiver pops that container once per broadcast, and onActionResponse
 * later finds the listener again by the sender's class name. create must run before getInstance
 * returns anything but null.
 */
package com.cyvera.game.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.cyvera.common.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * activity 间通讯
 */
public final class ActionBroadcast {

    private Context context;
    private int gameId;
    private String sendAction;
    private ActionBroadcastReceiver broadcastReceiver;
    private static ActionBroadcast instance;
    /**
     * Keyed by activity instance; a sender that already has an entry keeps its first listener, and
     * later listeners passed for it are ignored.
     */
    private Map<Activity, OnActionResponseListener> listeners;
    /**
     * One container per action code: a later sender with the same code replaces the earlier one,
     * and popActionContainer removes it so each stored container serves one broadcast.
     */
    private Map<Integer, IActionContainer> actionContainers;

    public interface OnActionResponseListener {
        void onResponse(int actionCode, Object data);
    }

    private ActionBroadcast(Context context, int gameId) {
        this.context = context;
        this.gameId = gameId;
        listeners = new HashMap<>();
        actionContainers = new HashMap<>();
        // With gameId 7 this gives the send-action key followed by "-7";
        // ActionBroadcastReceiver.onReceive builds the same string and drops intents whose action
        // differs.
        sendAction = String.format("%s-%s", ActionCode.Argument.ARGUMENT_KEY_SEND_ACTION_NAME, gameId);
        registerReceiver();
    }

    /**
     * Only the first call builds the instance; later calls return it unchanged, even with another
     * gameId. The application context is kept so no activity is held by the singleton.
     */
    static ActionBroadcast create(Context context, int gameId) {
        if (instance == null) {
            instance = new ActionBroadcast(context.getApplicationContext(), gameId);
        }
        return instance;
    }

    public static ActionBroadcast getInstance() {
        return instance;
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(sendAction);
        // The null check keeps the receiver registered at most once; the constructor is the only
        // caller.
        if (broadcastReceiver == null) {
            broadcastReceiver = new ActionBroadcastReceiver(gameId);
            LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    public void sendAction(Activity sender, int actionCode, Bundle arguments) {
        sendAction(sender, actionCode, arguments, null);
    }

    /**
     * Returns the container and removes it, or null when this code has no stored container.
     */
    public IActionContainer popActionContainer(int actionCode) {
        if (actionContainers.containsKey(actionCode)) {
            IActionContainer container = actionContainers.get(actionCode);
            actionContainers.remove(actionCode);
            return container;
        }
        return null;
    }

    /**
     * sender must be non-null because its class name is written into the intent. Extras from
     * arguments are added after the code and sender, so a bundle with those same keys overwrites
     * them.
     */
    public void sendAction(Activity sender, int actionCode, Bundle arguments, OnActionResponseListener listener) {
        Intent intent = new Intent(sendAction);
        intent.putExtra(ActionCode.Argument.ARGUMENT_KEY_ACTION_CODE, actionCode);
        intent.putExtra(ActionCode.Argument.ARGUMENT_KEY_BROADCAST_ACTION_SENDER, sender.getClass().getName());
        if (arguments != null) {
            intent.putExtras(arguments);
        }
        // Entries of destroyed senders go first, so none is kept or answered after its activity.
        Iterator<Activity> senders = listeners.keySet().iterator();
        while (senders.hasNext()) {
            if (senders.next().isDestroyed()) {
                senders.remove();
            }
        }
        if (listener != null && !listeners.containsKey(sender)) {
            listeners.put(sender, listener);
        }
        // The container is stored before the broadcast goes out, so the receiver can pop it by
        // action code when it handles the intent.
        if (sender instanceof IActionContainer) {
            actionContainers.put(actionCode, (IActionContainer) sender);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Stops delivery of sent actions; the receiver field stays set, and nothing in this class
     * registers it again.
     */
    void unregisterReceiver() {
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * Acts only on bundles that ActionBroadcastReceiver marked as coming from a broadcast. The
     * first listener whose activity has the sender's class name is called; with two live instances
     * of one class, HashMap order decides which one. If finish is set, that activity is closed
     * unless it is already finishing or destroyed.
     */
    void onActionResponse(int actionCode, Object data, Bundle arguments, boolean finish) {
        if (arguments == null || !arguments.getBoolean(ActionCode.Argument.ARGUMENT_KEY_FROM_BROADCAST_ACTION, false))
            return;
        String senderName = arguments.getString(ActionCode.Argument.ARGUMENT_KEY_BROADCAST_ACTION_SENDER);
        if (listeners == null)
            return;
        Iterator<Map.Entry<Activity, OnActionResponseListener>> iterator = listeners.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Activity, OnActionResponseListener> entry = iterator.next();
            Activity currentActivity = entry.getKey();
            if (senderName.equals(currentActivity.getClass().getName())) {
                Log.d("current sender==" + senderName);
                OnActionResponseListener listener = entry.getValue();
                if (listener != null) {
                    listener.onResponse(actionCode, data);
                }

                if (finish && currentActivity != null && !currentActivity.isFinishing() && !currentActivity.isDestroyed()) {
                    currentActivity.finish();
                }

                // Stops after the first match, so at most one listener answers each response.
                break;
            }
        }
    }

}
