package com.cyvera.game.sdk.base;

import android.content.Context;

/**
 * An application listener that also knows the sub-channel the package came from.
 */
public interface IChannelApplicationListener extends IApplicationListener {

    /**
     * @return the channel string, split by the SDK into agent id and site id; "" when unknown
     */
    String getChannel(Context context);
}
