/*
 * Plain data holder for one purchase: ten values set one by one through setters with no checks and
 * read back through getters, so a caller must set every value the order needs before handing it
 * on. All fields carry Gson's Expose mark, and the copy constructor gives a separate object that
 * can be changed without touching the source.
 */
package com.cyvera.game.sdk;

import com.google.gson.annotations.Expose;

/**
 * 支付参数，通过 {@link YJAPI#pay} 发起支付。
 */
public class YJPayParams {
    /**
     * Expose matters only to a Gson built with excludeFieldsWithoutExposeAnnotation; there, every
     * field here is both written and read.
     */
    @Expose
    private String productId;
    @Expose
    private String productName;
    @Expose
    private String productDesc;
    /**
     * As an int, price holds whole units only; a fractional amount cannot be stored, and zero or
     * negative values are kept as given.
     */
    @Expose
    private int price;
    /**
     * Defaults to 0 when never set; setBuyNum accepts any int, so a zero or negative count passes
     * through unchanged.
     */
    @Expose
    private int buyNum;
    @Expose
    private String serverId;
    @Expose
    private String serverName;
    @Expose
    private String roleId;
    @Expose
    private String roleName;
    @Expose
    private String extension;

    /**
     * Leaves every String null and both ints 0 until the setters run.
     */
    public YJPayParams() {
    }

    /**
     * Copies every field of other.
     */
    public YJPayParams(YJPayParams other) {
        // Strings are immutable, so sharing their references still keeps the copy unaffected by
        // later setter calls on other; a null other throws NullPointerException at this first
        // read.
        this.productId = other.productId;
        this.productName = other.productName;
        this.productDesc = other.productDesc;
        this.price = other.price;
        this.buyNum = other.buyNum;
        this.serverId = other.serverId;
        this.serverName = other.serverName;
        this.roleId = other.roleId;
        this.roleName = other.roleName;
        this.extension = other.extension;
    }

    /**
     * @return 商品ID
     */
    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * @return 商品名称
     */
    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * @return 商品描述
     */
    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    /**
     * @return 价格（元）
     */
    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * @return 购买数量
     */
    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * @return 透传参数，下单后为服务端返回的 ext
     */
    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
