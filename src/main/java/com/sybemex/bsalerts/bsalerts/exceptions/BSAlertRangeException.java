/*
 * Checked exception whose message reports the rejected value and the allowed minimum and maximum.
 * There are int, float and double overloads, and Java string concatenation formats each number, so
 * the float and double forms print decimals such as 1.0.
 */
package com.sybemex.bsalerts.bsalerts.exceptions;

public class BSAlertRangeException extends Exception {
    public BSAlertRangeException(int min, int max, int current) {
        super("Attempting to use " + current + "for value. Acceptable range is " + min + " to " + max + ".");
    }

    public BSAlertRangeException(float min, float max, float current) {
        super("Attempting to use " + current + "for value. Acceptable range is " + min + " to " + max + ".");
    }

    public BSAlertRangeException(double min, double max, double current) {
        super("Attempting to use " + current + "for value. Acceptable range is " + min + " to " + max + ".");
    }
}
