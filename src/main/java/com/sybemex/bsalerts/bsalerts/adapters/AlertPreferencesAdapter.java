/*
 * Shows alert types grouped by category in one flat list: for each category, in list order, a
 * header row followed by that category's AlertType rows. getAlertTypeAtPosition walks this layout
 * to map a position to its type, or null for a header, and getItemViewType and getView use that to
 * pick the header or alert-type layout. A click listener installed on the ListView expands one
 * description at a time, tracked in expandedRow, which getView also reads so recycled rows show
 * the right expanded state. Checkbox or switch changes are reported through
 * AlertPreferencesAdapterChangeListener with the category index, the new state and the type.
 */
package com.sybemex.bsalerts.bsalerts.adapters;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sybemex.bsalerts.bsalerts.R;
import com.sybemex.bsalerts.bsalerts.UniversalSettings;
import com.sybemex.bsalerts.bsalerts.managers.FontColorManager;
import com.sybemex.bsalerts.bsalerts.models.AlertType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlertPreferencesAdapter extends BaseAdapter
{
    public interface AlertPreferencesAdapterChangeListener
    {
        /**
         * categoryIndex is the category's index in the categories list, or -1 when the list does
         * not contain it.
         */
        public abstract void toggledCheckBox(int categoryIndex, boolean isChecked, AlertType type);
    }

    public interface AlertPreferencesAdapterItemClickListener
    {
        public abstract void itemClicked(AlertType alertType);
    }

    public AlertPreferencesAdapterChangeListener getChangeListener()
    {
        return changeListener;
    }

    public void setChangeListener(AlertPreferencesAdapterChangeListener changeListener)
    {
        this.changeListener = changeListener;
    }

    AlertPreferencesAdapterChangeListener changeListener = null;

    private Context context;

    private List<String> categories = null;
    private HashMap<String, ArrayList<AlertType>> alertTypesByCategory = null;

    private ListView listView = null;
    private AlertPreferencesAdapterItemClickListener itemClickListener = null;
    private boolean hideArrows = false;

    /**
     * Position of the row whose description is expanded, or -1 when there is none.
     */
    int expandedRow = -1;

    public AlertPreferencesAdapter(Context ctx, List<String> cats, HashMap<String, ArrayList<AlertType>> alerts, ListView list, boolean hideArrows)
    {
        this.hideArrows = hideArrows;
        this.context = ctx;
        this.alertTypesByCategory = alerts;
        this.categories = cats;

        // Installs the expand/collapse click listener, so the ListView passed in must not be null.
        this.setListView(list);
    }

    public void setCategories(List<String> cats)
    {
        // Replaces the reference without redrawing; call notifyDataSetChanged afterwards.
        this.categories = cats;
    }

    public void setAlertTypes(HashMap<String, ArrayList<AlertType>> alerts)
    {
        // Each category in the list needs an entry in this map, or the position walk fails;
        // replacing it does not redraw.
        this.alertTypesByCategory = alerts;
    }

    public void setItemClickListener(AlertPreferencesAdapterItemClickListener listener)
    {
        this.itemClickListener = listener;
    }

    public ListView getListView()
    {
        return listView;
    }

    public void setListView(final ListView listView)
    {
        this.listView = listView;
        // Accordion behaviour: a tap toggles the tapped row's description and arrow, then
        // collapses whichever other row was expanded.
        this.listView.setOnItemClickListener(new ListView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                TextView descriptionTextView = (TextView)view.findViewById(R.id.alert_type_description_text_view);
                ImageView arrow = (ImageView)view.findViewById(R.id.arrow_image_view);

                // Header rows lack these views, so taps on them change nothing, including
                // expandedRow.
                if (descriptionTextView == null || arrow == null) {
                    return;
                }

                boolean visible = descriptionTextView.getVisibility() == View.VISIBLE;
                if (visible) {
                    descriptionTextView.setVisibility(View.GONE);
                    if (UniversalSettings.customPreferenceArrows) {
                        arrow.setImageResource(R.drawable.arrow_custom_up);
                    } else {
                        arrow.setImageResource(R.drawable.arrow_up);
                    }
                } else {
                    descriptionTextView.setVisibility(View.VISIBLE);
                    if (UniversalSettings.customPreferenceArrows) {
                        arrow.setImageResource(R.drawable.arrow_custom_down);
                    } else {
                        arrow.setImageResource(R.drawable.arrow_down);
                    }
                }

                // Only child views for visible rows exist, so the old expanded row is found
                // relative to the first visible position; if it has scrolled off, v is null and
                // getView hides its description when it is next bound, since expandedRow no longer
                // matches.
                if (expandedRow >= 0 && expandedRow != i) {
                    View v = listView.getChildAt(expandedRow - listView.getFirstVisiblePosition());
                    if (v != null) {
                        descriptionTextView = (TextView)v.findViewById(R.id.alert_type_description_text_view);
                        arrow = (ImageView)v.findViewById(R.id.arrow_image_view);
                        if (descriptionTextView != null) {
                            descriptionTextView.setVisibility(View.GONE);
                        }
                        if (arrow != null) {
                            if (UniversalSettings.customPreferenceArrows) {
                                arrow.setImageResource(R.drawable.arrow_custom_up);
                            } else {
                                arrow.setImageResource(R.drawable.arrow_up);
                            }
                        }
                    }
                }

                // Closing the tapped row leaves nothing expanded; opening it makes it the single
                // expanded row.
                expandedRow = visible ? -1 : i;

            }
        });
    }

    private AlertType getAlertTypeAtPosition(int position)
    {
        // The header takes one position before its types: with categories A (2 types) and B (1
        // type), position 0 is A, 1–2 are A's types, 3 is B and 4 is B's type. Headers and
        // positions past the end return null.
        int index = 0;
        for (String cat : categories)
        {
            index++;
            for (AlertType type : alertTypesByCategory.get(cat))
            {
                if (index == position)
                {
                    return type;
                }
                index++;
            }
        }
        return null;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public int getItemViewType(int position)
    {
        AlertType type = getAlertTypeAtPosition(position);

        if (type == null)
        {
            // Any position without an alert type, headers included, uses the header layout.
            return 0;
        }
        else
        {
            return 1;
        }

    }

    @Override
    public int getCount()
    {
        // Sums every list in the map plus one header per category; with the example above, 3 types
        // + 2 headers = 5 rows.
        int itemCount = 0;
        for (List<AlertType> types : alertTypesByCategory.values())
        {
            itemCount += types.size();
        }
        itemCount += categories.size();
        return itemCount;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }


    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        int type = this.getItemViewType(position);
        // Inflation and font setup happen only for new views; the view-type split guarantees a
        // recycled view's tag matches the type below.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater)context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (type == 0)
            {
                convertView = inflater.inflate(R.layout.cell_alert_type_category, parent, false);

                HeaderViewHolder holder = new HeaderViewHolder((byte) 0);
                holder.titleText = (TextView) convertView.findViewById(R.id.category_text_view);
                holder.titleText.setTextColor(FontColorManager.getInstance().alertTypeCategoryTextViewColor);
                holder.titleText.setTypeface(FontColorManager.getInstance().alertTypeCategoryTextViewFont);

                holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.alert_type_category_text_view);
                holder.contentLayout.setBackgroundColor(FontColorManager.getInstance().alertTypeCategoryTextViewBackgroundColor);

                convertView.setTag(holder);

            }
            else
            {
                convertView = inflater.inflate(R.layout.cell_alert_type, parent, false);

                AlertPreferenceViewHolder holder = new AlertPreferenceViewHolder((byte) 0);

                holder.descriptionText =(TextView) convertView.findViewById(R.id.alert_type_description_text_view);
                holder.descriptionText.setTextColor(FontColorManager.getInstance().alertTypeDescriptionTextViewColor);
                holder.descriptionText.setTypeface(FontColorManager.getInstance().alertTypeDescriptionTextViewFont);

                holder.nameText = (TextView)convertView.findViewById(R.id.alert_type_title_text_view);
                holder.nameText.setTypeface(FontColorManager.getInstance().alertTypeTextViewFont);
                holder.nameText.setTextSize(FontColorManager.getInstance().alertTypeTextViewFontSize);

                holder.checkBox = (CheckBox)convertView.findViewById(R.id.alert_type_toggle);

                holder.iconView = (ImageView)convertView.findViewById(R.id.arrow_image_view);

                holder.toggleSwitch = (SwitchCompat)convertView.findViewById(R.id.enable_pref_switch);

                convertView.setTag(holder);
            }
        }

        if (type == 0)
        {
            HeaderViewHolder holder = (HeaderViewHolder)convertView.getTag();

            TextView text = holder.titleText;

            int index = 0;
            String category = null;
            // Walks the same layout as getAlertTypeAtPosition; the label lets a match on a type
            // row leave both loops, leaving category null. Position 3 in the example yields B.
            postLoop:
            for (String cat : categories)
            {
                if (index == position)
                {
                    category = cat;
                    break;
                }
                index++;
                for (AlertType type2 : alertTypesByCategory.get(cat))
                {
                    if (index == position)
                    {
                        break postLoop;
                    }
                    index++;
                }
            }

            text.setText(category);

            return convertView;
        }
        else
        {
            AlertPreferenceViewHolder holder = (AlertPreferenceViewHolder)convertView.getTag();

            final AlertType type2 = getAlertTypeAtPosition(position);

            // With customPreferenceArrows, the arrow follows expandedRow; otherwise only its
            // visibility is set here.
            holder.iconView.setVisibility(hideArrows ? View.GONE : View.VISIBLE);
            if (UniversalSettings.customPreferenceArrows) {
                if (expandedRow == position) {
                    holder.iconView.setImageResource(R.drawable.arrow_custom_down);
                } else {
                    holder.iconView.setImageResource(R.drawable.arrow_custom_up);
                }
            }

            holder.nameText.setText(type2.getAlertTitle());

            holder.descriptionText.setText(type2.getDescription());
            // Rebuilt from expandedRow so a recycled view never carries another row's expansion.
            holder.descriptionText.setVisibility(expandedRow == position ? View.VISIBLE : View.GONE);

            // Listeners are cleared before setChecked so restoring the model value does not report
            // a change through toggledCheckBox.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(type2.isSubscribed());

            holder.toggleSwitch.setOnCheckedChangeListener(null);
            holder.toggleSwitch.setChecked(type2.isSubscribed());

            if (type2.isSubscribed() == true)
            {
                holder.nameText.setTextColor(FontColorManager.getInstance().alertTypeTextViewColorIsSubscribed);
            }
            else
            {
                holder.nameText.setTextColor(FontColorManager.getInstance().alertTypeTextViewColorIsNotSubscribed);
            }

            // Captured for both listeners below, which report the same callback whichever control
            // the user touches.
            final int categoryIndex = categories.indexOf(type2.getCategory());

            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b)
                {
                    if (changeListener != null)
                    {
                        changeListener.toggledCheckBox(categoryIndex, b, type2);
                    }
                }
            });

            holder.toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b)
                {
                    if (changeListener != null)
                    {
                        changeListener.toggledCheckBox(categoryIndex, b, type2);
                    }
                }
            });

            // Only one of the two controls is visible, chosen by a global setting, so changes
            // arrive from just one of them.
            if (UniversalSettings.switchesOnPreferencesCell)
            {
                holder.toggleSwitch.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);
            }
            else
            {
                holder.toggleSwitch.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }
}
