/*
 * Wraps Android runtime permission checks and requests for a fixed set of dangerous permissions,
 * each described by a Permission constant that carries a request code, a manifest permission
 * string and a user-facing group label. Callers start with requestPermission for one permission or
 * requestMultiPermissions for several. These check the current state, then either ask the system
 * (directly, or through PermissionExplainActivity when YJState enables explanations) or show a
 * dialog that leads to the app's settings page. Results passed to requestPermissionsResult are
 * routed by request code: 100 goes to the multi-permission path and 0 to 23 to the single path.
 * Pending non-force requests in PermissionHelper's permissionRequestMap are matched by request
 * code and exact permission array to decide retry and cancel behaviour, and the static
 * isShowDialog flag keeps the multi-result dialog from stacking.
 */
package com.cyvera.mobile.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;

import com.cyvera.common.CommonUtils;
import com.cyvera.common.Log;
import com.cyvera.game.sdk.YJState;
import com.cyvera.mobile.activity.PermissionExplainActivity;
import com.cyvera.mobile.activity.PermissionKeeper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 危险权限适配工具类
 */
public class PermissionUtils {
    /**
     * Request code used for every multi-permission request and result. It lies outside 0..23, so
     * requestPermissionsResult can route it before the single-permission range check rejects it.
     */
    static final int CODE_MULTI_PERMISSION                 = 100;

    /**
     * Each single-permission code equals its constant's position in Permission (0 through 23). The
     * range checks compare codes against Permission.values().length, so an added constant needs
     * the next consecutive code to be accepted.
     */
    static final int CODE_READ_CALENDAR                    = 0;
    static final int CODE_WRITE_CALENDAR                   = 1;
    static final int CODE_CAMERA                           = 2;
    static final int CODE_READ_CONTACTS                    = 3;
    static final int CODE_WRITE_CONTACTS                   = 4;
    static final int CODE_GET_ACCOUNTS                     = 5;
    static final int CODE_ACCESS_FINE_LOCATION             = 6;
    static final int CODE_ACCESS_COARSE_LOCATION           = 7;
    static final int CODE_RECORD_AUDIO                     = 8;
    static final int CODE_READ_PHONE_STATE                 = 9;
    static final int CODE_CALL_PHONE                       = 10;
    static final int CODE_READ_CALL_LOG                    = 11;
    static final int CODE_WRITE_CALL_LOG                   = 12;
    static final int CODE_ADD_VOICEMAIL                    = 13;
    static final int CODE_USE_SIP                          = 14;
    static final int CODE_PROCESS_OUTGOING_CALLS           = 15;
    static final int CODE_BODY_SENSORS                     = 16;
    static final int CODE_SEND_SMS                         = 17;
    static final int CODE_RECEIVE_SMS                      = 18;
    static final int CODE_READ_SMS                         = 19;
    static final int CODE_RECEIVE_WAP_PUSH                 = 20;
    static final int CODE_RECEIVE_MMS                      = 21;
    static final int CODE_READ_EXTERNAL_STORAGE            = 22;
    static final int CODE_WRITE_EXTERNAL_STORAGE           = 23;

    /**
     * 危险权限分组并不代表应用获取了组别中的所有权限,仍需要在清单文件中逐条声明。<br/>
     * 危险权限分组可以授予和取消权限要求其所属分组中的一个权限已经被授予<br/>
     * 权限分组都用告诉用户；如果应用询问用户授予应用权利，
     * 系统会提示用户应用正在请求加入特定权限组的权限，权限组统一位于清单文件中<code>&ltpermission-group&gt</code>元素中声明；
     */
    static final String GROUP_CALENDAR                     = "日程";
    /**
     * Group labels reach the user by being substituted, comma-joined, into PERMISSION_HINT.
     * Several permissions share one label, so a message can repeat a label.
     */
    static final String GROUP_CAMERA                       = "相机";
    static final String GROUP_CONTACTS                     = "通讯录";
    static final String GROUP_LOCATION                     = "位置";
    static final String GROUP_AUDIO                        = "麦克风";
    static final String GROUP_PHONE                        = "电话";
    static final String GROUP_SENSORS                      = "传感器";
    static final String GROUP_SMS                          = "短信";
    static final String GROUP_STORAGE                      = "存储空间";

    /**
     * The single %s receives a Permission constant name on the single-request path, or
     * comma-joined group labels from getPermissionDesc elsewhere.
     */
    private static final String PERMISSION_HINT = "获取权限失败，会影响您的游戏体验，请开启权限:%s" +
            "\n\n也可通过以下方式设置：设置->应用管理->权限";

