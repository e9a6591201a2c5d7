/*
 * Arranges children in rows according to a String tag on each child: "quarter" children take a
 * quarter of the width, "half" children half, and any other tag the full width. onMeasure measures
 * each child against its share, then takes its own height from measureHeight, which replays the
 * row-breaking rules of onLayout and sums one height per row. Row heights come from tagWidth, so
 * quarter rows are square and other rows are half the width plus 90 pixels tall. Every child needs
 * a non-null String tag, since each tag is compared with equalsIgnoreCase.
 */
package com.bradanor.mobilemet.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.welrano.abc13radar.R;

//TODO: MAKE THIS SIZE BASED ON HEIGHT AND WIDTH, TO MAKE SILLY FEELING SQUARES
//TODO: MORE SENSE FOR THIS TO BE DYNAMIC AS WELL IN COLUMNS
//CURRENTLY SET TO 4 COLS, IF YOU CHANGE TO 3, REMEMBER TO UNDO HALF SPANS
/*
 * Lays out children in rows, sized by their tag:
 * "quarter", "half" or "full" (anything else) of the width.
 */
public class GridHomeLayout extends ViewGroup {
    /**
     * Pixel size of the grid_padding dimension, read in every constructor.
     */
    final int spacing;
    final int columns;

    public GridHomeLayout(Context context) {
        super(context);

        spacing = context.getResources().getDimensionPixelSize(R.dimen.grid_padding);
        columns = context.getResources().getInteger(R.integer.home_featured_layout_columns);
    }

    public GridHomeLayout(Context context, AttributeSet attributes, int defStyle) {
        super(context, attributes, defStyle);

        spacing = context.getResources().getDimensionPixelSize(R.dimen.grid_padding);
        columns = context.getResources().getInteger(R.integer.home_featured_layout_columns);
    }

    public GridHomeLayout(Context context, AttributeSet attributes) {
        super(context, attributes);

        spacing = context.getResources().getDimensionPixelSize(R.dimen.grid_padding);
        columns = context.getResources().getInteger(R.integer.home_featured_layout_columns);
    }

    /**
     * Height of a row holding this tag: 800 px of width gives 200 for "quarter" and 400 + 90 = 490
     * for "half" or any other tag.
     */
    static private int tagWidth(String tag, int totalWidth) {
        return tag.equalsIgnoreCase("quarter") ? (totalWidth / 4) : ((totalWidth / 2) + 90);
    }

    /**
     * Horizontal span of a child with this tag; for 800 px that is 200, 400 or 800.
     */
    static private int tagSpan(String tag, int totalWidth) {
        int width = totalWidth;
        if (tag.equalsIgnoreCase("quarter")) {
            width = totalWidth / 4;
        } else if (tag.equalsIgnoreCase("half")) {
            width = totalWidth / 2;
        }
        return width;
    }

    /**
     * col counts the children in the current row, colWidth holds that row's height and rowWidth
     * sums the heights of finished rows, so the last row is added after the loop. With 800 px and
     * tags quarter, quarter, half, the second quarter joins the first row and the half starts a
     * new one, giving 200 + 490 = 690; no children gives 0.
     */
    protected int measureHeight() {
        int contentHeight = 0;
        if (getChildCount() != 0) {
            String tag = (String) getChildAt(0).getTag();

            int col = 1;
            int rowWidth = 0;
            int colWidth = tagWidth(tag, getMeasuredWidth());

            for (int i = 1; i < getChildCount(); i++) {
                String newTag = (String) getChildAt(i).getTag();

                // A row also ends on any tag other than quarter or half, when a third half
                // arrives, or when a fifth quarter arrives.
                boolean newRow = !newTag.equalsIgnoreCase(tag);
                //TODO: LOGIC SHOULD BE CHECKING FOR ROWS IDEALLY, LETS AWKWARD THIS WAY
                if (!newTag.equalsIgnoreCase("quarter") && !newTag.equalsIgnoreCase("half")) {
                    newRow = true;
                }
                if (newTag.equalsIgnoreCase("half") && col > 1) {
                    newRow = true;
                }
                if (newTag.equalsIgnoreCase("quarter") && col > 3) {
                    newRow = true;
                }

                tag = newTag;
                int width = tagWidth(tag, getMeasuredWidth());
                if (newRow) {
                    col = 0;
                    rowWidth += colWidth;
                }
                colWidth = width;
                col += 1;
            }

            contentHeight += rowWidth + colWidth;
        }

        return contentHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only a bounded width with an unbounded height is accepted, as inside a vertical scroll
        // view; any other combination throws.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ||
                MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            throw new UnsupportedOperationException();
        }

        final int itemWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int cellWidth = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.AT_MOST);
        // Quarter children get this unbounded height hint, while half and full children are capped
        // at half the width plus 90.
        final int cellHeight = MeasureSpec.makeMeasureSpec((itemWidth / 2) + 90, MeasureSpec.UNSPECIFIED);

        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            String tag = (String) view.getTag();

            if (tag.equalsIgnoreCase("quarter")) {
                final int w = (itemWidth / 4);
                final int cw = MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST);
                measureChild(view, cw, cellHeight);
            } else if (tag.equalsIgnoreCase("half")) {
                final int w = (itemWidth / 2);
                final int cw = MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST);
                final int ch = MeasureSpec.makeMeasureSpec((itemWidth / 2) + 90, MeasureSpec.AT_MOST);
                measureChild(view, cw, ch);

            } else {
                measureChild(view, cellWidth, MeasureSpec.makeMeasureSpec((itemWidth / 2) + 90, MeasureSpec.AT_MOST));
            }
        }

        // Sets the measured width from the spec first, because measureHeight reads
        // getMeasuredWidth before the height is replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measureHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }

        View child = getChildAt(0);
        String tag = (String) child.getTag();

        // Children are inset by 2 px: row is the top of the current row, col the left edge,
        // colCount the children placed in the row and colWidth the previous row's height. For 800
        // px a first quarter lands at (2, 2, 198, 198).
        int row = 0;
        int col = 2;
        int colCount = 1;
        int width = r - l;
        int viewWidth = tagWidth(tag, width) - 2;
        child.layout(2, 2, tagSpan(tag, width) - 2, viewWidth);
        int colWidth = viewWidth + 2;


        //viewWidth can deviate, but still satisfy in column... are we sure?
        for (int i = 1; i < getChildCount(); i++) {
            child = getChildAt(i);
            String newTag = (String) child.getTag();

            boolean newRow = !newTag.equalsIgnoreCase(tag);
            if (!newTag.equalsIgnoreCase("quarter") && !newTag.equalsIgnoreCase("half")) {
                newRow = true;
            }
            if (newTag.equalsIgnoreCase("half") && colCount > 1) {
                newRow = true;
            }
            if (newTag.equalsIgnoreCase("quarter") && colCount > 3) {
                newRow = true;
            }

            tag = newTag;
            viewWidth = tagWidth(tag, width) - 2;
            int viewSpan = tagSpan(tag, width) - 2;
            // The new child's span is added before placing it, which equals the previous child's
            // span because a row holds one tag; a second quarter at 800 px starts at 2 + 198 =
            // 200.
            col += viewSpan;
            if (newRow) {
                colCount = 0;
                row += colWidth;
                col = 2;
            }

            child.layout(col, row, col + viewSpan - 2, row + viewWidth - 2);
            colCount += 1;
            colWidth = viewWidth;
        }
    }
}
