/*
 * Schedules wake-up alarms whose PendingIntents broadcast a package-local action tied to the game
 * id, with a code extra. A receiver registered on the application context turns each broadcast
 * into an onTimeFinish(code) call. The receiver must be registered, and the listener set, before
 * an alarm fires, otherwise the broadcast is dropped. The registered flag makes registering and
 * unregistering safe to repeat.
 */
package com.cyvera.mobile.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 防沉迷计时：用系统 AlarmManager 定时，到点后通过广播回调 OnTimeOutListener。
 * Each alarm is told apart by its code: the online-time alarm (set/cancel) uses the game id, other
 * alarms (setAlarm/cancelAlarm) the code the caller gives. The receiver lives on the application
 * context, so registering and unregistering may pass different activities.
 */
public class YJAlarmManager {
    private static final String EXTRA_CODE = "yj_alarm_code";

    private final Context context;
    private final int gameId;
    private final String action;
    private OnTimeOutListener listener;
    private boolean registered = false;

    /**
     * Without a code extra, the game id is reported.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener != null) {
                listener.onTimeFinish(intent.getIntExtra(EXTRA_CODE, gameId));
            }
        }
    };

    public YJAlarmManager(Context context, int gameId) {
        this.context = context.getApplicationContext();
        this.gameId = gameId;
        // E.g. game 101 gives "<package>.YJ_ALARM_101", so managers for different games receive
        // only their own broadcasts.
        this.action = this.context.getPackageName() + ".YJ_ALARM_" + gameId;
    }

    public void setTimeOutListener(OnTimeOutListener listener) {
        this.listener = listener;
    }

    public void registerReceiver(Context ignored) {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter(action);
        // The export flag exists from API 33; RECEIVER_NOT_EXPORTED accepts only broadcasts from
        // this app, which is what the alarm sends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        registered = true;
    }

    public void unregisterReceiver(Context ignored) {
        // Unregistering a receiver that is not registered throws, so the flag guards the call.
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    /**
     * Online time runs out at when (wall-clock ms); the listener then gets the game id.
     */
    public void set(long when) {
        setAlarm(gameId, when);
    }

    public void cancel() {
        cancelAlarm(gameId);
    }

    /**
     * At when (wall-clock ms) the listener gets code.
     */
    public void setAlarm(int code, long when) {
        // RTC_WAKEUP counts in wall-clock time and wakes the device; setting the same code again
        // replaces the earlier alarm, because the PendingIntent matches.
        alarmManager().set(AlarmManager.RTC_WAKEUP, when, pendingIntent(code));
    }

    public void cancelAlarm(int code) {
        // Cancelling needs a PendingIntent equal to the one that was set, so it is rebuilt with
        // the same action, package and request code.
        alarmManager().cancel(pendingIntent(code));
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private PendingIntent pendingIntent(int code) {
        // setPackage keeps the broadcast inside this app.
        Intent intent = new Intent(action).setPackage(context.getPackageName()).putExtra(EXTRA_CODE, code);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The code is also the request code, so each code gets its own PendingIntent and
        // FLAG_UPDATE_CURRENT only refreshes its extras; newer Android versions require
        // FLAG_IMMUTABLE or FLAG_MUTABLE to be given.
        return PendingIntent.getBroadcast(context, code, intent, flags);
    }

    public interface OnTimeOutListener {
        void onTimeFinish(int code);
    }
}