    /**
     * 危险权限枚举
     */
    public enum Permission {
        //日程
        READ_CALENDAR   (CODE_READ_CALENDAR,     "android.permission.READ_CALENDAR",GROUP_CALENDAR),
        WRITE_CALENDAR  (CODE_WRITE_CALENDAR,    "android.permission.WRITE_CALENDAR",GROUP_CALENDAR),
        //相机
        CAMERA          (CODE_CAMERA,            "android.permission.CAMERA",GROUP_CAMERA),
        //通讯录
        READ_CONTACTS   (CODE_READ_CONTACTS,     "android.permission.READ_CONTACTS",GROUP_CONTACTS),
        WRITE_CONTACTS  (CODE_WRITE_CONTACTS,    "android.permission.WRITE_CONTACTS",GROUP_CONTACTS),
        GET_ACCOUNTS    (CODE_GET_ACCOUNTS,      "android.permission.GET_ACCOUNTS",GROUP_CONTACTS),
        //位置
        ACCESS_FINE_LOCATION    (CODE_ACCESS_FINE_LOCATION, "android.permission.ACCESS_FINE_LOCATION",GROUP_LOCATION),
        ACCESS_COARSE_LOCATION  (CODE_ACCESS_COARSE_LOCATION, "android.permission.ACCESS_COARSE_LOCATION",GROUP_LOCATION),
        //麦克风
        RECORD_AUDIO    (CODE_RECORD_AUDIO,            "android.permission.RECORD_AUDIO",GROUP_AUDIO),
        //电话
        READ_PHONE_STATE                    (CODE_READ_PHONE_STATE,           "android.permission.READ_PHONE_STATE",GROUP_PHONE),
        CALL_PHONE                          (CODE_CALL_PHONE,                 "android.permission.CALL_PHONE",GROUP_PHONE),
        READ_CALL_LOG                       (CODE_READ_CALL_LOG,              "android.permission.READ_CALL_LOG",GROUP_PHONE),
        WRITE_CALL_LOG                      (CODE_WRITE_CALL_LOG,             "android.permission.WRITE_CALL_LOG",GROUP_PHONE),
        ADD_VOICEMAIL                       (CODE_ADD_VOICEMAIL,              "com.android.voicemail.permission.ADD_VOICEMAIL",GROUP_PHONE),
        USE_SIP                             (CODE_USE_SIP,                    "android.permission.USE_SIP",GROUP_PHONE),
        PROCESS_OUTGOING_CALLS              (CODE_PROCESS_OUTGOING_CALLS,     "android.permission.PROCESS_OUTGOING_CALLS",GROUP_PHONE),
        //传感器
        BODY_SENSORS                        (CODE_BODY_SENSORS,               "android.permission.BODY_SENSORS",GROUP_SENSORS),
        //短信
        SEND_SMS                            (CODE_SEND_SMS,                   "android.permission.SEND_SMS",GROUP_SMS),
        RECEIVE_SMS                         (CODE_RECEIVE_SMS,                "android.permission.RECEIVE_SMS",GROUP_SMS),
        READ_SMS                            (CODE_READ_SMS,                   "android.permission.READ_SMS",GROUP_SMS),
        RECEIVE_WAP_PUSH                    (CODE_RECEIVE_WAP_PUSH,           "android.permission.RECEIVE_WAP_PUSH",GROUP_SMS),
        RECEIVE_MMS                         (CODE_RECEIVE_MMS,                "android.permission.RECEIVE_MMS",GROUP_SMS),
        //存储空间
        READ_EXTERNAL_STORAGE               (CODE_READ_EXTERNAL_STORAGE,      "android.permission.READ_EXTERNAL_STORAGE",GROUP_STORAGE),
        WRITE_EXTERNAL_STORAGE              (CODE_WRITE_EXTERNAL_STORAGE,     "android.permission.WRITE_EXTERNAL_STORAGE",GROUP_STORAGE);

        /**
         * permissionDesc holds the group label, which getPermissionDesc and the multi-request hint
         * read directly.
         */
        Permission(int code, String permissionName,String groupName) {
            this.permissionCode = code;
            this.permissionName = permissionName;
            this.permissionDesc = groupName;
        }

        public int getCode() { return permissionCode;}

        public String getPermission() { return permissionName;}

        /**
         * Returns the manifest strings of all constants in declaration order. The parameterless
         * requestMultiPermissions and getNoGrantedPermission overloads use it to cover every
         * listed permission.
         */
        public static String[] names() {
            return names(values());
        }

        public static String[] names(Permission[] permissions) {
            String[] permissionsName = new String[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                permissionsName[i] = permissions[i].permissionName;
            }
            return permissionsName;
        }

