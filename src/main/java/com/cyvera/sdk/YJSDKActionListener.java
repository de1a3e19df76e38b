/*
 * Routes action codes raised by SDK dialogs and fragments (the containers) either to UI calls that
 * open further screens or to connector requests whose asynchronous results go back to the calling
 * container. handleAction runs two switch statements in turn: the first opens dialogs or starts
 * SDK-level flows such as login, logout and guest login, and the second sends network requests
 * through private helpers. Inputs arrive in the Bundle under "ActionCode.Argument.*" keys. Each
 * helper's callback then calls notifyDataChanged with the same action code, and may close the
 * container, show a toast or go on to a login. Some callbacks also write to shared state held by
 * the presenter, such as stored credentials, the year of birth and the phone-binding flag.
 */
package com.cyvera.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvera.common.Log;
import com.cyvera.common.ToastUtils;
import com.cyvera.game.sdk.base.ActionCode;
import com.cyvera.game.sdk.base.IActionContainer;
import com.cyvera.game.sdk.base.IActionListener;
import com.cyvera.game.sdk.base.IConnector;
import com.cyvera.game.sdk.base.IPresenter;
import com.cyvera.game.sdk.net.DefaultCallback;
import com.cyvera.game.sdk.net.RequestCallback;
import com.cyvera.game.sdk.net.model.BaseResultBean;
import com.cyvera.game.sdk.net.model.FastRegResultBean;
import com.cyvera.game.sdk.net.model.HistoryLoginResultBean;
import com.cyvera.game.sdk.net.model.LoginBaseResultBean;
import com.cyvera.game.sdk.net.model.RegisterResultBean;
import com.cyvera.mobile.utils.YJSharePreferences;

/**
 * Holds no state of its own beyond the four collaborators, so one instance can serve any number of
 * containers; the container for each action arrives as a parameter and is captured by that
 * action's callback.
 */
class YJSDKActionListener implements IActionListener {
    private YJSDK sdk;
    private YJSDKUI ui;
    private IPresenter iPresenter;
    private IConnector iConnector;

    /**
     * Keeps instances from being created without the SDK, presenter, connector and UI, which every
     * action path dereferences.
     */
    private YJSDKActionListener() {
    }

    YJSDKActionListener(YJSDK yjSDK, IPresenter presenter, IConnector connector, YJSDKUI yjsdkUI) {
        sdk = yjSDK;
        iPresenter = presenter;
        iConnector = connector;
        ui = yjsdkUI;
    }

