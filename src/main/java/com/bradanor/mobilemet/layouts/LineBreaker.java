/*
 * Tracks line sizes for WrappingLayout, which reads its fields directly. addItem widens the
 * current line and keeps its tallest item; breakLine records that height in lineHeights, adds it
 * to totalHeight, raises maxLineWidth if needed and starts an empty line. reset clears everything
 * before each measure or layout pass.
 */
package com.bradanor.mobilemet.layouts;

import java.util.ArrayList;

final class LineBreaker {
    final WrappingLayout layout;

    public int lineWidth;
    public int lineHeight;

    public int maxLineWidth;
    public int totalHeight;

    ArrayList<Integer> lineHeights;

    LineBreaker(WrappingLayout flowLayout) {
        super();
        layout = flowLayout;

        maxLineWidth = 0;
        totalHeight = 0;
        lineWidth = 0;
        lineHeight = 0;

        lineHeights = new ArrayList<Integer>();
    }

    public final void addItem(int width, int height) {
        if (height > lineHeight) {
            lineHeight = height;
        }
        lineWidth += width;
    }

    public final void breakLine() {
        if (lineWidth > maxLineWidth) {
            maxLineWidth = lineWidth;
        }

        lineHeights.add(lineHeight);
        totalHeight += lineHeight;

        lineWidth = 0;
        lineHeight = 0;
    }

    public final void reset() {
        maxLineWidth = 0;
        totalHeight = 0;
        lineWidth = 0;
        lineHeight = 0;

        lineHeights.clear();
    }
}
