/*
 * Flows children left to right, starting a new line when the next child would overflow the inner
 * width. onMeasure measures the children, runs the line breaking once to store each line's height
 * in lineHeights, and sizes itself from the widest line and the summed heights plus padding unless
 * a spec is exact. onLayout repeats the same breaking with the same LineBreaker and places each
 * child in a cell as wide as the child and as tall as its line, positioned by the gravity in its
 * LayoutParams, so it depends on lineHeights from the preceding measure.
 */
package com.bradanor.mobilemet.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.welrano.abc13radar.R;

public class WrappingLayout extends ViewGroup {
    private Rect gravityBounds = new Rect();
    private Rect childBounds = new Rect();
    /**
     * Shared by both passes and reset at the start of each.
     */
    private LineBreaker flow = new LineBreaker(this);
    /**
     * Line heights from the last measure pass, indexed by row in onLayout.
     */
    private int[] lineHeights = null;

    public WrappingLayout(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        measureChildren(widthMeasureSpec, heightMeasureSpec);

        final int paddingLeft = this.getPaddingLeft();
        final int paddingRight = this.getPaddingRight();

        final int innerWidth = widthSize - paddingLeft - paddingRight;
        flow.reset();

        final int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();

            // With an inner width of 300 and widths 120, 120, 100, the third child overflows at
            // 340 and starts line two; a child wider than the inner width at the start of a line
            // first closes an empty line of height 0.
            if (flow.lineWidth + childWidth > innerWidth) {
                flow.breakLine();
            }
            flow.addItem(childWidth, childHeight);
        }

        // Closes the last line; with no visible children this still records one line of height 0.
        flow.breakLine();
        final int lineCount = flow.lineHeights.size();
        int[] heights = new int[lineCount];
        for (int i = 0; i < lineCount; i++) {
            heights[i] = flow.lineHeights.get(i);
        }
        lineHeights = heights;


        int measuredWith = flow.maxLineWidth + paddingLeft + paddingRight;
        int measuredHeight = flow.totalHeight + this.getPaddingTop() + this.getPaddingBottom();
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            measuredWith = widthSize;
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            measuredHeight = heightSize;
        }

        this.setMeasuredDimension(measuredWith, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        flow.reset();

        final int paddingLeft = this.getPaddingLeft();
        final int paddingRight = this.getPaddingRight();
        final int paddingTop = this.getPaddingTop();

        int innerWidth = r - l - paddingLeft - paddingRight;

        int currentRow = 0;
        final int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);

            LayoutParams params = (LayoutParams) child.getLayoutParams();
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();

            // Uses the same break test as onMeasure, so currentRow stays in step with lineHeights.
            if (flow.lineWidth + childWidth > innerWidth) {
                flow.breakLine();
                currentRow++;
            }

            // x follows the widths already placed on this line and y the heights of finished
            // lines, both read before addItem.
            final int x = paddingLeft + flow.lineWidth;
            final int y = paddingTop + flow.totalHeight;
            final int areaHeight = lineHeights[currentRow];

            childBounds.left = x;
            childBounds.top = y;
            childBounds.right = x + childWidth;
            childBounds.bottom = y + areaHeight;

            // Places the child inside a cell as wide as itself and as tall as its line; a 40 px
            // child with CENTER_VERTICAL in a 60 px line starts 10 px down.
            Gravity.apply(params.gravity, childWidth, childHeight, childBounds, gravityBounds);
            child.layout(gravityBounds.left, gravityBounds.top, gravityBounds.right, gravityBounds.bottom);
            flow.addItem(childWidth, childHeight);
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attributes) {
        return new LayoutParams(this.getContext(), attributes);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return new LayoutParams(layoutParams);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Params of other types fail this check and are converted through generateLayoutParams,
        // keeping width and height but taking the default gravity.
        return layoutParams instanceof LayoutParams;
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int gravity = Gravity.TOP | Gravity.START;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);

            TypedArray attrs = context.obtainStyledAttributes(attributeSet, R.styleable.WrappingLayout);
            gravity = attrs.getInt(R.styleable.WrappingLayout_layout_gravity, gravity);
            attrs.recycle();
        }

        public LayoutParams(ViewGroup.LayoutParams layoutParams) {
            super(layoutParams);
        }
    }
}
