/*
 * Parses a third-party login reply whose data is a plain String. The token and channel details sit
 * in a top-level extension object.
 */
package com.cyvera.game.sdk.net.model;

public class ThirdPartyLoginResultBean extends BaseResultBean<String> {

    /**
     * No field here is annotated, so JSON keys must match these names exactly, mixed casing
     * included: agent_id, site_id, channelKey and refreshToken.
     */
    public static class ThirdPartyInfo {
        public String accesstoken;
        public String openkey;
        public String paytoken;
        public String pf;
        public String pfkey;
        public String openid;
        public String openid2;
        public String uuid;
        public String platflag;
        public String refreshToken;
        public int accountType;
        public String agent_id;
        public String site_id;
        public String channelKey;
    }

    public ThirdPartyInfo extension;


}
