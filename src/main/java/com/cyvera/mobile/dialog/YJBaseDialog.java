/*
 * Abstract base for the SDK's dialogs. The constructor captures the context, turns off
 * cancel-on-outside-touch and computes a default content size from the screen orientation. The
 * final onCreate then sets up the window, inflates the layout id the subclass supplies, wires an
 * optional cancel button to close() and passes the root view to setupView. Resource names become
 * ids through ResLoader, and user actions leave through sendAction to the registered
 * IActionListener. show and dismiss keep the dialog registered in ActionContainerSet while it is
 * open.
 */
package com.cyvera.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvera.common.ResLoader;
import com.cyvera.game.sdk.base.ActionCode;
import com.cyvera.game.sdk.base.IActionContainer;
import com.cyvera.game.sdk.base.IActionListener;
import com.cyvera.game.sdk.base.ILoginCredentials;
import com.cyvera.game.sdk.base.IResourceStore;
import com.cyvera.mobile.ActionContainerSet;
import com.cyvera.mobile.fragment.IDismissListener;
import com.cyvera.mobile.utils.Utils;
import com.cyvera.theme.ITheme;
import com.cyvera.theme.YJThemeFactory;

/**
 * 各Dialog以及SDKBaseDialog的基類。此類實作IActionContainer介面和IResourceStore介面。
 */
public abstract class YJBaseDialog extends Dialog implements IActionContainer, IResourceStore {

    /**
     * Context given to the constructor; getActivity casts it to Activity, so it must be one.
     */
    protected Context mContext;
    protected View btnCancel;
    /**
     * Passed to the dismiss listener on every dismiss; this class never assigns it, so it stays 0
     * unless a subclass sets it.
     */
    protected int buttonId;
    /**
     * Stored by setLoginCredentials for subclasses; this class never reads it.
     */
    protected ILoginCredentials loginCredentials;
    /**
     * Receiver of every sendAction call; while it is null, actions are dropped.
     */
    protected IActionListener actionListener;

    private IDismissListener dismissListener;
    /**
     * Read by getCloseButton, which subclasses call from setupView during onCreate, so
     * setShowCloseButton must be called before the dialog is first shown to have any effect.
     */
    private boolean showCloseButton = true;
    /**
     * Content layout params read once in onCreate; they start from getDefaultLayoutParams and can
     * be replaced by setViewSize beforehand.
     */
    private ViewGroup.LayoutParams mLayoutParams;
    /**
     * Set through setParentContainer; closeWithParent closes it together with this dialog.
     */
    private IActionContainer parentContainer;

    public YJBaseDialog(@NonNull Context context) {
        // Looks up the style named "cyvera_LoginDialog_Transparent" through ResLoader and
        // delegates to the theme constructor.
        this(context, ResLoader.get(context).style("cyvera_LoginDialog_Transparent"));
    }

    public YJBaseDialog(@NonNull Context context,
            int themeResId){
        super(context, themeResId);
        init(context);
    }

    protected YJBaseDialog(@NonNull Context context, boolean cancelable,
            @Nullable DialogInterface.OnCancelListener cancelListener){
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Touches outside the window do not dismiss the dialog.
        setCanceledOnTouchOutside(false);
        // Must come after mContext is assigned, because getDefaultLayoutParams reaches the window
        // manager through getActivity. The size reflects the orientation at construction time
        // unless setViewSize replaces it.
        mLayoutParams = getDefaultLayoutParams();
    }

