/*
 * Tracks runtime permission requests from activities, keyed by a scene key, and routes grant and
 * deny results back to per-request callbacks. The public requestPermission overloads fill in
 * defaults and may skip the request based on shared preferences. In strict mode they first show an
 * explanation dialog, then register a PermissionRequest in the shared map and hand its permissions
 * to PermissionUtils. The shared permissionGrant listener walks the whole map: fully granted
 * requests fire their granted callback and are removed, and the rest are routed through
 * onRequestPermissionsResult to denied callbacks. After notifyStartSetting, the next onResume
 * rechecks every pending request, and all of this state lives in one singleton bound to the
 * application context.
 */
package com.cyvera.mobile.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import com.cyvera.common.Log;
import com.cyvera.game.sdk.YJState;
import com.cyvera.mobile.dialog.YJCustomAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 封装权限的申请
 */
public class PermissionHelper {

    private static PermissionHelper singleton;
    /**
     * Always the application context, so the singleton never holds an activity.
     */
    private Context mContext;
    /**
     * Pending requests by scene key; a new request with the same key replaces the old one, and the
     * concurrent map lets the grant loop remove entries through its iterator.
     */
    public Map<String, PermissionRequest> permissionRequestMap;
    /**
     * One listener shared by every request, so any grant event rechecks all pending requests
     * rather than only the one that triggered it.
     */
    private PermissionUtils.PermissionGrant permissionGrant;
    private boolean gotoSetting = false;//标记是否去过设置界面
    
    private static final String KEY_FIRST_REQUEST = "yj_first_request";// 首次请求
    /**
     * Sentinel request code that makes permissionGrant accept a fully granted request whatever
     * code it was made with.
     */
    private static final int PERMISSION_RESUME=-11239;

    public static PermissionHelper getInstance(Context context){
        // Only the first caller's context is used; later contexts are ignored once the singleton
        // exists.
        synchronized (PermissionHelper.class) {
            if(singleton == null) {
                singleton = new PermissionHelper(context.getApplicationContext());
            }
        }
        return singleton;
    }

    private PermissionHelper(Context context){
        this.mContext=context;
        permissionRequestMap=new ConcurrentHashMap<>();

        permissionGrant = new PermissionUtils.PermissionGrant() {
            @Override
            public void onPermissionGranted(int requestCode, PermissionUtils.Permission... permissions) {
                permissionGrant(requestCode);
            }
        };
    }

    private void permissionGrant(int requestCode){
        // Rechecks the live permission state of every pending request, not just the one matching
        // requestCode.
        Iterator<Map.Entry<String,PermissionRequest>> it= permissionRequestMap.entrySet().iterator();
        while (it.hasNext()){
            Map.Entry<String, PermissionRequest> entry=it.next();

            PermissionRequest request = entry.getValue();
            boolean result=request.getResult(mContext);
            if(result){
                // A granted request with a different request code stays in the map, unless the
                // call came from onResume via PERMISSION_RESUME. A request without a granted
                // callback is never removed here.
                if(request.permissionCallback!=null && (PERMISSION_RESUME==requestCode || requestCode==request.requestCode)) {
                    request.permissionCallback.onPermissionGranted(request.key, request.permissionsArray);
                    it.remove();
                }
            }else {
                Log.w("PermissionRequest Denied:" + entry.getKey());
                // getResult has just filled grantArray, so the stored arrays describe the current
                // state handed to the denied path. The request is not removed, so it is checked
                // again on the next grant event.
                onRequestPermissionsResult(request.activity, request.requestCode, request.permissionsArray, request.grantArray);
            }
            Log.i("PermissionRequest:"+entry.getKey()+", result:"+result);
        }
    }

    //=============================简化使用================================
    public void requestPermission(Activity activity,PermissionGrantedCallback permissionCallback,String... permissions){
        requestPermission(activity,null,permissionCallback,permissions);
    }

    public void requestPermission(Activity activity,String key,PermissionGrantedCallback permissionCallback,String... permissions){
        requestPermission(activity,key,permissionCallback,null,permissions);
    }

    public void requestPermission(Activity activity,String key,PermissionGrantedCallback permissionCallback,PermissionDeniedCallback deniedCallback,String... permissions){
        // Before preferences are initialised, nothing is asked of the system and the caller is
        // told the permissions were granted.
        if (!YJSharePreferences.isInitFinish) {
            permissionCallback.onPermissionGranted(key, permissions);
            return;
        }
        boolean firstRequest = YJSharePreferences.get(mContext, KEY_FIRST_REQUEST, true);
        // This overload always forces the request, so the scene throttle below is bypassed.
        requestPermission(activity, key, firstRequest,true,permissionCallback,deniedCallback, permissions);
    }

