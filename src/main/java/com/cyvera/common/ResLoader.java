/*
 * Resolves resource names to ids at run time in the app's own package. Each type method passes its
 * type name to find, which does the single getIdentifier lookup.
 */
package com.cyvera.common;

import android.content.Context;
import android.content.res.Resources;

/**
 * 按名称查找资源 id（getIdentifier，包名取应用自身的包名）。
 * An unknown name throws Resources.NotFoundException naming the type and the name.
 */
public final class ResLoader {
    private final Context context;

    private ResLoader(Context context) {
        this.context = context;
    }

    public static ResLoader get(Context context) {
        // Builds a new instance on every call; nothing is cached, so each lookup runs
        // getIdentifier again.
        return new ResLoader(context);
    }

    public static String getString(Context context, String name) {
        return get(context).getString(name);
    }

    public String getString(String name) {
        return context.getString(string(name));
    }

    public int layout(String name) {
        return find(name, "layout");
    }

    public int id(String name) {
        return find(name, "id");
    }

    public int string(String name) {
        return find(name, "string");
    }

    public int drawable(String name) {
        return find(name, "drawable");
    }

    public int style(String name) {
        return find(name, "style");
    }

    public int color(String name) {
        return find(name, "color");
    }

    public int dimen(String name) {
        return find(name, "dimen");
    }

    public int anim(String name) {
        return find(name, "anim");
    }

    private int find(String name, String type) {
        // getIdentifier gives 0 for a missing name; e.g. layout("x") looks up type "layout", name
        // "x", and a 0 becomes the exception below instead of being returned.
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            throw new Resources.NotFoundException(type + "/" + name);
        }
        return id;
    }
}
