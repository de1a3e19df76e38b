/*
 * Shows one gift's name, remaining count, deadline, description and usage, with a button to look
 * up its code. The caller fills the shared instance through the setters before it is shown.
 * onCreateView inflates the theme's layout, findId looks up the views, wires the buttons and
 * starts the icon download, and setDataToView writes the text. The code button builds a
 * YJGetGiftCodePop from the stored container, gift and listener, and the back button pops the
 * fragment back stack.
 */
package com.cyvera.mobile.fragment.personalcenter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvera.common.ResLoader;
import com.cyvera.game.sdk.base.IActionContainer;
import com.cyvera.game.sdk.base.IActionListener;
import com.cyvera.game.sdk.net.model.GiftInfo;
import com.cyvera.mobile.popwindows.YJGetGiftCodePop;
import com.cyvera.mobile.utils.Utils;
import com.cyvera.theme.YJThemeFactory;

public class YJGiftFragmentDetail extends Fragment {
    private TextView mTvGiftName;
    private TextView mTvGiftSurplusNum;
    private TextView mTvGiftDeadLine;
    private TextView mTvGiftContent;
    private TextView mTvGetGift;
    private Button mBtnLookCode;
    private Button mBtnBack;

    private IActionContainer mContainer;
    private FragmentManager mManager;
    private GiftInfo mGiftInfo;
    private ImageView mGiftGameIcon;
    private String mIconUrl;
    private IActionListener actionListener;
    private int mGiftType;

    /**
     * Lazily created and never cleared in this class, so values set earlier stay in place until
     * they are set again.
     */
    private static YJGiftFragmentDetail instance;

    public static YJGiftFragmentDetail getInstance() {
        if (instance == null) {
            instance = new YJGiftFragmentDetail();
        }
        return instance;
    }

    public void setIcon(String iconUrl) {
        this.mIconUrl = iconUrl;
    }

    public void setGiftType(int giftType) {
        // Read only when the view is built, so a change takes effect on the next onCreateView.
        this.mGiftType = giftType;
    }

    public void setGiftInfo(GiftInfo giftInfo) {
        // Must be set before the view is created; setDataToView dereferences it without a null
        // check.
        this.mGiftInfo = giftInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                ResLoader.get(getActivity()).layout(
                        YJThemeFactory.get().giftDetailLayout()), null);
        findId(view);
        // findId must run first, because setDataToView writes into the views that findId looks up.
        setDataToView();
        return view;
    }

    public void setContainer(IActionContainer mContainer) {
        this.mContainer = mContainer;
    }

    public void setActionListener(IActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private void setDataToView() {
        mTvGiftName.setText(mGiftInfo.getName());
        mTvGiftSurplusNum.setText(mGiftInfo.getNum());
        // The deadline text is a fixed label prefix followed by the gift's end date as returned.
        mTvGiftDeadLine.setText("截止日期：" + mGiftInfo.getE_date());
        // The content and usage text are each indented with three tab characters.
        mTvGiftContent.setText("\t\t\t" + mGiftInfo.getContent());
        mTvGetGift.setText("\t\t\t" + mGiftInfo.getUsage());
    }

    private void findId(View view) {
        // Captured when the view is created and used later by the back button.
        mManager = getFragmentManager();
        mTvGiftName = (TextView) view.findViewById(ResLoader.get(
                getActivity()).id("cyvera_gr_tv_gift_name_detail"));
        mTvGiftSurplusNum = (TextView) view.findViewById(ResLoader.get(
                getActivity()).id("cyvera_gr_tv_gift_surplus_detail"));
        mTvGiftDeadLine = (TextView) view.findViewById(ResLoader.get(
                getActivity()).id("cyvera_gr_tv_gift_deadline_detail"));
        mTvGiftContent = (TextView) view.findViewById(ResLoader.get(
                getActivity()).id("cyvera_gr_tv_gift_content_detail"));
        mTvGetGift = (TextView) view.findViewById(ResLoader.get(
                getActivity()).id("cyvera_gr_tv_gift_getgift_detail"));
        mBtnLookCode = (Button) view.findViewById(ResLoader.get(
                getActivity()).id("cyvera_gr_btn_lookforgamecode"));
        mBtnLookCode.setVisibility(View.VISIBLE);

        // Compared with mGiftType as last set by setGiftType; if it was never set, the value is 0.
        if (mGiftType == YJChildGiftFragment.GIFTTYPE_ALL) { //此类型不显示查看礼包码按钮
            mBtnLookCode.setVisibility(View.GONE);
        } else {
            mBtnLookCode.setVisibility(View.VISIBLE);
            mBtnLookCode.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The popup is built at click time, so it uses the container, gift and
                    // listener stored at that moment.
                    YJGetGiftCodePop pop = new YJGetGiftCodePop(getActivity(), mContainer, mGiftInfo);
                    pop.setActionListener(actionListener);
                    pop.show();
                }
            });
        }
        mBtnBack = (Button) view.findViewById(
                ResLoader.get(getActivity()).id("cyvera_gr_tv_back_detail"));
        mBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns to the previous back-stack entry, which is the screen that added this
                // detail.
                mManager.popBackStack();
            }
        });
        mGiftGameIcon = (ImageView) view.findViewById(ResLoader.get(getActivity())
                .id("cyvera_gr_gift_gameicon_detail"));
        // Downloads the icon from mIconUrl into the image view, with the default gift drawable
        // passed in as well.
        Utils.downLoadImage(getActivity(), mIconUrl, mGiftGameIcon,
                ResLoader.get(getActivity()).drawable("cyvera_icon_default_gift"));
    }

}
