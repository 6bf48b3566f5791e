/*
 * Unchecked exception carrying only the message the caller passes in.
 */
package com.gartano.downloader.exceptions;

public class MessageException extends RuntimeException {
    public MessageException(String message) {
        super(message);
    }
}
