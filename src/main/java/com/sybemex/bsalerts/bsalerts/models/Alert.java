package com.sybemex.bsalerts.bsalerts.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateUtils;
import android.util.Log;

import com.sybemex.bsalerts.bsalerts.NotificationsManager;
import com.sybemex.bsalerts.bsalerts.R;
import com.sybemex.bsalerts.bsalerts.handlers.ImageCompletionHandler;
import com.sybemex.bsalerts.bsalerts.managers.StringManager;
import com.sybemex.bsalerts.bsalerts.utils.BitmapManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/*
 * Our alert class
 */
public class Alert implements Serializable {

    //
    // Alert ID
    //
    private String alertId;

    //
    // Message
    //
    private String message;

    //
    // Code
    //
    private String code;

    //
    // Issue date
    //
    private Date issueDate;

    //
    // Expiration date
    //
    private Date expireDate;

    //
    // Bti
    //
    private float bti = 0.0f;

    //
    // Notice Text
    //
    private String noticeText;

    //
    // Location Names
    //
    private List<String> locationNames;

    //
    // Whether the alert has been read or not
    //
    private boolean read = false;

    //
    // The default ID
    //
    public static final String  defaultID = "unset";

    //
    // Empty constructor
    //
    public Alert() {
    }

    //
    // Constructor from JSON, accepting both the full and the single letter keys
    //
    public Alert(JsonObject jsonObject, JsonDeserializationContext jcontext) {
        // For each field the full key wins. Its one-letter key is read only when the full key is
        // absent.
        JsonElement jo = jsonObject.get("alertId");
        if (jo != null) {
            this.alertId = jo.getAsString();
        } else {
            JsonElement jc = jsonObject.get("a");
            if (jc != null) {
                this.alertId = jc.getAsString();
            }
        }
        jo = jsonObject.get("message");
        if (jo != null) {
            this.message = jo.getAsString();
        } else {
            JsonElement jc = jsonObject.get("b");
            if (jc != null) {
                this.message = jc.getAsString();
            }
        }
        jo = jsonObject.get("code");
        if(jo!=null)
            this.code = jo.getAsString();
        else {
            JsonElement jc = jsonObject.get("c");
            if(jc!=null)
                this.code = jc.getAsString();
        }
        // Three attempts in order: the context's Date adapter, then a 24-hour pattern, then a
        // 12-hour pattern with an AM/PM marker. The first non-null result is kept. English locale
        // keeps month names parseable on non-English devices.
        jo = jsonObject.get("issueDate");
        if (jo != null) {
            try {
                this.issueDate = jcontext.deserialize(jo, Date.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null here means the adapter either threw or returned null, and the next pattern is
            // tried.
            if (this.issueDate == null) {
                DateFormat dateFormat3 = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss", java.util.Locale.ENGLISH);
                this.issueDate = null;
                try{
                    this.issueDate = dateFormat3.parse(jo.getAsString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (this.issueDate == null) {
                DateFormat dateFormat3 = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a", java.util.Locale.ENGLISH);
                this.issueDate = null;
                try{
                    this.issueDate = dateFormat3.parse(jo.getAsString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // All three attempts failed. The date stays null, and isOlderThan24Hours then returns
            // false.
            if (this.issueDate == null) {
                Log.e("BSAlerts/Alert", "Alert Issue Date is null, shouldn't be. Value is " + jo.getAsString());
            }
        } else {
            JsonElement jc = jsonObject.get("d");
            if (jc != null) {
                try {
                    this.issueDate = jcontext.deserialize(jc, Date.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (this.issueDate == null) {
                    DateFormat dateFormat3 = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss", java.util.Locale.ENGLISH);
                    this.issueDate = null;
                    try{
                        this.issueDate = dateFormat3.parse(jc.getAsString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                if (this.issueDate == null) {
                    DateFormat dateFormat3 = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a", java.util.Locale.ENGLISH);
                    this.issueDate = null;
                    try{
                        this.issueDate = dateFormat3.parse(jc.getAsString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                if (this.issueDate == null) {
                    Log.e("BSAlerts/Alert", "Alert Issue Date is null, shouldn't be. Value is " + jc.getAsString());
                }
            }
        }
        // Only the full key is read for the expiry date; no one-letter key is tried. If it stays
        // null, isExpired returns false.
        jo = jsonObject.get("expireDate");
        if (jo != null) {
            try {
                this.expireDate = jcontext.deserialize(jo, Date.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (this.expireDate == null) {
                DateFormat dateFormat3 = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss", java.util.Locale.ENGLISH);
                this.expireDate = null;
                try{
                    this.expireDate = dateFormat3.parse(jo.getAsString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (this.expireDate == null) {
                DateFormat dateFormat3 = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a", java.util.Locale.ENGLISH);
                this.expireDate = null;
                try{
                    this.expireDate = dateFormat3.parse(jo.getAsString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (this.expireDate == null) {
                Log.e("BSAlerts/Alert", "Alert expireDate is null, shouldn't be. Value is " + jo.getAsString());
            }
        }
        jo = jsonObject.get("bti");
        // Any conversion failure, such as a non-numeric string, resets bti to 0. getMessageText
        // treats 0 as "no BTI".
        try {
            if (jo != null) {
                this.bti = jo.getAsFloat();
            } else {
                JsonElement jc = jsonObject.get("f");
                if (jc != null) {
                    this.bti = jc.getAsFloat();
                }
            }
        } catch (Exception e){
            this.bti = 0.0f;
        }
        // After construction the list is never null. It is empty when neither key is present.
        this.locationNames = new ArrayList<>();
        jo = jsonObject.get("locationNames");
        if (jo == null) {
            jo = jsonObject.get("g");
        }
        if (jo != null) {
            // A value that is not an array throws IllegalStateException, which is not caught here.
            JsonArray ja = jo.getAsJsonArray();
            for (int i = 0; i < ja.size(); i ++) {
                jo = ja.get(i);
                this.locationNames.add(jo.getAsString());
            }
        } else {
            Log.e("kLogTag", "Deserial locationNames - not found");
        }
        jo = jsonObject.get("read");
        if (jo != null) {
            this.read = jo.getAsBoolean();
        } else {
            JsonElement jc = jsonObject.get("h");
            if (jc != null) {
                this.read = jc.getAsBoolean();
            }
        }
        // These checks only log. The alert is still built with whatever fields were found.
        if (this.alertId == null) {
            Log.d("BSAlerts/Alert", "Alert ID was not found in the constructor JSON");
        }
        if (this.alertId != null && this.alertId.isEmpty()) {
            Log.d("BSAlerts/Alert", "Alert ID was found but was empty in the constructor JSON");
        }
        if (this.message == null) {
            Log.d("BSAlerts/Alert", "Message was not found in the constructor JSON");
        }
        if (this.message != null && this.message.isEmpty()) {
            Log.d("BSAlerts/Alert", "Message was found but was empty in the constructor JSON");
        }
        if (this.code == null) {
            Log.d("BSAlerts/Alert", "Code was not found in the constructor JSON");
        }
        if (this.code != null && this.code.isEmpty()) {
            Log.d("BSAlerts/Alert", "Code was found but was empty in the constructor JSON");
        }
        if (this.issueDate == null) {
            Log.d("BSAlerts/Alert", "IssueDate was not found in the constructor JSON");
        }
        if (this.expireDate == null) {
            Log.d("BSAlerts/Alert", "ExpireDate was not found in the constructor JSON");
        }
        if (this.locationNames.size() == 0) {
            Log.d("BSAlerts/Alert", "No Location Names were not found in the constructor JSON");
        }
    }

    //
    // Getters and setters
    //


    //
    // Returns the notice text
    //
    public String getNoticeText() {
        // Null and empty both come back as "---", so callers never get null from this getter.
        if(noticeText == null || noticeText.isEmpty()) {
            return ("---");
        }
        return noticeText;
    }

    //
    // Sets the notice text
    //
    public void setNoticeText(String nt) {
        noticeText = nt;
    }

    //
    // Returns the alert ID
    //
    public String getAlertId() {
        return alertId;
    }

    //
    // Sets the alert ID
    //
    public void setAlertId(final String alertId) {
        this.alertId = alertId;
    }

    //
    // Returns the message string
    //
    public String getMessage() {
        // Same placeholder rule as getNoticeText.
        if (this.message == null || this.message.isEmpty()) {
            return ("---");
        }
        return this.message;
    }

    //
    // Sets the message
    //
    public void setMessage(String message) {
        this.message = message;
    }

    //
    // Returns the issue date
    //
    public Date getIssueDate() {
        return issueDate;
    }

    //
    // Sets the issue date
    //
    public void setIssueDate(final Date issueDate) {
        this.issueDate = issueDate;
    }

    //
    // Returns the expiration date
    //
    public Date getExpireDate() {
        return expireDate;
    }

    //
    // Sets the expiration date
    //
    public void setExpireDate(final Date expireDate) {
        this.expireDate = expireDate;
    }

    //
    // Returns the BTI score
    //
    public float getBti() {
        return bti;
    }

    //
    // Sets the BTI score
    //
    public void setBti(final float bti) {
        this.bti = bti;
    }

    //
    // Returns the list of location names
    //
    public List<String> getLocationNames() {
        return locationNames;
    }

    //
    // Sets the list of location names
    //
    public void setLocationNames(final List<String> locationNames) {
        this.locationNames = locationNames;
    }

    //
    // Returns whether the alert has been read
    //
    public boolean isRead() {
        return read;
    }

    //
    // Sets whether the alert has been read
    //
    public void setRead(final boolean read) {
        this.read = read;
    }

    //
    // Returns whether the associated location has a phone number
    //
    public boolean associatedLocationHasPhone() {
        // Get the number of locations that have a phone number
        int locationCount = getLocationsWithPhone().size();
        // Return whether it is > 0
        return locationCount > 0;
    }

    //
    // Returns a list of the associated locations that have phone numbers
    //
    public List<StnLocation> getLocationsWithPhone() {
        // Get the list of locations
        List<StnLocation>   hotAlertLocations = getLocations();

        // Go through and add locations that have a phone number
        List<StnLocation> locationsWithPhone = new ArrayList<>();
        for(StnLocation l : hotAlertLocations) {
            if(l.getPhone() != null && l.getPhone().length() > 0) {
                locationsWithPhone.add(l);
            }
        }

        // Return the resulting array
        return locationsWithPhone;
    }

    //
    // Returns the locations associated with this alert
    //
    public List<StnLocation> getLocations() {
        List<StnLocation> locations = new ArrayList<>();
        // With no names the result is an empty list, not null. Each stored location is added at
        // most once, even if several names match it.
        if (locationNames != null && locationNames.size() != 0) {
            // Get all of the locations
            Collection<StnLocation> allLocations = NotificationsManager.getInstance().getLocations().values();

            // Go through each of them
            for (StnLocation location : allLocations) {
                // If it has this name, add it to the list
                if (locationNames.contains(location.getName()) || (location.getName().equals("mobile") && locationNames.contains("current location")) || (location.getName().equals("mobile") && locationNames.contains("ubicaci\u00f3n actual"))) {
                    locations.add(location);
                }
            }
        }

        // Return the resulting location list
        return  locations;
    }

    //
    // Returns a comma separated list of the associated location names
    //
    public String getLocationsListString() {
        // Example: matched locations "Home" and "mobile" give "Home, " followed by the
        // mobile_location_name string. No matches give "".
        String theLocationString = "";
        String delimiter = "";

        List<StnLocation> theLocations = getLocations();

        for (StnLocation theLocation : theLocations) {
            String nameString = theLocation.getName();
            if (nameString.equals("mobile")) {
                nameString = NotificationsManager.getInstance().getContext().getString(R.string.mobile_location_name);
            }

            theLocationString += delimiter + nameString;
            delimiter = ", ";
        }

        return theLocationString;
    }

    //
    // Returns the associated location
    //
    public StnLocation getLocation() {
        // Make sure we have locations for this alert
        if (locationNames == null || locationNames.size() == 0) {
            return null;
        }

        // Get all of the locations
        Collection<StnLocation> allLocations = NotificationsManager.getInstance().getLocations().values();

        // Grab the first location
        String n = locationNames.get(0);

        // Go through each of them
        for(StnLocation l : allLocations) {
            // Uses the same "mobile" alias rule as getLocations.
            if(l.getName().equals(n) || (l.getName().equals("mobile") && n.equals("current location")) || (l.getName().equals("mobile") && n.equals("ubicaci\u00f3n actual")) ) {
                return l;
            }
        }

        return  null;

    }

    //
    // Asynchronous fetch the location image
    //
    public void getFirstLocationImage(ImageCompletionHandler completion) {

        // Get the context
        Context context = NotificationsManager.getInstance().getContext();

        // First make sure we have a location image
        boolean hasLocationImage = false;
        // Locations are checked in getLocations order. The first one with a stored image wins.
        StnLocation currentLocation = null;
        // Find the first associated location that has an image, otherwise fall back to the default image
        for(StnLocation loc : getLocations()) {
            if(BitmapManager.hasImage(loc.getUuid(), context)) {
                hasLocationImage = true;
                currentLocation = loc;
                break;
            }
        }
        if(hasLocationImage) {
            currentLocation.getImageWithCompletion(context,completion);
        } else {
           // The default image is decoded and handed over synchronously, on the calling thread.
           completion.handle(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_loc));
        }
    }

    //
    // Returns the location image
    //
    public Bitmap getFirstLocationImage() {

        // Get the context
        Context context = NotificationsManager.getInstance().getContext();

        // First make sure we have a location image
        boolean hasLocationImage = false;
        StnLocation currentLocation = null;
        // Find the first associated location that has an image, otherwise fall back to the default image
        for (StnLocation loc : getLocations()) {
            if (BitmapManager.hasImage(loc.getUuid(), context)) {
                hasLocationImage = true;
                currentLocation = loc;
                break;
            }
        }
        if (hasLocationImage) {
            // Same selection rule as the asynchronous version, but the image is returned directly.
            Bitmap b = currentLocation.getImage(context);
            return b;
        } else {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.default_loc);
        }
    }

    //
    // Return how long ago was the issue date
    //
    public String getFormattedTimeAgoString() {
        // Resolution 0 lets spans under a minute be shown in seconds.
        if (this.getIssueDate() == null) {
            return null;
        }
        return (String)DateUtils.getRelativeTimeSpanString(this.getIssueDate().getTime(), new Date().getTime(), 0L);
    }

    //
    // Returns whether this alert is older than 24 hours
    //
    public boolean isOlderThan24Hours()  {
        // Get the current date and then one day in milliseconds
        Date        today = new Date();
        // 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms.
        long        oneDayMS = 86400000;
        // A null issue date counts as not older.
        return (this.issueDate != null && (this.issueDate.getTime() < (today.getTime() - oneDayMS)));
    }

    //
    // Returns whether this alert has expired or not
    //
    public boolean isExpired()  {
        // Get the current date
        Date        today = new Date();
        // A null expiry date never counts as expired.
        return (expireDate!=null && expireDate.getTime() < today.getTime());
    }

    //
    // Returns the alert type for this alert
    //
    public AlertType getAlertType() {
        // Get all of the locations
        Collection<StnLocation> allLocations = NotificationsManager.getInstance().getLocations().values();

        // Grab the first location
        StnLocation l;
        // Subscriptions come from the first location the manager's map yields.
        if (allLocations.size() > 0) {
            l = (StnLocation) allLocations.toArray()[0];
        } else {
            l = null;
        }
        // Null when there are no locations, the first location has no subscriptions, or this
        // alert's code is not among them.
        return l != null && l.getSubscriptions() != null? l.getSubscriptions().get(this.code):null;
    }

    //
    // Returns the code
    //
    public String getCode() {
        return code;
    }

    //
    // Sets the code
    //
    public void setCode(String code) {
        this.code = code;
    }

    //
    // Returns the message text, description and title
    //
    public String getMessageText(boolean formatted) {
        // Get the date format
        SimpleDateFormat dateFormat3 = new SimpleDateFormat("MM/dd/yyyy h:mm a zzz", java.util.Locale.US);
        // Formats in the zone the device currently uses.
        dateFormat3.setTimeZone(Calendar.getInstance().getTimeZone());
        String formattedIssueDate = (this.getIssueDate() != null) ? dateFormat3.format(this.getIssueDate()) : null;

        // Get the alert title
        AlertType alertType = getAlertType();
        // Stays empty when no alert type or title is found, so the sentence is built without a
        // title.
        String alertTitle = "";
        if(alertType != null && alertType.getAlertTitle() != null) {
            alertTitle = alertType.getAlertTitle();
        }

        // Get the alert location string
        String loc;
        // Counts matched stored locations, not the raw location names.
        if(this.getLocations().size() > 1) {
            loc = StringManager.getInstance().multipleLocationText;
        } else {
            loc = StringManager.getInstance().singleLocationText;
        }

        // Are we English?
        boolean isEnglish = Locale.getDefault().getLanguage().equals("en");

        // Return the formatted version if it was asked for otherwise return a non-formatted version
        if (formatted) {
            // The HTML markup here is for the formatted display.
            return StringManager.getInstance().alertDetailsAText + "<b><font color=#4ABEE6>" + alertTitle + "</font></b> " + StringManager.getInstance().wasIssuedForText + loc + " <b><font color=#828282>" + ((getFormattedTimeAgoString() != null && isEnglish) ? getFormattedTimeAgoString() : "") + "</font></b>  " + StringManager.getInstance().atTextAlertDetails + ((formattedIssueDate != null) ? formattedIssueDate : "");
        } else {
            // The BTI suffix is added only when bti is non-zero.
            if (getBti() != 0.0f) {
                return StringManager.getInstance().alertDetailsAText + alertTitle + " " + StringManager.getInstance().wasIssuedForText + loc + " " + (isEnglish ? getFormattedTimeAgoString() : formattedIssueDate) + StringManager.getInstance().alertShareWithBTIText + getBti();
            } else {
                return StringManager.getInstance().alertDetailsAText + alertTitle + " " + StringManager.getInstance().wasIssuedForText + loc + " " + (isEnglish ? getFormattedTimeAgoString() : formattedIssueDate);
            }
        }
    }
}
