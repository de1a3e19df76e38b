/*
 * Holds the request codes for permission requests and for the capture, album and crop activity
 * results. Two predicates tell whether an incoming code belongs to one of these two groups. Each
 * predicate matches by comparing against every constant explicitly, not by a numeric range.
 */
package com.pellalix.config;

/**
 * @description: 本类定义 YY 应用参数
 */
public class YYConfig {

    /**
     * YY 应用版本
     */
    public static final String YY_VERSION = "22060200v";

    /**
     * 申请权限请求码
     */
    public static final int AUTHORITY_REQ_TAPE      = 1150;
    /**
     * The permission codes run from 1150 to 1154. A new code in this block must also be added to
     * isGPermissions, or it will not be recognised.
     */
    public static final int AUTHORITY_REQ_CAMERA    = 1151;
    public static final int AUTHORITY_REQ_IMG_STORAGE = 1152;
    public static final int AUTHORITY_REQ_1_STORAGE = 1153;
    public static final int AUTHORITY_REQ_2_STORAGE = 1154;

    /**
     * 拍照请求码
     */
    public static final int AUTHORITY_ACT_CAPTURE = 1350;

    /**
     * 相册请求码
     */
    public static final int AUTHORITY_ACT_ALBUM = 1351;

    /**
     * 裁剪请求码
     */
    public static final int AUTHORITY_ACT_CROP = 1352;

    /**
     * @description: 判断权限请求
     *
     * @param requestCode 调用的权限编号
     */
    public static boolean isGPermissions(int requestCode) {
        // For example, 1152 returns true here, while 1350 (capture) returns false.
        if(requestCode == AUTHORITY_REQ_TAPE
                || requestCode == AUTHORITY_REQ_CAMERA
                || requestCode == AUTHORITY_REQ_IMG_STORAGE
                || requestCode == AUTHORITY_REQ_1_STORAGE
                || requestCode == AUTHORITY_REQ_2_STORAGE) {
            return true;
        }

        return false;
    }

    /**
     * @description: 判断页面反馈信息
     *
     * @param requestCode 页面请求码
     */
    public static boolean isGActivityResult(int requestCode) {
        // Only 1350, 1351 and 1352 match. Any permission code, such as 1150, returns false.
        if(requestCode == AUTHORITY_ACT_CAPTURE
                || requestCode == AUTHORITY_ACT_ALBUM
                || requestCode == AUTHORITY_ACT_CROP ) {
            return true;
        }

        return false;
    }

}
