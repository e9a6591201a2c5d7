package com.bradanor.mobilemet.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

/**
 * An adapter that wraps another adapter using partitioning.
 * <p/>
 * Each partition has a header view, taken from an ArrayAdapter of header titles and placed at
 * the start of the partition, followed by the partition's items from the wrapped adapter.
 */
public class PartitionedAdapter extends BaseAdapter {
    private final int partitionCount;
    private final Adapter wrappedAdapter;
    private final ArrayAdapter<String> headerAdapter;
    /**
     * For each partition, start is the flat position of its header and end is one past its last
     * item. count excludes the header.
     */
    private final Partition[] partitions;

    public PartitionedAdapter(Context context, int headerView, Adapter wrappedAdapter, String[] headers) {
        super();
        partitionCount = headers.length;
        this.partitions = new Partition[this.partitionCount];

        headerAdapter = new ArrayAdapter<String>(context, headerView);
        this.wrappedAdapter = wrappedAdapter;
        for (String header : headers) {
            headerAdapter.add(header);
        }

        // Until updatePartitions runs, each partition is a lone header at position i with no
        // items.
        for (int i = 0; i < partitionCount; i++) {
            partitions[i] = new Partition(this, (byte) 0);
            partitions[i].count = 0;
            partitions[i].start = i;
            partitions[i].end = i + 1;
        }
    }

    /**
     * Rebuilds positions from item counts. For example, {2,3} gives partition 0 start 0, end 3,
     * and partition 1 start 3, end 7. The array must not be longer than headers, and its counts
     * should total wrappedAdapter.getCount() so that getCount matches.
     */
    public void updatePartitions(int[] itemsPerPartition) {
        int start = 0;
        for (int i = 0; i < itemsPerPartition.length; i++) {
            int numItems = itemsPerPartition[i];
            partitions[i].start = start;
            partitions[i].count = numItems;
            start += numItems + 1;
            partitions[i].end = start;
        }
    }

    /**
     * A virtual item index allows the index to point to header items and other items:<br>
     * <ul><li>-1 means invalid item</li>
     * <li>other negative values encode the index of a header item as -index - 2</li>
     * <li>positive values (including 0) are indices from the wrapped adapter</li></ul>
     *
     * @param position - a flat array pointer
     * @return a virtual item index pointing either to header items or items in the
     * wrapped adapter.
     */
    public int getVirtualItemIndex(int position) {
        // Each header at or before the position subtracts one. With {2,3}: 0 → -2 (header 0), 2 →
        // item 1, 3 → -3 (header 1), 4 → item 2.
        int totalPosition = position;

        for (int i = 0; i < partitionCount; i++) {
            if (position == partitions[i].start) {
                return -i - 2;
            } else {
                totalPosition--;
                if (position < partitions[i].end) {
                    return totalPosition;
                }
            }
        }

        return -1; // Invalid index
    }

    @Override
    public Object getItem(int position) {
        int virtualItemIndex = getVirtualItemIndex(position);
        Object toReturn = null;
        if (virtualItemIndex >= 0) {
            toReturn = wrappedAdapter.getItem(virtualItemIndex);
        } else if (virtualItemIndex != -1) {
            // For a header row, the Partition object is returned, not the header text.
            toReturn = partitions[-virtualItemIndex - 2];
        }

        return toReturn;
    }

    @Override
    public int getCount() {
        return wrappedAdapter.getCount() + partitionCount;
    }

    @Override
    public int getViewTypeCount() {
        return wrappedAdapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        int virtualItemIndex = getVirtualItemIndex(position);
        if (virtualItemIndex == -1) {
            viewType = -1;
        } else if (virtualItemIndex < 0) {
            // Type 0 is reserved for headers, so wrapped types shift up by one. This matches
            // getViewTypeCount.
            viewType = 0;
        } else {
            viewType = wrappedAdapter.getItemViewType(virtualItemIndex) + 1;
        }

        return viewType;
    }

    public boolean areAllItemsSelectable() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are disabled, so they cannot be clicked.
        return getItemViewType(position) != 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View toReturn = null;
        int virtualItemIndex = getVirtualItemIndex(position);
        if (virtualItemIndex >= 0) {
            toReturn = wrappedAdapter.getView(virtualItemIndex, convertView, parent);
        } else if (virtualItemIndex != -1) {
            toReturn = headerAdapter.getView(-virtualItemIndex - 2, convertView, parent);
        }

        return toReturn;
    }

    @Override
    public long getItemId(int position) {
        int virtualItemIndex = getVirtualItemIndex(position);

        // Header rows use their negative virtual index as the id.
        long id = virtualItemIndex;

        if (virtualItemIndex >= 0) {
            id = wrappedAdapter.getItemId(virtualItemIndex);
        }

        return id;
    }

    @Override
    public boolean hasStableIds() {
        return wrappedAdapter.hasStableIds();
    }
}
