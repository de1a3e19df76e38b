/*
 * Mutable settings for one ad request, filled through setters after the no-argument constructor.
 * Nothing is checked here: an unset placementId or rewardName stays null and rewardAmount stays 0,
 * so the ad plugin gets exactly what the caller set.
 */
package com.cyvera.game.sdk.plugin.ad;

/**
 * 广告位配置，随 {@link com.cyvera.game.sdk.YJAPI#showAd} 交给广告插件。
 */
public class AdOptions {
    private String placementId;
    private String rewardName;
    private int rewardAmount;

    public AdOptions() {
    }

    /**
     * @return 广告位ID
     */
    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /**
     * @return 激励视频的奖励名称
     */
    public String getRewardName() {
        return rewardName;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    /**
     * @return 激励视频的奖励数量
     */
    public int getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }
}