    /**
     * Final, so every subclass follows the same order. Window features and flags come first,
     * because Android accepts requestWindowFeature only before content is set. Then the content
     * view is set, then the cancel button is wired, and setupView runs last on the finished view
     * tree.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFullScreen()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // 如果有窗口动画资源id，则设置
        if (getWindowAnimationsId() > 0) {
            getWindow().setWindowAnimations(getWindowAnimationsId());
        }
        // Zero means no background is applied and the theme's own background stays.
        if (getBackgroundDrawableId() != 0) {
            getWindow().setBackgroundDrawableResource(getBackgroundDrawableId());
        }
        LayoutInflater factory = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so the params passed to setContentView decide the size rather
        // than the root element's layout attributes.
        final View view = factory.inflate(getContentLayoutId(), null);
        setContentView(view, getLayoutParams());
        // For full screen, the window itself is stretched after the content is set.
        if (isFullScreen()) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }

        if (view != null) {
            // The cancel button is optional; if the layout lacks it, nothing is wired.
            btnCancel = view.findViewById(loadId("df_btn_dialog_cancel"));
            if (btnCancel != null) {
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // close() goes through dismiss, so the cancel button also removes the
                        // dialog from ActionContainerSet and fires the dismiss listener.
                        close();
                    }
                });
            }
        }

        setupView(view);
    }

    /**
     * 設置 Dialog 內容 View<br>
     * 此方法在{@link android.app.Dialog#onCreate(Bundle)} 時被調用<br>
     * 繼承者實作此方法來添加 Dialog 內部的 View <br>
     * 
     * @param contentLayoutView 根佈局文件View
     */
    protected abstract void setupView(View contentLayoutView);

    /**
     * 返回Dialog UI佈局文件Id
     * 
     * @return Dialog UI佈局文件Id, 必須大於0
     */
    protected abstract int getContentLayoutId();

    /**
     * 設置Dialog窗口動畫Id<br>
     * 此Id在 {@link android.app.Dialog#onCreate(Bundle)} 中調用<br>
     * 如果繼承者需要給此Dialog設置一個窗口動畫，則重寫此方法，<br>
     * 返回為 Style 中的某個動畫文件Id <br>
     * 默認情況下，返回 0， 即無窗口動畫
     * 
     * @return Style 中的某個動畫文件Id
     */
    protected int getWindowAnimationsId() {
        return 0;
    }

    /**
     * 設置 Dialog 背景圖片的 Id<br>
     * 此Id在 {@link android.app.Dialog#onCreate(Bundle)} 中調用<br>
     * 如果繼承者需要給此Dialog設置一個背景圖片，則重寫此方法，<br>
     * 返回為 Drawable 文件中的某個圖片文件Id <br>
     * 默認情況下，返回 0， 即無背景圖片
     * 
     * @return Drawable 文件中的某個圖片文件Id
     */
    protected int getBackgroundDrawableId() {
        return 0;
    }

    /**
     * Subclasses return true to get a title-less, full-screen window sized to MATCH_PARENT in
     * onCreate.
     */
    public boolean isFullScreen() {
        return false;
    }

    /**
     * Overridable hook read once in onCreate; by default it returns the value from
     * getDefaultLayoutParams or setViewSize.
     */
    protected ViewGroup.LayoutParams getLayoutParams() {
        return mLayoutParams;
    }

    /**
     * 設置 SDK Dialog 各種傾向性屬性，大小等值
     * 
     */
    public void setViewSize(ViewGroup.LayoutParams layoutParams) {
        // Only takes effect if called before onCreate, because the params are read there.
        mLayoutParams = layoutParams;
    }

    protected final ITheme getSDKTheme() {
        // Returns whatever theme YJThemeFactory currently provides; layout names and window
        // gravity are read from it.
        return YJThemeFactory.get();
    }

    public void setLoginCredentials(ILoginCredentials loginCredentials) {
        this.loginCredentials = loginCredentials;
    }

    /**
     * 設置 Dialog 標題文字
     * 
     * @param text 要設置的 Dialog 標題文字內容
     */
    protected final void setTitleText(String text) {
        // The title view is searched in the dialog's content, so this works only after onCreate; a
        // zero id or missing view is ignored.
        int titleId = getTitleId();
        if (titleId > 0 && findViewById(titleId) != null) {
            ((TextView)findViewById(titleId)).setText(text);
        }
    }

    /**
     * 設置 Dialog 標題文字
     * 
     * @param resId Dialog 標題文字內容的 seesources Id
     */
    protected final void setTitleText(int resId) {
        // resId must be a string resource id, such as one returned by loadString.
        setTitleText(mContext.getString(resId));
    }

    /**
     * Returns true only when the integer read for this meta-data key equals 1; the third argument,
     * 1, goes to Utils with the key. Callers pass the negation to showLogo, so the logo shows only
     * when the value is not 1.
     */
    public boolean isHideLogo() {
        return Utils.getIntFromMetaData(getActivity(), "CXWLCNSDK_LOGO_SHOW", 1) == 1;
    }

