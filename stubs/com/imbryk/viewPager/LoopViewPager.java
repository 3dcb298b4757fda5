// Stand-in for LoopViewPager (com.imbryk.viewPager), a pager widget that no registry here serves.
// Written from the project's callers: a ViewPager whose pages wrap around.
package com.imbryk.viewPager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that goes from the last page to the first and back. With two or more pages the adapter
 * is shown through one extra page at each end: pager position 0 shows the last page and position
 * count + 1 the first, and once a swipe comes to rest on one of them the pager jumps to the page it
 * shows. The adapter is asked for pages by pager position (0 .. count + 1); toRealPosition turns
 * one into the adapter's index. getCurrentItem, setCurrentItem and getAdapter speak of the adapter's
 * own pages.
 */
public class LoopViewPager extends ViewPager {

    private LoopAdapter loopAdapter;

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE) {
                    jumpOffEdgeCopy();
                }
            }
        });
    }

    /** The adapter's index of a pager position, for an adapter of count pages. */
    public static int toRealPosition(int position, int count) {
        if (count <= 1) {
            return 0;
        }
        int real = (position - 1) % count;
        return real < 0 ? real + count : real;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        loopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        super.setAdapter(loopAdapter);
        if (loopAdapter != null) {
            super.setCurrentItem(loopAdapter.toPagerPosition(0), false);
        }
    }

    /** The adapter that was set, not the one that adds the edge pages. */
    @Override
    public PagerAdapter getAdapter() {
        return loopAdapter == null ? null : loopAdapter.real;
    }

    @Override
    public int getCurrentItem() {
        return loopAdapter == null ? 0 : loopAdapter.toRealIndex(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(loopAdapter == null ? item : loopAdapter.toPagerPosition(item), smoothScroll);
    }

    private void jumpOffEdgeCopy() {
        if (loopAdapter == null || !loopAdapter.loops()) {
            return;
        }
        int position = super.getCurrentItem();
        if (position == 0 || position == loopAdapter.getCount() - 1) {
            super.setCurrentItem(loopAdapter.toPagerPosition(loopAdapter.toRealIndex(position)), false);
        }
    }

    /** Shows the real adapter with one extra page at each end; pager positions go to it unchanged. */
    private static final class LoopAdapter extends PagerAdapter {
        final PagerAdapter real;

        LoopAdapter(PagerAdapter real) {
            this.real = real;
            real.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        boolean loops() {
            return real.getCount() > 1;
        }

        int toRealIndex(int pagerPosition) {
            return loops() ? toRealPosition(pagerPosition, real.getCount()) : pagerPosition;
        }

        int toPagerPosition(int realIndex) {
            return loops() ? realIndex + 1 : realIndex;
        }

        @Override
        public int getCount() {
            int count = real.getCount();
            return count > 1 ? count + 2 : count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return real.isViewFromObject(view, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return real.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            real.destroyItem(container, position, object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            real.startUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            real.setPrimaryItem(container, position, object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            real.finishUpdate(container);
        }

        @Override
        public int getItemPosition(Object object) {
            return real.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return real.getPageTitle(toRealIndex(position));
        }

        @Override
        public float getPageWidth(int position) {
            return real.getPageWidth(toRealIndex(position));
        }

        @Override
        public Parcelable saveState() {
            return real.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            real.restoreState(state, loader);
        }
    }
}
