/*
 * Resolves resource ids by name, one method per resource type. getString returns the text itself
 * rather than an id.
 */
package com.cyvera.game.sdk.base;

/**
 * Looks resources up by name.
 */
public interface IResourceStore {

    int loadLayout(String name);

    int loadId(String name);

    int loadDrawable(String name);

    int loadStyle(String name);

    int loadString(String name);

    int loadColor(String name);

    int loadDimen(String name);

    int loadAnim(String name);

    String getString(String name);
}
