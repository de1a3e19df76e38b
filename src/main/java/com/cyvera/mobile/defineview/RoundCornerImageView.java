/*
 * An ImageView that draws inside a rounded rectangle and swaps any other background for a rounded
 * bitmap copy of it. onDraw first clips the canvas to the rounded path. When the background is not
 * the copy this view made, onDraw rasterises it at the view's size with drawableToBitmap, masks
 * the corners with createRoundImage and sets the result as the background. roundBackground
 * remembers that copy, so later draws skip the work.
 */
package com.cyvera.mobile.defineview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundCornerImageView extends ImageView{
	
	private Paint paint = new Paint();
	/**
	 * Corner radius in pixels, read by both the clip path and createRoundImage. init multiplies
	 * this 10 by the display density, so density 3 gives 30. setCorner stores its argument as
	 * given, with no density scaling.
	 */
	private float radius = 10;
	/** The rounded copy this view set as its background, which later draws keep. */
	private Drawable roundBackground;
	public RoundCornerImageView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paint.setStyle(Paint.Style.STROKE);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		init();
	}

	public RoundCornerImageView(Context context) {
		this(context, null);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	private void init(){
		float density = getResources().getDisplayMetrics().density;
		radius = radius * density;
	}
	public void setCorner(float cornerSize){
		radius = cornerSize;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		Path path = new Path();  
        int w = this.getWidth();  
        int h = this.getHeight();
        // The path covers the whole view, so with w = 200, h = 100 and radius 30 only the four
        // 30-pixel corners fall outside the clip.
        path.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
        canvas.clipPath(path); 
        
        Drawable drawable = getBackground();
    	if (drawable != null && drawable != roundBackground) {
	        // A background other than the rounded copy is rasterised at the current size and
	        // replaced once. With a zero width or height both helpers return null, and the
	        // background stays as it is.
	        Bitmap bitmap =  drawableToBitmap(drawable, w, h);  
	        bitmap = createRoundImage(bitmap, w, h);
	        BitmapDrawable roundDrawable = null;
	        if (bitmap != null) {
	        	roundDrawable = new BitmapDrawable(getContext().getResources(), bitmap);
	        	roundBackground = roundDrawable;
	        	setBackground(roundDrawable);
	        }
        } 
        super.onDraw(canvas);
        
        	
	}
	
	/**
	 * 创建圆角矩形图片
	 * @param bitmap
	 * @param height 
	 * @param width 
	 * @return
	 */
	private Bitmap createRoundImage(Bitmap bitmap,int width,int height ) {
		if(width == 0 || height == 0 || bitmap == null){
			return null;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);//抗锯齿
		// 创建新的位图
		Bitmap outBitMap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(outBitMap);
		// The rounded rectangle is filled opaque. SRC_IN below then keeps the bitmap's pixels only
		// where this fill lies, which leaves the corners transparent in the ARGB_8888 output.
		canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius,paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The bitmap is drawn unscaled at the origin, so the input must already be width by
		// height, as drawableToBitmap makes it.
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return outBitMap;

	}
	private Bitmap drawableToBitmap(Drawable drawable,int width,int height){
		if(width == 0 || height == 0){
			return null;
		}
		// An opaque drawable needs no alpha, so it gets the 16-bit RGB_565 config; anything else
		// keeps ARGB_8888.
		Bitmap bitmap = Bitmap
                .createBitmap(
                        width,
                        height,
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
        // Stretches the drawable to fill the whole bitmap, whatever its own size.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
	}
}
