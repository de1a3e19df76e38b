package com.cyvera.scratch;

import static com.cyvera.testing.Phone.*;
import static org.robolectric.Shadows.shadowOf;

import com.cyvera.host.PackageRunner;
import com.cyvera.game.sdk.YJSplashActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(PackageRunner.class)
public class I8ScratchTest {
    @Test
    public void splash() {
        freshServer();
        android.app.Application a = app();
        System.out.println("layout=" + a.getResources().getIdentifier("cyvera_splash", "layout", a.getPackageName()));
        System.out.println("drawable=" + a.getResources().getIdentifier("cyvera_splash", "drawable", a.getPackageName()));
        System.out.println("img=" + a.getResources().getIdentifier("cyvera_splash_img", "id", a.getPackageName()));
        android.graphics.Bitmap b = android.graphics.BitmapFactory.decodeResource(a.getResources(), a.getResources().getIdentifier("cyvera_splash", "drawable", a.getPackageName()));
        System.out.println("bitmap=" + b);
        System.out.println("scale=" + com.cyvera.mobile.utils.Utils.getStringFromMateData(a, "CXWLCNSDK_SCALE_MODE"));
        org.robolectric.android.controller.ActivityController<YJSplashActivity> c = Robolectric.buildActivity(YJSplashActivity.class);
        c.create();
        YJSplashActivity s = c.get();
        System.out.println("after create index=" + org.robolectric.util.ReflectionHelpers.getField(s, "index") + " next=" + shadowOf(s).getNextStartedActivity());
        c.start(); c.postCreate(null); c.resume();
        System.out.println("after resume index=" + org.robolectric.util.ReflectionHelpers.getField(s, "index") + " next=" + shadowOf(s).getNextStartedActivity());
        c.visible();
        System.out.println("after visible index=" + org.robolectric.util.ReflectionHelpers.getField(s, "index"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("after idle index=" + org.robolectric.util.ReflectionHelpers.getField(s, "index"));
        System.out.println("next=" + shadowOf(s).getNextStartedActivity());
    }
}