    public int getGameViewType() {
        // Reads the integer stored under the game-type meta-data key through Utils; nothing in
        // this class uses it.
        return Utils.getIntFromMetaData(getActivity(), "CXWLCNSDK_GAME_TYPE");
    }

    /**
     * 設置 Dialog Logo／標題 隱藏或顯示<br>
     * 僅當顯示Logo時，標題隱藏；僅當顯示標題時，Logo隱藏
     * 
     * @param show true 則顯示Logo， false 則顯示標題
     */
    protected final void showLogo(boolean show) {
        // A missing logo id or view leaves both the logo and the title untouched.
        int logoId = getLogoId();
        if (logoId == 0 || findViewById(logoId) == null) {
            return;
        }

        if (show) {
            updateTitle(logoId, View.VISIBLE, View.GONE);
        } else {
            updateTitle(logoId, View.GONE, View.VISIBLE);
        }
    }

    /**
     * Logo and title are toggled as a pair so that one shows and the other is gone; the title is
     * skipped when its id or view is absent.
     */
    private void updateTitle(int logoId, int logoVisibility, int titleVisibility) {
        findViewById(logoId).setVisibility(logoVisibility);

        int titleId = getTitleId();
        View titleView = findViewById(titleId);
        if (titleId > 0 && titleView != null) {
            titleView.setVisibility(titleVisibility);
        }
    }

    protected void updateWindowGravity() {
        // Leaves the window gravity alone when the theme asks for CENTER; otherwise it applies the
        // theme's value, so Gravity.TOP, for example, moves the window to the top edge.
        int gravity = getSDKTheme().getFloatViewWindowGravity();
        if (gravity == Gravity.CENTER) {
            return;
        }
        getWindow().setGravity(gravity);
    }

    /**
     * These id lookups resolve names through loadId, which returns 0 instead of throwing when a
     * name is unknown.
     */
    protected int getTitleId() {
        return loadId("yj_tv_dialog_title");
    }

    protected int getLogoId() {
        return loadId("gr_dialog_title_bar_button");
    }

    protected int getLeftButtonId() {
        return loadId("gr_dialog_title_bar_button_left");
    }

    protected int getRightButtonId() {
        return loadId("gr_dialog_title_bar_button_right");
    }

    /**
     * Picks the close button on the requested side and hides the opposite one; side -1 returns the
     * left button and hides the right, and any other value does the reverse. The button's
     * visibility follows showCloseButton. The result is null when the layout lacks that button,
     * and the caller attaches the click handler.
     */
    protected final View getCloseButton(View contentView, int side) {
        View button;
        View anotherButton;
        // -1 表示左側按鈕，其他值表示右側按鈕
        if (side == -1) {
            button = contentView.findViewById(getLeftButtonId());
            anotherButton = contentView.findViewById(getRightButtonId());
            if (anotherButton != null) {
                anotherButton.setVisibility(View.GONE);
            }
        } else {
            button = contentView.findViewById(getRightButtonId());
            anotherButton = contentView.findViewById(getLeftButtonId());
            if (anotherButton != null) {
                anotherButton.setVisibility(View.GONE);
            }
        }

        if (button != null) {
            button.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
        }
        return button;
    }

