/*
 * Enum singleton sharing pending permissions and their request code.
 */
package com.cyvera.mobile.activity;

public enum PermissionKeeper {
    INSTANCE;
    public String[] needReqPermissions;
    public int requestCode;

}
