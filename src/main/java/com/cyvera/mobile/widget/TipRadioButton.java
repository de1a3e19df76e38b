/*
 * Draws a red tip mark over a RadioButton after its normal drawing. It draws a dot when only the
 * tip flag is set, or a pill with the count when the number is positive; the pill takes precedence
 * over the dot. The mark is anchored to the top right corner of the top compound drawable, shifted
 * by the offsets, and pulled back inside the view's right edge. The setters only store values and
 * invalidate.
 */
package com.cyvera.mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 可显示提示的菜单按钮：有提示时在图标右上角画一个红点，提示数字大于 0 时画带数字的红色标记。
 */
public class TipRadioButton extends RadioButton {
    private static final int TIP_COLOR = Color.rgb(255, 59, 48);
    private boolean isShowTip;
    private int tipNumber;
    /** 红点半径和相对图标右上角的偏移（像素） */
    private int tipRadius;
    private int tipXOffset;
    private int tipYOffset;
    /** 数字与标记边缘的距离（像素） */
    private int numberPaddingLeft;
    private int numberPaddingTop;
    private int numberPaddingRight;
    private int numberPaddingBottom;
    private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badgeRect = new RectF();

    public TipRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        // The default radius is 4 dp in pixels; updateTipsSize replaces it with a raw pixel value.
        tipRadius = (int) (4 * density);
        tipPaint.setColor(TIP_COLOR);
        numberPaint.setColor(Color.WHITE);
        numberPaint.setTextAlign(Paint.Align.CENTER);
        // The size is 9 sp, so the number follows the user's font scale.
        numberPaint.setTextSize(9 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void changeTipStatus(boolean isShow) {
        isShowTip = isShow;
        invalidate();
    }

    public boolean isShowTip() {
        return isShowTip;
    }

    public int getTipNumber() {
        return tipNumber;
    }

    /**
     * @param number 提示数字，0 及以下不显示数字
     */
    public void setTipNumberText(int number, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        tipNumber = number;
        numberPaddingLeft = paddingLeft;
        numberPaddingTop = paddingTop;
        numberPaddingRight = paddingRight;
        numberPaddingBottom = paddingBottom;
        invalidate();
    }

    /**
     * @param radius  红点半径
     * @param xOffset 向右的偏移
     * @param yOffset 向下的偏移
     */
    public void updateTipsSize(int radius, int xOffset, int yOffset) {
        tipRadius = radius;
        tipXOffset = xOffset;
        tipYOffset = yOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isShowTip && tipNumber <= 0) {
            return;
        }
        // The mark sits at the top right corner of the top icon, or of the button without one.
        Drawable top = getCompoundDrawables()[1];
        // A centred top icon's right edge lies at half the view width plus half the icon width.
        // For example, width 100 and icon 40 gives 70.
        float right = top != null ? (getWidth() + top.getBounds().width()) / 2f : getWidth() - getPaddingRight();
        float cx = right + tipXOffset;
        float cy = getPaddingTop() + tipRadius + tipYOffset;
        if (tipNumber > 0) {
            // Counts above 99 show as "99+".
            String text = tipNumber > 99 ? "99+" : String.valueOf(tipNumber);
            Paint.FontMetrics fm = numberPaint.getFontMetrics();
            float textHeight = fm.descent - fm.ascent;
            // The height is the larger of the dot diameter and the text height plus vertical
            // padding.
            float height = Math.max(tipRadius * 2, textHeight + numberPaddingTop + numberPaddingBottom);
            // The width adds half the height for the round ends but never falls below the height,
            // so a short number draws as a circle. For example, height 16, text 6 wide and no
            // padding gives max(16, 6 + 8) = 16.
            float width = Math.max(height, numberPaint.measureText(text) + numberPaddingLeft + numberPaddingRight
                    + height / 2);
            cy = getPaddingTop() + height / 2 + tipYOffset;
            // Keeps the pill's right edge inside the view.
            cx = Math.min(cx, getWidth() - width / 2);
            badgeRect.set(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2);
            canvas.drawRoundRect(badgeRect, height / 2, height / 2, tipPaint);
            // The ascent is negative, so subtracting the mean of ascent and descent puts the
            // middle of the glyphs on cy. Unequal top and bottom padding then shifts the text by
            // half the difference.
            float baseline = cy - (fm.ascent + fm.descent) / 2 + (numberPaddingTop - numberPaddingBottom) / 2f;
            canvas.drawText(text, cx + (numberPaddingLeft - numberPaddingRight) / 2f, baseline, numberPaint);
        } else {
            // Keeps the dot inside the view's right edge.
            cx = Math.min(cx, getWidth() - tipRadius);
            canvas.drawCircle(cx, cy, tipRadius, tipPaint);
        }
    }
}
