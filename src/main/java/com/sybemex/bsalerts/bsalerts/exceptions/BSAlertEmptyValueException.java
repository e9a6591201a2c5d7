/*
 * Checked exception that carries only a message supplied by the caller.
 */
package com.sybemex.bsalerts.bsalerts.exceptions;

public class BSAlertEmptyValueException extends Exception {
    public BSAlertEmptyValueException(String message) {
        super(message);
    }
}
