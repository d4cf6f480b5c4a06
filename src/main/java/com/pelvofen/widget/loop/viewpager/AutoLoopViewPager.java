/*
 * Turns the looping pager into a slideshow that advances one page every changeInterval
 * milliseconds through a Handler, and sizes its height from its width by a width:height weight
 * ratio. A weakly held runnable advances the page and reposts itself. Attach, adapter setup, touch
 * up and resume start or restart it, while detach, touch down and pause cancel it. The page
 * listener is installed through the parent's user-listener slot, so it receives real page
 * positions and mirrors them onto an optional caption TextView and a list of indicator dot images.
 */
package com.pelvofen.widget.loop.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.pelvofen.tools.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AutoLoopViewPager extends LoopViewPager{

    private static final String TAG = "AutoLoopViewPager";
    /**
     * Delay between automatic page changes in milliseconds, as used by Handler.postDelayed.
     */
    private static final int DEFAULT_INTERVAL = 4000;
    /**
     * Static, so turning logging on or off affects every instance at once.
     */
    private static boolean debug = false;
    /**
     * Holds the pager only weakly so a callback still queued on the handler does not keep a
     * detached view alive; once the pager is collected, run does nothing and the loop ends.
     */
    private static class AutoChangeWeakRunnable implements Runnable{
        private WeakReference<AutoLoopViewPager> pagerRef;

        public AutoChangeWeakRunnable(AutoLoopViewPager pager){
            pagerRef = new WeakReference<AutoLoopViewPager>(pager);
        }

        @Override
        public void run() {
            AutoLoopViewPager viewPager = pagerRef.get();
            if(viewPager != null){
                // getCurrentItem returns the real page index, so the next index goes to the
                // looping setCurrentItem, which smooth scrolls there when it differs from the
                // current page.
                int currentPosition = viewPager.getCurrentItem();
                if(debug){
                    Log.d(TAG, "start change, current position: " + currentPosition);
                }
                viewPager.setCurrentItem(++currentPosition);
                // Reposting here keeps the loop going; startAutoChange stops rescheduling when
                // autoChange is off or there is no adapter.
                viewPager.startAutoChange();
            }

        }
    }

    private AutoChangeWeakRunnable changeRunnable;
    private int widthWeight = 1;
    private int heightWeight = 1;

    private TextView noteText;

    private int focusedResId, normalResId;

    /**
     * Created with the looper of the thread that builds the view, so the runnable runs on that
     * thread.
     */
    private final Handler handler = new Handler();


    private boolean autoChange = true;
    private int changeInterval = DEFAULT_INTERVAL;
    private ArrayList<ImageView> dots;
    /**
     * Registered through the parent's setOnPageChangeListener, so positions arriving here are
     * already real page indexes and line up with the dot list indexes.
     */
    private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            CrashTrail.getInstance().onPageSelectedEnter(position, AutoLoopViewPager.class);
            if(debug){
                Log.d(TAG, "page selected position: " + position);
            }
            if(autoChange){
                if(noteText != null){
                    // getAdapter returns the caller's adapter, so the title is looked up with the
                    // real position.
                    noteText.setText(getAdapter().getPageTitle(position));
                }

                // When a focused image is set but no normal image, the dots are left as they are.
                if(focusedResId != 0 && normalResId == 0){

                }else {
                    // Dot i gets the focused image only when i equals the selected real position;
                    // every other dot gets the normal one.
                    int size = dots.size();
                    for (int i = 0; i < size; i++) {
                        ImageView dot = dots.get(i);
                        if (position == i) {
                            dot.setImageResource(focusedResId);
                        } else {
                            dot.setImageResource(normalResId);
                        }
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    public static void setDebug(boolean d){
        debug = d;
    }
    public AutoLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        // The dot list must exist before the listener is installed, since onPageSelected reads it
        // without a null check.
        dots = new ArrayList<ImageView>();
        // Goes to LoopViewPager's override, which stores this as the user listener instead of
        // replacing the internal looping one.
        setOnPageChangeListener(pageChangeListener);

    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Reads optional XML weights; when absent, the current field values (1:1) are kept.
        // recycle returns the TypedArray to the framework and must follow the reads.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.AutoLoopViewPager);
        widthWeight = t.getInteger(R.styleable.AutoLoopViewPager_loopviewpager_width_weight, widthWeight);
        heightWeight = t.getInteger(R.styleable.AutoLoopViewPager_loopviewpager_height_weight, heightWeight);
        t.recycle();



    }

    /**
     * Pairs with resumeAutoLoop for the host's lifecycle; it only cancels the pending change and
     * leaves autoChange as it is.
     */
    public void pauseAutoLoop(){
        stopAutoChange();
    }

    public void resumeAutoLoop(){
        if(autoChange){
            startAutoChange();
        }
    }


    public void setNoteText(TextView text){
        noteText = text;
    }

    /**
     * Dots are matched to pages by the order they are added: the first dot added stands for page
     * 0.
     */
    public void addDot(ImageView dot){
        dots.add(dot);
    }

    public void clearDots(){
        dots.clear();
    }

    /**
     * Returns this so calls can be chained; the new ratio takes effect at the next measure pass.
     */
    public AutoLoopViewPager setWeight(int width, int height) {
        heightWeight = height;
        widthWeight = width;
        return this;
    }

    /**
     * Turning it on starts the loop at once if an adapter is set.
     */
    public void setChange(boolean isChange){
        autoChange = isChange;
        if(autoChange){
            startAutoChange();
        }
    }


    /**
     * Does nothing without an adapter or while autoChange is off. Repeated calls (attach, adapter
     * set, touch up, resume) restart the full interval rather than stacking runs.
     */
    private void startAutoChange(){
        if(debug){
            Log.d(TAG, "start change");
        }
        PagerAdapter adapter = getAdapter();
        if(autoChange && adapter != null){
            if(changeRunnable == null){
                changeRunnable = new AutoChangeWeakRunnable(this);
            }
            handler.removeCallbacks(changeRunnable);
            handler.postDelayed(changeRunnable, changeInterval);
        }
    }

    /**
     * Cancels only the pending run; autoChange is not changed, so a later start resumes the loop.
     */
    private void stopAutoChange(){
        if(autoChange){
            if(debug){
                Log.d(TAG, "stop change");
            }
            handler.removeCallbacks(changeRunnable);
        }
    }

    public void setFocused(int focused) {
        this.focusedResId = focused;
    }

    public void setNormal(int normal) {
        this.normalResId = normal;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(debug){
            Log.d(TAG, "onAttachedToWindow");
        }
        if(autoChange){
            startAutoChange();
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if(debug){
            Log.d(TAG, "setAdapter");
        }
        if(noteText != null){
            // Shows the caption for real page 0, the page LoopViewPager.setAdapter selects.
            noteText.setText(adapter.getPageTitle(0));
        }
        // An adapter set after attach starts the loop here.
        startAutoChange();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(debug){
            Log.d(TAG, "onDetachedFromWindow");
        }
        stopAutoChange();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isConsume = false;
        try {
            // Down pauses the loop, and up or cancel restarts the whole interval. Exceptions from the base
            // handling are swallowed and the event is reported as not consumed.
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:{
                    if(debug){
                        Log.d(TAG, "on touch down");
                    }
                    stopAutoChange();
                }break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:{
                    if(debug){
                        Log.d(TAG, "on touch up");
                    }
                    startAutoChange();
                }break;
            }
            isConsume = super.onTouchEvent(event);
        } catch (Exception e) {
        }
        return isConsume;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is derived only when the width is exact and the height is not. It is inner
        // width * heightWeight / widthWeight, plus vertical padding, capped by an AT_MOST size.
        // Example: width 1080, no padding, weights 2:1 gives 1080 * 1 / 2 = 540.
        int childCount = getChildCount();
        // With no children the height spec is passed on unchanged.
        if(childCount > 0){
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            // derive the height from the exact width and the configured width/height weights
            if (widthSpecMode == MeasureSpec.EXACTLY
                    &&heightSpecMode!= MeasureSpec.EXACTLY){
                int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
                widthSpecSize = widthSpecSize - getPaddingLeft() - getPaddingRight();
                // Integer division drops the fraction: width 1000 at weights 16:9 gives 9000 / 16
                // = 562.
                int height = widthSpecSize * heightWeight/ widthWeight;
                height = height + getPaddingTop() + getPaddingBottom();
                if(heightSpecMode == MeasureSpec.AT_MOST){
                    int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
                    height = Math.min(height, heightSpecSize);
                }
                // The derived height is handed to ViewPager as an exact size so it is used as
                // given.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }

    /**
     * Returns the live list, so changes to it change which dots onPageSelected updates.
     */
    public ArrayList<ImageView> getDots(){
        return dots;
    }
}
