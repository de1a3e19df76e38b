/*
 * Stand-in for com.hx.android.bean.WeltaNiaPay of the HanXing channel SDK (not available here):
 * the order CXHanXingSDK hands to WeltaNiaApi.onPay. productPrice is the amount in fen, as text.
 */
package com.hx.android.bean;

public class WeltaNiaPay {

    private String extInfo;
    private String productId;
    private String productName;
    private String productDesc;
    private String productCount;
    private String productPrice;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    @Override
    public String toString() {
        return "WeltaNiaPay{extInfo='" + extInfo + "', productId='" + productId + "', productName='" + productName
                + "', productDesc='" + productDesc + "', productCount='" + productCount + "', productPrice='"
                + productPrice + "', roleId='" + roleId + "', roleName='" + roleName + "', serverId='" + serverId
                + "', serverName='" + serverName + "'}";
    }
}
