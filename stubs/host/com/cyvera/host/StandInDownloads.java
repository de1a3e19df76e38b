/*
 * Stand-in for the system's download service. Under Robolectric DownloadManager.enqueue only records the
 * request (ShadowDownloadManager) and nothing is downloaded. deliver() does the service's part for each
 * request not yet finished, as a phone's DownloadProvider would: fetches the request's URI (the stand-in
 * server), writes the file where the request says, reports progress on content://downloads/my_downloads
 * with the request's byte counts, marks it successful and sends ACTION_DOWNLOAD_COMPLETE with its id.
 * The device console calls it after each command; tests call it where the download is due.
 */
package com.cyvera.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

public final class StandInDownloads {

    private StandInDownloads() {
    }

    /** Delivers every pending download; returns one line per file ("URL -> path (N bytes)"). */
    public static List<String> deliver(Context context) {
        Map<Long, DownloadManager.Request> requests =
                ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "requestMap");
        List<String> done = new ArrayList<>();
        for (Map.Entry<Long, DownloadManager.Request> e : new TreeMap<>(requests).entrySet()) {
            ShadowDownloadManager.ShadowRequest r = shadowOf(e.getValue());
            if (r.getStatus() == DownloadManager.STATUS_SUCCESSFUL || r.getStatus() == DownloadManager.STATUS_FAILED) {
                continue;
            }
            long id = e.getKey();
            Uri changes = Uri.parse("content://downloads/my_downloads/" + id);
            byte[] body;
            try (InputStream in = new URL(r.getUri().toString()).openStream()) {
                body = in.readAllBytes();
            } catch (Exception ex) {
                r.setStatus(DownloadManager.STATUS_FAILED);
                done.add(r.getUri() + " failed: " + ex);
                continue;
            }
            File file = new File(r.getDestination().getPath());
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(body);
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
            r.setTotalSize(body.length);
            // halfway, then all of it: the app's observer reads the counts through query()
            for (long bytes : new long[]{body.length / 2, body.length}) {
                r.setBytesSoFar(bytes);
                r.setStatus(bytes < body.length ? DownloadManager.STATUS_RUNNING : DownloadManager.STATUS_SUCCESSFUL);
                context.getContentResolver().notifyChange(changes, null);
                shadowOf(Looper.getMainLooper()).idle();
            }
            context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            shadowOf(Looper.getMainLooper()).idle();
            done.add(r.getUri() + " -> " + file + " (" + body.length + " bytes)");
        }
        return done;
    }
}
