/*
 * Checked exception for a null value, with either a fixed default message or one supplied by the
 * caller.
 */
package com.sybemex.bsalerts.bsalerts.exceptions;

public class BSAlertNullValueException extends Exception {
    public BSAlertNullValueException() {
        super("Attempting to use null value where one is not supported.");
    }

    public BSAlertNullValueException(String message) {
        super(message);
    }
}
