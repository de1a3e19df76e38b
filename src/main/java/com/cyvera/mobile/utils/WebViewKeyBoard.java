/*
 * Each watched view gets a global layout listener. On every layout pass it compares the window's
 * visible height with the last one seen. While a keyboard covers the screen it sets the view's
 * layout height to the visible height, and otherwise restores the height saved on the first
 * change. An instance lives as long as the view's tree observer holds its listener.
 */
package com.cyvera.mobile.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏页面里软键盘弹出时 adjustResize 不生效，输入框会被挡住。
 * This shrinks the watched view to the part of the window the keyboard leaves visible, and gives
 * it its own height back when the keyboard hides.
 */
public final class WebViewKeyBoard {
    private final View view;
    private int usableHeightPrevious;
    private Integer originalHeight;

    private WebViewKeyBoard(View view) {
        this.view = view;
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeIfNeeded();
            }
        });
    }

    /**
     * Watches the activity's content view.
     */
    public static void assistActivity(Activity activity) {
        // The cast requires the content view to be a FrameLayout, and only its first child is
        // watched.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        View child = content.getChildAt(0);
        if (child != null) {
            new WebViewKeyBoard(child);
        }
    }

    public static void assistActivity(View view) {
        if (view != null) {
            new WebViewKeyBoard(view);
        }
    }

    private void resizeIfNeeded() {
        Rect visible = new Rect();
        view.getWindowVisibleDisplayFrame(visible);
        int usableHeight = visible.bottom - visible.top;
        // Returning on an unchanged height stops the requestLayout below from triggering endless
        // layout passes; the first pass always goes on because the previous value starts at 0.
        if (usableHeight == usableHeightPrevious) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        if (originalHeight == null) {
            // Saved once, before the first resize, so later restores give back the view's own
            // layout height, such as MATCH_PARENT.
            originalHeight = params.height;
        }
        int fullHeight = view.getRootView().getHeight();
        // The keyboard takes more than a quarter of the screen; smaller changes are bars.
        if (fullHeight - usableHeight > fullHeight / 4) {
            // E.g. with a 2000 px root and 1200 px visible, 800 > 500, so the view becomes 1200
            // px; with 1900 px visible only 100 is covered and the saved height returns.
            params.height = usableHeight;
        } else {
            params.height = originalHeight;
        }
        view.requestLayout();
        usableHeightPrevious = usableHeight;
    }
}
