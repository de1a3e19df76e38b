/*
 * Checked exception for network failures, built either around a caught exception or a plain
 * message.
 */
package com.cyvera.game.sdk.net.exception;

public class NetworkException extends Exception {


    private static final long serialVersionUID = -8409391872402225536L;

    /**
     * Wraps the given exception as the cause, so its stack trace stays available.
     */
    public NetworkException(Exception e) {
        super(e);
    }

    public NetworkException(String message) {
        super(message);
    }

}
