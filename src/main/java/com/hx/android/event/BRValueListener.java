package com.hx.android.event;

/**
 * 值回调监听类
 *
 * @param <D> 值类型
 */
public interface BRValueListener<D> {

  /**
   * 值回调
   *
   * @param value 值
   */
  void onValue(D value);

}
