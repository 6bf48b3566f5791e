/*
 * Checked exception whose fixed message says the user removed the task.
 */
package com.gartano.downloader.exceptions;

public class RemoveException extends Exception {
    public RemoveException() {
        super("用户主动移除任务");
    }
}