    @Override
    public void handleAction(int action, final IActionContainer container, Bundle bundle) {
        Log.d(" handleAction: " + action);
        switch (action) {
            case ActionCode.ACTION_SHOW_REALNAME_VERIFY:    //显示实名认证弹窗
                // The Bundle is forwarded unchanged. isForce is always true here and no dismiss
                // listener is passed, so results come back only through the container.
                ui.showRealNameFragment(sdk.getActivity(container), bundle, true, null, container);
                break;
            case ActionCode.ACTION_SHOW_BIND_PHONE:
                ui.showBindPhoneFragment(sdk.getActivity(container), bundle, container);
                break;
            case ActionCode.ACTION_SHOW_MODIFY_PASSWORD:
                ui.showModifyPasswordFragment(sdk.getActivity(container), container);
                break;
            case ActionCode.ACTION_LOGOUT:
                // The user name is read before logout starts, so the bind-phone preference flag is
                // stored under the account being logged out.
                String uname = iPresenter.getUserInfo().getUname();
                YJSharePreferences.setShowBindingPhoneFlagT(sdk.getActivity(container), uname);
                sdk.logout(sdk.getActivity(container), new RequestCallback() {
                    @Override
                    public void onRequestFinished(String requestFlag, Object result) {
                        // The container is closed and then notified with the logout result. With a
                        // null container the logout still runs but nothing is reported.
                        if (container != null) {
                            container.close();
                            container.notifyDataChanged(action, result);
                        }
                    }
                });
                break;
            case ActionCode.ACTION_GET_ACCOUNT:
                getRandomAccount(action, container);
                break;
            case ActionCode.ACTION_SHOW_REGISTER_AGREEMENT:
                String url = iPresenter.getRegisterAgreementUrl();
                // The suffix is appended with no separator added, so a base URL ".../agreement"
                // and a suffix "?t=1" give ".../agreement?t=1". A missing bundle or an empty
                // suffix leaves the presenter's URL unchanged.
                if (bundle != null && !TextUtils.isEmpty(bundle.getString("Agreement.suffix"))) {
                    url += bundle.getString("Agreement.suffix");
                }

                ui.showRegisterAgreementDialog(sdk.getActivity(container), url);
                break;
            case ActionCode.ACTION_SHOW_SET_PASSWORD:
                ui.showSetPasswordDialog(sdk.getActivity(container), container, bundle.getString("ActionCode.Argument.account"));
                break;
            case ActionCode.ACTION_SHOW_REGISTER_DIALOG:
                // The register dialog is attached to the caller's parent container when there is
                // one, and otherwise to the caller itself (or null when no container was given).
                // Its result then reaches the parent screen rather than the dialog that asked for
                // registration.
                IActionContainer registerParent = container;
                if (container != null) {
                    if (container.getParentContainer() != null) {
                        registerParent = container.getParentContainer();
                    }
                }
                // The regPattern integer is passed through as the dialog's needPwdSettingPage
                // argument.
                ui.showRegisterDialog(sdk.getActivity(container), bundle.getInt("ActionCode.Argument.regPattern"), registerParent);
                break;
            case ActionCode.ACTION_SHOW_FORGET_DIALOG:
                ui.showForgetPwdDialog(sdk.getActivity(container), container);
                break;
            case ActionCode.ACTION_LOGIN:
                // Stored credentials are replaced only when both account and password are
                // non-empty. Otherwise doLogin uses whatever the presenter already holds.
                if (bundle != null && !TextUtils.isEmpty(bundle.getString("ActionCode.Argument.account")) && !TextUtils.isEmpty(bundle.getString("ActionCode.Argument.password"))) {
                    iPresenter.setAccount(bundle.getString("ActionCode.Argument.account"), bundle.getString("ActionCode.Argument.password"));
                }
                sdk.doLogin(sdk.getActivity(container));
                break;
            case ActionCode.ACTION_SHOW_ACCOUNT_DIALOG:
                // Only sets a flag on the SDK; no dialog is shown from here.
                sdk.setShowAccountState(true);
                break;
            case ActionCode.ACTION_SHOW_FIND_PASSWORD_DIALOG:
                ui.showFindPwdDialog(sdk.getActivity(container), container);
                break;
            case ActionCode.ACTION_SHOW_BOUND_ACCOUNT_LIST_DIALOG:
                String phone = bundle.getString("ActionCode.Argument.phone");
                // Like the register dialog, the bound-account list is attached to the caller's
                // parent container.
                ui.showBoundAccountListDialog(sdk.getActivity(container), phone, container.getParentContainer());
                break;
            case ActionCode.ACTION_GUEST_LOGIN:
                // Without a bundle, guest login runs with showAccount set to false.
                boolean showAccount = bundle != null ? bundle.getBoolean("ActionCode.Argument.data", false) : false;
                sdk.guestLogin(sdk.getActivity(container), showAccount, null);
                break;
        }

        // The second switch covers request actions. Each helper reads its inputs from the Bundle
        // and reports back asynchronously through the container.
        switch (action) {
            case ActionCode.ACTION_REQUEST_REALNAME_VERIFY:
                requestRealNameVerify(action, container, bundle);
                break;
            case ActionCode.ACTION_GET_PHONE_VERIFICATION_CODE:
                getVerificationCode(action, container, bundle);
                break;
            case ActionCode.ACTION_REQUEST_BIND_PHONE:
                bindPhone(action, container, bundle);
                break;
            case ActionCode.ACTION_REQUEST_MODIFY_PASSWORD:
                modifyPassword(action, container, bundle);
                break;
            case ActionCode.ACTION_GET_FIND_PWD_VERIFICATION_CODE:
                getFindPasswordVerificationCode(action, container, bundle);
                break;
            case ActionCode.ACTION_VERIFY_FIND_PWD_VERIFICATION_CODE:
                verifyFindPasswordVerificationCode(action, container, bundle);
                break;
            case ActionCode.ACTION_FIND_PASSWORD:
                findPassword(action, container, bundle);
                break;
            case ActionCode.ACTION_GET_REGISTER_VERIFICATION_CODE:
                getRegisterVerificationCode(action, container, bundle);
                break;
            // Both registration codes share one helper, which picks the connector call by
            // comparing the action code.
            case ActionCode.ACTION_REQUEST_REGISTER_BY_PHONE:
            case ActionCode.ACTION_REQUEST_REGISTER_BY_ACCOUNT:
                register(action, container, bundle);
                break;
            case ActionCode.ACTION_GET_PHONE_CODE:
                sendCodeToPhone(action, container, bundle);
                break;
            case ActionCode.ACTION_GET_BOUND_ACCOUNT_LIST:
                requestBoundAccountList(action, container, bundle);
                break;
            case ActionCode.ACTION_REQUEST_REGISTER_BY_PHONE_OR_REGISTER:
                requestLoginResult(action, container, bundle);
                break;
            case ActionCode.ACTION_REQUEST_REGISTER_BY_PHONE_OR_REGISTER_CODE:
                requestLoginCode(action, container, bundle);
                break;

        }
    }