    public void requestPermission(final Activity activity, String key, boolean firstRequest,boolean isForce, final PermissionGrantedCallback permissionCallback, PermissionDeniedCallback deniedCallback, String... permissions){
        if(TextUtils.isEmpty(key)){
            // Default key is the activity's simple class name followed by the code built from the
            // permission list, so the same activity asking for the same set reuses one map entry.
            key=activity.getClass().getSimpleName()+ PermissionUtils.Permission.code(permissions);
        }
        if(!isForce && !YJSharePreferences.checkSceneRequestEnable(activity,key)){
            Log.i("this scene:"+key+" not need to request permission");
            permissionCallback.onPermissionGranted(key,permissions);
            return;
        }
        // The scene request time is saved before the dialog, so it counts even when the user
        // cancels.
        YJSharePreferences.saveSceneReqTime(activity, key);
        YJSharePreferences.save(mContext, KEY_FIRST_REQUEST, firstRequest);
        if(YJState.get().isStrictPermission()){
            String info="为了提供完整的游戏体验，我们会向您申请必要的权限。您可选择允许或拒绝权限，如果拒绝可能会导致部分游戏体验异常。权限包括：\n";
                info+="\n设备信息权限：读取设备ID用于账号安全验证";
                for (String permission : permissions) {
                    if("android.permission.READ_PHONE_STATE".equals(permission)){
                        info += "\n电话权限：读取设备标识用于保护账号安全";
                    }else if("android.permission.WRITE_EXTERNAL_STORAGE".equals(permission)){
                        info += "\n存储权限：账号的自动截图、图片的缓存";
                    }
                }
                final String newKey = key;
            // The dialog cannot be cancelled or dismissed automatically, so one of the two buttons
            // must close it.
            YJCustomAlertDialog dialog = new YJCustomAlertDialog.Builder()
                    .setCancelable(false)
                    .setIsAutoDismiss(false)
                    .setTitle("权限申请说明")
                    .setInfo(info)
                    .setPositiveButton("确认申请", new YJCustomAlertDialog.CustomClickListener() {
                        @Override
                        public void onCustomClick(View view, Dialog dialog) {
                            dialog.dismiss();
                            doRequestPermission(activity, newKey, isForce, permissionCallback, deniedCallback,permissions);
                        }
                    })
                    .setNegativeButton("取消申请", new YJCustomAlertDialog.CustomClickListener() {
                        @Override
                        public void onCustomClick(View view, Dialog dialog) {
                            dialog.dismiss();
                            // Cancelling saves a request time under the fixed key "request", not
                            // the scene key. It then reports a grant, so the caller proceeds
                            // without the permissions.
                            YJSharePreferences.saveSceneReqTime(activity, "request");
                            permissionCallback.onPermissionGranted(newKey,permissions);
                        }
                    })
                    .create(activity);
                dialog.show();
        }else {
            doRequestPermission(activity,key,isForce,permissionCallback,deniedCallback,permissions);
        }
    }

    private void doRequestPermission(Activity activity, String key, boolean isForce, final PermissionGrantedCallback permissionCallback, PermissionDeniedCallback deniedCallback, String... permissions){
        PermissionRequest request=new PermissionRequest(key, permissionCallback, deniedCallback, permissions);
        request.setActivity(activity);
        request.setForce(isForce);
        // Registration must precede the system request so the shared listener can find this entry
        // when results arrive.
        permissionRequestMap.put(key, request);
        // A single permission goes through the single-permission path; two or more use the
        // multi-permission path.
        if(request.permissions.length==1){
            PermissionUtils.requestPermission(activity,request.permissions[0],permissionGrant);//execute permission
        }else {
            PermissionUtils.requestMultiPermissions(activity, permissionGrant, PermissionUtils.Permission.names(request.permissions));//execute permission
        }

    }

    /**
     * Read-then-clear: returns true only on the first call after the flag was stored as true, and
     * false afterwards.
     */
    boolean isFirstRequestPermission() {
        boolean isFirst = YJSharePreferences.get(mContext, KEY_FIRST_REQUEST, true);
        YJSharePreferences.save(mContext, KEY_FIRST_REQUEST, false);
        return isFirst;
    }

