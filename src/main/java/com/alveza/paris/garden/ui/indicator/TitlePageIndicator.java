/*
 * Page indicator that builds one single-line title per page from the adapter's page titles, then
 * marks the title of the pager's current page. A tap on a title goes through setCurrentItem, which
 * moves the pager and marks that title. It registers no adapter observer, so the titles are
 * rebuilt only by setViewPager or an explicit notifyDataSetChanged call.
 */
package com.alveza.paris.garden.ui.indicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the title of every page of a ViewPager in a row; the current page's title is bold, dark and
 * selected, the others grey. Tapping a title shows its page.
 */
public class TitlePageIndicator extends LinearPageIndicator {

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void notifyDataSetChanged() {
        removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // This is a final copy of the index so the click listener can capture it.
            final int page = i;
            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            title.setGravity(Gravity.CENTER);
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setPadding(8, 12, 8, 12);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(page);
                }
            });
            // Width 0 with weight 1 shares the row equally, so with four pages each title takes a
            // quarter. A long title is cut with an ellipsis at its end.
            addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // The pager's current page is re-marked because the new children start unmarked.
        markCurrentPage(mViewPager.getCurrentItem());
    }

    @Override
    protected void markCurrentPage(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView title = (TextView) getChildAt(i);
            boolean current = i == position;
            title.setSelected(current);
            title.setTypeface(current ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // The current title uses a fixed dark green, and all other titles are grey.
            title.setTextColor(current ? Color.rgb(0x2E, 0x6B, 0x12) : Color.GRAY);
        }
    }
}
