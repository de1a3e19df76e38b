/*
 * Builds the floating-window popup menu, wires its buttons to actions and keeps their red-dot tips
 * in step with the floating view. getLeftMenuView or getRightMenuView inflates a layout (the
 * dialog layout in show mode 101, otherwise a theme layout chosen by location type) and fills the
 * button fields. setupView, which dereferences those fields, must run after that builder; it
 * registers click listeners and maps each button to an integer item code in menuList. setExtra
 * supplies floatWinInfo and extra, which drive the account text, the title carousel, the extension
 * button and the signed top-up and red-packet links. Clicks either send dialog actions and clear
 * tips, or open a personal-center view; an optional extMenuView joins each stage.
 */
package com.cyvera.mobile.floatView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyvera.common.ResLoader;
import com.cyvera.game.sdk.YJConstants;
import com.cyvera.game.sdk.base.ActionCode;
import com.cyvera.game.sdk.base.ILoginCredentials;
import com.cyvera.game.sdk.net.model.FloatWinInfoData;
import com.cyvera.game.sdk.net.utils.MD5;
import com.cyvera.mobile.utils.Utils;
import com.cyvera.mobile.widget.FlowRadioGroup;
import com.cyvera.mobile.widget.SwitchTextView;
import com.cyvera.mobile.widget.TipRadioButton;
import com.cyvera.mobile.widget.YJInnerViewOperator;
import com.cyvera.mobile.widget.view.YJViewID;
import com.cyvera.theme.YJThemeFactory;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 悬浮窗的基础菜单类，如果需要使用该菜单样式作为基础可以使用该类作为父类
 * <p/>
 * 说明：使用该类只是继承基础样式文件，包含菜单图标以及点击后的动作。 具体显示效果和获取View还需要子类实现
 */