    /**
     * 設置關閉按鈕是否顯示
     * 
     * @param showCloseButton <b>true</b> 顯示<br>
     *            <b>false</b> 隱藏
     */
    public void setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
    }

    public boolean isShowCloseButton() {
        return showCloseButton;
    }

    @Override
    public boolean allowAccess() {
        return false;
    }

    @Override
    public String getContainerClass() {
        // Uses the runtime class, so each subclass reports its own name.
        return getClass().getName();
    }

    @Override
    public int getType() {
        return -10;
    }

    /* ------------------------- 获取 SDK 各种资源文件 ---------------------------》》 */

    @Override
    public final int loadLayout(String layoutName) {
        // The loaders delegate to ResLoader for the dialog's context. Only loadId and loadString
        // catch lookup failures and return 0; the others let any exception reach the caller.
        return ResLoader.get(getContext()).layout(layoutName);
    }

    @Override
    public final int loadId(String idName) {
        // Stays 0 when ResLoader throws, which callers treat as "no such view".
        int id = 0;
        try {
            id = ResLoader.get(getContext()).id(idName);
        } catch (Exception e) {
        }
        return id;
    }

    @Override
    public final int loadDrawable(String drawableName) {
        return ResLoader.get(getContext()).drawable(drawableName);
    }

    @Override
    public final int loadStyle(String styleName) {
        return ResLoader.get(getContext()).style(styleName);
    }

    @Override
    public final int loadString(String stringName) {
        int id = 0;
        try {
            id = ResLoader.get(getContext()).string(stringName);
        } catch (Exception e) {
        }
        return id;
    }

    @Override
    public final int loadColor(String colorName) {
        return ResLoader.get(getContext()).color(colorName);
    }

    @Override
    public final int loadDimen(String dimenName) {
        return ResLoader.get(getContext()).dimen(dimenName);
    }

    @Override
    public final int loadAnim(String animName) {
        return ResLoader.get(getContext()).anim(animName);
    }

    /**
     * 根据资源名称取得字符串
     */
    @Override
    public final String getString(String stringName) {
        // Resolves the name to an id with loadString, then reads the text from the constructor's
        // context.
        return mContext.getString(loadString(stringName));
    }

    /**
     * 设置SDK Dialog 行为监听器
     * 
     * @param listener
     */
    public void setActionListener(IActionListener listener) {
        // One listener per dialog; a later call replaces the earlier one.
        actionListener = listener;
    }

    /**
     * 取得默认的{@link ViewGroup.LayoutParams} <br/>
     * 横屏: 宽度为屏幕高度的0.9倍，高度包裹内容 <br/>
     * 竖屏: 宽度填满父容器，高度包裹内容 <br/>
     * 
     * @return 调整好的布局参数
     */
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        // On a 1920x1080 landscape screen this gives a width of 0.9 × 1080 = 972 px with wrapped
        // height; on a 1080x1920 portrait screen it gives full width with wrapped height.
        WindowManager windowManager = getActivity().getWindowManager();
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        // 横屏
        if (screenWidth > screenHeight) {
            return new RelativeLayout.LayoutParams((int)(screenHeight * 0.9f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 取得dialog窗口的实例对象, dialog窗口大小由传入的高度缩放率、宽度缩放率决定<br/>
     * 缩放率为 -1 或 -2 时，直接作为 MATCH_PARENT / WRAP_CONTENT 使用
     * 
     * @param landscapeWidthRatio 横屏模式下，窗口宽度相对屏幕高度的缩放率
     * @param landscapeHeightRatio 横屏模式下，窗口高度相对屏幕宽度的缩放率
     * @param landscapeVerticalPadding 横屏模式下，窗口上、下内边距的像素大小
     * @param landscapeHorizontalPadding 横屏模式下，窗口左、右内边距的像素大小
     * @param portraitWidthRatio 竖屏模式下，窗口宽度相对屏幕宽度的缩放率
     * @param portraitHeightRatio 竖屏模式下，窗口高度相对屏幕高度的缩放率
     * @param portraitVerticalPadding 竖屏模式下，窗口上、下内边距的像素大小
     * @param portraitHorizontalPadding 竖屏模式下，窗口左、右内边距的像素大小
     * @return window dialog窗口实例对象
     */
    public Window getWindow(float landscapeWidthRatio, float landscapeHeightRatio,
            int landscapeVerticalPadding, int landscapeHorizontalPadding, float portraitWidthRatio,
            float portraitHeightRatio, int portraitVerticalPadding, int portraitHorizontalPadding) {
        // Chooses the landscape or portrait arguments by comparing screen width and height. In
        // landscape, the width ratio scales the screen height and the height ratio scales the
        // screen width. Padding goes on the decor view: left/right from the horizontal value,
        // top/bottom from the vertical. On a 1920x1080 screen, width ratio 0.8 and height ratio -2
        // give width 864 and WRAP_CONTENT height.
        WindowManager windowManager = getActivity().getWindowManager();
        Window window = getWindow();
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        // 横屏
        if (screenWidth > screenHeight) {
            window.getDecorView().setPadding(landscapeHorizontalPadding, landscapeVerticalPadding,
                    landscapeHorizontalPadding, landscapeVerticalPadding);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = getSize(screenHeight, landscapeWidthRatio);
            lp.height = getSize(screenWidth, landscapeHeightRatio);
            window.setAttributes(lp);
        } else {
            window.getDecorView().setPadding(portraitHorizontalPadding, portraitVerticalPadding,
                    portraitHorizontalPadding, portraitVerticalPadding);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = getSize(screenWidth, portraitWidthRatio);
            lp.height = getSize(screenHeight, portraitHeightRatio);
            window.setAttributes(lp);
        }
        return window;
    }

    /**
     * 设置dialog窗口背景的半透明度 --0 ~ 1.0
     * 
     * @param alpha float
     */
    public void setBackGroundAlpha(float alpha) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // dimAmount sets how much the content behind the dialog is darkened, from 0 (none) to 1
        // (fully dark).
        lp.dimAmount = alpha;
        window.setAttributes(lp);
    }

    public void applyDialogCompat() {
        // Below API 19 the window is left unchanged; from KitKat on, the full-screen flag hides
        // the status bar while the dialog shows.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 取得dialog当前所处的activity
     * 
     * @return activity对象
     */
    @Override
    public Activity getActivity() {
        // Throws ClassCastException if the dialog was built with a context that is not an
        // Activity.
        return (Activity)mContext;
    }

    @Override
    public void sendAction(int action, Bundle args) {
        // Passes this dialog as the source container along with the action code and optional
        // arguments; without a listener, nothing happens.
        if (actionListener != null) actionListener.handleAction(action, this, args);
    }

    /**
     * Default does nothing; subclasses override it to react to action results, as
     * YJBoundAccountDialog does for its account list.
     */
    @Override
    public void notifyDataChanged(int action, Object data) {
        // non-op
    }

    /**
     * 如果此Dialog 是另一个 Dialog的 子Dialog，则此Parent Dialog不为空，否则为空<br>
     * 
     * @return 因此Dialog为子Dialog，返回其Parent Dialog；否则返回<b>null</b>
     */
    @Override
    public IActionContainer getParentContainer() {
        return parentContainer;
    }

    @Override
    public void setParentContainer(IActionContainer container) {
        parentContainer = container;
    }

    /**
     * 关闭此对话框
     */
    @Override
    public void close() {
        // Routing through dismiss keeps the registry removal and the dismiss listener on one path.
        dismiss();
    }

    /**
     * 打开游戏内客服Dialog
     */
    protected void showCustomerDialog() {
        sendAction(ActionCode.ACTION_SHOW_CUSTOMER_DIALOG, null);
    }

    /**
     * 显示此对话框
     * 
     * @see Dialog#show()
     */
    @Override
    public void show() {
        // 增加到当前已经打开的Dialog队列中
        ActionContainerSet.get().add(this);
        // The dialog is added to ActionContainerSet before the superclass shows it; dismiss
        // removes it again.
        super.show();
    }

    /**
     * 关闭此对话框
     * 
     * @see Dialog#dismiss()
     */
    @Override
    public void dismiss() {
        // 从当前已经打开的Dialog队列中移除
        ActionContainerSet.get().remove(this);
        // Registry removal happens before the superclass dismiss, and the listener runs last,
        // after the window is closed. Every close path, including close() and the cancel button,
        // reaches it.
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss(this, buttonId);
        }
    }

    public IDismissListener getCloseListener() {
        return dismissListener;
    }

    public void setCloseListener(IDismissListener closeListener) {
        // The listener receives this dialog and buttonId on each dismiss.
        this.dismissListener = closeListener;
    }

    /**
     * The parent, if any, is closed first, then this dialog.
     */
    protected void closeWithParent() {
        if (getParentContainer() != null) {
            getParentContainer().close();
        }
        close();
    }

    private int getSize(int screenSize, float ratio) {
        // Ratios equal to -1 (MATCH_PARENT) or -2 (WRAP_CONTENT) are returned as those constants;
        // any other ratio scales the screen size and is truncated, so 1080 × 0.75 gives 810.
        return ViewGroup.LayoutParams.WRAP_CONTENT == ratio || ViewGroup.LayoutParams.MATCH_PARENT == ratio ? (int)ratio : (int)(screenSize * ratio);
    }
}
