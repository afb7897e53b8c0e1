/*
 * Stand-in for the Foxit PDF renderer's sample exception (com.foxitsample.exception.passwordException):
 * thrown when a protected PDF is opened without the right password.
 */
package com.foxitsample.exception;

public class passwordException extends Exception {

    private static final long serialVersionUID = 1L;

    public passwordException(String message) {
        super(message);
    }
}
