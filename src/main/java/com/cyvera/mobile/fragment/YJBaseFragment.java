/*
 * Base dialog fragment for the SDK's screens: subclasses supply their view through getContentView,
 * and the base wires a cancel button, title, logo and close button, sizes and places the window
 * from the theme, and resolves resources by name through ResLoader. show registers the fragment in
 * ActionContainerSet and adds it to the activity's fragment manager; dismiss and onCancel both
 * remove it and report buttonId to the optional IDismissListener. Page actions go to the
 * IActionListener given to setActionListener, with this fragment passed as the container. The
 * window helpers read getDialog() and do nothing while it is null.
 */
package com.cyvera.mobile.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvera.common.ResLoader;
import com.cyvera.game.sdk.base.IActionContainer;
import com.cyvera.game.sdk.base.IActionListener;
import com.cyvera.game.sdk.base.ILoginCredentials;
import com.cyvera.game.sdk.base.IResourceStore;
import com.cyvera.game.sdk.net.model.LoginResultBean;
import com.cyvera.mobile.ActionContainerSet;
import com.cyvera.mobile.utils.ScreenUtils;
import com.cyvera.mobile.utils.Utils;
import com.cyvera.theme.ITheme;
import com.cyvera.theme.YJThemeFactory;

public abstract class YJBaseFragment extends DialogFragment implements IActionContainer, IResourceStore {
    /**
     * Argument key that subclasses read through getArguments(key, default) to pick which title-bar
     * button closes the dialog.
     */
    public static final String KEY_BUTTON = "IActionContainer.button";
    private static final String ARGUMENT_USER_INFO = "Fragment_Argument_UserInfo";
    /**
     * Passed unchanged to the close listener on every dismiss and cancel; it stays BUTTON_NEUTRAL
     * unless a subclass assigns it.
     */
    protected int buttonId = DialogInterface.BUTTON_NEUTRAL;
    protected IActionListener actionListener;
    private IDismissListener onCloseListener;

    private IActionContainer parentContainer;
    private boolean showCloseButton = true;
    private boolean allowResize = true;

