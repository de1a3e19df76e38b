/*
 * Role snapshot that the game builds with setters and submits. dataType names the event a submit
 * describes, and the other fields give the role's state at that moment. Nothing checks or links
 * the fields, so every value arrives exactly as set: unset ints and longs are 0 and unset Strings
 * are null.
 */
package com.cyvera.game.sdk;

/**
 * 游戏角色数据，通过 {@link YJAPI#submitExtendData} 提交。
 */
public class YJUserExtraData {
    /**
     * Any int is stored; a value outside the four listed types is kept unchanged.
     */
    private int dataType;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private int roleLevel;
    /**
     * Held as a String, so any balance text is accepted, including text that is not a number.
     */
    private String moneyNum;
    /**
     * Seconds, not milliseconds: a millisecond value must be divided by 1000 first, so 5000 ms
     * becomes 5.
     */
    private long roleCreateTime;
    private String guildId;
    private String guildName;
    private int vip;
    /**
     * A long, so values above Integer.MAX_VALUE fit without wrapping.
     */
    private long power;
    private String profession;
    /**
     * Free text; nothing limits it to the two values listed on the getter.
     */
    private String gender;

    public YJUserExtraData() {
    }

    /**
     * @return 数据类型：1 进入游戏，2 创建角色，3 退出游戏，4 角色升级
     */
    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    /**
     * @return 角色余额
     */
    public String getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    /**
     * @return 角色创建时间（秒）
     */
    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    /**
     * @return 公会ID
     */
    public String getGuildId() {
        return guildId;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public String getGuildName() {
        return guildName;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    /**
     * @return VIP等级
     */
    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    /**
     * @return 战力
     */
    public long getPower() {
        return power;
    }

    public void setPower(long power) {
        this.power = power;
    }

    /**
     * @return 职业
     */
    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    /**
     * @return 性别："男" 或 "女"
     */
    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    @Override
    public String toString() {
        // Only the first six fields appear, so log lines leave out the level-independent data:
        // balance, creation time, guild, vip, power, profession and gender.
        return "YJUserExtraData{dataType=" + dataType + ", serverID=" + serverID + ", serverName=" + serverName
                + ", roleID=" + roleID + ", roleName=" + roleName + ", roleLevel=" + roleLevel + "}";
    }
}
