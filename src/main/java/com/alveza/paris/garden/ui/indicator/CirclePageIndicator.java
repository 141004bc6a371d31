package com.alveza.paris.garden.ui.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Shows one dot per page of a ViewPager, the current page's dot filled and selected, the others
 * hollow. The dots follow the adapter's changes.
 */
public class CirclePageIndicator extends LinearLayout implements PageIndicator {

    private static final int DOT_SIZE = 16;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        mViewPager.setOnPageChangeListener(this);
        mViewPager.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        onPageSelected(item);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        removeAllViews();
        for (int i = 0; i < mViewPager.getAdapter().getCount(); i++) {
            LayoutParams params = new LayoutParams(DOT_SIZE, DOT_SIZE);
            params.setMargins(DOT_SIZE / 2, DOT_SIZE / 2, DOT_SIZE / 2, DOT_SIZE / 2);
            addView(new View(getContext()), params);
        }
        onPageSelected(mViewPager.getCurrentItem());
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            boolean current = i == position;
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(current ? Color.WHITE : Color.TRANSPARENT);
            dot.setStroke(2, Color.WHITE);
            getChildAt(i).setBackgroundDrawable(dot);
            getChildAt(i).setSelected(current);
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
