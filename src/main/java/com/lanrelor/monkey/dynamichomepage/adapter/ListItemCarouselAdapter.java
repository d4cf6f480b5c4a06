/*
 * Feeds the home carousel pager. Each page is an ImageView made on demand and filled by
 * DynamicHomepageUtils.loadIcon, and a tap passes that entry's route type and code to the
 * listener.
 */
package com.lanrelor.monkey.dynamichomepage.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanrelor.monkey.dynamichomepage.model.ListItemDynamic;
import com.lanrelor.monkey.dynamichomepage.utils.DynamicHomepageUtils;

import java.util.ArrayList;

/** The pages of the home carousel: one picture per entry, titled with its name; a tap routes it. */
public class ListItemCarouselAdapter extends PagerAdapter {

    private final Activity activity;
    private final ArrayList<ListItemDynamic> items;
    private final DynamicHomepageUtils.DynamicHomepageListener listener;

    public ListItemCarouselAdapter(Activity activity, ArrayList<ListItemDynamic> items, DynamicHomepageUtils.DynamicHomepageListener listener) {
        this.activity = activity;
        // The list is held as given, so the page count follows later changes to it.
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).name;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Captured as final so each page's click routes its own entry, not the last one built.
        final ListItemDynamic item = items.get(position);
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        DynamicHomepageUtils.loadIcon(activity, item.icon, image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRoute(item.type, item.code);
            }
        });
        // The pager expects the view to be added to the container here and removed in destroyItem.
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