    /**
     * Set during field initialisation through an overridable method, so a subclass override runs
     * before that subclass's own fields are assigned.
     */
    private ViewGroup.LayoutParams mLayoutParams = getDefaultLayoutParams();
    protected View btnCancel;
    protected ILoginCredentials loginCredentials;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a positive style id is applied; otherwise the default DialogFragment style is kept.
        if (getThemeStyle() > 0) {
            setStyle(STYLE_NORMAL, getThemeStyle());
        }
    }

    protected int getWindowAnimationsId(){
        return 0;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Animations are set only when a subclass returns a positive id; the base returns 0, so by
        // default none are applied.
        if(null != dialog && getWindowAnimationsId() > 0){
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = getWindowAnimationsId();
            window.setAttributes(wlp);
        }
        return dialog;
    }

    public void setLoginCredentials(ILoginCredentials loginCredentials) {
        this.loginCredentials = loginCredentials;
    }

    protected int getThemeStyle() {
        return loadStyle("cyvera_LoginDialog_Transparent");
    }

    /**
     * 由子类实现返回自己的ContentView
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    protected abstract View getContentView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState);

    public int getPageCode() {
        return 0;
    }

    /**
     * Final, so every subclass passes through here: if the view from getContentView has a
     * df_btn_dialog_cancel view, it is bound to close(), which subclasses may override. A null
     * content view is returned as is.
     */
    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View contentView = getContentView(inflater, container, savedInstanceState);

        if (null != contentView) {

            btnCancel = contentView.findViewById(loadId("df_btn_dialog_cancel"));

            if (btnCancel != null) {
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                    }
                });
            }
        }

        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void setAllowResize(boolean allowResize) {
        this.allowResize = allowResize;
    }

    @Override
    public boolean allowAccess() {
        return false;
    }

    protected boolean isAllowResize() {
        return allowResize;
    }

    public void setActionListener(IActionListener actionListener) {
        this.actionListener = actionListener;
    }

    protected boolean isAddContainerSet() {
        return true;
    }

    /**
     * 是否隐藏登录界面主体显示出的logo图标
     *
     * @return
     */
    public boolean isHideLogo() {
        // True only when the meta-data integer read for this key equals 1; MHGzhDialogFragment
        // passes the negation of this result to showLogo.
        return 1 == Utils.getIntFromMetaData(getActivity(), "CXWLCNSDK_LOGO_SHOW", 1);
    }

    /**
     * 获取游戏类型
     */
    public int getGameViewType() {
        return Utils.getIntFromMetaData(getActivity(), "CXWLCNSDK_GAME_TYPE");
    }

    @Override
    public int getType() {
        return -11;
    }

    public void putUserArgument(LoginResultBean bean) {
        // Merges into any existing arguments instead of replacing them, so keys such as KEY_BUTTON
        // survive.
        Bundle bundle = getArguments();
        if (null == bundle) {
            bundle = new Bundle();
        }
        bundle.putSerializable(ARGUMENT_USER_INFO, bean);
        setArguments(bundle);
    }

    public LoginResultBean getUserArgument() {
        if (getArguments() != null) {
            return (LoginResultBean) getArguments().getSerializable(ARGUMENT_USER_INFO);
        }
        return null;
    }

    /**
     * 根据logo的显示情况更新Dialog title的显示情况,一般有Logo显示的话，
     * 就不需要title了，或者Logo和title同时显示，否则只显示title即可
     *
     * @param view
     * @param isShowLogo
     */
    protected final void showLogo(View view, boolean isShowLogo) {
        // Nothing changes when the logo id is 0 or the logo is not in this view; otherwise the
        // logo and title get opposite visibility, e.g. isShowLogo true gives logo VISIBLE and
        // title GONE.
        int logoId = getLogoId();
        if (logoId != 0 && view.findViewById(logoId) != null) {
            if (isShowLogo) {
                updateTitle(view, logoId, View.VISIBLE, View.GONE);
            } else {
                updateTitle(view, logoId, View.GONE, View.VISIBLE);
            }
        }
    }

    /**
     * The title always gets the visibility given in titleVisibility, the opposite of the logo's.
     */
    private void updateTitle(View view, int logoId, int logoVisibility, int titleVisibility) {
        view.findViewById(logoId).setVisibility(logoVisibility);
        // The title changes only if its id resolved to a positive value and the view contains it.
        int title_id = getTitleId();
        View viewById = view.findViewById(title_id);
        if (title_id > 0 && viewById != null) {
            viewById.setVisibility(titleVisibility);
        }
    }

    /**
     * 设置背景遮罩层的暗度
     *
     * @param alpha
     */
    protected void setBackgroundAlpha(float alpha) {
        Dialog dialog = getDialog();
        if (dialog == null) return;
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // dimAmount runs from 0 for no dimming to 1 for fully dark behind the dialog.
        lp.dimAmount = alpha;
        window.setAttributes(lp);
    }

    protected void updateWindowGravity() {
        Dialog dialog = getDialog();
        if (!isAllowResize() || dialog == null) return;
        int floatViewWindowGravity = getSDKTheme().getFloatViewWindowGravity();
        // A CENTER value leaves the window's gravity as it is; any other theme value, e.g.
        // Gravity.BOTTOM, replaces it.
        if (floatViewWindowGravity != Gravity.CENTER) {
            dialog.getWindow().setGravity(floatViewWindowGravity);
        }
    }

    /**
     * 重置Window大小
     */
    protected void resetWindowSize() {
        Dialog dialog = getDialog();
        if (!isAllowResize() || null == dialog) {
            return;
        }
        // The theme gives a size per page code, so a subclass's getPageCode override selects its
        // own size; the base page code is 0.
        updateWindowAttributes(dialog, getSDKTheme().getFloatViewWindowSize(getPageCode()));
    }

    final protected boolean updateWindowAttributes(Dialog dialog, int[] size) {
        // Needs at least a width and a height; a null or one-element array leaves the window
        // untouched and returns false.
        if (size == null || size.length <= 1) return false;

        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        int screenHeight = ScreenUtils.getScreenHeight(getActivity());

        attributes.width = size[0];
        attributes.height = size[1];
        // A height of MATCH_PARENT or equal to the screen height counts as full screen, e.g.
        // {MATCH_PARENT, MATCH_PARENT} adds the fullscreen and translucent status and navigation
        // flags before the attributes are applied.
        if (attributes.height == WindowManager.LayoutParams.MATCH_PARENT || attributes.height == screenHeight) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        window.setAttributes(attributes);
        return true;
    }

    protected void applyDialogCompat() {
        Dialog dialog = getDialog();
        if (null == dialog) {
            return;
        }
        Utils.applyDialogCompat(dialog);
    }

    public void setDialogCanceledOnTouchOutside(boolean cancel) {
        Dialog dialog = getDialog();
        if (null == dialog) return;
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void setDialogCancelable(boolean cancel) {
        Dialog dialog = getDialog();
        if (null == dialog) return;
        dialog.setCancelable(cancel);
    }

    protected final ViewGroup.LayoutParams getLayoutParams() {
        return mLayoutParams;
    }

    public void setViewSize(ViewGroup.LayoutParams viewSize) {
        mLayoutParams = viewSize;
    }

    /**
     * Called from the mLayoutParams field initialiser, so an override must not rely on its own
     * class's fields.
     */
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public final int loadLayout(String name) {
        return ResLoader.get(getActivity()).layout(name);
    }

    @Override
    public final int loadId(String name) {
        // Unlike the other loaders, a failed lookup is swallowed and returned as 0, which
        // showLogo, updateTitle and setTitleText treat as absent.
        try {
            return ResLoader.get(getActivity()).id(name);
        } catch (Exception e) {
        }
        return 0;
    }

    @Override
    public final int loadDrawable(String name) {
        return ResLoader.get(getActivity()).drawable(name);
    }

    @Override
    public final int loadStyle(String name) {
        return ResLoader.get(getActivity()).style(name);
    }

    @Override
    public final int loadString(String name) {
        return ResLoader.get(getActivity()).string(name);
    }

    @Override
    public final int loadColor(String name) {
        return ResLoader.get(getActivity()).color(name);
    }

    @Override
    public final int loadDimen(String name) {
        return ResLoader.get(getActivity()).dimen(name);
    }

    @Override
    public final int loadAnim(String name) {
        return ResLoader.get(getActivity()).anim(name);
    }

    protected final ITheme getSDKTheme() {
        return YJThemeFactory.get();
    }

    @Override
    public final String getString(String resName) {
        return ResLoader.get(getActivity()).getString(resName);
    }

    /**
     * 如果有标题设置标题
     *
     * @param contentView
     * @param strId
     */
    protected final void setTitleText(View contentView, int strId) {
        setTitleText(contentView, contentView.getContext().getString(strId));
    }

    /**
     * 如果有标题设置标题
     *
     * @param contentView
     * @param text
     */
    protected final void setTitleText(View contentView, String text) {
        int titleId = getTitleId();
        if (titleId > 0 && contentView.findViewById(titleId) != null) {
            ((TextView) contentView.findViewById(titleId)).setText(text);
        }
    }

    /**
     * 初始化Title按钮，如果是顶部按钮，则要做对应的处理
     *
     * @param view
     * @param buttonType
     * @return
     */
    protected final View getCloseButton(View view, int buttonType) {
        View button;
        // BUTTON_POSITIVE selects the left button and hides the right one; any other type,
        // including the negative default, selects the right and hides the left. The chosen view is
        // shown or hidden per showCloseButton and is null if the layout lacks it.
        if (buttonType == DialogInterface.BUTTON_POSITIVE) {
            button = view.findViewById(getLeftButtonId());
            View rightView = view.findViewById(getRightButtonId());
            if (rightView != null) {
                rightView.setVisibility(View.GONE);
            }
        } else {
            button = view.findViewById(getRightButtonId());
            View leftView = view.findViewById(getLeftButtonId());
            if (leftView != null) {
                leftView.setVisibility(View.GONE);
            }
        }
        if (button != null) {
            button.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
        }
        return button;
    }

    public void setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
    }

    /**
     * 获取Fragment创建时传进来的参数(参数名必须唯一)
     *
     * @param key          参数名
     * @param defaultValue 默认值
     * @param <T>
     * @return
     */
    protected final <T> T getArguments(String key, T defaultValue) {
        // The cast is unchecked, so a stored value of another type fails at the caller's
        // assignment rather than here; a key stored with null returns null, not the default.
        if (getArguments() != null && getArguments().containsKey(key)) {
            return (T) getArguments().get(key);
        }
        return defaultValue;
    }

    protected int getTitleId() {
        return getId("yj_tv_dialog_title");
    }

    protected int getLogoId() {
        return getId("gr_dialog_title_bar_button"); //logo
    }

    protected int getLeftButtonId() {
        return loadId("gr_dialog_title_bar_button_left");
    }

    protected int getRightButtonId() {
        return loadId("gr_dialog_title_bar_button_right");
    }

    private int getId(String name) {
        try {
            return loadId(name);
        } catch (Exception e) {

        }
        return 0;
    }

    @Override
    public final void setParentContainer(IActionContainer parentContainer) {
        this.parentContainer = parentContainer;
    }

    @Override
    public final IActionContainer getParentContainer() {
        return parentContainer;
    }

    @Override
    public String getContainerClass() {
        return getClass().getName();
    }

    @Override
    public void notifyDataChanged(int actionId, Object data) {

    }

    @Override
    public void sendAction(int actionId, Bundle arguments) {
        // Dropped silently when no listener is set.
        if (actionListener != null) actionListener.handleAction(actionId, this, arguments);
    }

    @Override
    public void close() {
        dismiss();
    }

    /**
     * 如果在子类中重写了dismiss方法，必须先调super，再执行其它
     * 以便不影响onDismiss的执行时机
     */
    @Override
    public void dismiss() {
        // Each explicit dismiss, including close() and the close buttons, removes this fragment
        // from the container set and calls the listener with the current buttonId.
        super.dismiss();
        ActionContainerSet.get().remove(this);
        if (onCloseListener != null) {
            onCloseListener.onDismiss(getDialog(), this.buttonId);
        }

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel, such as back or an outside touch, also undoes the registration made in show
        // and notifies the close listener with the current buttonId.
        super.onCancel(dialog);
        ActionContainerSet.get().remove(this);
        if (null != onCloseListener) {
            onCloseListener.onDismiss(getDialog(), this.buttonId);
        }
    }

    @Override
    public boolean isShowing() {
        // False both before the dialog exists and after it is hidden.
        if (getDialog() == null) return false;
        return getDialog().isShowing();
    }

    protected void addEmptyView(ListView listview) {
        // The empty view is added to the list's parent, so the list must already sit in a
        // ViewGroup; it starts GONE and the ListView shows it when its adapter is empty.
        View emptyView = LayoutInflater.from(getActivity()).inflate(loadLayout("cyvera_layout_empty_view"), null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(layoutParams);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) listview.getParent()).addView(emptyView);
        listview.setEmptyView(emptyView);
    }

    public void show(Activity activity) {
        // Registered before the add transaction so the set holds the fragment while the commit is
        // pending. dismiss or a cancel removes it.
        if (isAddContainerSet()) {
            ActionContainerSet.get().add(this);
        }
        // commitAllowingStateLoss lets show run even after the activity has saved its state, but
        // the add may then be lost on restore; the tag is the simple class name.
        activity.getFragmentManager().beginTransaction().add(this, getClass().getSimpleName()).commitAllowingStateLoss();
    }


    /**
     * Only one listener is held; setting another replaces the previous one.
     */
    public void setCloseListener(IDismissListener listener) {
        onCloseListener = listener;
    }

    public IDismissListener getCloseListener() {
        return onCloseListener;
    }

}
