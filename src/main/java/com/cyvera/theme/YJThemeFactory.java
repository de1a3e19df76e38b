/*
 * Builds the shared theme from an assets properties file. The theme key names a class created by
 * reflection, and an optional parent key names a second class attached with setParentTheme. create
 * must run before get, which throws until a theme exists. When the file, key or class is unusable,
 * a default ThemeController is used.
 */
package com.cyvera.theme;

import android.content.Context;
import android.text.TextUtils;

import com.cyvera.game.sdk.base.IPresenter;
import com.cyvera.mobile.utils.Utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public final class YJThemeFactory {
    private static final String THEME_FILE_NAME = "cyvera_theme_config.properties";
    private static final String THEME_KEY = "CYVERA_THEME_NAME";
    private static final String THEME_PARENT_KEY = "CYVERA_PARENT_THEME_NAME";
    /**
     * Each create call that finds the theme key overwrites this value, with a default if the class
     * fails to load. Without the key, a value from an earlier call is kept.
     */
    private static ITheme singleton = null;

    public static ITheme create(IPresenter iPresenter, Context context) {
        // The lock covers the read, the replacement and the fallback, so concurrent create calls
        // do not interleave; get reads without the lock.
        synchronized (YJThemeFactory.class) {
            Map<String, String> configMap = Utils.getAssetPropConfig(context, THEME_FILE_NAME);
            if (configMap != null && !configMap.isEmpty() && configMap.containsKey(THEME_KEY)) {
                singleton = createTheme(context, iPresenter, configMap.get(THEME_KEY));
                // A parent is looked up only when the main theme was built; a failing parent class
                // is ignored, and the theme keeps no parent.
                if (singleton != null && configMap.containsKey(THEME_PARENT_KEY)) {
                    ITheme parentTheme = createTheme(context, iPresenter, configMap.get(THEME_PARENT_KEY));
                    if (parentTheme != null) {
                        singleton.setParentTheme(parentTheme);
                    }
                }
            }
            if (singleton == null) {
                singleton = new ThemeController(context, iPresenter);
            }
        }
        return singleton;
    }

    public static ITheme get() {
        if (singleton == null) {
            throw new IllegalArgumentException("YJThemeFactory must be create");
        }
        return singleton;
    }

    private static ITheme createTheme(Context context, IPresenter iPresenter, String clsName) {
        if (TextUtils.isEmpty(clsName)) {
            return null;
        }
        try {
            Class<?> clazz = Class.forName(clsName);
            // The class needs a public (Context, IPresenter) constructor, as ThemeController and
            // DFTheme have; getConstructor finds only public ones.
            Constructor<?> constructor = clazz.getConstructor(Context.class, IPresenter.class);
            return (ITheme) constructor.newInstance(context, iPresenter);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Each caught reflection failure ends here with null, which create turns into the default
        // theme.
        return null;
    }
}
