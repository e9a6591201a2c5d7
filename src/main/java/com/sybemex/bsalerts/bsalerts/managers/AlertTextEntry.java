package com.sybemex.bsalerts.bsalerts.managers;

/*
 * Helper entry class for string manager
 */
final class AlertTextEntry {

    /**
     * Either field may be null. AlertType then falls back to its own value.
     */
    public String       title;
    public String       description;

}