public class YJMenu extends BaseMenu
        implements
        SwitchTextView.OnTextItemClickListener {
    /**
     * Reassigned by whichever of the left or right builders ran last; resizeView and
     * getMenuGroupParams only act on it when it is a FlowRadioGroup.
     */
    protected RadioGroup mRGroup;
    /**
     * Menu buttons found by id in the inflated layout; onClick tells them apart by reference
     * identity, so each must be the same object that was put into menuList.
     */
    protected View mRbtnHomepage;
    protected View mRbtnMSG;
    protected View mRbtnGift;
    protected View mRbtnRedbag;
    /** 充值 */
    protected View mRbtnTopup;
    protected View mRbtnCustomerService;
    protected View mRbtnExt;
    /**
     * Assigned only in getDialogView, so it stays null unless the dialog layout was inflated.
     */
    protected View mBtnClose;
    protected View mRbtnGzh;

    /**
     * Bundle passed to setExtra; read for the "is_show_userid" flag and required to be non-null by
     * onItemClick.
     */
    protected Bundle extra;
    /**
     * Account views exist only in the dialog layout; refreshView skips them while they are null.
     */
    protected TextView tvAccount;
    protected TextView tvAccountId;
    protected View layoutAccountId;

    /**
     * Either a plain TextView that shows the first title, or a SwitchTextView that cycles through
     * every title and reports taps to onItemClick.
     */
    protected TextView gzhTitle;
    protected LinearLayout gzhInfoTipLL;
    /**
     * Read from the "floatWinInfo" entry of the extra bundle; null when setExtra received no
     * bundle.
     */
    protected FloatWinInfoData floatWinInfo;
    /** 菜单项列表 */
    private Map<Integer, View> menuList;
    /**
     * onClick reads this list without a null check, so setupView must have filled it before a
     * click is handled in dialog mode.
     */
    private List<Integer> notAutoChangeStatusItems;

    /**
     * Delegates to BaseMenu; the second constructor also passes locationType, which getMenuLayout
     * later uses to pick the theme layout.
     */
    public YJMenu(Context context, IMenu.OnMenuDismissListener onMenuDismissListener,
                  IFloatView floatView, int showMode) {
        super(context, onMenuDismissListener, floatView, showMode);
    }

    public YJMenu(Context context, IMenu.OnMenuDismissListener onMenuDismissListener,
                  IFloatView floatView, int showMode, int locationType) {
        super(context, onMenuDismissListener, floatView, showMode, locationType);
    }

    @Override
    public void setExtra(Bundle floatInfo) {
        // A null bundle leaves floatWinInfo null, so the following refreshView hides the carousel
        // row and leaves the extension button untouched.
        this.extra = floatInfo;
        floatWinInfo = floatInfo == null ? null
                : (FloatWinInfoData) floatInfo
                .getSerializable("floatWinInfo");
        // 配置微社区配置信息
        refreshView();
    }

    /**
     * 生成左侧菜单的View
     */
    @Override
    protected View getLeftMenuView() {
        // getMenuLayout runs before the lookups, so any views the extension layer added are
        // already present when ids are resolved.
        View layout = getMenuLayout();

        mRGroup = (RadioGroup) layout
                .findViewById(ResLoader.get(context).id(
                        "gr_rg_float_radiogroup_left"));
        mRbtnHomepage = layout.findViewById(ResLoader.get(context).id(
                "gr_rbtn_float_homepage_left"));
        mRbtnMSG = layout.findViewById(ResLoader.get(context).id(
                "gr_rbtn_float_msg_left"));
        mRbtnGift = layout.findViewById(ResLoader.get(context).id(
                "gr_rbtn_float_gift_left"));
        mRbtnRedbag = layout.findViewById(ResLoader.get(context).id(
                "gr_rbtn_float_redbag_left"));
        mRbtnTopup = layout.findViewById(ResLoader.get(context).id(
                "gr_rbtn_float_bigTopup_left"));

        mRbtnCustomerService = layout.findViewById(ResLoader.get(context).id(
                "gr_rbtn_float_suggest_left"));

        mRbtnGzh = layout.findViewById(ResLoader.get(context).id(
                "gr_rbtn_float_gzh_left"));
        // This id has no left or right suffix; it is the same id that getRightMenuView uses.
        mRbtnExt = layout.findViewById(ResLoader.get(context).id(
                "gr_rbtn_float_ext_menu"));
        return layout;
    }

    /**
     * 生成右侧菜单的View
     */
    @Override
    protected View getRightMenuView() {
        // Mirrors getLeftMenuView with the "_right" ids.
        View layout = getMenuLayout();

        mRGroup = (RadioGroup) layout.findViewById(ResLoader.get(context).id(
                "gr_rg_float_radiogroup_right"));
        mRbtnHomepage = layout.findViewById(ResLoader.get(context).id(
                "gr_rbtn_float_homepage_right"));
        mRbtnMSG = layout.findViewById(ResLoader.get(context).id(
                "gr_rbtn_float_msg_right"));
        mRbtnGift = layout.findViewById(ResLoader.get(context).id(
                "gr_rbtn_float_gift_right"));
        mRbtnRedbag = layout.findViewById(ResLoader.get(context).id(
                "gr_rbtn_float_redbag_right"));
        mRbtnTopup = layout.findViewById(ResLoader.get(context).id(
                "gr_rbtn_float_bigTopup_right"));

        mRbtnCustomerService = layout.findViewById(ResLoader.get(context).id(
                "gr_rbtn_float_suggest_right"));

        mRbtnGzh = layout.findViewById(ResLoader.get(context).id(
                "gr_rbtn_float_gzh_right"));
        mRbtnExt = layout.findViewById(ResLoader.get(context).id(
                "gr_rbtn_float_ext_menu"));
        return layout;
    }

    protected View getMenuLayout() {
        View menuLayout;
        // 弹框模式使用弹框布局，否则根据位置类型使用不同的菜单布局
        if (getShowMode() == 101) {
            menuLayout = getDialogView();
        } else {
            // The theme factory maps locationType to a layout name, and ResLoader resolves that
            // name to a resource id.
            menuLayout = LayoutInflater.from(context)
                    .inflate(ResLoader.get(context).layout(YJThemeFactory
                            .get().floatViewMenu(locationType)), null, false);
        }
        // 加入拓展层布局
        if (extMenuView != null) {
            // The extension layer is set up on the same root the builders search next, so its
            // buttons can be found and keyed like the built-in ones.
            extMenuView.setupMenuView(menuLayout, this);
        }
        return menuLayout;
    }

    /**
     * 弹框模式的View
     */
    protected View getDialogView() {
        // Caches the dialog-only views: close button, account name, id row, carousel row and
        // carousel title. In non-dialog mode nothing assigns these fields, so every later use
        // guards against null.
        View view = LayoutInflater.from(context)
                .inflate(ResLoader.get(context).layout(getDialogLayoutName()),
                        null, false);
        mBtnClose = view.findViewById(ResLoader.get(context).id(
                "cyvera_new_float_dialog_btn_close"));
        tvAccount = (TextView) view.findViewById(ResLoader.get(context).id(
                "cyvera_new_float_dialog_text_account_name"));
        tvAccountId = (TextView) view.findViewById(ResLoader.get(context).id(
                "hx_tv_user_id"));
        layoutAccountId = view.findViewById(ResLoader.get(context)
                .id("hx_ll_user_id"));

        gzhInfoTipLL = (LinearLayout) view.findViewById(ResLoader.get(context)
                .id("ll_gzh_gg_layout"));
        gzhTitle = (TextView) view.findViewById(ResLoader.get(context)
                .id("ll_gzh_tv_foucsed_red"));
        return view;
    }

    protected String getDialogLayoutName() {
        // The default dialog layout is the theme's floating menu layout for location type 0;
        // subclasses may override this to supply another layout name.
        return YJThemeFactory.get().floatViewMenu(0);
    }

    @Override
    protected final void afterInit() {
        // 弹框模式下，不允許除了菜单项之外的地方点击
        if (getShowMode() == 101) {
            setOutsideTouchable(false);
            setFocusable(false);
        }
        // Column settings are applied before the onDrawnLayout hook, so a subclass sees the final
        // grid.
        resizeView();
        onDrawnLayout();
    }

    private void resizeView() {
        // The column count defaults to 3 and the offset to 0. After the group is invalidated, the
        // extension layer is told the resulting column and row counts.
        if (mRGroup != null && (mRGroup instanceof FlowRadioGroup)) {
            // 设置最大列数和每列间距
            ((FlowRadioGroup) mRGroup).setMaxColumn(getColumnCount());
            ((FlowRadioGroup) mRGroup).setxOffset(getColumnOffset());
            // postInvalidate schedules a redraw, so the new column settings take effect on the
            // next layout pass.
            mRGroup.postInvalidate();

            if (extMenuView != null) {
                FlowRadioGroup flowRG = (FlowRadioGroup) mRGroup;
                extMenuView.onDrawnMenuLayout(flowRG.getMaxColumn(),
                        flowRG.getMaxRow());
            }
        }
    }

    @Override
    public Map<View, FlowRadioGroup.GroupParams> getMenuGroupParams() {
        // Params are refreshed first, so they reflect the group's current children rather than an
        // earlier layout pass; other group types fall back to BaseMenu.
        if (mRGroup != null && (mRGroup instanceof FlowRadioGroup)) {
            ((FlowRadioGroup) mRGroup).refreshGroupParams();
            return ((FlowRadioGroup) mRGroup).getParams();
        }
        return super.getMenuGroupParams();
    }

    /**
     * 遍历菜单，显示到悬浮按钮上
     */
    @Override
    public void refreshFloatViewRedTip() {
        // Returns early without touching the red point when no items exist, so the earlier state
        // stays. Otherwise the first TipRadioButton whose tip is shown or whose number is positive
        // turns the point on. For example, a message button with tip number 2 sets it true.
        if (menuList == null || menuList.size() <= 0) {
            return;
        }
        for (View view : menuList.values()) {
            if (view == null || !(view instanceof TipRadioButton)) {
                continue;
            }
            TipRadioButton tipBtn = (TipRadioButton) view;
            // 有一个显示就可以了
            if (tipBtn.isShowTip() || tipBtn.getTipNumber() > 0) {
                floatView.setRedPoint(true);
                return;
            }
        }
        floatView.setRedPoint(false);
    }

    @Override
    protected void setupView() {
        // 设置点击监听
        mRbtnHomepage.setOnClickListener(this);
        mRbtnMSG.setOnClickListener(this);
        mRbtnGift.setOnClickListener(this);
        mRbtnGzh.setOnClickListener(this);
        mRbtnCustomerService.setOnClickListener(this);
        mRbtnRedbag.setOnClickListener(this);
        mRbtnTopup.setOnClickListener(this);
        if (mRbtnExt != null) {
            mRbtnExt.setOnClickListener(this);
        }
        if (mBtnClose != null) {
            mBtnClose.setOnClickListener(this);
        }
        // 微社区轮播第一条
        if (gzhInfoTipLL != null) {
            gzhInfoTipLL.setOnClickListener(this);
        }
        // 微社区轮播
        if (gzhTitle != null && gzhTitle instanceof SwitchTextView) {
            // With a cycling title, taps go to onItemClick with the tapped position, so the
            // row-level listener set above is removed to stop onClick also treating them as a
            // generic row click.
            gzhInfoTipLL.setOnClickListener(null);

            ((SwitchTextView) gzhTitle).setTextItemClickListener(this);
        }

        initMenus(); // 初始化菜单项列表
        initNotAutoChangeStatusItems(); // 初始化不自动修改状态的菜单项
        disposeItems();
    }

    /**
     * 默认初始化悬浮窗菜单界面操作按钮的显示状态
     */
    protected Map<Integer, View> initMenus() {
        // put overwrites, so repeated calls keep one entry per code. The extension layer runs last
        // and can add new codes or replace built-in ones.
        if (menuList == null) {
            menuList = new HashMap<Integer, View>();
        }
        menuList.put(16, mRbtnHomepage);
        menuList.put(32, mRbtnMSG);
        menuList.put(48, mRbtnGift);
        menuList.put(64, mRbtnCustomerService);
        menuList.put(80, mRbtnGzh);
        // 活动
        menuList.put(96, mRbtnExt);

        menuList.put(112, mRbtnRedbag);
        menuList.put(128, mRbtnTopup);

        // 尝试将拓展菜单项加入列表中
        if (extMenuView != null) {
            extMenuView.putMenuItem(this, menuList);
        }
        return menuList;
    }

    /**
     * 对于菜单项按钮做显示的标记或者其他修饰
     */
    protected void disposeItems() {
        // Applies floatView's stored visibility and tip status to each built-in code except 64,
        // whose button keeps the state it got from the layout.
        initItem(80);
        initItem(16);
        initItem(32);
        initItem(48);
        initItem(96);
        initItem(112);
        initItem(128);
        // 设置拓展部分按钮状态
        if (extMenuView != null) {
            // Extension items are handled after the built-in ones, so the extension can override
            // their state.
            extMenuView.disposeMenuItems(floatView, this);
        }
    }

    /**
     * 加载不需要自动控制状态修改的按钮集合，默认只有消息
     */
    protected List<Integer> initNotAutoChangeStatusItems() {
        if (notAutoChangeStatusItems == null) {
            notAutoChangeStatusItems = new ArrayList<Integer>();
        }
        // Code 32 is the message button, so its tip survives being clicked; the extension layer
        // may append its own codes.
        notAutoChangeStatusItems.add(32);

        // 尝试将拓展菜单项不需要自动改变的菜单项加到列表中
        if (extMenuView != null) {
            extMenuView.addNotAutoChangeStatusItems(notAutoChangeStatusItems);
        }
        return notAutoChangeStatusItems;
    }

    @Override
    public void refreshView() {
        // The account name is shown only when both the dialog text view and a logged-in user
        // exist.
        ILoginCredentials user = floatView.getCurrentUser();
        if (tvAccount != null && user != null) {
            tvAccount.setText(user.getUname());
        }

        FloatWinInfoData.WxConfig wxConfig = floatWinInfo == null ? null
                : floatWinInfo.wxConfig;
        // The carousel row appears only when the title list is non-empty. A SwitchTextView
        // receives the whole list, while a plain TextView shows only the first title.
        if (gzhTitle != null && wxConfig != null && wxConfig.title != null
                && !wxConfig.title.isEmpty()) {
            gzhInfoTipLL.setVisibility(View.VISIBLE);
            if (gzhTitle instanceof SwitchTextView) {
                ((SwitchTextView) gzhTitle).setTextContent(wxConfig.title,
                        false);
            } else {
                gzhTitle.setText(wxConfig.title.get(0));
            }
        } else {
            // With no titles, or no floatWinInfo, the row is hidden when it exists.
            if (gzhInfoTipLL != null) {
                gzhInfoTipLL.setVisibility(View.GONE);
            }
        }

        // The id row follows the extra bundle's flag; it needs a user, because it displays the
        // user's uid.
        if (layoutAccountId != null && tvAccountId != null && user != null) {
            if (isShowAccountId()) {
                layoutAccountId.setVisibility(View.VISIBLE);
                tvAccountId.setText(user.getUid());
            } else {
                layoutAccountId.setVisibility(View.GONE);
            }
        }
        // disposeItems runs after the extension button is updated and re-applies floatView's
        // visibility and tip state to every item.
        updateExtMenu();
        disposeItems();
    }

    /**
     * 绑定拓展按钮
     */
    private void updateExtMenu() {
        // The button changes only when there is a non-empty link and it is a RadioButton;
        // otherwise it keeps the icon and text from the layout.
        if (floatWinInfo == null || floatWinInfo.extMenu == null
                || TextUtils.isEmpty(floatWinInfo.extMenu.link)
                || mRbtnExt == null || !(mRbtnExt instanceof RadioButton)) {
            return;
        }

        // 加载图标
        if (!TextUtils.isEmpty(floatWinInfo.extMenu.icon)) {
            // The icon loads asynchronously; only a completed load replaces the top compound
            // drawable, while a failed or cancelled load leaves the current icon in place.
            Utils.loadImage(getActivity(), floatWinInfo.extMenu.icon,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                Bitmap result) {
                            BitmapDrawable drawable = new BitmapDrawable(
                                    getActivity().getResources(), result);
                            ((RadioButton) mRbtnExt)
                                    .setCompoundDrawablesWithIntrinsicBounds(null, drawable,
                                            null, null);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    }, 0);
        }

        // 显示文字
        ((RadioButton) mRbtnExt)
                .setText(TextUtils.isEmpty(floatWinInfo.extMenu.name) ? "活动"
                        : floatWinInfo.extMenu.name);
    }

    protected boolean isShowAccountId() {
        // False when no extra was set or when the key is missing.
        if (extra != null) {
            return extra.getBoolean("is_show_userid", false);
        }
        return false;
    }

    @Override
    public final void notifyItem(int action) {
        // Re-reads one item's visibility and tip status from floatView; it is final so subclasses
        // cannot bypass initItem.
        initItem(action);
    }

    /**
     * 根据菜单项的缓存数据情况，初始化部分菜单项的状态
     * 
     * @param action 菜单项代码
     */
    protected void initItem(int action) {
        // Visibility is applied before status; both calls do nothing for a code that is not in
        // menuList.
        setItemVisible(action, floatView.getMenuVisible(action));
        updateItemStatus(action, floatView.getMenuStatus(action));
    }

    @Override
    public void onClick(View v) {
        // Handling depends on floatView's view type: in dialog mode clicks send actions, otherwise
        // the personal-center view is opened.
        super.onClick(v);
        // 发送给悬浮窗口对应操作点击事件
        if (floatView.getViewType() == YJConstants.GAME_VIEW_TYPE_DIALOG) {
            // isAutoClose comes from BaseMenu; when set, the menu is dismissed before the action
            // is sent.
            if (isAutoClose) {
                dismiss();
            }
            // Looked up before dispatch; it is 0 for views that are not in menuList, such as the
            // close button or the carousel row, so no tip is cleared for them.
            int item = getMenuItemByView(v);
            if (v == mRbtnHomepage) {
                sendAction(ActionCode.ACTION_SHOW_HOME_DIALOG, null);
            } else if (v == mRbtnMSG) {
                sendAction(ActionCode.ACTION_SHOW_MAIL_DIALOG, null);
            } else if (v == mRbtnGift) {
                sendAction(ActionCode.ACTION_SHOW_GIFT_DIALOG, null);
            } else if (v == mRbtnCustomerService) {
                sendAction(ActionCode.ACTION_SHOW_CUSTOMER_DIALOG, null);
            } else if (mBtnClose != null && v == mBtnClose) {
                close();
            } else if (v == mRbtnGzh) {
                sendAction(ActionCode.ACTION_SHOW_WXGZH_DIALOG, null);
            } else if (v == gzhInfoTipLL) {
                // 微社区第一条跳转
                mRbtnGzh.performClick();
            } else if (v == mRbtnExt) {
                // 打开链接
                if (floatWinInfo != null && floatWinInfo.extMenu != null
                        && !TextUtils.isEmpty(floatWinInfo.extMenu.link)) {
                    // Opens an in-app web page; openSdkWeb adds the user's name and session when
                    // someone is logged in.
                    openSdkWeb(floatWinInfo.extMenu.link);
                }
            } else if (v == mRbtnRedbag) {
                // 跳转红包页面
                if (floatWinInfo != null
                        && floatWinInfo.redPacketUrl != null
                        && !TextUtils.isEmpty(floatWinInfo.redPacketUrl)) {
                    Bundle bundle = new Bundle();
                    // Builds a signed URL that is passed on inside the action bundle, then
                    // dismisses the menu even when auto-close is off.
                    String redbagLink = getRedBagLink(floatWinInfo.redPacketUrl);

                    bundle.putString("ActionCode.Argument.Redbag.Url", redbagLink);
                    sendAction(ActionCode.ACTION_SHOW_REDBAG_DIALOG, bundle);
                    dismiss();
                }
            } else if (v == mRbtnTopup) {
                // 充值
                if (floatWinInfo != null && floatWinInfo.topUpUrl != null
                        && !TextUtils.isEmpty(floatWinInfo.topUpUrl)) {
                    // openTopupWeb appends signed account and device parameters to the request.
                    openTopupWeb(floatWinInfo.topUpUrl);
                }
            }

            // 尝试触发拓展点击行为
            if (extMenuView != null) {
                // The extension layer sees every click after the built-in dispatch, including
                // clicks on its own buttons.
                extMenuView.onMenuViewClick(v, this);
            }

            // Clears the clicked item's tip unless its code is exempt. For example, a gift click
            // (48) calls changeMenuStatus(48, false), while a message click (32) keeps its tip.
            if (v != null && item != 0
                    && !notAutoChangeStatusItems.contains(item)) {
                floatView.changeMenuStatus(item, false);
            }
        }
        // 如果用作大厅展示界面，则展示在大厅主界面
        else {
            // The personal-center view opens first and the page index is set afterwards. The
            // red-packet branch sets no index, and the carousel row sends the same action as its
            // button.
            YJInnerViewOperator.getInstance().toShowView(context, -1, YJViewID.PERSONAL_CENTER_VIEW_ID,
                    null);
            if (v == mRbtnHomepage) {
                YJInnerViewOperator.getInstance().setPageIndex(10009);
            } else if (v == mRbtnMSG) {
                YJInnerViewOperator.getInstance().setPageIndex(10010);
            } else if (v == mRbtnGift) {
                YJInnerViewOperator.getInstance().setPageIndex(10011);
            } else if (v == mRbtnRedbag) {
            } else if (v == mRbtnCustomerService) {
                YJInnerViewOperator.getInstance().setPageIndex(10012);
            } else if (v == mRbtnGzh || v == gzhInfoTipLL) {
                sendAction(ActionCode.ACTION_SHOW_WXGZH_DIALOG, null);
            }
            dismiss();
            floatView.getFloatViewTouchListener().isFloatHint(false,
                    10024);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The carousel starts only when it holds content, and it is started before the window is
        // shown.
        if (gzhTitle != null && gzhTitle instanceof SwitchTextView
                && ((SwitchTextView) gzhTitle).getContentSize() > 0) {
            ((SwitchTextView) gzhTitle).start();
        }

        super.showAtLocation(parent, gravity, x, y);
        // The background dim is applied after super.showAtLocation shows the window.
        if (getShowMode() == 101) {
            setWindowBackgroundAlpha(0.9f);
        }
    }

    @Override
    public void updateItemStatus(int item, boolean isOn) {
        // Resolves the code to its view; changeTipStatus ignores a missing view or a view that is
        // not a TipRadioButton.
        changeTipStatus(getMenuItem(item), isOn);
    }

    /**
     * 根据菜单项代码获取菜单项按钮，如果没有对应按钮则返回空
     * 
     * @param action
     *            菜单项代码
     * @return 返回菜单项的View对象，如果没有返回空
     */
    protected View getMenuItem(int action) {
        // Null when menuList has not been built yet or the code has no entry.
        View menuItem = null;
        if (menuList != null) {
            menuItem = menuList.get(action);
        }
        return menuItem;
    }

    /**
     * 获取指定的菜单项的View对应的代码，没有返回0
     */
    protected int getMenuItemByView(View view) {
        // Linear scan by reference identity. A null view or a view with no match returns 0, and
        // none of the built-in codes is 0.
        int action = 0;
        if (menuList != null) {
            Iterator<Map.Entry<Integer, View>> iterator = menuList.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, View> entry = iterator.next();
                if (view == null || view != entry.getValue()) {
                    continue;
                }
                action = entry.getKey();
                break;
            }
        }
        return action;
    }

    /**
     * 改变菜单项按钮的提示状态，true为背景显示对应代表提示的资源图片
     * 
     * @param tipRButton
     *            包含提示类型的RadioButton
     * @param isOn
     *            是否改变提示状态
     */
    protected final void changeTipStatus(View tipRButton, boolean isOn) {
        // Only a TipRadioButton carries a tip. After the change the floating view's red point is
        // re-evaluated across all items.
        if (tipRButton == null || !(tipRButton instanceof TipRadioButton)) {
            return;
        }
        ((TipRadioButton) tipRButton).changeTipStatus(isOn);

        // 刷新左侧按钮标记状态
        refreshFloatViewRedTip();
    }

    @Override
    public void setItemVisible(int action, boolean isVisible) {
        // GONE rather than INVISIBLE, so a hidden item takes no space in the group's layout.
        View menuItem = getMenuItem(action);
        if (menuItem == null) {
            return;
        }
        if (isVisible) {
            menuItem.setVisibility(View.VISIBLE);
        } else {
            menuItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTipNumber(int action, int number) {
        // The tip is on exactly when number is positive: 3 turns it on with text 3, while 0 or a
        // negative number turns it off.
        View menuItem = getMenuItem(action);
        if (menuItem == null || !(menuItem instanceof TipRadioButton)) {
            return;
        }
        TipRadioButton tipRB = (TipRadioButton) menuItem;
        tipRB.changeTipStatus(number > 0);
        tipRB.setTipNumberText(number, 0, 0, 0, 0);

        // 刷新左侧按钮标记状态
        refreshFloatViewRedTip();
    }

    /**
     * 微社区轮播点击回调
     * 
     * @param position 点击的轮播项位置
     */
    @Override
    public void onItemClick(int position) {
        // Ignored until setExtra has supplied carousel titles; isClick is a flag inherited from
        // BaseMenu.
        if (extra == null || floatWinInfo == null
                || floatWinInfo.wxConfig == null
                || floatWinInfo.wxConfig.title.isEmpty()) {
            return;
        }

        isClick = true;
        FloatWinInfoData.WxConfig wxConfig = floatWinInfo.wxConfig;
        // With no links, a tap falls back to the same action as the carousel's button.
        if (wxConfig.link == null || wxConfig.link.isEmpty()) {
            if (mRbtnGzh != null) {
                mRbtnGzh.performClick();
            }
            return;
        }

        // 根据位置取对应链接
        List<String> linkUrls = wxConfig.link;
        // Valid positions are 0 to size minus 1; with 3 links, position 3 is ignored.
        if (position < 0 || position > linkUrls.size() - 1) {
            return;
        }
        String link = linkUrls.get(position);
        // An empty link for that position also falls back to the button action.
        if (TextUtils.isEmpty(link)) {
            if (mRbtnGzh != null) {
                mRbtnGzh.performClick();
            }
            return;
        }
        openSdkWeb(link);
    }

    /**
     * Without a logged-in user, extras stays null and the page opens with no user data; the title
     * argument is empty.
     */
    private void openSdkWeb(String link) {
        Bundle extras = null;
        ILoginCredentials user = floatView.getCurrentUser();
        if (user != null) {
            extras = new Bundle();
            extras.putString("user_name", user.getUname());
            extras.putString("sdk_session", user.getSessionId());
        }
        Utils.openWebActivity(getActivity(), link, "", extras);
    }

    /**
     * Time is in seconds. The parameters are copied into a map and sorted into a string before
     * "sign" is added, so the signature never covers itself; sign is the MD5 of the app key
     * followed by that string.
     */
    private void openTopupWeb(String link) {
        Bundle extras = null;
        ILoginCredentials user = floatView.getCurrentUser();
        if (user != null) {

            extras = new Bundle();
            String username = user.getUname();
            long currentTime = System.currentTimeMillis() / 1000;
            extras.putString("user_name", username);
            extras.putInt("game_id", floatView.getCurrentGameId());
            extras.putLong("time", currentTime);

            extras.putInt("channelID", floatView.getIPresenter().getChannelId());
            extras.putString("agent_id", floatView.getIPresenter().getAgentId());
            extras.putString("site_id", floatView.getIPresenter().getSiteId());
            extras.putString("userID", user.getUid());
            extras.putString("uuid", floatView.getIPresenter().getDeviceId());
            Map<String, String> parames = Utils.bundleToMap(extras);
            String sign = Utils.getSortedUrlParamsByMap(parames);

            extras.putString("sign", MD5.getMD5String(floatView.getAppkey()
                    + sign));
        }
        Utils.openWebActivity(getActivity(), link, "", extras);
    }

    /**
     * Uses the same signing scheme as openTopupWeb with account, game_id, time and pf_code, and
     * returns the link with those parameters appended. Without a user, extras stays null and is
     * passed to bundleToMap as null.
     */
    private String getRedBagLink(String link) {
        Bundle extras = null;
        ILoginCredentials loginInfo = floatView.getCurrentUser();
        if (loginInfo != null) {

            extras = new Bundle();
            String username = loginInfo.getUname();
            long currentTime = System.currentTimeMillis() / 1000;
            String agentId = floatView.getIPresenter().getAgentId();
            extras.putString("account", username);
            extras.putInt("game_id", floatView.getCurrentGameId());
            extras.putLong("time", currentTime);
            extras.putString("pf_code", agentId);

            Map<String, String> params = Utils.bundleToMap(extras);
            String sign = Utils.getSortedUrlParamsByMap(params);
            extras.putString("sign", MD5.getMD5String(floatView.getAppkey()
                    + sign));
        }
        return Utils.buildUrlWithParams(link, Utils.bundleToMap(extras));
    }

    /**
     * Builds the same signed parameters as getRedBagLink, but passes them as extras to a web
     * activity instead of returning a URL.
     */
    private void openRedbagWeb(String link) {
        Bundle extras = null;
        ILoginCredentials loginInfo = floatView.getCurrentUser();
        if (loginInfo != null) {

            extras = new Bundle();
            String username = loginInfo.getUname();
            long currentTime = System.currentTimeMillis() / 1000;
            String agentId = floatView.getIPresenter().getAgentId();
            extras.putString("account", username);
            extras.putInt("game_id", floatView.getCurrentGameId());
            extras.putLong("time", currentTime);
            extras.putString("pf_code", agentId);

            Map<String, String> params = Utils.bundleToMap(extras);
            String sign = Utils.getSortedUrlParamsByMap(params);
            Log.i("TAG", "openTopupWeb: " + sign);
            extras.putString("sign", MD5.getMD5String(floatView.getAppkey()
                    + sign));
        }
        Utils.openWebActivity(getActivity(), link, "", extras);
    }

    /**
     * Default grid is 3 columns with a 0 offset; resizeView reads both during afterInit, so
     * subclasses override these to change the layout.
     */
    protected int getColumnCount() {
        return 3;
    }

    protected int getColumnOffset() {
        return 0;
    }

    /**
     * Hook called at the end of afterInit, after the grid has been resized; empty by default.
     */
    protected void onDrawnLayout() {
    }

    /**
     * Empty implementation; this menu has no next view to show in any direction.
     */
    @Override
    public void showNext(int direction) {
    }
}
