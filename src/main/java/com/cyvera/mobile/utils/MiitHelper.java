/*
 * Hands the caller a device identifier through a callback: Utils.getDeviceUuid(context) is passed
 * to the updater synchronously on the calling thread, and nothing is sent when the updater is
 * null.
 */
package com.cyvera.mobile.utils;

import android.content.Context;

/**
 * 获取设备 OAID（移动安全联盟 com.bun.miitmdid）。
 * The device-id SDK is not bundled: only its entry JLibrary is present, so no OAID can be read and
 * the listener gets the app's stable device id instead, right away.
 */
public class MiitHelper {
    private final AppIdsUpdater updater;

    public MiitHelper(AppIdsUpdater updater) {
        this.updater = updater;
    }

    public void getDeviceIds(Context context) {
        if (updater != null) {
            updater.onIdsValid(Utils.getDeviceUuid(context));
        }
    }

    public interface AppIdsUpdater {
        void onIdsValid(String oaid);
    }
}
