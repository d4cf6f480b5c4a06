/*
 * Makes a ViewPager cycle endlessly by wrapping the caller's adapter in LoopPagerAdapterWrapper
 * and translating between the wrapper's inner positions and the adapter's real positions. An
 * internal listener is registered with the base class and forwards callbacks to the user's
 * listener in real positions. When scrolling settles on the first or last inner page, the internal
 * listener re-selects the same real page without animation. getAdapter, getCurrentItem and
 * setCurrentItem all work in real positions, and setCurrentItem needs setAdapter to have run
 * first.
 */
package com.pelvofen.widget.loop.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bonree.agent.android.harvest.crash.CrashTrail;

public class LoopViewPager extends ViewPager {
    private static final boolean DEBUG = false;
    /**
     * Receives callbacks already converted to real positions; set through setOnPageChangeListener.
     */
    OnPageChangeListener userPageListener;// 用户设置的监听
    private LoopPagerAdapterWrapper adapterWrapper;
    private boolean boundaryCaching = false;
    private OnPageChangeListener innerPageListener = new OnPageChangeListener() {
        // Offset from the previous scroll callback; together with the current one it tells a page
        // at rest apart from one in motion.
        private float lastOffset = -1;
        private float lastSelected = -1;

        /**
         * 页面选中时回调此方法
         */
        @Override
        public void onPageSelected(int position) {
            CrashTrail.getInstance().onPageSelectedEnter(position, LoopViewPager.class);
            position = adapterWrapper.toRealPosition(position);// 获取真实位置
            // The boundary jump selects a different inner page with the same real position, so
            // this check keeps the user from being told twice.
            if (lastSelected != position) {// 防重复
                lastSelected = position;
                if (userPageListener != null) {
                    userPageListener.onPageSelected(position);
                }
            }
        }

        /**
         * 位置离开position，以及偏移百分比offset改变时回调此方法
         */
        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
            // 当前页以及下一页
            if (adapterWrapper != null) {
                int oldPosition = position;
                position = adapterWrapper.toRealPosition(position);// 获取真实位置

                if (offset == 0 && lastOffset == 0
                        && (oldPosition == 0 || oldPosition == adapterWrapper
                        .getCount() - 1)) {// 特殊位置重新选中，会不出现滚动动画
                    setCurrentItem(position, false);// 防止从最后/前一页到第一/最后一页动画
                }
            }
            lastOffset = offset;
            if (userPageListener != null) {
                if (adapterWrapper != null) {
                    // On the last real page the offset is not passed on: past halfway the user
                    // sees page 0 at rest, otherwise the last page at rest. With 4 pages, real
                    // page 3 at offset 0.7 is reported as (0, 0, 0), and at 0.3 as (3, 0, 0).
                    if (position != adapterWrapper.getRealCount() - 1) {
                        userPageListener.onPageScrolled(position, offset,
                                offsetPixels);
                    } else {
                        if (offset > 0.5) {// 当页面过半(假设为从右向左滑动)
                            userPageListener.onPageScrolled(0, 0, 0);
                        } else {
                            userPageListener.onPageScrolled(position, 0, 0);
                        }
                    }
                }
            }
        }

        /**
         * 滚动状态改变时回调此方法
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            if (adapterWrapper != null) {
                // The base getCurrentItem gives the inner position, which is what the boundary
                // test needs.
                int position = LoopViewPager.super.getCurrentItem();// 包含adapter上的页面位置
                int currentPage = adapterWrapper.toRealPosition(position);// 获取真实位置
                if (state == ViewPager.SCROLL_STATE_IDLE
                        && (position == 0 || position == adapterWrapper
                        .getCount() - 1)) {// 滚动停止
                    setCurrentItem(currentPage, false);// 防止从最后/前一页到第一/最后一页动画
                }
            }

            if (userPageListener != null) {
                userPageListener.onPageScrollStateChanged(state);
            }
        }
    };

    public LoopViewPager(Context context) {
        super(context);
        registerInternalListener();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerInternalListener();
    }

    /**
     * Index before position in a ring of realCount pages: with 5 pages, 0 gives 4, 3 gives 2, and
     * 7 gives 6 % 5 = 1.
     */
    public static int previousIndex(int position, int realCount) {
        int p = position - 1;
        return p < 0 ? p + realCount : p % realCount;
    }

    /**
     * 设置是否缓存前/后一页
     */
    public void setBoundaryCaching(boolean boundaryCaching) {
        this.boundaryCaching = boundaryCaching;
        // Before an adapter exists the flag is only kept, and setAdapter applies it when it builds
        // the wrapper.
        if (adapterWrapper != null) {
            adapterWrapper.setBoundaryCaching(boundaryCaching);
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Each call builds a new wrapper; boundary caching is applied before the base pager sees
        // it.
        adapterWrapper = new LoopPagerAdapterWrapper(adapter);
        adapterWrapper.setBoundaryCaching(boundaryCaching);
        super.setAdapter(adapterWrapper);
        setCurrentItem(0, false);// 默认第一个
    }

    public LoopPagerAdapterWrapper getReallyAdapter() {
        return adapterWrapper;
    }

    @Override
    public PagerAdapter getAdapter() {
        // Hands out the caller's adapter, not the wrapper, or null when none is set.
        return adapterWrapper != null ? adapterWrapper.getRealAdapter() : adapterWrapper;
    }

    /**
     * 获取当前真实位置
     */
    @Override
    public int getCurrentItem() {
        // Without an adapter this reports 0.
        return adapterWrapper != null ? adapterWrapper.toRealPosition(super
                .getCurrentItem()) : 0;
    }

    @Override
    public void setCurrentItem(int position, boolean smoothScroll) {
        super.setCurrentItem(adapterWrapper.toInnerPosition(position), smoothScroll);
    }

    @Override
    public void setCurrentItem(int position) {
        // Skips the scroll when already on that real page; otherwise scrolls smoothly.
        if (getCurrentItem() != position)
            setCurrentItem(position, true);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Does not replace the base listener, which must stay the internal one for looping to
        // work.
        this.userPageListener = listener;
    }

    /**
     * 注册监听器，用于翻页循环
     */
    private void registerInternalListener() {
        super.setOnPageChangeListener(innerPageListener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Exceptions thrown by the base interception are swallowed, and the event is then not
        // intercepted.
        boolean isIntercept = false;
        try {
            isIntercept = super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
        }
        return isIntercept;
    }
}