    /**
     * Dismisses the progress indicator before notifying, so the container sees the generated
     * account with no spinner showing. The result is passed on unchanged.
     */
    private void getRandomAccount(final int action, final IActionContainer container) {
        sdk.getRandomAccount(sdk.getActivity(container), new DefaultCallback<FastRegResultBean>() {
            @Override
            public void onResult(String requestFlag, FastRegResultBean result) {
                ui.dismissProgress();
                container.notifyDataChanged(action, result);
            }
        });
    }

    /**
     * Every result, including null, is forwarded to the container, which decides how to show
     * success or failure.
     */
    private void getRegisterVerificationCode(final int action, final IActionContainer container, Bundle bundle) {
        String phone = bundle.getString("ActionCode.Argument.phone");
        iConnector.getRegisterVerificationCode(phone, new DefaultCallback<LoginBaseResultBean>() {
            @Override
            public void onResult(String requestFlag, LoginBaseResultBean result) {
                container.notifyDataChanged(action, result);
            }
        });
    }

    /**
     * The code value is used only by phone registration. Account registration sends account and
     * password, and also needs the activity.
     */
    private void register(final int action, final IActionContainer container, Bundle bundle) {
        final String account = bundle.getString("ActionCode.Argument.account");
        final String phone = bundle.getString("ActionCode.Argument.phone");
        String code = bundle.getString("ActionCode.Argument.code");
        final String pwd = bundle.getString("ActionCode.Argument.password");
        // A null result only ends the dialog's pending registration. On ret == 1 a register
        // event is dispatched and login starts. The login name is the account, or the phone number
        // when the account is empty. The container is notified on success and on failure alike.
        DefaultCallback<RegisterResultBean> callback = new DefaultCallback<RegisterResultBean>() {
            @Override
            public void onResult(String requestFlag, RegisterResultBean result) {
                if (result == null) {
                    container.notifyDataChanged(action, null);

                    return;
                }
                if (result.ret == 1) {
                    // Example: with an empty account and phone "13000000000", uname is the phone
                    // number. That name and pwd go to requestLogin, so a successful registration
                    // logs straight in.
                    String uname = TextUtils.isEmpty(account) ? phone : account;
                    sdk.dispatchRegisterEvent(uname, action);
                    sdk.requestLogin(sdk.getActivity(container), uname, pwd, null);
                }
                container.notifyDataChanged(action, result);
            }
        };
        // register is only reached with these two codes, so one of the two requests is always
        // sent.
        if (action == ActionCode.ACTION_REQUEST_REGISTER_BY_PHONE) {    //手机注册
            iConnector.registerByPhone(phone, code, pwd, callback);
        } else if (action == ActionCode.ACTION_REQUEST_REGISTER_BY_ACCOUNT) {    //账号注册

            iConnector.registerByAccount(sdk.getActivity(container), account, pwd, callback);
        }
    }


    /**
     * Both verification endpoints share one callback. A success updates the user's year of birth
     * and then either starts a login or refreshes the user status, depending on whether someone is
     * already logged in.
     */
    private void requestRealNameVerify(final int action, final IActionContainer container, Bundle bundle) {
        final String realName = bundle.getString("ActionCode.Argument.realName");
        final String idCard = bundle.getString("ActionCode.Argument.idCard");
        final String account = bundle.getString("ActionCode.Argument.account");
        final String password = bundle.getString("ActionCode.Argument.password");

        DefaultCallback<BaseResultBean> callback = new DefaultCallback<BaseResultBean>() {
            @Override
            public void onResult(String requestFlag, BaseResultBean result) {
                // A null result returns without a toast or a notification, so the container stays
                // as it was.
                if (result == null) {

                    return;
                }
                if (result.ret == 1) {
                    // Takes the four characters at indexes 6 to 9 of the ID number. For example,
                    // an idCard whose characters at indexes 6 to 9 are "1985" stores "1985".
                    String yearOfBirth = idCard.substring(6, 10);
                    iPresenter.getUserInfo().setYearOfBirth(yearOfBirth);
                    if (container != null) {
                        ui.showToast(sdk.getActivity(container), "已认证！");
                        container.notifyDataChanged(action, result);
                        container.close();
                    }
                    // When no one is logged in yet, the bundle's account and password (if both are
                    // given) become the stored credentials before doLogin. When someone is logged
                    // in, onUserStatusChange reports the now-verified state instead.
                    if (!iPresenter.isLogged()) {
                        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                            iPresenter.setAccount(account, password);
                        }
                        sdk.doLogin(sdk.getActivity(container));
                    } else {
                        sdk.onUserStatusChange();
                    }
                } else {
                    // On failure the server message is shown and the container is neither notified
                    // nor closed, so the user can correct the input.
                    ui.showToast(sdk.getActivity(container), result.msg);
                }
            }
        };

