/*
 * Base class for the user plugin. Login, logout, account switching, exit, agreement, reset and
 * extra data are forwarded to getSDK(), while the optional features do nothing or return false or
 * null. The methods that need a concrete BaseSDK check the type first. call invokes an SDK method
 * by name, but only when the name appears in the subclass's getSupportMethods list. Before
 * reflection invokes the method, its arguments are converted in place to the parameter types of a
 * public method with that name.
 */
package com.cyvera.game.sdk.base;

import android.app.Activity;

import com.cyvera.common.Log;
import com.cyvera.common.StringUtils;
import com.cyvera.game.sdk.YJAPI;
import com.cyvera.game.sdk.YJUserExtraData;
import com.cyvera.mobile.utils.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * @summary 负责处理用户相关功能的基类
 */
public abstract class BaseUser extends BasePlugin implements IUser {

    @Override
    public void loginCustom(String token) {
    }

    @Override
    public IActivityListener getActivityListener() {
        // A BaseSDK acts as the activity listener itself; any other SDK gives null.
        if (getSDK() instanceof BaseSDK) {
            return (BaseSDK) getSDK();
        }
        return null;
    }

    @Override
    public void queryAntiAddiction() {
    }

    @Override
    public void realNameRegister() {
    }

    @Override
    public void reset() {
        getSDK().reset();
    }

    @Override
    public void postGiftCode(String code) {
    }

    @Override
    public void showAgreement(Activity activity, YJAPI.AgreementCallback callback) {
        getSDK().showAgreement(activity, callback);
    }

    @Override
    public void login(Activity activity) {
        getSDK().login(activity);
    }

    @Override
    public void switchLogin(Activity activity) {
        getSDK().switchAccount(activity);
    }

    @Override
    public void logout(Activity activity) {
        getSDK().logout(activity);
    }

    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public void submitExtraData(Activity activity, YJUserExtraData userExtraData) {
        getSDK().submitExtraData(activity, userExtraData);
    }

    @Override
    public void exit(Activity activity) {
        getSDK().exit(activity);
    }

    @Override
    public IUI getOwnerUI() {
        if (getSDK() instanceof BaseSDK) {
            return ((BaseSDK) getSDK()).getUI();
        }
        return null;
    }

    @Override
    public boolean isSupportMethod(String method) {
        return Utils.contain(getSupportMethods(), method);
    }

    /**
     * 登录后的回调
     */
    public void onPostLogin(boolean success) {
        if (getSDK() instanceof BaseSDK) {
            ((BaseSDK) getSDK()).onLogged(success);
        }
    }


    public Object call(String method, Object... args) {
        // A name that is not in the list is logged and returns null without touching the SDK.
        if (!Utils.contain(getSupportMethods(), method)) {
            Log.e("The " + method + " method is not supported!");
            return null;
        }

        ISDK sdk = getSDK();
        Class sdkClass = sdk.getClass();
        Object object = null;

        try {
            if (args == null || args.length == 0) {
                object = sdkClass.getMethod(method).invoke(sdk);

            } else { //待调用方法包含参数
                // The parameter types come from the first public method with this name that
                // getMethods returns. args are converted to those types, and the exact method is
                // then looked up with them.
                Class[] parameterTypes = getMethodParameterTypes(sdkClass, method);
                typeCast(args, parameterTypes);

                object = sdkClass.getMethod(method, parameterTypes).invoke(sdk, args);
            }

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassCastException e) {
            e.printStackTrace();
        }

        return object;
    }

    private Class[] getMethodParameterTypes(Class sdkClass, String method) {
        // getMethods includes inherited public methods in no set order, so for an overloaded name
        // the types of any one overload may come back.
        Method[] methods = sdkClass.getMethods();

        if (methods != null && methods.length > 0) {
            for (Method m : methods) {
                if (m.getName().equals(method)) {
                    return m.getParameterTypes();
                }
            }
        }
        return null;
    }

    private void typeCast(Object[] args, Class[] parameterTypes) throws NoSuchMethodException
            , InvocationTargetException, IllegalAccessException {

        if (args == null || parameterTypes == null) {
            return;
        }

        Object targetArg = null;

        for (int i = 0; i < parameterTypes.length; i++) {
            targetArg = args[i];

            // An argument whose class exactly equals the parameter type is kept. A boxed value
            // never equals a primitive class, so it always goes through conversion.
            if (targetArg.getClass() != parameterTypes[i]) {
                Class castTargetClass = parameterTypes[i];
                if (castTargetClass.isPrimitive()) { //基本类型

                    String typeName = castTargetClass.getName();
                    // The unboxing method name is built from the primitive's name: int gives
                    // "intValue". A Boolean passed for an int has no intValue, so the lookup
                    // throws NoSuchMethodException, which call catches.
                    String methodName = typeName + "Value";

                    if (targetArg instanceof Number || targetArg instanceof Boolean) {
                        Method method = targetArg.getClass().getMethod(methodName);
                        args[i] = method.invoke(targetArg);

                    } else {
                        // Any other object is turned into text and parsed by
                        // StringUtils.string2Type into the primitive's type (for example, the
                        // String "5" for an int), then unboxed the same way.
                        String argStr = String.valueOf(targetArg);
                        targetArg = StringUtils.string2Type(argStr, typeName);

                        Method method = targetArg.getClass().getMethod(methodName);
                        args[i] = method.invoke(targetArg);
                    }

                } else {
                    // Class.cast lets a subclass instance through unchanged and throws
                    // ClassCastException, which call catches, for an object of an unrelated type.
                    args[i] = castTargetClass.cast(targetArg);
                }
            }
        }
    }

    /**
     * Lists the SDK method names that call and isSupportMethod accept.
     */
    protected abstract String[] getSupportMethods();

    @Override
    public String getCustomVersion() {
        return null;
    }

    @Override
    public String getPluginName() {
        return "O";
    }
}
