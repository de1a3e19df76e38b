/*
 * Builds a floating menu dialog whose tabs are radio buttons in a radio group and whose pages are
 * child fragments in a ViewPager. getContentView inflates the layout, setupView finds the views,
 * initMenuPages pairs each item code with a page from getPageFragment and with its tab's child
 * index, and initViewPager wires the adapter and page-change listener and then jumps to item 16.
 * Tab clicks go through changePage to the ViewPager, and its listener checks the matching radio
 * button, passes fresh arguments to the home and WeChat pages, clears the tab tip and sets the
 * title. The tip state of all tabs is folded into the float view's red point, and every lookup
 * depends on menuPageItemList having been filled first.
 */
package com.cyvera.mobile.floatView.page;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyvera.game.sdk.net.model.FloatWinInfoData;
import com.cyvera.mobile.fragment.personalcenter.adapter.HigherFragmentPagerAdapter;
import com.cyvera.mobile.widget.FlowRadioGroup;
import com.cyvera.mobile.widget.TipRadioButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MenuPageContainer extends BaseMenuPageContainer {

    protected RadioGroup mRGroup;
    protected View contentView;
    protected View mRbtnHomepage;
    protected View mRbtnMSG;
    protected View mRbtnGift;
    protected View mRbtnCustomerService;
    protected View mRbtnGzh;
    protected View mBtnClose;

    /**
     * Assigned only in the listener's onPageSelected, so it holds the last position the ViewPager
     * reported; setPageIndex does not write it.
     */
    private int pageIndex = 0;

    protected ViewPager viewPager;

    /**
     * One entry per item code, in the order initMenuPages adds them; getFragments copies the
     * fragments in the same order, so a list index here equals a ViewPager position.
     */
    protected List<MenuPageItem> menuPageItemList;

    /**
     * Ties an item code to its page fragment, its tab view and that tab's index among mRGroup's
     * direct children, which is -1 when the tab is not a direct child or is null.
     */
    public class MenuPageItem {
        public int item;
        public BaseMenuChildPage fragment;
        public View radioButton;
        public int childIndex;
        MenuPageItem(final int item, final BaseMenuChildPage fragment, final View radioButton,
                     final int childIndex) {
            this.item = item;
            this.fragment = fragment;
            this.radioButton = radioButton;
            this.childIndex = childIndex;
        }
    }

    /**
     * Positions map straight onto the given list, and a null list yields a count of zero, so the
     * pager then shows no pages.
     */
    class MenuPageAdapter extends HigherFragmentPagerAdapter {

        private List<BaseMenuChildPage> fragments;

        public MenuPageAdapter(final FragmentManager fm, final List<BaseMenuChildPage> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(final int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }
    }

    /**
     * Receives the same list instance as the adapter, so a reported position picks the same
     * fragment the adapter shows there.
     */
    class MenuPageChangeListener implements ViewPager.OnPageChangeListener {

        private List<BaseMenuChildPage> fragments;


        public MenuPageChangeListener(final List<BaseMenuChildPage> fragments) {
            this.fragments = fragments;
        }

        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(final int position) {
            pageIndex = position;
            BaseMenuChildPage baseMenuChildPage = fragments.get(position);
            // Found by identity against menuPageItemList; onMenuPageSelected checks the matching
            // tab and resets that page's title.
            MenuPageItem item = getCurrentPageByChildPage(baseMenuChildPage);
            MenuPageContainer.this.onMenuPageSelected(item);
            // The home page gets the current login info on every selection; the WeChat page gets
            // the configured name and QR code, or empty strings when there is no config, plus the
            // game id, all of which its refreshView below reads back.
            if (baseMenuChildPage instanceof HomeMenuPage) {
                ((HomeMenuPage) baseMenuChildPage).putUserArgument(floatView.getCurrentUser().getLoginInfo());
            } else if (baseMenuChildPage instanceof WechatMenuPage) {
                FloatWinInfoData.WxConfig wxConfig = getWxConfig();
                ((WechatMenuPage) baseMenuChildPage).putWxArgs(wxConfig == null ? "" : wxConfig.wechatName,
                        wxConfig == null ? "" : wxConfig.qrcode, floatView.getCurrentGameId());
            }
            // Opening a page clears the tip on its own tab by passing false.
            updateItemStatus(item.item, false);
            // A page without title text shows an empty title.
            setTitleText(contentView,
                    TextUtils.isEmpty(baseMenuChildPage.getTitleBarText()) ? "" : baseMenuChildPage.getTitleBarText());
            baseMenuChildPage.refreshView();
        }

        @Override
        public void onPageScrollStateChanged(final int state) {

        }
    }

    @Override
    protected View getContentView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                                  final Bundle savedInstanceState) {
        // contentView is set from this inflated view first and then replaced inside setupView by
        // the inner container, which is the view setTitleText later receives.
        View view = inflater.inflate(loadLayout(getSDKTheme().floatViewMenu(0)),
                container);
        contentView = view;
        // The close button is optional, so it is wired only when the layout provides one.
        mBtnClose = getCloseButton(view, DialogInterface.BUTTON_NEGATIVE);
        if (mBtnClose != null) {
            mBtnClose.setOnClickListener(this);
        }
        // setupView must run before initMenuPages, because createMenuPage reads mRGroup and the
        // tab fields; the home, WeChat and customer-service tabs are used without null checks,
        // while the message and gift tabs may be absent.
        setupView(view);
        initMenuPages();
        mRbtnHomepage.setOnClickListener(this);
        mRbtnGzh.setOnClickListener(this);
        mRbtnCustomerService.setOnClickListener(this);
        if (mRbtnMSG != null) {
            mRbtnMSG.setOnClickListener(this);
        }
        if (mRbtnGift != null) {
            mRbtnGift.setOnClickListener(this);
        }
        updateWindowGravity();
        // Applies the float view's visibility and tip status to each tab and refreshes every page.
        refreshView();
        return view;
    }

    /**
     * Resolves each view from a resource name through loadId; any field is null when the layout
     * lacks that id.
     */
    protected void setupView(View view) {
        contentView = view.findViewById(loadId("cyvera_df_ll_float_menu_page_container"));
        viewPager = (ViewPager) view.findViewById(loadId("cyvera_df_float_menu_viewpager"));
        mRGroup = (RadioGroup) view.findViewById(loadId("gr_rg_float_radiogroup_left"));
        mRbtnHomepage = view.findViewById(loadId("gr_rbtn_float_homepage_left"));
        mRbtnMSG = view.findViewById(loadId("gr_rbtn_float_msg_left"));
        mRbtnGift = view.findViewById(loadId("gr_rbtn_float_gift_left"));
        mRbtnCustomerService = view.findViewById(loadId("gr_rbtn_float_suggest_left"));
        mRbtnGzh = view.findViewById(loadId("gr_rbtn_float_gzh_left"));
    }

    /**
     * Each call appends five entries to the list, in the order home, message, gift, customer
     * service, WeChat, and that order becomes the ViewPager order, so home sits at position 0.
     */
    protected void initMenuPages() {
        if (menuPageItemList == null) {
            menuPageItemList = new ArrayList<>();
        }
        menuPageItemList.add(createMenuPage(16, mRbtnHomepage));
        menuPageItemList.add(createMenuPage(32, mRbtnMSG));
        menuPageItemList.add(createMenuPage(48, mRbtnGift));
        menuPageItemList.add(createMenuPage(64, mRbtnCustomerService));
        menuPageItemList.add(createMenuPage(80, mRbtnGzh));
        initViewPager();
    }

    private MenuPageItem createMenuPage(int item, View radioButton) {
        // For example, if the message tab is the second child of mRGroup, its entry gets
        // childIndex 1.
        int radioButtonIndex = getChildRadioButtonIndex(radioButton);
        return new MenuPageItem(item, buildPage(item), radioButton, radioButtonIndex);
    }

    /**
     * Compares by identity against direct children only and stops at the first match; a null or
     * nested view gives -1.
     */
    private int getChildRadioButtonIndex(View radioButton) {
        int index = -1;
        for (int i = 0; i < mRGroup.getChildCount(); i++) {
            if (radioButton == mRGroup.getChildAt(i)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Hands each new page the activity, login info, credentials, a back-reference to this menu and
     * the action listener; a null page is returned unchanged.
     */
    private BaseMenuChildPage buildPage(int item) {
        BaseMenuChildPage page = getPageFragment(item);
        if (page != null) {
            page.setActivity(activity);
            page.putUserArgument(floatView.getCurrentUser().getLoginInfo());
            page.setLoginCredentials(floatView.getCurrentUser());
            page.setMenu(this);
            page.setActionListener(actionListener);
        }
        return page;
    }

    /**
     * Maps each known code to a page class and a title string, with the home title as the default
     * that code 16 keeps; an unknown code returns null and sets no title.
     */
    protected BaseMenuChildPage getPageFragment(int item) {
        String title = getString("cyvera_title_home_text");
        BaseMenuChildPage fragment;
        switch (item) {
            case 16:
                fragment = new HomeMenuPage();
                break;
            case 32:
                fragment = new MessageMenuPage();
                title = getString("cyvera_title_message_text");
                break;
            case 64:
                fragment = new CustomerServiceMenuPage();
                title = getString("cyvera_title_customer_service_text");
                break;
            case 48:
                fragment = new GiftMenuPage();
                title = getString("cyvera_title_gift_text");
                break;
            case 80:
                fragment = new WechatMenuPage();
                title = getString("cyvera_mh_title_gzh_text");
                break;
            default:
                fragment = null;
                break;
        }
        if (fragment != null) {
            fragment.setTitleBarText(title);
        }
        return fragment;
    }

    /**
     * The adapter and the listener share one fragment list, so positions agree between them.
     */
    private void initViewPager() {
        List<BaseMenuChildPage> fragments = getFragments();
        MenuPageAdapter menuPageAdapter = new MenuPageAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(menuPageAdapter);
        MenuPageChangeListener pagerListener = new MenuPageChangeListener(fragments);
        viewPager.addOnPageChangeListener(pagerListener);
        // This local does not update the pageIndex field.
        int startIndex = changePage(16);
        // The first title is set here directly rather than through the page-change listener, which
        // ViewPager does not call when the requested position is already the current one.
        if (startIndex > -1) {
            setTitleText(contentView, menuPageItemList.get(startIndex).fragment.getTitleBarText());
        }
    }

    /**
     * Returns null when no items exist yet, which the adapter's getCount treats as zero pages.
     */
    private List<BaseMenuChildPage> getFragments() {
        if (menuPageItemList != null) {
            List<BaseMenuChildPage> fragments = new ArrayList<>();
            for (MenuPageItem pageItem : menuPageItemList) {
                fragments.add(pageItem.fragment);
            }
            return fragments;
        }
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Dims the area behind the dialog each time it starts.
        setBackgroundAlpha(0.1F);
    }

    @Override
    public void onClick(final View view) {
        if (view == mRbtnHomepage) {
            changePage(16);
        } else if (view == mRbtnMSG) {
            changePage(32);
        } else if (view == mRbtnGift) {
            changePage(48);
        } else if (view == mRbtnCustomerService) {
            changePage(64);
        } else if (mBtnClose != null && view == mBtnClose) {
            close();
        } else if (view == mRbtnGzh) {
            changePage(80);
        }
    }

    /**
     * Scans the whole list without stopping, so on duplicate codes the last entry wins;
     * changePage(48) returns 2 with the list order built above, and an unknown code returns -1 and
     * leaves the pager unchanged.
     */
    protected int changePage(int item) {
        int index = -1;
        for (int i = 0; i < menuPageItemList.size(); i++) {
            if (menuPageItemList.get(i).item == item) {
                index = i;
            }
        }
        if (index > -1) {
            setPageIndex(index);
        }
        return index;
    }

    protected void setPageIndex(int index) {
        if (viewPager != null) {
            // Passing false jumps straight to the page without a scroll animation.
            viewPager.setCurrentItem(index, false);
        }
    }

    @Override
    public void updateItemStatus(final int item, final boolean status) {
        MenuPageItem pageItem = getPageItem(item);
        if (pageItem == null) {
            return;
        }
        View tabView = pageItem.radioButton;
        boolean tipsStatus = status;
        // The home page only shows its tip while binding tips are pending
        if (status && pageItem.fragment instanceof HomeMenuPage && !((HomeMenuPage) pageItem.fragment).showBindTips()) {
            tipsStatus = false;
        }
        // This check comes after the home-page override, so a page item without a tab simply
        // changes nothing.
        if (tabView == null) {
            return;
        }
        // Only TipRadioButton tabs can show a tip, and the float view's red point is recomputed
        // after each change.
        if (tabView instanceof TipRadioButton) {
            TipRadioButton tipRadioButton = (TipRadioButton) tabView;
            updateRadioTipSize(tipRadioButton);
            tipRadioButton.changeTipStatus(tipsStatus);
            refreshFloatViewRedTip();
        }
    }

    protected void updateRadioTipSize(TipRadioButton tipRadioButton) {
        float density = tipRadioButton.getResources().getDisplayMetrics().density;
        // Sizes the tip dot at 5 density-independent pixels; at density 2.0 that is 10 px, and the
        // cast truncates any fraction.
        tipRadioButton.updateTipsSize((int) (5 * density), 0, 0);
    }

    @Override
    public void setItemVisible(final int item, final boolean visible) {
        View tabView = getMenuItem(item);
        if (tabView != null) {
            if (visible) {
                tabView.setVisibility(View.VISIBLE);
            } else {
                // GONE also frees the tab's space in the radio group, unlike INVISIBLE.
                tabView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setTipNumber(final int item, final int number) {
        View tabView = getMenuItem(item);
        if (tabView != null && tabView instanceof TipRadioButton) {
            TipRadioButton tipRadioButton = (TipRadioButton) tabView;
            // The tip shows only for a positive count, so 0 or a negative number hides it.
            tipRadioButton.changeTipStatus(number > 0);
            tipRadioButton.setTipNumberText(number, 0, 0, 0, 0);
            refreshFloatViewRedTip();
        }
    }

    /**
     * Returns null when the items are not built yet or the code is unknown.
     */
    protected View getMenuItem(int item) {
        if (menuPageItemList != null) {
            MenuPageItem pageItem = getPageItem(item);
            if (pageItem != null) {
                return pageItem.radioButton;
            }
        }
        return null;
    }

    protected MenuPageItem getPageItem(int item) {
        if (menuPageItemList != null) {
            for (int i = 0; i < menuPageItemList.size(); i++) {
                MenuPageItem menuPageItem = menuPageItemList.get(i);
                if (menuPageItem.item == item) {
                    return menuPageItem;
                }
            }
        }
        return null;
    }

    /**
     * Compares fragments by identity, not equals, so only the exact instance stored in an item
     * matches.
     */
    protected MenuPageItem getCurrentPageByChildPage(BaseMenuChildPage baseMenuChildPage) {
        if (menuPageItemList != null) {
            for (MenuPageItem menuPageItem : menuPageItemList) {
                if (baseMenuChildPage == menuPageItem.fragment) {
                    return menuPageItem;
                }
            }
        }
        return null;
    }

    @Override
    public void refreshView() {
        // Runs notifyItem for each of the five item codes.
        notifyItem(80);
        notifyItem(16);
        notifyItem(32);
        notifyItem(48);
        notifyItem(64);
    }

    @Override
    public void notifyItem(int item) {
        // Does nothing until a float view is attached; otherwise it sets visibility, then tip
        // status from the float view, then refreshes the page.
        if (floatView == null) {
            return;
        }
        setItemVisible(item, floatView.getMenuVisible(item));
        updateItemStatus(item, floatView.getMenuStatus(item));
        MenuPageItem pageItem = getPageItem(item);
        if (pageItem != null) {
            BaseMenuChildPage fragment = pageItem.fragment;
            if (fragment != null) {
                fragment.refreshView();
            }
        }
    }

    @Override
    public boolean isClickMenu() {
        return true;
    }

    @Override
    public void resetClickMenu() {

    }

    @Override
    public Map<View, FlowRadioGroup.GroupParams> getMenuGroupParams() {
        // Group params exist only when the radio group is a FlowRadioGroup; they are refreshed
        // right before being read, and any other group gives null.
        if (mRGroup == null || !(mRGroup instanceof FlowRadioGroup)) {
            return null;
        }
        ((FlowRadioGroup) mRGroup).refreshGroupParams();
        return ((FlowRadioGroup) mRGroup).getParams();
    }

    @Override
    public void refreshFloatViewRedTip() {
        if (floatView == null) {
            return;
        }
        // The red point turns on when any tab shows a tip or has a positive tip number; with an
        // empty or null list it is left unchanged.
        if (menuPageItemList != null && menuPageItemList.size() > 0) {
            boolean tip = false;
            for (MenuPageItem pageItem : menuPageItemList) {
                if (pageItem != null && pageItem.radioButton != null && pageItem.radioButton instanceof TipRadioButton) {
                    if (((TipRadioButton) pageItem.radioButton).isShowTip() || ((TipRadioButton) pageItem.radioButton).getTipNumber() > 0) {
                        tip = true;
                        break;
                    }
                }
            }
            floatView.setRedPoint(tip);
        }
    }

    protected void onMenuPageSelected(MenuPageItem pageItem) {
        // A tab that is not a direct child of the radio group cannot be checked, so selection
        // handling stops there.
        if (pageItem == null || pageItem.childIndex <= -1) {
            return;
        }
        RadioButton radioButton = (RadioButton) mRGroup.getChildAt(pageItem.childIndex);
        radioButton.setChecked(true);
        String title = getString("cyvera_title_home_text");
        // Chooses the same titles getPageFragment assigns, with the home title kept for code 16
        // and for any code not listed.
        switch (pageItem.item) {
            case 16:
                break;
            case 32:
                title = getString("cyvera_title_message_text");
                break;
            case 48:
                title = getString("cyvera_title_gift_text");
                break;
            case 80:
                title = getString("cyvera_mh_title_gzh_text");
                break;
            case 64:
                title = getString("cyvera_title_customer_service_text");
                break;
        }
        pageItem.fragment.setTitleBarText(title);
        // Each page selection lets the dialog close again on an outside touch.
        setDialogCanceledOnTouchOutside(true);
    }
}
