package com.cyvera.scratch;

import static com.cyvera.testing.Phone.*;
import static org.junit.Assert.*;

import com.cyvera.host.PackageRunner;
import com.cyvera.game.sdk.YJAPI;
import com.pellalix.unity.NirvanaPlayerActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(PackageRunner.class)
@Config(instrumentedPackages = "com.cyvera.sdk.")
public class I8ScratchTest {
    @Test
    public void call() {
        freshServer();
        NirvanaPlayerActivity game = startInitialisedGame();
        System.out.println("YJSDK public? " + java.lang.reflect.Modifier.toString(classOf("com.cyvera.sdk.YJSDK").getModifiers()));
        Object r = YJAPI.getInstance().call("login", game);
        settle(1500);
        System.out.println("result " + r + " dialog " + dialog());
    }
    static Class<?> classOf(String n) { try { return Class.forName(n); } catch (Exception e) { throw new RuntimeException(e); } }
}
