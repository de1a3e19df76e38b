/*
 * Receives finished network requests, keyed by a flag string, and turns each response into SDK
 * state and callbacks. onRequestFinished dismisses any progress UI, sends getLoginType, token, pay
 * and order responses to their handlers, and forwards each result to the OnResponseListener. The
 * login-type response must come first, because it obtains the PluginEventHandler, plugin UI and
 * activity listener that the token and order handlers use. setCurrentPayParams must be called
 * before pay and order responses, which write pay type, order id and amounts into that object
 * before the plugin's pay event runs. Results also reach the game through YJAPI.SDKCallBack.
 */
package com.cyvera.game.sdk;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cyvera.common.Log;
import com.cyvera.common.ResLoader;
import com.cyvera.common.StringUtils;
import com.cyvera.game.sdk.base.IActivityListener;
import com.cyvera.game.sdk.base.IPresenter;
import com.cyvera.game.sdk.base.IUI;
import com.cyvera.game.sdk.net.RequestCallback;
import com.cyvera.game.sdk.net.model.BaseResultBean;
import com.cyvera.game.sdk.net.model.LoginResultBean;
import com.cyvera.game.sdk.net.model.OrderIdResultBean;
import com.cyvera.game.sdk.net.model.PayStateResultBean;
import com.cyvera.game.sdk.plugin.PluginEventHandler;
import com.cyvera.mobile.utils.Utils;

class SDKRequestCallback implements RequestCallback {


    /**
     * These are compared with currentPayParams.type: 1 when the server chooses the SDK's own
     * payment, 0 for a third-party one.
     */
    private static final int PAY_TYPE_DEFAULT = 1,
            PAY_TYPE_THIRD = 0;
    private SDKOrderParams currentPayParams;
    private boolean useH5SDK = false;
    private IPresenter mPresenter;
    private IActivityListener mActivityListener;
    private IUI ui;
    private Activity mActivity;
    /**
     * -1 marks that no login type is known yet; it is also the value the server sends when init
     * fails.
     */
    private final int TYPE_UNKNOWN = -1;
    private int loginType = TYPE_UNKNOWN;
    private PluginEventHandler pluginEventHandler;
    private YJAPI.SDKCallBack mCallBack;
    private OnResponseListener onResponseListener;

    public SDKRequestCallback(@NonNull IPresenter presenter) {
        mPresenter = presenter;
    }


    public boolean isUnknownLoginType() {
        return loginType == TYPE_UNKNOWN;
    }


    public void setSDKCallback(YJAPI.SDKCallBack callback) {
        this.mCallBack = callback;
    }

    public void useH5SDK(boolean use) {
        this.useH5SDK = use;
    }

    public IActivityListener getActivityListener() {
        return mActivityListener;
    }

    public void setCurrentPayParams(YJPayParams payParams) {
        if (payParams != null) {
            // The params are wrapped in a new SDKOrderParams built from payParams, so server
            // fields are written to that object rather than to the caller's.
            currentPayParams = new SDKOrderParams(payParams);
        } else {
            currentPayParams = null;
        }
    }

