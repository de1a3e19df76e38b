/*
 * Runs a splash sequence before the game starts. onCreate finds the image view and the configured
 * scale mode, then appendAnimation loads one image, attaches a fade and, from that fade's end
 * callback, calls itself for the next image. The field index carries the number of the next image
 * between those calls. The sequence stops after MAX_SPLASH_COUNT images or at the first image that
 * can't be loaded, and each of these stops ends in startGameActivity. scaleImage fits each bitmap
 * to the screen width and leaves any cropping to a pre-draw listener, which runs once the view's
 * measured size is known.
 */
package com.cyvera.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvera.common.CommonUtils;
import com.cyvera.mobile.utils.Utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows up to three splash images in turn, each fading in over two seconds, then opens the game
 * activity. Images are looked up by name: cyvera_splash, cyvera_splash1, cyvera_splash2.
 */
public class YJSplashActivity extends Activity {

    /**
     * Base resource and asset name; appendAnimation adds nothing for the first image and the
     * number 1 or 2 for the later ones.
     */
    private static final String SPLASH_NAME = "cyvera_splash";
    private static final int MAX_SPLASH_COUNT = 3;
    /**
     * Length of each fade in milliseconds, so three images take about six seconds in all.
     */
    private static final int SPLASH_DURATION = 2 * 1000;

    /**
     * Manifest meta-data key read in onCreate; its value is compared case-sensitively against the
     * SCALE_ constants, and any other value takes the same FIT_XY path as SCALE_NONE.
     */
    private final static String META_DATA_SCALE_MODE = "CXWLCNSDK_SCALE_MODE";  // 缩放模式

    private final static String SCALE_NONE = "none";   // 拉伸填充
    private final static String SCALE_TOP = "top";   // 居顶部
    private final static String SCALE_CENTER = "center";   // 水平居中
    private final static String SCALE_BOTTOM = "bottom";   // 底部
    private final static String SCALE_FIT = "fit";   // 按比例缩放


    /**
     * Number of the next splash image: appendAnimation sets it, raises it once that image loads,
     * and the fade's end callback reads it back to choose what comes next.
     */
    private int index;
    private String scaleMode = SCALE_NONE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name at runtime, so resources with these names must
        // exist in the app's own package.
        int layoutId = getResources().getIdentifier("cyvera_splash", "layout", getPackageName());
        setContentView(layoutId);

        String configuredScaleMode = Utils.getStringFromMetaData(this, META_DATA_SCALE_MODE);
        // An empty or absent meta-data value keeps the default SCALE_NONE.
        if (!TextUtils.isEmpty(configuredScaleMode)) {
            scaleMode = configuredScaleMode;
        }

        int imgId = getResources().getIdentifier("cyvera_splash_img", "id", getPackageName());
        ImageView imageView = findViewById(imgId);

        // When no view has the cyvera_splash_img id, the first child of cyvera_splash_layout is
        // used; it must be an ImageView or the cast fails.
        if (imageView == null) {
            int layoutRelativeId = getResources().getIdentifier("cyvera_splash_layout", "id", getPackageName());
            RelativeLayout layout = findViewById(layoutRelativeId);
            imageView = (ImageView) layout.getChildAt(0);
        }