    public boolean hasPermission(Context context, String permissionName) {
        int result = PermissionUtils.checkSelfPermission(context, permissionName);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An empty list returns true; otherwise it stops at the first permission not granted.
     */
    public boolean hasPermission(Context context, String... permissionName) {
        boolean result = true;
        for (String permission : permissionName) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return result;
    }

    class PermissionRequest{
        PermissionUtils.Permission[] permissions;
        PermissionGrantedCallback permissionCallback;
        PermissionDeniedCallback deniedCallback;
        String key;
        Activity activity;
        String[] permissionsArray;
        /**
         * Per-permission check results in the same order as permissions, refreshed by each
         * getResult call.
         */
        int[] grantArray;
        int requestCode;
        boolean isForce = true;

        private PermissionRequest(String key, PermissionUtils.Permission[] permissions, PermissionGrantedCallback callback, PermissionDeniedCallback deniedCallback){
            this.key=key;
            this.permissions=permissions;
            this.permissionCallback=callback;
            this.deniedCallback = deniedCallback;
            this.permissionsArray= PermissionUtils.Permission.names(this.permissions);
            grantArray = new int[this.permissions.length];
            // For example, a request for one permission uses that permission's own code, while a
            // request for two uses CODE_MULTI_PERMISSION.
            requestCode=PermissionUtils.CODE_MULTI_PERMISSION;
            if(this.permissions.length==1){
                requestCode=this.permissions[0].getCode();
            }
        }

        public PermissionRequest(String key, PermissionGrantedCallback callback, PermissionDeniedCallback deniedCallback, String permission){
            this(key, PermissionUtils.Permission.valuesOf(permission),callback, deniedCallback);
        }

        private PermissionRequest(String key, PermissionUtils.Permission permission, PermissionGrantedCallback callback, PermissionDeniedCallback deniedCallback){
            this(key, new PermissionUtils.Permission[]{permission}, callback, deniedCallback);
        }

        public PermissionRequest(String key, PermissionGrantedCallback callback, PermissionDeniedCallback deniedCallback, String... permissions){
            this(key, PermissionUtils.Permission.subValues(permissions),callback, deniedCallback);
        }

        public void setActivity(Activity activity){
            this.activity=activity;
        }

        public void setForce(boolean force) {
            this.isForce = force;
        }

        /**
         * @return 表示有权限返回true，其他返回false
         */
        boolean getResult(Context context) {
            boolean result=true;
            int i=0;
            int res;
            // Every permission is checked even after one fails, so grantArray is fully filled. For
            // permissions [A, B] with only A granted, grantArray holds A's granted value and B's
            // result, and the method returns false.
            for (PermissionUtils.Permission permission : permissions) {
                res = PermissionUtils.checkSelfPermission(context, permission.getPermission());
                result = result && (PackageManager.PERMISSION_GRANTED == res);
                grantArray[i] = res;
                i++;
            }
            return result;
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permission, int[] grantResults) {
        // With nothing pending there is no callback to notify, so the system result is dropped.
        if(permissionRequestMap == null || permissionRequestMap.size() == 0){
            return;
        }
        PermissionUtils.PermissionDeny denyCallback = new PermissionUtils.PermissionDeny() {
            @Override
            public boolean onPermissionDenied(int requestCode, String... result) {
                boolean isBreak = false;
                Log.w("requestCode Denied:"+requestCode);
                Iterator<Map.Entry<String,PermissionRequest>> it= permissionRequestMap.entrySet().iterator();
                while (it.hasNext()){
                    Map.Entry<String, PermissionRequest> entry=it.next();
                    PermissionRequest request = entry.getValue();

                    // Both lists are copied because retainAll modifies its list; the intersection
                    // tells whether this request asked for any of the denied permissions.
                    List<String> first = new ArrayList<>(Arrays.asList(request.permissionsArray));
                    List<String> second = new ArrayList<>(Arrays.asList(result));

                    second.retainAll(first);
                    // For example, a request for [CAMERA, STORAGE] with result [STORAGE] overlaps,
                    // so its denied callback receives the full denied list, not only the overlap.
                    if(!second.isEmpty()){
                        if(null != request.deniedCallback){
                            isBreak = request.deniedCallback.onPermissionDenied(entry.getKey(), result);
                            // A denied callback returning true stops later requests from being
                            // notified and is passed back to PermissionUtils.
                            if(isBreak)return true;
                        }
                    }
                }
                return false;
            }
        };
        // PermissionUtils decides from the results which of the two listeners to call.
        PermissionUtils.requestPermissionsResult(activity, requestCode, permission, grantResults, permissionGrant, denyCallback);
    }

    void notifyStartSetting() {
        gotoSetting = true;
    }

    public void onResume(Activity activity) {
        Log.i("permissionRequestMap onResume:"+gotoSetting+",permissionRequestMap:"+permissionRequestMap.size());
        // Acts only on the first resume after notifyStartSetting; clearing the flag stops later
        // resumes from rechecking.
        if(!gotoSetting){
            return;
        }
        gotoSetting = false;

        if(permissionRequestMap == null || permissionRequestMap.size() == 0){
            return;
        }
        // Uses the sentinel so any request now fully granted fires regardless of its original
        // request code.
        permissionGrant(PERMISSION_RESUME);
    }

    public interface PermissionGrantedCallback {
        void onPermissionGranted(String key, String... result);
    }

    public interface PermissionDeniedCallback {
        /**
         * Returning true stops the remaining pending requests from receiving this denial.
         */
        boolean onPermissionDenied(String key, String... result);
    }
}
