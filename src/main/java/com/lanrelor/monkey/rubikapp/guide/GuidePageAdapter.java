/*
 * Backs the guide's ViewPager. Each position gets a new ImageView of the drawable at that index,
 * cropped to fill; it is added to the container and removed again when the pager drops it. The
 * listener is wired only to the last picture, so the guide ends with a tap there.
 */
package com.lanrelor.monkey.rubikapp.guide;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/** The guide's pages, one picture each; a tap on the last page opens the app. */
public class GuidePageAdapter extends PagerAdapter {

    public interface GuideOpenListener {
        void onGuideOpen();
    }

    private final Context context;
    private final ArrayList<Integer> pictures;
    private final GuideOpenListener listener;

    public GuidePageAdapter(Context context, ArrayList<Integer> pictures, GuideOpenListener listener) {
        this.context = context;
        this.pictures = pictures;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so the key is matched by
        // identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(pictures.get(position));
        // With three pictures, only position 2 gets the tap. A null listener leaves every page
        // without one.
        if (position == pictures.size() - 1 && listener != null) {
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onGuideOpen();
                }
            });
        }
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the view that instantiateItem added, so removing it undoes that add.
        container.removeView((View) object);
    }
}
