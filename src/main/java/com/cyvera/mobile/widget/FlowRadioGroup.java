/*
 * Lays out a RadioGroup's visible children as a grid. onMeasure measures each child at its content
 * size, and records both the widest cell and each row's tallest child. onLayout reuses those
 * values to place children row by row, centred in equal-width cells. GONE children take no cell
 * and do not advance the index. refreshGroupParams builds a separate row and column map for
 * callers; layout does not update it, so it must be called again after the children change.
 */
package com.cyvera.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 按网格排列的 RadioGroup：可见的子 View 依次从左到右排，每行最多 maxColumn 个，
 * 每格宽度取最宽的子 View，列与列之间相隔 xOffset。
 */
public class FlowRadioGroup extends RadioGroup {
    /**
     * The setter clamps this to at least 1, because it divides both indexes and counts.
     */
    private int maxColumn = 3;
    private int xOffset;
    /**
     * Set by onMeasure and read by onLayout, so layout relies on measure having run with the same
     * visible children.
     */
    private int cellWidth;
    /**
     * One entry per row, holding the tallest child in that row plus its vertical margins.
     */
    private int[] rowHeights = new int[0];
    /**
     * LinkedHashMap keeps the children in view order.
     */
    private final Map<View, GroupParams> params = new LinkedHashMap<View, GroupParams>();

    /**
     * 子 View 所在的行和列（从 0 开始）
     */
    public static class GroupParams {
        public int row;
        public int column;

        public GroupParams(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxColumn(int maxColumn) {
        // For example, 0 or a negative value becomes 1, a single column.
        this.maxColumn = Math.max(1, maxColumn);
        requestLayout();
    }

    public int getMaxColumn() {
        return maxColumn;
    }

    public void setxOffset(int xOffset) {
        this.xOffset = xOffset;
        requestLayout();
    }

    /**
     * 按当前可见的子 View 个数算出的行数
     */
    public int getMaxRow() {
        int count = getVisibleChildCount();
        // Ceiling division: 7 visible children in 3 columns gives (7 + 2) / 3 = 3 rows, and no
        // children gives 0.
        return (count + maxColumn - 1) / maxColumn;
    }

    /**
     * 按当前可见的子 View 重新计算每个子 View 的行和列
     */
    public void refreshGroupParams() {
        params.clear();
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            // For example, with 3 columns the fifth visible child (index 4) lands in row 1, column
            // 1.
            params.put(child, new GroupParams(index / maxColumn, index % maxColumn));
            index++;
        }
    }

    public Map<View, GroupParams> getParams() {
        return params;
    }

    private int getVisibleChildCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != View.GONE) {
                count++;
            }
        }
        return count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();
        // Children are measured to their content: a match_parent child would otherwise fill the row.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST;
        int parentWidthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), widthMode);
        int parentHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), heightMode);

        int visibleCount = getVisibleChildCount();
        // The row count is the ceiling of visible children over maxColumn, the same value
        // getMaxRow returns.
        rowHeights = new int[(visibleCount + maxColumn - 1) / maxColumn];
        cellWidth = 0;
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // Padding and margins are subtracted from the available size, and MATCH_PARENT is
            // measured as WRAP_CONTENT.
            int childWidthSpec = getChildMeasureSpec(parentWidthSpec,
                    paddingH + lp.leftMargin + lp.rightMargin,
                    lp.width == ViewGroup.LayoutParams.MATCH_PARENT ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.width);
            int childHeightSpec = getChildMeasureSpec(parentHeightSpec,
                    paddingV + lp.topMargin + lp.bottomMargin,
                    lp.height == ViewGroup.LayoutParams.MATCH_PARENT ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            // cellWidth includes horizontal margins, so every cell fits the widest child with its
            // margins.
            cellWidth = Math.max(cellWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            int row = index / maxColumn;
            rowHeights[row] = Math.max(rowHeights[row], child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            index++;
        }

        int columns = Math.min(maxColumn, visibleCount);
        // Example: 5 children, maxColumn 3, cellWidth 100, xOffset 10 and no padding gives 3 * 100
        // + 2 * 10 = 320. A single child gives 100, with no gap.
        int width = paddingH + columns * cellWidth + Math.max(0, columns - 1) * xOffset;
        int height = paddingV;
        for (int rowHeight : rowHeights) {
            height += rowHeight;
        }
        // resolveSize caps the width and height at the given size under AT_MOST, and uses the
        // given size as is under EXACTLY.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int index = 0;
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            int row = index / maxColumn;
            int column = index % maxColumn;
            if (column == 0 && row > 0) {
                // top advances by the previous row's height only when a new row starts, so rows
                // stack with no gap between them.
                top += rowHeights[row - 1];
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // Each child is centred in its cell.
            int left = getPaddingLeft() + column * (cellWidth + xOffset) + (cellWidth - childWidth) / 2 + lp.leftMargin;
            int childTop = top + lp.topMargin;
            child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            index++;
        }
    }
}
