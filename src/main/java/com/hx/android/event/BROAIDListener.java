package com.hx.android.event;

/**
 * Has a single abstract method, so a lambda or method reference can implement it.
 */
public interface BROAIDListener {

  /**
   * 获取到OAID回调
   *
   * @param oaid Id
   */
  void onFinished(String oaid);

}