        // Starts at image 0 with a null animation, so appendAnimation builds the first fade from
        // full transparency.
        appendAnimation(index, imageView, null);
    }


    /**
     * Loads splash number index into image and attaches the fade. A missing image or view ends the
     * sequence early, so the numbering must have no gaps: without cyvera_splash1, cyvera_splash2
     * is never shown.
     */
    private void appendAnimation(int index, final ImageView image, Animation animation) {
        if (image == null) {
            startGameActivity();
            return;
        }
        if (animation == null) {
            // Only the first image fades in from 0; later images arrive with a fade that starts at
            // 0.3.
            animation = getAnimation(0);
        }
        this.index = index;
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Trace: image 0 loads and index becomes 1; its fade ends and image 1 loads (index
                // 2), then image 2 (index 3); when that fade ends, 3 >= MAX_SPLASH_COUNT and the
                // game starts.
                if (YJSplashActivity.this.index >= MAX_SPLASH_COUNT) {
                    startGameActivity();
                    return;
                }
                AlphaAnimation nextAnimation = getAnimation(0.3f);
                appendAnimation(YJSplashActivity.this.index, image, nextAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

        // Image 0 uses the bare base name, and the others get their number appended, giving
        // cyvera_splash1 and cyvera_splash2.
        String splashName = "";
        if (index != 0) {
            splashName = "" + index;
        }
        Bitmap bitmap = getBackgroundBitmap(splashName);
        // scaleImage returns false only for a null bitmap, that is, when neither a drawable nor an
        // asset was found or decoding failed.
        boolean scaleImageStatus = scaleImage(image, bitmap);
        if (!scaleImageStatus) {
            startGameActivity();
            return;
        }
        // Raised before the fade is attached, so the end callback sees the number of the following
        // image.
        this.index++;
        image.setAnimation(animation);
        animation.setAnimationListener(animationListener);

    }

    /**
     * Fades once from start to full opacity over SPLASH_DURATION.
     */
    private AlphaAnimation getAnimation(float start) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(start, 1.0f);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setDuration(SPLASH_DURATION);
        return alphaAnimation;
    }

    /**
     * Scales the bitmap to the screen width, keeping its aspect ratio, registers a pre-draw
     * listener that later sets the image, and returns true before anything is drawn.
     */
    private boolean scaleImage(final ImageView view, final Bitmap resourceBitmap) {
        if (resourceBitmap == null) {
            return false;
        }

        Point screenSize = new Point();
        getWindow().getWindowManager().getDefaultDisplay().getSize(screenSize);
        int targetWidth = screenSize.x;

        final Bitmap scaledBitmap;
        {
            // Example: a 720x1600 image on a 1080-wide screen gives round(1600 * 1080 / 720) =
            // 2400 rows.
            int targetHeight = Math.round(resourceBitmap.getHeight() * targetWidth * 1.0f / resourceBitmap.getWidth());
            scaledBitmap = Bitmap.createScaledBitmap(resourceBitmap, targetWidth, targetHeight, false);
        }

        // 在 onPreDraw 中设置对应的 Bitmap，此时 view 已完成测量
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener stays registered and runs on each pre-draw pass; once a crop has
                // replaced and recycled scaledBitmap, later passes return here without touching
                // the view.
                if (scaledBitmap.isRecycled()) {
                    return true;
                }
                // 竖屏时上下各需裁掉的高度
                int minHeight = (scaledBitmap.getHeight() - view.getMeasuredHeight()) / 2;
                // Portrait example: a 2400-row bitmap in a view measured 2200 high gives (2400 -
                // 2200) / 2 = 100 rows to cut at each end.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // 横屏时左右各需裁掉的宽度
                    minHeight = (scaledBitmap.getWidth() - view.getMeasuredWidth()) / 2;
                }
                // A bitmap smaller than the view would give a negative margin; clamping it to 0
                // keeps the full bitmap.
                if (minHeight < 0) {
                    minHeight = 0;
                }
                // Only the three crop modes draw the scaled bitmap; fit and none draw the
                // original, unscaled bitmap and let the ImageView scale type size it.
                Bitmap tempBitmap = resourceBitmap;
                if (scaleMode.equals(SCALE_TOP) || scaleMode.equals(SCALE_BOTTOM) || scaleMode.equals(SCALE_CENTER)) {
                    tempBitmap = createBitmap(scaledBitmap, minHeight);
                    // If the crop failed, createBitmap hands back scaledBitmap itself, which must
                    // not be recycled because it is now the drawn image.
                    if (!tempBitmap.equals(scaledBitmap)) {
                        scaledBitmap.recycle();
                    }
                } else if (scaleMode.equals(SCALE_FIT)) {
                    view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                } else {
                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                Drawable drawable = new BitmapDrawable(getResources(), tempBitmap);
                view.setImageDrawable(drawable);

                return true;
            }
        });


        return true;
    }

    /**
     * Cuts 2 * minHeight from the long axis: portrait removes rows, landscape removes columns and
     * keeps the full height. With 2400 rows and minHeight 100, the crop is 2200 rows starting at y
     * 0 for top, 100 for center or 200 for bottom.
     */
    private Bitmap createBitmap(Bitmap scaledBitmap, int minHeight) {
        // 裁剪后的 width or height
        int maxValue;
        // y
        int startY;
        // x
        int startX = 0;
        int bitmapWidth = scaledBitmap.getWidth();
        int bitmapHeight = scaledBitmap.getHeight();
        // 竖屏
        maxValue = bitmapHeight - minHeight * 2;
        startY = getPosition(minHeight);
        bitmapHeight = maxValue;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            maxValue = bitmapWidth - minHeight * 2;
            bitmapWidth = maxValue;
            bitmapHeight = scaledBitmap.getHeight();
            startY = 0;
            startX = getPosition(minHeight);
        }
        // Any exception from Bitmap.createBitmap, such as a region outside the bitmap, returns the
        // uncropped bitmap instead of ending the splash.
        try {
            return Bitmap.createBitmap(scaledBitmap, startX, startY, bitmapWidth, bitmapHeight);
        } catch (Exception e) {
            return scaledBitmap;
        }

    }

    /**
     * Offset of the crop on the cut axis: for top, nothing is removed before it; for bottom, all
     * of it is; otherwise, half.
     */
    private int getPosition(int minHeight) {
        if (scaleMode.equals(SCALE_TOP)) {
            return 0;
        } else if (scaleMode.equals(SCALE_BOTTOM)) {
            return minHeight * 2;
        }
        return minHeight;
    }

    /**
     * A drawable resource with the given name is preferred over assets, and getIdentifier gives 0
     * when no such resource exists, which leads to the asset lookup. The result is null when
     * neither source has the image or decoding fails.
     */
    private Bitmap getBackgroundBitmap(String splashName) {

        String name = SPLASH_NAME + splashName;
        int backgroundId = getResources().getIdentifier(name, "drawable", getPackageName());
        Bitmap bitmap;
        if (backgroundId > 0) {
            bitmap = BitmapFactory.decodeResource(getResources(), backgroundId);
        } else {
            bitmap = getAssetsBackgroundBitmap(name);
        }
        return bitmap;

    }

    private Bitmap getAssetsBackgroundBitmap(String name) {
        // JPEG is tried before PNG, so if both exist the .jpg asset is used.
        InputStream inputStream = CommonUtils.getAssetsInputStream(this, name + ".jpg");
        if (inputStream == null) {
            inputStream = CommonUtils.getAssetsInputStream(this, name + ".png");
        }
        if (inputStream != null) {
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            // The stream is closed after decoding; a failed close is ignored because the bitmap is
            // already decoded.
            try {
                inputStream.close();
            } catch (IOException e) {
            }
            return bitmap;
        }
        return null;
    }

    /**
     * Loads the class named by the string literal, starts it and finishes the splash; if any step
     * throws, the exception is only printed and the splash screen stays open.
     */
    private void startGameActivity() {
        try {
            Class<?> gameActivityClass = Class.forName("{CXWLCNSDK_Game_Activity}");

            Intent intent = new Intent(this, gameActivityClass);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
