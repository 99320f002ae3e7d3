/*
 * Draws a horizontally scrolling row of text tabs for a ViewPager and keeps it in step with the
 * paging. setViewPager builds one tab per page through the createTab and getTabTitle hooks and
 * registers a PageListener. The listener passes the page position and offset to the inner
 * TabStrip, which stores them and redraws the indicator and dividers in onDraw. Nothing is drawn
 * until a TabColorizer is set.
 */
package com.midedor.kelvin.ticketapp.view.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager: one tab per page, a tap selects that page, and an indicator
 * under the current tab follows the paging. The colours come from a TabColorizer.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Supplies colours by tab position: the indicator colour of the selected tab and the colour of
     * the divider to the right of each tab but the last.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    private final TabStrip tabStrip;
    /**
     * Null until setViewPager runs, so getTabTitle and the tab click handlers must not be used
     * before then.
     */
    protected ViewPager viewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to at least the scroll view's width, which weighted
        // tabs need so they can share that width.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.colorizer = tabColorizer;
        tabStrip.invalidate();
    }

    /**
     * The adapter must already be set: the tab count and titles are read from it once, here, so
     * pages added later get no tab unless this is called again.
     */
    public void setViewPager(ViewPager viewPager) {
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        // setOnPageChangeListener keeps a single listener, so any listener set on the pager before
        // this is replaced.
        viewPager.setOnPageChangeListener(new PageListener());
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            // The loop index is copied into a final local so each click handler keeps its own page
            // number.
            final int position = i;
            TextView tab = createTab(getContext());
            tab.setText(getTabTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlidingTabLayout.this.viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab);
        }
        // Places the indicator under the current page at once, without waiting for a page event.
        tabStrip.moveIndicator(viewPager.getCurrentItem(), 0);
    }

    /**
     * The title of a page's tab.
     */
    protected CharSequence getTabTitle(int position) {
        return viewPager.getAdapter().getPageTitle(position);
    }

    /**
     * A new, empty tab.
     */
    protected TextView createTab(Context context) {
        TextView tab = new TextView(context);
        tab.setGravity(Gravity.CENTER);
        // 12 density-independent pixels, converted to pixels for this screen.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        tab.setPadding(padding, padding, padding, padding);
        return tab;
    }

    private final class PageListener implements ViewPager.OnPageChangeListener {
        /**
         * The last state passed to onPageScrollStateChanged; it starts as 0, the value of
         * SCROLL_STATE_IDLE.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabStrip.moveIndicator(position, positionOffset);
            View tab = tabStrip.getChildAt(position);
            if (tab != null) {
                // Scrolls the row along with the paging: halfway (offset 0.5) past a tab whose
                // left edge is 400 px and width 200 px scrolls to 500.
                scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // While the pager scrolls, onPageScrolled moves the indicator itself.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.moveIndicator(position, 0);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }
    }

    /**
     * Lays out the tab views and paints the indicator and the dividers under and between them.
     */
    private static final class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        private final int indicatorHeight;
        TabColorizer colorizer;
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw unless this is cleared, so without it nothing would be
            // painted.
            setWillNotDraw(false);
            indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
        }

        void moveIndicator(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The stored position can be past the last tab, for example before any tab is added,
            // and getChildAt would then return null.
            if (colorizer == null || selectedPosition >= getChildCount()) {
                return;
            }
            int height = getHeight();
            View selected = getChildAt(selectedPosition);
            float left = selected.getLeft();
            float right = selected.getRight();
            // Between two pages the indicator spans the part of each tab that is in view.
            if (selectionOffset > 0 && selectedPosition < getChildCount() - 1) {
                View next = getChildAt(selectedPosition + 1);
                // Moves each edge toward the next tab's edge by the offset: left 0, next left 100
                // and offset 0.25 give 25.
                left += selectionOffset * (next.getLeft() - left);
                right += selectionOffset * (next.getRight() - right);
            }
            paint.setColor(colorizer.getIndicatorColor(selectedPosition));
            canvas.drawRect(left, height - indicatorHeight, right, height, paint);

            // One-pixel dividers at the right edge of every tab but the last, covering the middle
            // half of the strip's height.
            for (int i = 0; i < getChildCount() - 1; i++) {
                int x = getChildAt(i).getRight();
                paint.setColor(colorizer.getDividerColor(i));
                canvas.drawRect(x, height / 4, x + 1, height * 3 / 4, paint);
            }
        }
    }
}
