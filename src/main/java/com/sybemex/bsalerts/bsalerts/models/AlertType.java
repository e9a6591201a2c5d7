package com.sybemex.bsalerts.bsalerts.models;

import com.sybemex.bsalerts.bsalerts.managers.StringManager;

import java.io.Serializable;

/*
 * This is the alert type class
 *
 */
public class AlertType implements Serializable {

    //
    // Our UUID for the alert type
    //
    private String uuid;

    //
    // Our description for the alert type
    //
    private String description;

    //
    // The category of the alert
    //
    private String category;

    //
    // The alert title
    //
    private String alertTitle;

    //
    // The immutable flag
    //
    private boolean immutable;

    //
    // Whether this alert is subscribed or not
    //
    private boolean subscribed;

    //
    // The alert code used for matching
    //
    private String code;

    //
    // Our getters and setters
    //

    public String getCode() {
        return code;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public boolean isImmutable() {
        return immutable;
    }

    public void setImmutable(final boolean immutable) {
        this.immutable = immutable;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(final boolean subscribed) {
        this.subscribed = subscribed;
    }

    public String getAlertTitle() {
        // An override registered in StringManager for this UUID takes precedence over the stored
        // title.
        String title = StringManager.getInstance().getTitleForAlertTypeId(this.uuid);
        if(title == null) {
            // No override exists for this UUID, so the stored title is used. It may itself be
            // null.
            return alertTitle;
        } else {
            return title;
        }
    }

    public void setAlertTitle(final String alertTitle) {
        this.alertTitle = alertTitle;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(final String category) {
        this.category = category;
    }

    public String getDescription() {
        // Same precedence as getAlertTitle: a StringManager override for this UUID wins over the
        // stored description.
        String description = StringManager.getInstance().getDescriptionForAlertTypeId(this.uuid);
        if(description == null) {
            return this.description;
        } else {
            return description;
        }
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(final String uuid) {
        this.uuid = uuid;
    }
}
