/*
 * Wraps a PagerAdapter so a ViewPager sees two extra pages. instantiateItem and destroyItem
 * translate inner positions through toRealPosition before calling the real adapter, while view
 * matching, update and state calls pass straight through. With boundary caching on, the items of
 * the real first and last pages are parked on destroy and handed back on the next instantiate.
 */
package com.pelvofen.widget.loop.viewpager;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adds a copy of the last real page before the first one and a copy of the first after the last,
 * so inner positions 0..realCount+1 map to real positions last, 0..realCount-1, 0. LoopViewPager
 * jumps from a copy to its real page once scrolling stops.
 */
public class LoopPagerAdapterWrapper extends PagerAdapter {

    private final PagerAdapter realAdapter;
    /** Items of the real first and last page kept on destroy while boundary caching is on. */
    private final SparseArray<Object> boundaryItems = new SparseArray<Object>();
    private boolean boundaryCaching;

    LoopPagerAdapterWrapper(PagerAdapter realAdapter) {
        this.realAdapter = realAdapter;
    }

    void setBoundaryCaching(boolean boundaryCaching) {
        this.boundaryCaching = boundaryCaching;
    }

    public PagerAdapter getRealAdapter() {
        return realAdapter;
    }

    public int getRealCount() {
        return realAdapter.getCount();
    }

    /** Real page shown at an inner position; 0 while the real adapter is empty. */
    int toRealPosition(int position) {
        int realCount = getRealCount();
        if (realCount == 0) {
            return 0;
        }
        // For example, with realCount 3: inner 0 gives (0 - 1) % 3 = -1, which is corrected to 2;
        // inner 4 gives 3 % 3 = 0; inner 1 gives 0.
        int real = (position - 1) % realCount;
        // Java's % keeps the sign of the dividend, so a negative remainder is shifted up into
        // range.
        return real < 0 ? real + realCount : real;
    }

    /** Not wrapped: realCount gives the copy of page 0 after the last page. */
    int toInnerPosition(int realPosition) {
        return realPosition + 1;
    }

    @Override
    public int getCount() {
        int realCount = getRealCount();
        // An empty real adapter shows no pages at all, not two copies.
        return realCount == 0 ? 0 : realCount + 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (boundaryCaching) {
            // A parked item is removed before it is returned, so the same object is never handed
            // out twice.
            Object kept = boundaryItems.get(position);
            if (kept != null) {
                boundaryItems.remove(position);
                return kept;
            }
        }
        return realAdapter.instantiateItem(container, toRealPosition(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Inner positions 1 and realCount are the real first and last pages, for example 1 and 3
        // for three pages. The copies at 0 and realCount + 1 are always destroyed in the real
        // adapter.
        if (boundaryCaching && (position == 1 || position == getRealCount())) {
            boundaryItems.put(position, object);
        } else {
            realAdapter.destroyItem(container, toRealPosition(position), object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return realAdapter.isViewFromObject(view, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        realAdapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        realAdapter.finishUpdate(container);
    }

    @Override
    public Parcelable saveState() {
        return realAdapter.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        realAdapter.restoreState(state, loader);
    }
}
