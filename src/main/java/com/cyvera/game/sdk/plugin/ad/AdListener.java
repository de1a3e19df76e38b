package com.cyvera.game.sdk.plugin.ad;

/**
 * 广告回调，由广告插件在广告展示过程中调用。
 */
public interface AdListener {

    /**
     * 广告已展示
     */
    void onAdShow();

    /**
     * 广告已关闭
     */
    void onAdClose();

    /**
     * 激励视频播放完成，可以发放奖励
     *
     * @param rewardName   奖励名称
     * @param rewardAmount 奖励数量
     */
    void onReward(String rewardName, int rewardAmount);

    /**
     * 广告加载或展示失败
     *
     * @param code    错误码
     * @param message 错误信息
     */
    void onAdError(int code, String message);
}
