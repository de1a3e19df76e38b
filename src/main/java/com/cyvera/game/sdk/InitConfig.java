/*
 * Immutable settings object built through the nested Builder, which gathers a Context plus the ad
 * application id and key. build() copies those three values into a new InitConfig, and the getters
 * only read them back.
 */
package com.cyvera.game.sdk;

import android.content.Context;

public class InitConfig {
    private Context context;
    private String adAppId;
    private String adAppKey;

    private InitConfig(Builder builder) {
        this.context = builder.context;
        this.adAppId = builder.adAppId;
        this.adAppKey = builder.adAppKey;
    }

    public Context getContext() {
        return context;
    }

    public String getAdAppId() {
        return adAppId;
    }

    public String getAdAppKey() {
        return adAppKey;
    }

    public static class Builder {
        private Builder() {
        }

        /**
         * This is the only public way to get a Builder, so every config carries this Context. The
         * id and key stay null unless their setters are called before build().
         */
        public Builder(Context context) {
            this.context = context;
        }

        private Context context;
        private String adAppId;
        private String adAppKey;

        public Builder setAdAppId(String adAppId) {
            this.adAppId = adAppId;
            return this;
        }

        public Builder setAdAppKey(String adAppKey) {
            this.adAppKey = adAppKey;
            return this;
        }

        public InitConfig build() {
            return new InitConfig(this);
        }
    }
}
