/*
 * Stand-in for the platform DownloadManager's query answer. Robolectric's ShadowDownloadManager gives
 * the byte counts of a request through Cursor.getLong only (getInt answers 0 but for the status), while
 * a device's downloads cursor gives every number through getInt as well; YJDownloadManager reads the
 * sizes with getInt. This shadow (robolectric.properties "shadows") answers getInt as the device does.
 * The downloads themselves are done by StandInDownloads.
 */
package com.cyvera.host;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.CursorWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

@Implements(DownloadManager.class)
public class StandInDownloadManagerShadow extends ShadowDownloadManager {

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        return new CursorWrapper(super.query(query)) {
            @Override
            public int getInt(int column) {
                return column == getColumnIndex(DownloadManager.COLUMN_STATUS) ? super.getInt(column) : (int) getLong(column);
            }
        };
    }
}
