/*
 * Stand-in for com.hx.android.bean.WeltaNiaRole of the HanXing channel SDK (not available here):
 * the role data CXHanXingSDK hands to WeltaNiaApi.onUpRole, with its event and gender.
 */
package com.hx.android.bean;

public class WeltaNiaRole {

    public enum Event {
        unknown, online, create, levelUp, other
    }

    public enum Gender {
        unknown, male, female
    }

    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String balance;
    private String createTime;
    private String partyId;
    private String partyName;
    private String vipLevel;
    private String rolePower;
    private Event roleEvent;
    private String profession;
    private Gender gender;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public Event getRoleEvent() {
        return roleEvent;
    }

    public void setRoleEvent(Event roleEvent) {
        this.roleEvent = roleEvent;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    @Override
    public String toString() {
        return "WeltaNiaRole{roleEvent=" + roleEvent + ", roleId='" + roleId + "', roleName='" + roleName
                + "', roleLevel='" + roleLevel + "', serverId='" + serverId + "', serverName='" + serverName
                + "', balance='" + balance + "', createTime='" + createTime + "', partyId='" + partyId
                + "', partyName='" + partyName + "', vipLevel='" + vipLevel + "', rolePower='" + rolePower
                + "', profession='" + profession + "', gender=" + gender + "}";
    }
}
