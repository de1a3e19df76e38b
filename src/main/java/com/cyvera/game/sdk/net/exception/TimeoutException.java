/*
 * Checked exception with no message or fields; only its type signals a timeout.
 */
package com.cyvera.game.sdk.net.exception;

public class TimeoutException extends Exception {
}
