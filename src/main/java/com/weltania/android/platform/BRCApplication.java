package com.weltania.android.platform;

import android.app.Application;

/**
 * Base application of the WeltaNia channel platform. YJApplication extends it and uses only what
 * Application itself gives.
 */
public class BRCApplication extends Application {
}
