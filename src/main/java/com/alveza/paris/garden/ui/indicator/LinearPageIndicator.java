package com.alveza.paris.garden.ui.indicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of views, one per page of a ViewPager, that follows the pager and forwards its page
 * changes to the listener set here. Subclasses build the views and mark the current one.
 */
public abstract class LinearPageIndicator extends LinearLayout implements PageIndicator {

    protected ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;

    public LinearPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Shows which child stands for the current page.
     */
    protected abstract void markCurrentPage(int position);

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        // This takes the pager's single page change listener. Other listeners must go through
        // setOnPageChangeListener here.
        mViewPager.setOnPageChangeListener(this);
        // mViewPager must be set before this call, since subclasses read its adapter.
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // The initial position is applied after the views have been built.
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        // The page is marked here too, because the pager reports no selection when the item is
        // already current.
        onPageSelected(item);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Replaces any earlier listener; null stops forwarding.
        mListener = listener;
    }

    @Override
    public void onPageSelected(int position) {
        markCurrentPage(position);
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