        /**
         * Concatenates the codes of the recognised names in input order with no separator. For
         * example, the strings for CAMERA and RECORD_AUDIO give "2" then "8", i.e. "28", and
         * unrecognised names contribute nothing.
         */
        public static String code(String[] permissions) {
            StringBuffer stringBuffer = new StringBuffer();
            Permission[] pers = subValues(permissions);
            for(Permission p:pers){
                stringBuffer.append(p.getCode());
            }
            return stringBuffer.toString();
        }

        /**
         * Appends a comma after each string and then deletes the final character, so {"a","b"}
         * becomes "a,b".
         */
        public static String arrayString(String[] permissions){
            StringBuffer stringBuffer = new StringBuffer();
            for(String s : permissions) {
                stringBuffer.append(s);
                stringBuffer.append(",");
            }
            stringBuffer.deleteCharAt(stringBuffer.length()-1);
            return stringBuffer.toString();
        }

        /**
         * Linear search over all constants that returns null when no constant has the code, e.g.
         * 100.
         */
        public static String getNameByCode(int code){
            String name = null;
            for(Permission p:values()) {
                if(p.permissionCode==code) {
                    name = p.getPermission();
                    break;
                }
            }
            return name;
        }

        /**
         * Matches the full manifest string exactly and returns null for any string not listed in
         * Permission.
         */
        public static Permission valuesOf(String name){
            Permission result = null;
            for(Permission candidate:values()) {
                if(candidate.permissionName.equals(name)) {
                    result = candidate;
                    break;
                }
            }
            return result;
        }

        /**
         * Same search keyed by code. The int overload of requestPermission relies on the null
         * result for unknown codes to return -1.
         */
        public static Permission valuesOf(int code){
            Permission result = null;
            for(Permission candidate:values()) {
                if(candidate.permissionCode==code) {
                    result = candidate;
                    break;
                }
            }
            return result;
        }

        /**
         * 通过权限名称数组找到对应的权限对象
         *
         * @param permissions 权限名称数组
         * @return 权限对象数组
         */
        public static Permission[] subValues(@NonNull String[] permissions) {
            // The outer loop runs over the inputs, so the result keeps input order. Unknown
            // strings are skipped and repeated strings produce repeated entries.
            List<Permission> subPermissions = new ArrayList<>();
            for (String s : permissions) {
                for(Permission p:values()) {
                    if(p.permissionName.equals(s)) {
                        subPermissions.add(p);
                    }
                }
            }

            return subPermissions.toArray(new Permission[subPermissions.size()]);
        }

        /**
         * Package-visible fields that the outer class reads directly: permissionName in lookups
         * and permissionDesc in hint text.
         */
        int permissionCode;
        String permissionName;
        String permissionDesc;
    }

    /**
     * 权限授权成功的回调接口
     */
    public interface PermissionGrant {
        // 授予权限操作
        void onPermissionGranted(int requestCode, Permission... permissions);
    }

    // 拒绝权限操作,返回true则不再弹出开启权限的提示框
    public interface PermissionDeny {
        /**
         * On the multi path this receives only the permissions that were not granted; on the
         * single path it receives the full permissions array from the result.
         */
        boolean onPermissionDenied(int requestCode, String... permissions);
    }

    /**
     * 检测是否已经授予权限
     *
     * @param context    上下文
     * @param permission 权限
     * @return 检测结果，0为已授予
     */
    public static int checkSelfPermission(Context context, Permission permission) {
        // Delegates with the manifest string and follows the same return conventions as the string
        // overload.
        return checkSelfPermission(context, permission.getPermission());
    }

