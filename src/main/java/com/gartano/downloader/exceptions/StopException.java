/*
 * Checked exception whose fixed message says the user paused it.
 */
package com.gartano.downloader.exceptions;

public class StopException extends Exception {
    public StopException() {
        super("用户主动暂停");
    }
}
