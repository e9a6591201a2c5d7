package com.bradanor.mobilemet.views;

/**
 * One partition of a PartitionedAdapter: the flat position of its header (start), one past its
 * last item (end), and its item count without the header.
 */
final class Partition {
    final PartitionedAdapter adapter;
    int start;
    int end;
    int count;

    private Partition(PartitionedAdapter adapter) {
        this.adapter = adapter;
    }

    Partition(PartitionedAdapter adapter, byte unused) {
        this(adapter);
    }
}
