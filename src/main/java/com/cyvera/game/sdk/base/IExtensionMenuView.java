/*
 * Contract through which an extension takes part in the float view menu. It supplies an open
 * listener and extras, has a say on the tip dot, adds a layer and items of its own, and handles
 * clicks. Items are keyed by id in the menu's map, which holds one view per id. The extension's
 * ids must therefore differ from those already there.
 */
package com.cyvera.game.sdk.base;

import android.os.Bundle;
import android.view.View;

import com.cyvera.mobile.floatView.IFloatView;
import com.cyvera.mobile.floatView.IMenu;

import java.util.List;
import java.util.Map;

/**
 * An extension's part of the float view menu: its own items, their state and their clicks.
 */
public interface IExtensionMenuView {

    IMenu.OnMenuOpenListener getFloatViewMenuOpenListener();

    /**
     * @return the float view extras, with the extension's own added
     */
    Bundle putFloatViewExtra(Bundle args);

    /**
     * @return true when the extension wants the float view's tip dot shown
     */
    boolean changeFloatViewTip(IUI ui, boolean hasTip);

    /**
     * Adds the extension's layer to the menu layout just inflated.
     */
    void setupMenuView(View menuLayout, IMenu menu);

    /**
     * Called once the menu items are laid out in maxColumn columns and maxRow rows.
     */
    void onDrawnMenuLayout(int maxColumn, int maxRow);

    /**
     * Adds the extension's items to the menu's item map (item id to view).
     */
    void putMenuItem(IMenu menu, Map<Integer, View> menuItems);

    /**
     * Sets the state of the extension's items.
     */
    void disposeMenuItems(IFloatView floatView, IMenu menu);

    /**
     * Adds the ids of the extension's items that keep their tip after a click.
     */
    void addNotAutoChangeStatusItems(List<Integer> items);

    /**
     * Gets the clicked view. The extension can match it against the items it put in the map.
     */
    void onMenuViewClick(View view, IMenu menu);
}