        // The nppa endpoint is used only when game data exists and its nppaVerify flag is set. A
        // null game data falls back to the regular endpoint.
        if (iPresenter.getGameData() != null && iPresenter.getGameData().nppaVerify) {
            iConnector.nppaRealNameVerify(realName, idCard, callback);
        } else {
            iConnector.realNameVerify(realName, idCard, callback);
        }
    }

    /**
     * On success only a toast is shown and the container is not notified. Only failure results
     * reach the container, and a null result is just logged.
     */
    private void getVerificationCode(final int action, final IActionContainer container, Bundle bundle) {
        String phone = bundle.getString("ActionCode.Argument.phone");
        iConnector.getBindPhoneVerificationCode(phone, new DefaultCallback<LoginBaseResultBean>() {
            @Override
            public void onResult(String requestFlag, LoginBaseResultBean result) {
                if (result == null) {
                    Log.d("getBindPhoneVerificationCode fail");

                } else {
                    if (result.ret == 1) {
                        ui.showToast(sdk.getActivity(container), "验证码已发送");
                    } else {
                        container.notifyDataChanged(action, result);
                    }
                }
            }
        });
    }

    private void bindPhone(final int action, final IActionContainer container, Bundle bundle) {
        String code = bundle.getString("ActionCode.Argument.code");
        iConnector.requestBindPhone(code, new DefaultCallback<LoginBaseResultBean>() {
            @Override
            public void onResult(String requestFlag, LoginBaseResultBean result) {
                if (result == null) {
                    Log.d("bindPhone fail");
                    return;
                }
                // The bind flag is set before onUserStatusChange so listeners see the bound state.
                // On failure the container stays open and is not notified; the server's message is
                // shown.
                if (result.ret == 1) {
                    ui.showToast(sdk.getActivity(container), "绑定成功");
                    // Updates the locally held credentials so later reads of the bind state agree
                    // with the server without another request.
                    iPresenter.getLoginCredentials().setBindPhone(true);
                    sdk.onUserStatusChange();
                    container.notifyDataChanged(action, result);
                    container.close();
                } else {
                    ui.showToast(sdk.getActivity(container), result.msg);
                }
            }
        });
    }

    /**
     * On success the stored credentials are replaced with the current user name and the new
     * password, so later logins through the presenter use the new password. The container is then
     * closed without a notification. Failures are passed to the container.
     */
    private void modifyPassword(final int action, final IActionContainer container, Bundle bundle) {
        String oldPwd = bundle.getString("ActionCode.Argument.oldPassword");
        final String newPwd = bundle.getString("ActionCode.Argument.newPassword");
        iConnector.modifyPassword(oldPwd, newPwd, new DefaultCallback<LoginBaseResultBean>() {
            @Override
            public void onResult(String requestFlag, LoginBaseResultBean result) {
                if (result == null) {
                    Log.d("modifyPassword fail");
                    return;
                }
                if (result.ret == 1) {
                    ToastUtils.toastShow(sdk.getActivity(container), "修改密码成功");
                    String account = iPresenter.getUserInfo().getUname();
                    iPresenter.setAccount(account, newPwd);
                    if (container != null) {
                        container.close();
                    }
                } else {
                    if (container != null) {
                        container.notifyDataChanged(action, result);
                    }
                }
            }
        });
    }

    /**
     * A null result is dropped. Any other result, success or failure, goes to the container.
     */
    private void getFindPasswordVerificationCode(final int action, final IActionContainer container, Bundle bundle) {
        String account = bundle.getString("ActionCode.Argument.account");
        String phone = bundle.getString("ActionCode.Argument.phone");

        iConnector.getFindPasswordVerificationCode(account, phone, new DefaultCallback<LoginBaseResultBean>() {
            @Override
            public void onResult(String requestFlag, LoginBaseResultBean result) {
                if (result == null) {

                    return;
                }
                container.notifyDataChanged(action, result);
            }
        });
    }

    /**
     * Forwards every result, including null, for the container to check the code's outcome.
     */
    private void verifyFindPasswordVerificationCode(final int action, final IActionContainer container, Bundle bundle) {
        String account = bundle.getString("ActionCode.Argument.account");
        String phone = bundle.getString("ActionCode.Argument.phone");
        String verificationCode = bundle.getString("ActionCode.Argument.code");

        iConnector.verifyFindPasswordVerificationCode(account, phone, verificationCode, new DefaultCallback<LoginBaseResultBean>() {
            @Override
            public void onResult(String requestFlag, LoginBaseResultBean result) {
                container.notifyDataChanged(action, result);
            }
        });
    }

    private void findPassword(final int action, final IActionContainer container, Bundle bundle) {
        String account = bundle.getString("ActionCode.Argument.account");
        String password = bundle.getString("ActionCode.Argument.password");

        iConnector.findPassword(account, password, new DefaultCallback<LoginBaseResultBean>() {
            @Override
            public void onResult(String requestFlag, LoginBaseResultBean result) {
                if (result == null) {

                    return;
                }
                // Notifies before closing so the container can act on the result while it is still
                // open. It closes only when ret is 1.
                container.notifyDataChanged(action, result);
                if (result.ret == 1) {
                    container.close();
                }
            }
        });
    }

    /**
     * Forwards the send-code result unchanged, including null.
     */
    private void sendCodeToPhone(final int action, final IActionContainer container, Bundle bundle) {
        String phone = bundle.getString("ActionCode.Argument.phone");
        iConnector.sendCode2Phone(phone, new DefaultCallback<LoginBaseResultBean>() {
            @Override
            public void onResult(String requestFlag, LoginBaseResultBean result) {
                container.notifyDataChanged(action, result);
            }
        });
    }

    /**
     * The list of accounts bound to the phone is passed to the container as returned, including
     * null.
     */
    private void requestBoundAccountList(final int action, final IActionContainer container, Bundle bundle) {
        String phone = bundle.getString("ActionCode.Argument.phone");
        iConnector.getBoundPhoneAccountList(phone, new DefaultCallback<HistoryLoginResultBean>() {
            @Override
            public void onResult(String requestFlag, HistoryLoginResultBean result) {
                container.notifyDataChanged(action, result);
            }
        });
    }

    /**
     * Logs in or registers with a phone number and SMS code. The container is notified before the
     * login starts. When the server returns a password, login uses that password. When it does
     * not, a register event is dispatched and the SMS code itself is sent as the password to
     * requestLogin.
     */
    private void requestLoginResult(final int action, final IActionContainer container, Bundle bundle) {
        String phone = bundle.getString("ActionCode.Argument.phone");
        final String code = bundle.getString("ActionCode.Argument.code");
        iConnector.loginAndRegWithPhone(phone, code, new DefaultCallback<RegisterResultBean>() {
            @Override
            public void onResult(String requestFlag, RegisterResultBean result) {
                if (result == null) {

                    return;
                }

                if (result.ret == 1) {
                    container.notifyDataChanged(action, result);
                    if (result.getPwd() != null) {
                        sdk.requestLogin(sdk.getActivity(container), result.getUname(), result.getPwd(), null);
                    } else {
                        sdk.dispatchRegisterEvent(result.getUname(), action);
                        sdk.requestLogin(sdk.getActivity(container), result.getUname(), code, null);
                    }
                } else {
                    // On failure only the server message is shown; the container is not notified.
                    ui.showToast(sdk.getActivity(container), result.msg);
                }
            }
        });
    }

    /**
     * Requests the SMS login code and forwards the result unchanged, including null.
     */
    private void requestLoginCode(final int action, final IActionContainer container, Bundle bundle) {
        String phone = bundle.getString("ActionCode.Argument.phone");
        iConnector.requestLoginPhoneCode(phone, new DefaultCallback<LoginBaseResultBean>() {
            @Override
            public void onResult(String requestFlag, LoginBaseResultBean result) {
                container.notifyDataChanged(action, result);
            }
        });
    }
}
