/*
 * Copies the "dex" assets entry to assets_classes in the app's files directory. Only if the copy
 * succeeds does it load that file through YJFixDexUtils and save yj_hotfix_open as true.
 */
package com.cyvera.mobile;

import android.content.Context;
import android.util.Log;

import com.cyvera.mobile.utils.FileUtils;
import com.cyvera.mobile.utils.YJFixDexUtils;
import com.cyvera.mobile.utils.YJSharePreferences;

import java.io.File;

/**
 * @ClassName YJInjectInit
 * @Description 注入加载
 */

public class YJInjectInit {

    public static void init(final Context appContext) {
        Log.i("FIX", "fixed下载");
        File fixFile = new File(appContext.getFilesDir() + "/assets_classes");
        boolean copyResult = FileUtils.copyAssetsToDst(appContext, "dex", fixFile.getAbsolutePath());
        // If the copy fails, nothing is loaded and the flag is left unchanged.
        if (copyResult) {
            Log.i("FIX", "外部加载dex！" + "success");
            YJFixDexUtils.loadFixedDex(appContext, fixFile);
            YJSharePreferences.save(appContext, "yj_hotfix_open", true);
        }
    }
}