    public int getLoginType() {
        return loginType;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setOnResponseListener(OnResponseListener onResponseListener) {
        this.onResponseListener = onResponseListener;
    }

    @Override
    public void onRequestFinished(String flag, Object response) {
        Log.d("onRequestFinished: flag==" + flag);
        dismissProgress();

        // Flags other than these four are ignored after the progress UI is dismissed.
        if (flag.equals("getLoginType")) {
            int loginType = onLoginTypeResponse(response);
            if (onResponseListener != null) {
                onResponseListener.onLoginTypeResponse(loginType);
            }
        } else if (flag.equals("token")) {
            YJToken token = onGetTokenResponse(response);

            if (onResponseListener != null) {
                onResponseListener.onTokenResponse(token);
            }
        } else if (flag.equals("pay")) {
            boolean isSuccess = onPayTypeResponse(response);
            if (onResponseListener != null) {
                onResponseListener.onPayTypeResponse(isSuccess, currentPayParams);
            }
        } else if (flag.equals("order")) {
            String orderID = onGetOrderResponse(response);
            if (onResponseListener != null) {
                onResponseListener.onCreateOrderResponse(orderID);
            }
        }
    }


    private int onLoginTypeResponse(Object response) {
        dismissProgress();
        String loginTypeText = (String) response;
        // Resetting first means that every failure path leaves isUnknownLoginType returning true.
        loginType = TYPE_UNKNOWN;
        Log.d("onLoginTypeResponse: " + loginTypeText);
        if (TextUtils.isEmpty(loginTypeText)) {
            if (mCallBack != null) {
                mCallBack.onInitResult(YJReturnCode.INIT_FAILED);
            }
            return loginType;
        }
        try {
            // Non-numeric text throws NumberFormatException, which the catch below reports as
            // INIT_FAILED with loginType still -1.
            loginType = Integer.parseInt(loginTypeText);

            if (loginType == TYPE_UNKNOWN) {
                //SDK 初始化失败
                if (mCallBack != null) {
                    mCallBack.onInitResult(YJReturnCode.INIT_FAILED);
                }
                return loginType;
            }
            if (onResponseListener != null) {
                // The listener supplies the plugin handler that the rest of init, and the later
                // token and order handlers, use.
                pluginEventHandler = onResponseListener.onGameActivated();
            }

            //使用触屏sdk时强制登录类型为2
            if (useH5SDK) {
                loginType = YJConstants.LOGIN_TYPE_H5;
            }
            // Default and H5 types reload the user plugin with the H5 flag false or true. Any
            // other value is changed to LOGIN_TYPE_THIRD without a reload. SUCCESS is reported in
            // all three cases.
            if (loginType == YJConstants.LOGIN_TYPE_DEFAULT) {
                pluginEventHandler.reloadUserPlugin(false);
            } else if (loginType == YJConstants.LOGIN_TYPE_H5) {
                pluginEventHandler.reloadUserPlugin(true);
            } else {
                loginType = YJConstants.LOGIN_TYPE_THIRD;
            }
            ui = pluginEventHandler.getPluginUI();
            mActivityListener = pluginEventHandler.getActivityListener();
            if (mCallBack != null) {
                mCallBack.onInitResult(YJReturnCode.SUCCESS);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mCallBack != null) {
                mCallBack.onInitResult(YJReturnCode.INIT_FAILED);
            }
        }
        return loginType;
    }

    private YJToken onGetTokenResponse(Object response) {
        BaseResultBean<YJToken> baseResult = (BaseResultBean<YJToken>) response;
        YJToken token = null;
        // Success requires ret equal to 1 and non-null data; anything else goes to the failure
        // branch.
        if (baseResult != null && baseResult.ret == 1 && baseResult.data != null) {
            token = baseResult.data;
            token.setSuc(true);
            mPresenter.setToken(token);
            YJState.get().isLogged = mPresenter.isLogged();

            //第三方平台与本平台主键不一样,则需记录第三方平台主键
            if (YJState.get().isIntermodal() && !token.getSdkUserID().equals(token.getUsername())) {
                // User info is built from the token alone, with the token's user id as uid and the
                // SDK user id as openId.
                LoginResultBean loginInfo = new LoginResultBean();
                loginInfo.setUid(String.valueOf(token.getUserID()));
                loginInfo.setUname(token.getUsername());
                loginInfo.setOpenId(token.getSdkUserID());
                mPresenter.setUserInfo(loginInfo);
            }
        } else {
            // On failure, stored login state is cleared, including the saved last account. An
            // empty YJToken is returned so the plugin, the callback and the listener still receive
            // a non-null token, and any server message is shown as a toast.
            mPresenter.clear(true);
            token = new YJToken();
            if (baseResult != null && !TextUtils.isEmpty(baseResult.msg)) {
                ui.showToast(getActivity(), baseResult.msg);
            }
        }
        if (pluginEventHandler.isInitOK()) {
            // The plugin is told the success flag and the token's numeric user id as text, along
            // with the presenter's current user info.
            String openId = String.valueOf(token.getUserID());
            pluginEventHandler.event().onLoginFinished(token.isSuc(), openId, mPresenter.getUserInfo());
        }
        if (mCallBack != null) {
            mCallBack.onLoginResult(token);
        }
        return token;
    }

    private boolean onPayTypeResponse(Object response) {
        final String payTypeStr = (String) response;
        if (TextUtils.isEmpty(payTypeStr)) {
            if (mCallBack != null) {
                mCallBack.onPayResult(YJReturnCode.PAY_FAILED);
            }
            return false;
        }
        // Numeric text picks the pay mode directly: "1" gives the default mode and any other
        // number, for example "2", gives third-party. Ratio and hide flags are left unchanged.
        if (StringUtils.isNumeric(payTypeStr)) {
            if (payTypeStr.equals("1")) {
                currentPayParams.type = PAY_TYPE_DEFAULT;   //使用sdk自带支付方式
            } else {
                currentPayParams.type = PAY_TYPE_THIRD; //区别于默认方式+其它方式(第三方)
            }
            return true;
        }

        // Non-numeric text is parsed as JSON, and its result field becomes the pay type as-is.
        PayStateResultBean payBean = Utils.fromJson(payTypeStr, PayStateResultBean.class);
        if (payBean == null) {

            if (mCallBack != null) {
                mCallBack.onPayResult(YJReturnCode.PAY_FAILED);
            }

            return false;
        }

        currentPayParams.ratio = payBean.ratio;
        if (payBean.payInfo != null) {
            currentPayParams.hideAlipay = payBean.payInfo.hideAlipay;
            currentPayParams.hideWx = payBean.payInfo.hideWx;
            currentPayParams.hideUpmp = payBean.payInfo.hideUnionPay;
        }
        currentPayParams.type = payBean.result;
        return true;
    }


    private String onGetOrderResponse(Object response) {
        BaseResultBean<OrderIdResultBean> baseResult = (BaseResultBean<OrderIdResultBean>) response;
        String orderID = null;
        if (baseResult != null && baseResult.ret == 1 && baseResult.data != null) {
            OrderIdResultBean orderResult = baseResult.data;
            orderID = orderResult.orderID;
            // The order id, extension, discount, paid amount, notify URL and pay info from the
            // server are copied onto the params passed to the plugin's pay event. The product id
            // is replaced only when the server sends a non-empty one.
            currentPayParams.orderID = orderResult.orderID;
            currentPayParams.setExtension(orderResult.ext);
            currentPayParams.discount = orderResult.discount;
            currentPayParams.paidAmount = orderResult.paidAmount;
            if (!TextUtils.isEmpty(orderResult.productid)) {
                currentPayParams.setProductId(orderResult.productid);
            }

            currentPayParams.payNotifyUrl = orderResult.notifyUrl;
            currentPayParams.payInfo = orderResult.payInfo;

            if (pluginEventHandler.isInitOK()) {
                Log.d("pay type===" + currentPayParams.type);
                // The last argument is true only when the pay response chose the SDK's own
                // payment.
                pluginEventHandler.event().pay(getActivity(), currentPayParams, currentPayParams.type == PAY_TYPE_DEFAULT);
            }

        } else {
            if (mCallBack != null) {
                mCallBack.onPayResult(YJReturnCode.PAY_FAILED);
            }
            // ret -1 shows a pay-limit dialog with title and content strings from resources; other
            // failures only report PAY_FAILED.
            if (baseResult != null && baseResult.ret == -1) {
                ui.showDefaultDialog(getActivity(), ResLoader.getString(getActivity(), "cyvera_pay_limit_title_text"), ResLoader.getString(getActivity(), "cyvera_pay_limit_content_text"), null);
            }
        }
        return orderID;
    }


    public void showProgress(String msg) {
        showProgress(getActivity(), msg);
    }

    private Activity getActivity() {
        // Falls back to the main activity held by YJState when no activity has been set.
        return mActivity == null ? YJState.get().getMainActivity() : mActivity;
    }

    public void showProgress(Activity activity, String msg) {
        // The passed activity is remembered for later toasts and dialogs. Progress is shown only
        // once the plugin UI exists, which happens after the login-type response.
        setActivity(activity);
        if (ui != null) {
            ui.showProgress(activity, msg);
        }
    }

    public void dismissProgress() {
        if (ui != null) {
            ui.dismissProgress();
        }
    }

    public interface OnResponseListener {
        void onLoginTypeResponse(int loginType);

        PluginEventHandler onGameActivated();

        void onTokenResponse(YJToken token);

        void onPayTypeResponse(boolean isSuccess,YJPayParams payParams);

        void onCreateOrderResponse(String orderID);
    }
}
