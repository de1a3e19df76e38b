/*
 * Finds the extension components once through ServiceLoader, gives each one the Context, and keeps
 * them in a priority queue ordered by getOrder, so only the lowest-order one is ever returned.
 * init must run before get returns anything but null. Both lock on the class, so get never sees a
 * queue that is still being filled.
 */
package com.cyvera.game.sdk.base;

import android.content.Context;

import com.cyvera.common.Log;

import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

/**
 * The extensions of BaseSDK. They are the classes named in
 * META-INF/services/com.cyvera.game.sdk.base.IExtensionComponent, queued by getOrder(); the head
 * of the queue (lowest order) is the extension the SDK and the float view use. With none listed
 * there is no extension.
 */
public final class ExtensionComponentQueue {

    /**
     * Null until the first init and never null after it, even when empty, so a failed load is not
     * retried.
     */
    private static PriorityQueue<IExtensionComponent> components;

    private ExtensionComponentQueue() {
    }

    /**
     * Loads the extensions on the first call; later calls give the same head.
     *
     * @return the head of the queue, or null
     */
    public static synchronized IExtensionComponent init(Context context) {
        if (components == null) {
            // Capacity 4 is only the starting size. Integer.compare avoids the overflow a
            // subtraction could hit; which of two equal orders comes first is not fixed.
            components = new PriorityQueue<>(4, new Comparator<IExtensionComponent>() {
                @Override
                public int compare(IExtensionComponent c1, IExtensionComponent c2) {
                    return Integer.compare(c1.getOrder(), c2.getOrder());
                }
            });
            try {
                // ServiceLoader builds the classes while iterating, so a bad entry throws inside
                // this loop after the entries before it were added.
                for (IExtensionComponent component : ServiceLoader.load(IExtensionComponent.class, context.getClassLoader())) {
                    // The context is set before add, so the head never lacks it; only the first
                    // call's context is used.
                    component.setContext(context);
                    components.add(component);
                    Log.d("extension component: " + component.getClass().getName());
                }
            } catch (ServiceConfigurationError e) {
                // A listed class that cannot be built is left out together with the ones after it.
                Log.e("extension component load failed: " + e.getMessage());
            }
        }
        // peek leaves the head in place, so every call returns the same object.
        return components.peek();
    }

    /**
     * @return the head of the queue, null before init or when there is no extension
     */
    public static synchronized IExtensionComponent get() {
        return components == null ? null : components.peek();
    }
}
