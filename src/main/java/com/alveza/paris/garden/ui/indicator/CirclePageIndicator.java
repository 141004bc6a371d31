/*
 * Page indicator that draws one round dot per page of the ViewPager and marks the current one.
 * setViewPager first registers an adapter observer, so every later data change rebuilds the dots
 * through notifyDataSetChanged. markCurrentPage then fills the current dot white and leaves the
 * others as white rings.
 */
package com.alveza.paris.garden.ui.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

/**
 * Shows one dot per page of a ViewPager, the current page's dot filled and selected, the others
 * hollow. The dots follow the adapter's changes.
 */
public class CirclePageIndicator extends LinearPageIndicator {

    /**
     * The dot's width and height in pixels. The margin on each side is half of this, so
     * neighbouring dots sit 8 + 8 = 16 pixels apart.
     */
    private static final int DOT_SIZE = 16;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // The pager must already have its adapter when this is called. The observer rebuilds the
        // dots whenever the adapter reports a change.
        view.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
        // The parent stores the pager, takes its page changes and builds the first set of dots.
        super.setViewPager(view);
    }

    @Override
    public void notifyDataSetChanged() {
        // The old dots are removed first so the dot count always matches the adapter's page count.
        removeAllViews();
        for (int i = 0; i < mViewPager.getAdapter().getCount(); i++) {
            LayoutParams params = new LayoutParams(DOT_SIZE, DOT_SIZE);
            params.setMargins(DOT_SIZE / 2, DOT_SIZE / 2, DOT_SIZE / 2, DOT_SIZE / 2);
            addView(new View(getContext()), params);
        }
        // With zero pages there is no child, so nothing is marked.
        markCurrentPage(mViewPager.getCurrentItem());
    }

    @Override
    protected void markCurrentPage(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            boolean current = i == position;
            // A new drawable is made for each dot on each call, so no two dots share a drawable.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(current ? Color.WHITE : Color.TRANSPARENT);
            dot.setStroke(2, Color.WHITE);
            getChildAt(i).setBackgroundDrawable(dot);
            getChildAt(i).setSelected(current);
        }
    }
}
