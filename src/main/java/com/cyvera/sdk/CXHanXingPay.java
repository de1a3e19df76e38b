/*
 * Supplies the pay module bound to the CXHanXingSDK singleton; returning false from isOverride
 * keeps the base pay flow instead of replacing it.
 */
package com.cyvera.sdk;

import com.cyvera.game.sdk.base.BasePay;

/**
 * Description:实现支付接口
 */

public class CXHanXingPay extends BasePay {

    @Override
    protected CXHanXingSDK getOwnerSDK() {
        return CXHanXingSDK.getInstance();
    }

    @Override
    public boolean isOverride() {
        /*
         * 如果自带的支付不做修改，返回false，不需要添加实现代码。
         * 如果替换成接入平台的支付，返回true。
         * 需要在pay方法中执行接入平台的支付调用代码。
         */
        return false;
    }

}
