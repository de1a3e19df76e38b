/*
 * Maps a YJViewID constant to a new inner page built from the activity and ControlCenterActivity's
 * frame view. The page is then given the action listener and login credentials currently held by
 * the YJInnerViewOperator singleton. Every call builds a fresh page, and nothing is cached.
 */
package com.cyvera.mobile.widget;

import android.app.Activity;
import android.view.View;

import com.cyvera.common.Log;
import com.cyvera.mobile.widget.view.YJBaseInnerView;
import com.cyvera.mobile.widget.view.YJInnerBindingPhone;
import com.cyvera.mobile.widget.view.YJInnerChangePwdView;
import com.cyvera.mobile.widget.view.YJInnerFcmView;
import com.cyvera.mobile.widget.view.YJInnerPersonalCenterView;
import com.cyvera.mobile.widget.view.YJViewID;

/**
 * 按 YJViewID 生成内页，并交给它 YJInnerViewOperator 里的动作监听器和当前用户
 */
public final class YJInnerViewFactory {
    private static final String TAG = "YJInnerViewFactory";

    private YJInnerViewFactory() {
    }

    /**
     * @param groupView ControlCenterActivity 的框架 View（侧滑栏和个人中心的标签在其中）
     * @return 没有对应内页时返回 null
     */
    public static YJBaseInnerView create(Activity activity, int viewId, View groupView) {
        YJBaseInnerView innerView;
        // Each case only picks the class; the listener and credentials are set once after the
        // switch for all of them.
        switch (viewId) {
            case YJViewID.PERSONAL_CENTER_VIEW_ID:
                innerView = new YJInnerPersonalCenterView(activity, groupView);
                break;
            case YJViewID.CHANGE_PASSWORD_VIEW_ID:
                innerView = new YJInnerChangePwdView(activity, groupView);
                break;
            case YJViewID.BINDING_PHONE_VIEW_ID:
                innerView = new YJInnerBindingPhone(activity, groupView);
                break;
            case YJViewID.FCM_VIEW_ID:
                innerView = new YJInnerFcmView(activity, groupView);
                break;
            default:
                // An unknown id is only logged, so callers must check for null, and the operator
                // is not consulted.
                Log.e(TAG, "no inner view for id " + viewId);
                return null;
        }
        // Both values are read from the operator on every call, so a page created after the
        // operator changes gets the current ones.
        innerView.setActionListener(YJInnerViewOperator.getInstance().getActionListener());
        innerView.setLoginCredentials(YJInnerViewOperator.getInstance().getLoginCredentials());
        return innerView;
    }
}
