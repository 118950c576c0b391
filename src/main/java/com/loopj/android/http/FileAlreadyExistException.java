/*
 * Checked exception with an optional message; the no-argument constructor leaves the message null.
 */
package com.loopj.android.http;

public class FileAlreadyExistException extends Exception {

    private static final long serialVersionUID = 1L;

    public FileAlreadyExistException(String msg) {
        super(msg);
    }

    public FileAlreadyExistException() {

    }

}
