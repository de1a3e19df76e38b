/*
 * Cycles a TextView through a list of strings. The runnable advances the index modulo the list
 * size and reposts itself every SWITCH_INTERVAL milliseconds while there are at least two entries.
 * setTextContent replaces the list and resets to the first entry, and start schedules the first
 * switch. Every path cancels the pending runnable first, so only one cycle runs. Clicks report the
 * index currently shown.
 */
package com.cyvera.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播文字：start 后每隔 3 秒换成下一条，点击时回调当前显示的是第几条。
 */
public class SwitchTextView extends TextView {
    private static final long SWITCH_INTERVAL = 3000;
    private final List<String> contents = new ArrayList<String>();
    private int currentIndex;
    private OnTextItemClickListener itemClickListener;

    private final Runnable switchRunnable = new Runnable() {
        @Override
        public void run() {
            // If the list has shrunk to one entry in the meantime, the cycle stops without
            // reposting.
            if (contents.size() <= 1) {
                return;
            }
            // Example with 3 entries: 0, 1, 2, then back to 0.
            currentIndex = (currentIndex + 1) % contents.size();
            setText(contents.get(currentIndex));
            postDelayed(this, SWITCH_INTERVAL);
        }
    };

    public interface OnTextItemClickListener {
        void onItemClick(int position);
    }

    public SwitchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is reported while the list is empty.
                if (itemClickListener != null && !contents.isEmpty()) {
                    itemClickListener.onItemClick(currentIndex);
                }
            }
        });
    }

    /**
     * 设置轮播的内容并显示第一条
     *
     * @param content 内容
     * @param isStart 是否立即开始轮播
     */
    public void setTextContent(List<String> content, boolean isStart) {
        // The running cycle is cancelled before the list changes, so it cannot step into the new
        // list on the old timer.
        removeCallbacks(switchRunnable);
        contents.clear();
        if (content != null) {
            // The entries are copied, so later changes to the caller's list have no effect here. A
            // null list leaves it empty and the text blank.
            contents.addAll(content);
        }
        currentIndex = 0;
        setText(contents.isEmpty() ? "" : contents.get(0));
        if (isStart) {
            start();
        }
    }

    public int getContentSize() {
        return contents.size();
    }

    public void setTextItemClickListener(OnTextItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 开始轮播，只有一条内容时不切换
     */
    public void start() {
        removeCallbacks(switchRunnable);
        // The first switch happens one interval after start, not at once.
        if (contents.size() > 1) {
            postDelayed(switchRunnable, SWITCH_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The cycle stops when the view leaves the window, so start must be called again after it
        // is reattached.
        removeCallbacks(switchRunnable);
    }
}
