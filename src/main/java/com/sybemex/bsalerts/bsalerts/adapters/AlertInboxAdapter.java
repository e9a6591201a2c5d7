/*
 * Backs an alert inbox list with two sections, alerts from the last 24 hours and older ones, each
 * under its own header row. The constructor sorts the given alerts newest first and splits them
 * once. After that, getCount, getItemViewType and getAlert map a flat list position onto a header,
 * an alert or a placeholder row using the same size arithmetic, so those three must change
 * together. getView inflates and binds each of the four row kinds and caches child views in a
 * holder kept as the row's tag. Button taps and the header checkbox go to an optional listener,
 * while landscape mode and selectedRow change how alert rows are highlighted.
 */
package com.sybemex.bsalerts.bsalerts.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybemex.bsalerts.bsalerts.R;
import com.sybemex.bsalerts.bsalerts.activities.AlertsContainerActivity;
import com.sybemex.bsalerts.bsalerts.handlers.ImageCompletionHandler;
import com.sybemex.bsalerts.bsalerts.managers.FontColorManager;
import com.sybemex.bsalerts.bsalerts.managers.StringManager;
import com.sybemex.bsalerts.bsalerts.models.Alert;
import com.sybemex.bsalerts.bsalerts.models.AlertType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlertInboxAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Older alerts, newest first; assigned only by sortAndSplitAlerts, so both sections stay fixed
     * once the adapter is built.
     */
    private List<Alert> recentAlerts;
    /**
     * Alerts that were not older than 24 hours when the adapter was built, newest first.
     */
    private List<Alert> todayAlerts;
    /**
     * Receives phone, share, delete and checkbox events; it may stay null, and every callback
     * checks for that before calling it.
     */
    ArticleCellAdapterListener listener;
    /**
     * In landscape, read alerts keep the white background and unread title colour, and the row at
     * selectedRow gets a highlight instead.
     */
    private boolean landscape = false;
    /**
     * -1 matches no position, so no row is highlighted; the value is only consulted while
     * landscape is true.
     */
    private int selectedRow = -1;

    /**
     * Caches the child views of an alert row so that rebinding a recycled row skips the
     * findViewById lookups.
     */
    static class AlertViewHolder {
        ImageView bottomIcon;
        LinearLayout buttonLayout;
        TextView detailText;
        ImageButton firstButton;
        ImageView leftIcon;
        ImageView rightIcon;
        RelativeLayout leftLayout;
        RelativeLayout rightLayout;
        ImageButton secondButton;
        ImageButton thirdButton;
        TextView subtitleText;
        TextView timeText;
        TextView titleText;
        ImageView topIcon;

        private AlertViewHolder() {
        }
    }

    /**
     * Holds the views of the recent-section header, whose checkbox mirrors the
     * delete-after-seven-days preference.
     */
    static class CheckBoxCellHolder {
        CheckBox checkBox;
        TextView descriptionText;
        TextView titleText;

        private CheckBoxCellHolder() {
        }
    }

    /**
     * Holds the text of the placeholder row shown when a section has no alerts.
     */
    static class TextOnlyCellHolder {
        TextView textView;

        private TextOnlyCellHolder() {
        }
    }

    /**
     * Holds the title of the today-section header.
     */
    static class TextOnlyViewHolder {
        TextView textView;

        private TextOnlyViewHolder() {
        }
    }

    public AlertInboxAdapter(Context context, List<Alert> alert) {
        // Sorts the caller's list in place before splitting it, so the caller sees the new order
        // as well.
        sortAndSplitAlerts(alert);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public int getSelectedRow() {
        return this.selectedRow;
    }

    public void setSelectedRow(int row) {
        this.selectedRow = row;
    }

    public void setLandscape(boolean bool) {
        this.landscape = bool;
    }

    public Alert getAlert(int pos) {
        // Returns null for header and placeholder rows. Today alerts sit at positions 1 to
        // today.size(), and recent ones start two rows after the last today row. Example: with 3
        // today alerts, position 5 gives 5 - 3 - 2 = index 0. With no today alerts, position 1 is
        // the placeholder and 2 the header, so position 3 gives 3 - 1 - 2 = 0.
        if (getItemViewType(pos) != 1) {
            return null;
        }
        if (pos < this.todayAlerts.size() + 1) {
            return this.todayAlerts.get(pos - 1);
        }
        return this.recentAlerts.get((pos - (this.todayAlerts.size() != 0 ? this.todayAlerts.size() : 1)) - 2);
    }

    public void setAdapterListener(ArticleCellAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the four types 0 to 3 returned by getItemViewType. The list only hands
        // getView a recycled view of the same type, which is why getView casts the tag without
        // checking it.
        return 4;
    }

    // Rows: today header (0), today alerts (1) or a "no alerts" row (3),
    // recent header (2), recent alerts (1) or a "no alerts" row (3).
    @Override
    public int getItemViewType(int pos) {
        int value;
        if (pos == 0) {
            return 0;
        }
        // An empty today section still takes one row, the placeholder, so the recent header always
        // follows it. Example: with 2 today alerts, positions 1 and 2 are alerts and 3 is the
        // header; with none, 1 is the placeholder and 2 is the header.
        int size = this.todayAlerts.size() == 0 ? 1 : this.todayAlerts.size();
        if (pos == size + 1) {
            return 2;
        }
        // Position 1 is the today placeholder only when there are no today alerts. When there are
        // no recent alerts, the row right after the recent header becomes the placeholder; with 2
        // today alerts that is position 2 + 2 = 4.
        if (pos != 1 || this.todayAlerts.size() != 0) {
            if (this.recentAlerts.size() == 0) {
                int size2 = this.todayAlerts.size() == 0 ? 1 : this.todayAlerts.size();
                if (pos == 2 + size2) {
                    return 3;
                }
            }
            value = 1;
        } else {
            value = 3;
        }
        return value;
    }

    @Override
    public int getCount() {
        int size;
        // Each section counts at least one row, plus the two headers. No alerts at all gives 1 + 2
        // + 1 = 4 rows, while 3 today and 5 recent alerts give 3 + 2 + 5 = 10.
        int rowCount = this.todayAlerts.size() == 0 ? 1 : this.todayAlerts.size();
        int count = rowCount + 1 + 1;
        if (this.recentAlerts.size() != 0) {
            size = this.recentAlerts.size();
        } else {
            size = 1;
        }
        return count + size;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item object here; callers look alerts up through getAlert.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0L;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == 1) {
            final AlertViewHolder holder;
            if (convertView == null) {
                // Fonts and fixed colours are applied only when a view is first inflated, since
                // recycled views keep them.
                convertView = this.inflater.inflate(R.layout.cell_alert_inbox, (ViewGroup) null);
                holder = new AlertViewHolder();
                holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.location_image_container_layout);
                holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.bti_layout);
                holder.topIcon = (ImageView) convertView.findViewById(R.id.image_view);
                holder.titleText = (TextView) convertView.findViewById(R.id.alert_location_text_view);
                holder.titleText.setTextColor(FontColorManager.getInstance().alertLocationTextViewColor);
                holder.titleText.setTypeface(FontColorManager.getInstance().alertLocationTextViewFont);
                holder.subtitleText = (TextView) convertView.findViewById(R.id.alert_type_text_view);
                holder.subtitleText.setTypeface(FontColorManager.getInstance().alertTypeCellTextViewFont);
                holder.detailText = (TextView) convertView.findViewById(R.id.bti_text_view);
                holder.detailText.setTextColor(FontColorManager.getInstance().btiTextViewColor);
                holder.detailText.setTypeface(FontColorManager.getInstance().btiTextViewFont);
                holder.timeText = (TextView) convertView.findViewById(R.id.issue_date_text_view);
                holder.timeText.setTextColor(FontColorManager.getInstance().alertTimeTextViewColor);
                holder.timeText.setTypeface(FontColorManager.getInstance().alertTimeTextViewFont);
                holder.bottomIcon = (ImageView) convertView.findViewById(R.id.unread_marker);
                holder.buttonLayout = (LinearLayout) convertView.findViewById(R.id.front);
                holder.leftIcon = (ImageView) convertView.findViewById(R.id.multi_rec1);
                holder.rightIcon = (ImageView) convertView.findViewById(R.id.multi_rec2);
                holder.thirdButton = (ImageButton) convertView.findViewById(R.id.phone_button);
                holder.firstButton = (ImageButton) convertView.findViewById(R.id.share_button);
                holder.secondButton = (ImageButton) convertView.findViewById(R.id.delete_button);
                convertView.setTag(holder);
            } else {
                holder = (AlertViewHolder) convertView.getTag();
            }
            // The type is 1 here, so getAlert returns an alert rather than null.
            final Alert alert = getAlert(position);
            final AlertType alt = alert.getAlertType();
            if (alt != null) {
                holder.subtitleText.setText(alt.getAlertTitle());
            } else {
                holder.subtitleText.setText("ALERT");
            }
            holder.detailText.setText("BTI " + alert.getBti());
            // Clears any bitmap left from a recycled row and tags the image with this alert. A
            // load that finishes later can then tell whether the view still shows that alert.
            holder.topIcon.setImageDrawable(null);
            holder.topIcon.setTag(alert);
            if (alert.getLocation() != null) {
                // The bitmap is applied on the UI thread through the static activity reference. It
                // is dropped when that activity is null, when the bitmap is null, or when the view
                // has since been rebound to another alert.
                alert.getFirstLocationImage(new ImageCompletionHandler() {
                    @Override
                    public void handle(final Bitmap bitmap) {
                        if (AlertsContainerActivity.alertsContainerActivity != null && bitmap != null) {
                            AlertsContainerActivity.alertsContainerActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (holder.topIcon.getTag() == alert) {
                                        holder.topIcon.setImageBitmap(bitmap);
                                    }
                                }
                            });
                        }
                    }
                });
            }
            if (alert.getLocations().size() > 1) {
                // The extra icons only show when the alert covers more than one location.
                holder.leftIcon.setVisibility(View.VISIBLE);
                holder.rightIcon.setVisibility(View.VISIBLE);
            } else {
                holder.leftIcon.setVisibility(View.GONE);
                holder.rightIcon.setVisibility(View.GONE);
            }
            holder.titleText.setText(alert.getLocationsListString());
            // 4 and 0 are View.INVISIBLE and View.VISIBLE, so the unread marker hides for read
            // alerts but keeps its space in the layout.
            holder.bottomIcon.setVisibility(alert.isRead() ? 4 : 0);
            // Read alerts get the grey background and read title colour only when landscape is
            // false; in landscape every row starts white.
            holder.buttonLayout.setBackgroundColor(alert.isRead() && !this.landscape ? Color.parseColor("#F4F4F4") : Color.parseColor("#FFFFFF"));
            holder.subtitleText.setTextColor(alert.isRead() && !this.landscape ? FontColorManager.getInstance().alertTypeCellTextViewReadColor : FontColorManager.getInstance().alertTypeCellTextViewUnreadColor);
            // This runs after the read styling, so the selected row's highlight overrides it.
            if (this.landscape && position == this.selectedRow) {
                holder.buttonLayout.setBackgroundColor(Color.parseColor("#E7F9FF"));
                holder.subtitleText.setTextColor(Color.parseColor("#34B5E5"));
            }
            // The detail text and its container show only for a positive BTI; zero or a negative
            // value hides both.
            if (alert.getBti() > 0.0f) {
                holder.detailText.setVisibility(View.VISIBLE);
                holder.rightLayout.setVisibility(View.VISIBLE);
            } else {
                holder.detailText.setVisibility(View.GONE);
                holder.rightLayout.setVisibility(View.GONE);
            }
            // The phone button needs both a phone on the alert's associated location and the
            // portrait_only resource set to true.
            boolean portrait = this.context.getResources().getBoolean(R.bool.portrait_only);
            if (alert.associatedLocationHasPhone() && portrait) {
                holder.thirdButton.setVisibility(View.VISIBLE);
            } else {
                holder.thirdButton.setVisibility(View.GONE);
            }
            // Listeners are replaced on every bind so that a recycled row reports the alert and
            // position it now shows.
            holder.thirdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AlertInboxAdapter.this.listener != null) {
                        AlertInboxAdapter.this.listener.selectedPhone(alert, position);
                    }
                }
            });
            holder.firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AlertInboxAdapter.this.listener != null) {
                        AlertInboxAdapter.this.listener.selectedShare(alert, position);
                    }
                }
            });
            holder.secondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AlertInboxAdapter.this.listener != null) {
                        AlertInboxAdapter.this.listener.selectedDelete(alert, position);
                    }
                }
            });
            holder.timeText.setText(alert.getFormattedTimeAgoString());
        } else if (type == 0) {
            // The today header has no per-row data, so a recycled view is returned as is and only
            // a newly inflated one is set up.
            TextOnlyViewHolder holder2 = null;
            LayoutInflater inflater2 = (LayoutInflater) this.context.getSystemService("layout_inflater");
            if (convertView == null) {
                convertView = inflater2.inflate(R.layout.cell_alert_inbox_header_today, parent, false);
                holder2 = new TextOnlyViewHolder();
                holder2.textView = (TextView) convertView.findViewById(R.id.header_title);
                holder2.textView.setTextColor(FontColorManager.getInstance().headerTitleTextViewColor);
                holder2.textView.setTypeface(FontColorManager.getInstance().headerTitleTextViewFont);
                convertView.setTag(holder2);
            }
        } else if (type == 2) {
            CheckBoxCellHolder holder3 = null;
            LayoutInflater inflater3 = (LayoutInflater) this.context.getSystemService("layout_inflater");
            if (convertView == null) {
                // Inflates the recent header through an AppCompat light theme, so its checkbox is
                // styled by that theme rather than by the context's own theme.
                Context contextThemeWrapper = new ContextThemeWrapper(this.context, R.style.Theme_AppCompat_Light);
                convertView = inflater3.cloneInContext(contextThemeWrapper).inflate(R.layout.cell_alert_inbox_header_recent, parent, false);
                holder3 = new CheckBoxCellHolder();
                holder3.titleText = (TextView) convertView.findViewById(R.id.header_title);
                holder3.titleText.setTextColor(FontColorManager.getInstance().recentHeaderTitleTextViewColor);
                holder3.titleText.setTypeface(FontColorManager.getInstance().recentHeaderTitleTextViewFont);
                holder3.checkBox = (CheckBox) convertView.findViewById(R.id.delete_alerts_checkbox);
                holder3.descriptionText = (TextView) convertView.findViewById(R.id.delete_expired_alerts_text);
                holder3.descriptionText.setTextColor(FontColorManager.getInstance().deleteExpiredAlertsTextViewColor);
                holder3.descriptionText.setTypeface(FontColorManager.getInstance().deleteExpiredAlertsTextViewFont);
                convertView.setTag(holder3);
            }
            // Read after the null check so that recycled headers, which skip the inflate block,
            // also reach their holder.
            CheckBoxCellHolder holder4 = (CheckBoxCellHolder) convertView.getTag();
            // The checkbox mirrors the stored preference and is unchecked when the key is absent.
            // This adapter only reads the preference; toggles are passed to the listener to act
            // on.
            boolean isDeleteAfterSevenDays = this.context.getSharedPreferences("com.sybemex.bsalerts.bsalerts", Context.MODE_PRIVATE).getBoolean("deleteAfter7Days", false);
            holder4.checkBox.setChecked(isDeleteAfterSevenDays);
            holder4.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (AlertInboxAdapter.this.listener != null) {
                        AlertInboxAdapter.this.listener.changedDeleteSevenDays(isChecked);
                    }
                }
            });
        } else {
            LayoutInflater inflater4 = (LayoutInflater) this.context.getSystemService("layout_inflater");
            TextOnlyCellHolder holder5 = null;
            if (convertView == null) {
                convertView = inflater4.inflate(R.layout.cell_alert_no_alerts, parent, false);
                holder5 = new TextOnlyCellHolder();
                holder5.textView = (TextView) convertView.findViewById(R.id.no_alerts_text_view);
                holder5.textView.setTextColor(FontColorManager.getInstance().noAlertsTextViewColor);
                holder5.textView.setTypeface(FontColorManager.getInstance().noAlertsTextViewFont);
                convertView.setTag(holder5);
            }
            ((TextOnlyCellHolder) convertView.getTag()).textView.setText(position == 1 ? StringManager.getInstance().youHaveNoAlertsTodayMessage : StringManager.getInstance().youHaveNoAlertsRecentMessage);
        }
        return convertView;
    }

    // Sorts newest first and splits into alerts from the last 24 hours and older ones.
    private void sortAndSplitAlerts(List<Alert> list) {
        // Collections.sort is stable and reorders the caller's list in place. Two undated alerts
        // give 1 - 1 = 0 and keep their order, while an undated o1 against a dated o2 gives 1 - 0
        // = 1, which places o1 after o2.
        Collections.sort(list, new Comparator<Alert>() {
            @Override
            public int compare(Alert o1, Alert o2) {
                // Arguments are reversed to sort newest first. Alerts without an issue date go
                // last.
                if (o1.getIssueDate() == null || o2.getIssueDate() == null) {
                    return (o1.getIssueDate() == null ? 1 : 0) - (o2.getIssueDate() == null ? 1 : 0);
                }
                return o2.getIssueDate().compareTo(o1.getIssueDate());
            }
        });
        List<Alert> todayList = new ArrayList<>();
        List<Alert> recentList = new ArrayList<>();
        // Walking the sorted list keeps both sections newest first. The 24-hour check runs only
        // here, so an alert never moves into the recent section while this adapter exists.
        for (Alert a : list) {
            if (!a.isOlderThan24Hours()) {
                todayList.add(a);
            } else {
                recentList.add(a);
            }
        }
        this.todayAlerts = todayList;
        this.recentAlerts = recentList;
    }
}
