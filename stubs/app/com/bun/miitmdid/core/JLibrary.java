/*
 * Stand-in for the entry class of the MSA device-identifier (OAID) SDK, package com.bun.miitmdid
 * (miit_mdid). The library is not available here. YJApplication calls JLibrary.InitEntry(Context)
 * in attachBaseContext, where the real library loads its native part; this stand-in does nothing,
 * and MiitHelper answers with the app's own device id instead of an OAID.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
