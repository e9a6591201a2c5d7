/*
 * Merges the server's notices into AlertStorageManager: each notice with an alert object and an id
 * updates the stored Alert of that id, or a new one, and saves it with updateAlertOrAdd.
 * Unreadable notices and fields are skipped, and a missing field leaves the alert's old value,
 * except the location names, which are always replaced, and bti, which is set to 0 when
 * template_values lacks it. Only a missing or unreadable notices array fails; otherwise a non-null
 * handler gets onSuccess after the loop, even if every notice was skipped.
 */
package com.sybemex.bsalerts.bsalerts;

import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;
import com.sybemex.bsalerts.bsalerts.managers.AlertStorageManager;
import com.sybemex.bsalerts.bsalerts.models.Alert;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class NotificationsManager$RetrieveAlertsHandler
  implements ServerApi.PostCompletionHandler
{
  final NotificationsManager manager;
  final CompletionHandler handler;

  NotificationsManager$RetrieveAlertsHandler(NotificationsManager paramNotificationsManager, CompletionHandler paramCompletionHandler)
  {
    this.manager = paramNotificationsManager;
    this.handler = paramCompletionHandler;
  }
  
  @Override
  public final void onFailure(Throwable paramThrowable)
  {
    this.handler.onFailure(paramThrowable);
  }
  
  @Override
  public final void onSuccess(JSONObject paramJSONObject)
  {
    JSONArray notices;
    try
    {
      notices = paramJSONObject.getJSONArray("notices");
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      // handler is null-checked before each use in this method.
      if (this.handler != null) {
        this.handler.onFailure(new Exception("Attempting to retrieve alerts, fetching notices resulted in an exception: " + e.getMessage()));
      }
      return;
    }
    if (notices == null)
    {
      if (this.handler != null) {
        this.handler.onFailure(new Exception("Attempting to retrieve alerts, fetching notices resulted in null value"));
      }
      return;
    }
    for (int i = 0; i < notices.length(); i++)
    {
      JSONObject notice;
      try
      {
        notice = notices.getJSONObject(i);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        notice = null;
      }
      if (notice == null) {
        continue;
      }
      JSONObject alertJson;
      try
      {
        alertJson = notice.getJSONObject("alert");
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        alertJson = null;
      }
      if (alertJson == null) {
        continue;
      }
      String id;
      try
      {
        id = notice.getString("id");
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        id = null;
      }
      if (id == null) {
        continue;
      }
      // An existing alert with this id is updated in place; otherwise a new one is created
      // carrying only the id.
      Alert alert = AlertStorageManager.getInstance().getAlertById(id);
      if (alert == null)
      {
        alert = new Alert();
        alert.setAlertId(id);
      }
      String content;
      try
      {
        content = notice.getString("content");
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        content = null;
      }
      if (content != null) {
        // The message is set before the code check, so notices with the three excluded codes still
        // change this Alert object, but the save call below is skipped for them.
        alert.setMessage(content);
      }
      String code;
      try
      {
        code = alertJson.getString("code");
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        code = null;
      }
      // news, traffic and weather bulletins are not stored as alerts
      if ((code == null) || ((!code.equalsIgnoreCase("sgmnews")) && (!code.equalsIgnoreCase("sgmtraffic")) && (!code.equalsIgnoreCase("sgmwx"))))
      {
        // A notice without a code is still stored, just with no code set; the three excluded codes
        // are compared ignoring case.
        if (code != null) {
          alert.setCode(code);
        }
        String issueTime;
        try
        {
          issueTime = alertJson.getString("issue_time");
        }
        catch (JSONException e)
        {
          e.printStackTrace();
          issueTime = null;
        }
        if (issueTime != null)
        {
          // Appending GMT supplies the zone the Z field expects, so the time is read as UTC, and
          // Locale.ENGLISH keeps parsing independent of the device locale. A string that fails to
          // parse leaves the issue date unchanged.
          DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss Z", Locale.ENGLISH);
          Date date;
          try
          {
            date = format.parse(issueTime + " GMT");
          }
          catch (ParseException e)
          {
            e.printStackTrace();
            date = null;
          }
          if (date != null) {
            alert.setIssueDate(date);
          }
        }
        String expireTime;
        try
        {
          expireTime = alertJson.getString("expire_time");
        }
        catch (JSONException e)
        {
          e.printStackTrace();
          expireTime = null;
        }
        if (expireTime != null)
        {
          // Same parsing as the issue time; an expiry that fails to parse leaves the old date.
          DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss Z", Locale.ENGLISH);
          Date date;
          try
          {
            date = format.parse(expireTime + " GMT");
          }
          catch (ParseException e)
          {
            e.printStackTrace();
            date = null;
          }
          if (date != null) {
            alert.setExpireDate(date);
          }
        }
        JSONArray locationsJson;
        try
        {
          locationsJson = alertJson.getJSONArray("locations");
        }
        catch (JSONException e)
        {
          e.printStackTrace();
          locationsJson = null;
        }
        // Built fresh for each notice and set even when locations is missing, so the alert's list
        // becomes empty in that case; unreadable entries are dropped.
        ArrayList<String> locationNames = new ArrayList<>();
        if (locationsJson != null) {
          for (int j = 0; j < locationsJson.length(); j++)
          {
            String locationName;
            try
            {
              locationName = locationsJson.getString(j);
            }
            catch (JSONException e)
            {
              e.printStackTrace();
              locationName = null;
            }
            if (locationName != null) {
              locationNames.add(locationName);
            }
          }
        }
        alert.setLocationNames(locationNames);
        JSONObject templateValues;
        try
        {
          templateValues = alertJson.getJSONObject("template_values");
        }
        catch (JSONException e)
        {
          e.printStackTrace();
          templateValues = null;
        }
        if (templateValues != null)
        {
          // Starts at 0.0, so a template_values object without a readable bti sets the alert's bti
          // to 0 instead of keeping the old value.
          double d = 0.0;
          try
          {
            d = templateValues.getDouble("bti");
          }
          catch (JSONException e)
          {
            e.printStackTrace();
          }
          alert.setBti((float)d);
          String noticeText;
          try
          {
            noticeText = templateValues.getString("notice_text");
          }
          catch (JSONException e)
          {
            e.printStackTrace();
            noticeText = null;
          }
          if (noticeText != null) {
            alert.setNoticeText(noticeText);
          }
        }
        // Only notices whose code is absent or not one of the three excluded codes reach this
        // save.
        AlertStorageManager.getInstance().updateAlertOrAdd(alert);
      }
    }
    if (this.handler != null) {
      this.handler.onSuccess();
    }
  }
}