    /**
     * Returns a PackageManager permission result. Below Android M, permissions are granted at
     * install time, so it reports granted without checking.
     */
    public static int checkSelfPermission(Context context, String permission) {
        int checkPermission;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return PackageManager.PERMISSION_GRANTED;
            } else {
                //若targetSdkVersion < 23，无法使用ActivityCompat类
                if (CommonUtils.getTargetSdkVersion(context) < Build.VERSION_CODES.M) {
                    // For apps targeting below M, the plain check reports granted, so
                    // PermissionChecker's app-op aware check is what reveals a permission the user
                    // switched off.
                    checkPermission = PermissionChecker.checkSelfPermission(context, permission);
                } else {
                    checkPermission = ActivityCompat.checkSelfPermission(context, permission);
                }
                return checkPermission;
            }
        } catch (RuntimeException e) {
            // Any RuntimeException from either check makes the result PERMISSION_DENIED, so
            // callers continue down the request path.
            Log.e( "RuntimeException:" + e.getMessage());//避免渠道包崩溃
            checkPermission = PackageManager.PERMISSION_DENIED;
        }
        return checkPermission;
    }

    /**
     * 单一权限申请
     *
     * @param activity    Activity
     * @param requestCode 请求码
     * @param grant       授权成功回调
     * @return 权限检测结果，非法请求码时为-1
     */
    public static int requestPermission(final Activity activity, int requestCode, PermissionGrant grant) {
        // Looks up the constant whose code equals requestCode. An unknown code gives null, and the
        // overload then returns -1.
        return requestPermission(activity, Permission.valuesOf(requestCode), grant);
    }

    /**
     * Returns -1 for a null activity, a null permission or an out-of-range code; otherwise it
     * returns the value from checkSelfPermission (PERMISSION_GRANTED is 0). Only an already
     * granted permission invokes grant here; a request started here reports back later through
     * requestPermissionsResult.
     */
    public static int requestPermission(final Activity activity, Permission permission, PermissionGrant grant) {
        if (activity == null || permission == null) {
            return -1;
        }
        int checkResult;
        Log.i("requestPermission requestCode:" + permission.getCode());
        // Accepts codes 0 through values().length - 1, currently 23; the lower bound reuses
        // READ_CALENDAR's code of 0.
        if (permission.getCode() < Permission.READ_CALENDAR.getCode() || permission.getCode() >= Permission.values().length) {
            Log.w("requestPermission illegal requestCode:" + permission.getCode());
            return -1;
        }
        String requestPermission = permission.getPermission();

        // The assignment inside the condition keeps the check result for the final return value.
        if ((checkResult = checkSelfPermission(activity, permission.getPermission())) != PackageManager.PERMISSION_GRANTED) {
            Log.i("ActivityCompat.checkSelfPermission != PackageManager.PERMISSION_GRANTED");
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, requestPermission)) {
                // Noting: 进这里的可能性有：1. 用户禁止；2. 系统禁止；
                //        3. 为第一次申请权限; 4. 用户选择禁止不再提醒(坑！)
                Log.i("requestPermission shouldShowRequestPermissionRationale");
                // A false rationale flag covers both a first-ever request and a "don't ask again"
                // denial, so handleNeverAgain tells the two apart. The hint names the constant
                // itself, e.g. "CAMERA", not its group label.
                handleNeverAgain(activity, true, String.format(PERMISSION_HINT, permission.name()), new String[]{requestPermission}, permission.getCode());
            } else {
                Log.d("requestPermission else");

                // The rationale flag is true only after an earlier plain denial, so the system
                // dialog can still appear and is requested directly.
                doRequest(activity, new String[]{requestPermission}, permission.getCode());
            }
        } else {
            Log.d("ActivityCompat.checkSelfPermission ==== PackageManager.PERMISSION_GRANTED");
            // Called synchronously with the permission's code and the single matching constant.
            if (grant != null) {
                grant.onPermissionGranted(permission.getCode(), permission);
            }
        }

        return checkResult;
    }

    // Noting: 仅处理权限回调已注册且为非强制接口(否则无需处理)，且申请的所有权限被授予的情况
    private static boolean requestMultiResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults, PermissionGrant permissionGrant, PermissionDeny permissionDeny) {
        // Handles results for code 100. It succeeds only when every entry in grantResults is
        // granted; otherwise it reports the denials and may show a retry dialog. Returns true only
        // in the all-granted case.
        if (activity == null) {
            return false;
        }
        boolean isCallDeny = false;
        Log.d("onRequestPermissionsResult permissions length:" + permissions.length);
        Map<String, Integer> perms = new HashMap<>();
        ArrayList<String> notGrantedPermissions = new ArrayList<>();//拒绝的结果集，用于框体
        // grantResults is indexed in parallel with permissions, so both arrays must have the same
        // length.
        for (int i = 0; i < permissions.length; i++) {
            Log.d("permissions: [i]:" + i + ", permissions[i]" + permissions[i] + ",grantResults[i]:" + grantResults[i]);
            perms.put(permissions[i], grantResults[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                notGrantedPermissions.add(permissions[i]);
            }
        }
        // Example: permissions {CAMERA, RECORD_AUDIO} with results {0, -1} leave RECORD_AUDIO in
        // notGrantedPermissions, so this branch is skipped and the hint shows the microphone group
        // label.
        if (notGrantedPermissions.size() == 0) {
            // 授权成功
            if (permissionGrant != null) {
                // 回调授权成功的接口
                permissionGrant.onPermissionGranted(CODE_MULTI_PERMISSION, Permission.subValues(permissions));
            }
            return true;
        }

        // The deny callback sees only the ungranted strings. Returning true suppresses the dialog
        // below; a null callback behaves like returning false.
        if (permissionDeny != null) {
            isCallDeny = permissionDeny.onPermissionDenied(CODE_MULTI_PERMISSION, notGrantedPermissions.toArray(new String[notGrantedPermissions.size()]));
            Log.i("回调失败权限：" + isCallDeny);
        }
        if (!isCallDeny) {
            Log.i("requestMultiResult isInterrupt");
            // The flag stays set until OK, or a cancel listener from getTipCancelCallback, clears
            // it. While it is set, further denied multi results show no dialog.
            if (!isShowDialog) {//防止框重复
                isShowDialog = true;
                // The dialog cannot be dismissed by back or an outside touch. When no registered
                // request matches, getTipCancelCallback returns null and OK is the only button.
                showMessageOKCancel(activity,
                        String.format(PERMISSION_HINT, getPermissionDesc(notGrantedPermissions.toArray(new String[notGrantedPermissions.size()]))),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isShowDialog = false;
                                dialog.dismiss();
                                //如果允许回调，弹框逻辑会和失败回调整合
                                if(getGrantedCallback(activity,CODE_MULTI_PERMISSION,permissions,false).isEmpty()) {
                                    requestMultiPermissions(activity, permissionGrant, false,
                                            notGrantedPermissions.toArray(new String[notGrantedPermissions.size()]));
                                } else {
                                    // When a registered non-force request matches, the whole
                                    // original array is re-requested. This keeps the array
                                    // identical to the one stored in permissionRequestMap, so
                                    // later lookups still match.
                                    requestMultiPermissions(activity, permissionGrant, false, permissions);
                                }
                            }
                        }, getTipCancelCallback(activity,requestCode,permissions));
            }
        }

        // Any denial returns false, whether or not a dialog was shown.
        return false;
    }

    /**
     * 申请多个权限
     * Permission.names()为注册在查询声明在Permission中的所有权限字符串
     *
     * @param activity
     * @param grant
     */

    public static void requestMultiPermissions(final Activity activity, PermissionGrant grant) {
        // Asks for every permission in Permission; the system grants none that the manifest does
        // not declare.
        requestMultiPermissions(activity, grant, Permission.names());
    }

    /**
     * 申请多个权限
     *
     * @param activity
     * @param grant
     * @param permissions 待申请的权限
     */
    public static void requestMultiPermissions(final Activity activity, final PermissionGrant grant,
                                               String... permissions) {
        // Public entry point that always allows the explanatory dialog (showDialog true).
        requestMultiPermissions(activity, grant, true, permissions);
    }

    /**
     * 申请多个权限
     *
     * @param activity
     * @param grant
     * @param showDialog  是否允许弹出框
     * @param permissions
     */
    private static void requestMultiPermissions(final Activity activity, final PermissionGrant grant,boolean showDialog,
                                                String... permissions) {
        // The two calls split ungranted permissions into disjoint lists. permissionsList holds
        // those without the rationale flag (never asked, or blocked);
        // shouldRationalePermissionsList holds those denied before but still askable.
        ArrayList<String> permissionsList = getNoGrantedPermission(activity, permissions, false);
        ArrayList<String> shouldRationalePermissionsList = getNoGrantedPermission(activity, permissions, true);//禁止申请但再次申请时的permissions
        if (permissionsList == null || shouldRationalePermissionsList == null) {
            return;
        }

        Log.d("requestMultiPermissions permissionsList:" + permissionsList.size() + ",shouldRationalePermissionsList:" + shouldRationalePermissionsList.size());
        // Nothing is missing, so grant is called with code 100 and no Permission values; grant is
        // dereferenced without a null check here.
        if (permissionsList.size() == 0 && shouldRationalePermissionsList.size() == 0) {//所有权限都已经授权
            grant.onPermissionGranted(CODE_MULTI_PERMISSION);
        } else {//存在未授权权限
            //存在未允许回调情况下，保持与单个申请框回溯机制一致
            if(getGrantedCallback(activity,CODE_MULTI_PERMISSION,permissions,false).isEmpty()) {
                // Without a matching registered request, first-time or blocked permissions are
                // handled first and the rationale list waits for a later call. Example:
                // READ_PHONE_STATE never asked plus WRITE_EXTERNAL_STORAGE denied once sends only
                // READ_PHONE_STATE to handleNeverAgain, with a hint showing just the phone group
                // label of the first entry.
                if (permissionsList.size() > 0) {
                    handleNeverAgain(activity, showDialog, String.format(PERMISSION_HINT,
                            Permission.valuesOf(permissionsList.get(0)).permissionDesc), permissionsList.toArray(new String[permissionsList.size()]), CODE_MULTI_PERMISSION);
                    Log.d("showMessageOKCancel requestPermissions");
                } else if (shouldRationalePermissionsList.size() > 0) {
                    // Reached only when every missing permission is still askable, so the system
                    // dialog is requested for exactly those permissions.
                    doRequest(activity, shouldRationalePermissionsList.toArray(new String[shouldRationalePermissionsList.size()]), CODE_MULTI_PERMISSION);
                    Log.d("shouldRationalePermissionsList requestPermissions");
                }
            } else {
                // With a matching registered request, the full original array is always passed on
                // so it stays equal to the stored one. The settings path is taken only when no
                // missing permission is still askable.
                if(shouldRationalePermissionsList.size() == 0) {
                    handleNeverAgain(activity,showDialog, String.format(PERMISSION_HINT, getPermissionDesc(permissions)),permissions, CODE_MULTI_PERMISSION);
                } else {
                    doRequest(activity,permissions, CODE_MULTI_PERMISSION);
                }
            }
        }
    }

    /**
     * 首次申请且targetSdkVersion >= 23时直接发起申请，否则进入设置权限流程
     * @param activity
     * @param showDialog
     * @param message
     * @param permissions
     * @param requestCode
     */
    private static void handleNeverAgain(final Activity activity,boolean showDialog,String message,String[] permissions,int requestCode) {
        Log.i("handleNeverAgain");
        // Requests directly only when PermissionHelper reports a first request and the app targets
        // M or later. In every other case the settings flow runs, because no rationale flag is
        // available to tell a first request from a blocked one.
        if (PermissionHelper.getInstance(activity).isFirstRequestPermission()
                && CommonUtils.getTargetSdkVersion(activity) >= Build.VERSION_CODES.M)
        {
            doRequest(activity,permissions , requestCode);
        } else {
            Log.i("openSettingActivity");
            // With showDialog false, openSettingActivity skips the dialog and opens settings
            // immediately.
            openSettingActivity(activity, message, showDialog, requestCode, permissions);
        }
    }

    private static void doRequest(@NonNull Activity activity, @NonNull String[] permissions, int requestCode) {
        Log.i("ActivityCompat.requestPermissions：" + Arrays.toString(permissions));
        // 开启权限说明时，由说明页面发起申请
        if (YJState.get().isPermissionExplain()) {
            // The pending array and code are stored in the PermissionKeeper singleton for the
            // explanation activity to pick up. A second call made before that overwrites them.
            PermissionKeeper.INSTANCE.needReqPermissions = permissions;
            PermissionKeeper.INSTANCE.requestCode = requestCode;
            activity.startActivity(new Intent(activity, PermissionExplainActivity.class));
        } else {
            // The system answers in the activity's permission-result callback with this same
            // requestCode.
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /**
     * Posts the dialog to the UI thread so callers on any thread can use it. setCancelable(false)
     * means only the buttons close it.
     */
    private static void showMessageOKCancel(final Activity context, final String message, final DialogInterface.OnClickListener okListener, final DialogInterface.OnClickListener cancelListener) {
        // in case it wasn't on the main/UI thread.
        if (cancelListener == null) {
            // A null cancel listener leaves a single positive button, so the user can only proceed
            // to the action in okListener.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setMessage(message)
                            .setPositiveButton("去开启", okListener)
                            .setCancelable(false)
                            .create()
                            .show();
                }
            });
        } else {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setMessage(message)
                            .setPositiveButton("去开启", okListener)
                            .setNegativeButton("取消", cancelListener)
                            .setCancelable(false)
                            .create()
                            .show();
                }
            });
        }
    }

    /**
     * @param activity     Activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     * @return true/false
     */
    public static boolean requestPermissionsResult(final Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, PermissionGrant grant) {
        // Convenience overload with no deny callback, so every denial falls through to the dialog
        // paths.
        return requestPermissionsResult(activity, requestCode, permissions, grantResults, grant, null);
    }

    /**
     * Returns true only when the request was fully granted. Codes other than 100 and 0..23 return
     * false without any callback.
     */
    public static boolean requestPermissionsResult(final Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, PermissionGrant grant, PermissionDeny permissionDeny) {
        if (activity == null) {
            return false;
        }
        Log.d("requestPermissionsResult requestCode:" + requestCode);
        // Logs the current call stack on every call, before any dispatch.
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        for (StackTraceElement traceElement : trace)
            Log.d("Stack Trace", traceElement.toString());
        Log.d("-------------------");

        if (requestCode == CODE_MULTI_PERMISSION) {
            return requestMultiResult(activity, requestCode, permissions, grantResults, grant, permissionDeny);
        }

        if (requestCode < Permission.READ_CALENDAR.getCode() || requestCode >= Permission.values().length) {
            Log.w("requestPermissionsResult illegal requestCode:" + requestCode);
            return false;
        }
        Log.i("onRequestPermissionsResult requestCode:" + requestCode + ",permissions:" + permissions.toString()
                + ",grantResults:" + grantResults.toString() + ",length:" + grantResults.length);
        boolean isCallDeny = false;
        // A single-code result counts as granted only when exactly one result came back and it is
        // granted. An empty grantResults, as after an interrupted request, counts as a denial.
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.i("onRequestPermissionsResult PERMISSION_GRANTED");
            if (grant != null) {
                // Called with the code and no Permission values, unlike the call in
                // requestPermission, which passes the constant.
                grant.onPermissionGranted(requestCode);
            }
            return true;
        } else {
            Log.i("onRequestPermissionsResult PERMISSION NOT GRANTED");

            if (permissionDeny != null) {
                isCallDeny = permissionDeny.onPermissionDenied(requestCode, permissions);
            }
            if (!isCallDeny) {
                // This hint uses group labels, while requestPermission's hint uses the constant
                // name. The dialog's OK button opens the settings page.
                openSettingActivity(activity, String.format(PERMISSION_HINT, getPermissionDesc(permissions)), true, requestCode, permissions);
            }
        }

        return false;
    }

    /**
     * @param activity    Activity
     * @param message     提示内容
     * @param showDialog  是否弹出提示框，否则直接进入设置页面
     * @param requestCode 请求码
     * @param permissions 代表权限名称的字符串数组
     */
    //弹出去开启权限框
    private static void openSettingActivity(final Activity activity, String message, boolean showDialog, int requestCode, String[] permissions) {
        // With showDialog false, settings open directly, with no message and no cancel option.
        if (!showDialog) {
            gotoSetting(activity);
        }

        else {
            // Cancel is offered only when getTipCancelCallback finds matching non-force requests
            // for this code and array.
            showMessageOKCancel(activity, message,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            gotoSetting(activity);
                        }
                    }, getTipCancelCallback(activity, requestCode, permissions));

        }
    }

    private static void gotoSetting(final Activity activity){
        // PermissionHelper is notified before the app hands control to the settings screen.
        PermissionHelper.getInstance(activity).notifyStartSetting();
        Intent intent = new Intent();
        // Opens the system details page for this app, addressed by a "package:" URI built from the
        // app's own package name.
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Log.d("getPackageName(): " + activity.getPackageName());
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * @param activity
     * @return ArrayList<String> 返回未授予的权限列表
     * 提供给客户使用
     */
    public static ArrayList<String> getNoGrantedPermission(final Activity activity,
                                                           boolean shouldRationalePermissionsList) {
        // Checks every permission in Permission; the flag picks which of the two disjoint
        // ungranted groups is returned.
        return getNoGrantedPermission(activity, Permission.names(), shouldRationalePermissionsList);
    }

    /**
     * 查询没有授权的权限
     *
     * @param activity
     * @param permissionsList
     * @param shouldRationalePermissionsList true为找出shouldShowRequestPermissionRationale为true的权限，false为其余未授权的权限
     * @return
     */
    public static ArrayList<String> getNoGrantedPermission(final Activity activity, String[] permissionsList,
                                                           boolean shouldRationalePermissionsList) {
        // Never returns null: null or empty input gives an empty list, and granted permissions are
        // never included.
        ArrayList<String> needPermissionList = new ArrayList<>();
        if (permissionsList != null && permissionsList.length != 0) {
            for (int i = 0; i < permissionsList.length; i++) {
                String permission = permissionsList[i];
                if (checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    Log.i("getNoGrantedPermission ActivityCompat.checkSelfPermission != PackageManager.PERMISSION_GRANTED:" + permission);
                    //禁止申请时返回为true
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        Log.d("shouldShowRequestPermissionRationale if");
                        //这里返回为true,代表后面弹框可用户选择拒绝,false为禁止后不显示（即该权限已被禁止）
                        if (shouldRationalePermissionsList) {
                            // Permissions with the rationale flag go only into the true-flag
                            // result, and the rest only into the false-flag result, so one call
                            // with each flag partitions all ungranted inputs.
                            needPermissionList.add(permission);
                        }
                    } else {
                        if(!shouldRationalePermissionsList) {
                            needPermissionList.add(permission);
                        }
                        Log.d("shouldShowRequestPermissionRationale else");
                    }

                }
            }
        }
        return needPermissionList;
    }

    /**
     * @param permissions PermissionName Array
     * @return permissionsDesc
     */
    private static String getPermissionDesc(String[] permissions) {
        // Null or empty input yields an empty label string.
        if (permissions == null || permissions.length == 0) {
            return "";
        }

        StringBuilder permissionsDesc = new StringBuilder();

        for (String s : permissions) {
            // Each manifest string maps to its group label, and duplicates are kept; e.g.
            // READ_CALENDAR with WRITE_CALENDAR gives "日程,日程".
            permissionsDesc.append(Permission.valuesOf(s).permissionDesc + ",");
        }
        // Drops the trailing comma added after the last label.
        return permissionsDesc.substring(0, permissionsDesc.length() - 1);
    }

    /**
     * Static, so it is shared by all activities and threads. It is set in requestMultiResult and
     * cleared by that dialog's OK listener or by any cancel listener from getTipCancelCallback.
     */
    private static volatile boolean isShowDialog; //防止框重复

    /**
     * @param permissions PermissionName Array
     * @return 取消按钮的回调，点击后触发已注册的非强制回调；无可回调的申请时返回null
     **/
    private static DialogInterface.OnClickListener getTipCancelCallback(final Context context, final int requestCode, final String[] permissions) {
        //如果允许回调，弹框逻辑会和失败回调整合
        if (!getGrantedCallback(context, requestCode, permissions, false).isEmpty()) {
            // Whether a match exists is decided when the dialog is built; the matching requests
            // are collected again, with removal, when the button is clicked.
            return new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isShowDialog = false;
                            dialog.dismiss();

                            // isRemove true takes each matched request out of permissionRequestMap
                            // so it is reported only once. Cancel is reported through each stored
                            // callback's onPermissionGranted with its own key and array, not
                            // through a deny callback.
                            List<PermissionHelper.PermissionRequest> requests = getGrantedCallback(context, requestCode, permissions, true);
                            for (PermissionHelper.PermissionRequest permissionRequest : requests) {
                                if (permissionRequest.permissionCallback != null) {
                                    permissionRequest.permissionCallback.onPermissionGranted(permissionRequest.key, permissionRequest.permissionsArray);
                                }
                            }
                        }
                    };
        }
        // A null return makes showMessageOKCancel build a dialog with only the OK button.
        return null;

    }

    /**
     * 返回满足requestCode和permissions的申请列表，且接口不是强制危险权限的类型
     * permissionGrant not null
     */
    private static List<PermissionHelper.PermissionRequest> getGrantedCallback(final Context context, final int requestCode, final String[] permissions, boolean isRemove) {
        // Scans PermissionHelper's permissionRequestMap; a null map yields an empty list.
        List<PermissionHelper.PermissionRequest> requests = new ArrayList<>();
        Map<String, PermissionHelper.PermissionRequest> requestMap = PermissionHelper.getInstance(context).permissionRequestMap;
        if (requestMap != null) {
            Iterator<Map.Entry<String, PermissionHelper.PermissionRequest>> iterator = requestMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, PermissionHelper.PermissionRequest> entry = iterator.next();
                PermissionHelper.PermissionRequest permissionRequest = entry.getValue();
                //只收集requestCode相同、权限组相同且非强制的申请
                if (permissionRequest.requestCode != requestCode) {
                    Log.i("requestMultiResult requestCode 不相等，continue");
                    continue;
                }
                // Arrays.equals needs the same strings in the same order, so {CAMERA,
                // RECORD_AUDIO} does not match a stored {RECORD_AUDIO, CAMERA}.
                if (!Arrays.equals(permissions, permissionRequest.permissionsArray)) {
                    Log.i("requestMultiResult permissionsArray 不相等，continue");
                    continue;
                }
                // Force requests are never returned, so they get neither a cancel button nor the
                // full-array retry.
                if (permissionRequest.isForce) {
                    Log.i("requestMultiResult isForce true，continue");
                    continue;
                }

                // Entries without a callback are skipped and stay in the map, even when isRemove
                // is true.
                if (permissionRequest.permissionCallback != null) {
                    requests.add(permissionRequest);
                    // Removal goes through the iterator so the map can change during the scan.
                    // With isRemove false the map is untouched, which is how the other callers
                    // test for a match.
                    if(isRemove) {
                        iterator.remove();
                    }
                }

            }
        }

        return requests;
    }
}
