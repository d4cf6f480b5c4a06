/*
 * Turns parsed home blocks into views. Each creator inflates a layout against the given parent for
 * its layout params but does not attach it, so the caller adds the returned view. The grid blocks
 * share createGrid, which splits entries into weighted rows. Every clickable view gets a listener
 * from route, which forwards to the single DynamicHomepageListener. Icons go through the static
 * loadIcon, which the carousel adapter also uses.
 */
package com.lanrelor.monkey.dynamichomepage.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrelor.monkey.dynamichomepage.adapter.ListItemCarouselAdapter;
import com.lanrelor.monkey.dynamichomepage.model.DynamicFunctionModel;
import com.lanrelor.monkey.dynamichomepage.model.ListItemDynamic;
import com.lanrelor.monkey.rubikapp.R;
import com.pelvofen.widget.loop.viewpager.AutoLoopViewPager;

import java.util.ArrayList;

/**
 * Builds the views of the home blocks for the caller to add: the carousel ("slider"), one wide
 * entry ("S1") and grids of entries: "S2".."S5" with icons, 2 to 5 a row, "S6".."S10" names only,
 * 1 to 5 a row. A block without entries gives null. A tap on an entry goes to the listener with the
 * entry's route type and code.
 */
public class DynamicHomepageUtils {

    /**
     * Receives every tap on a block or an entry, with the route type and code exactly as read from
     * the JSON, which may be empty.
     */
    public interface DynamicHomepageListener {
        void onRoute(String type, String code);
    }

    private final Activity activity;
    public final DynamicHomepageListener listener;

    public DynamicHomepageUtils(Activity activity, DynamicHomepageListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** Shows the icon at url, or the default icon when there is none. */
    public static void loadIcon(Activity activity, String url, ImageView view) {
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(R.drawable.ico_dyhp_default);
        } else {
            // The default icon also serves as the placeholder shown while the picture loads.
            Glide.with(activity).load(url).placeholder(R.drawable.ico_dyhp_default).into(view);
        }
    }

    private View inflate(int layout, ViewGroup parent) {
        // With attachToRoot false, the parent only supplies layout params; adding the view is left
        // to the caller.
        return activity.getLayoutInflater().inflate(layout, parent, false);
    }

    private View.OnClickListener route(final String type, final String code) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRoute(type, code);
            }
        };
    }

    /** The carousel over the given adapter. */
    public View createSliderView(ArrayList<ListItemDynamic> items, ListItemCarouselAdapter adapter, LinearLayout parent) {
        // An empty slider gives null, so the caller must check the result before adding it.
        if (items == null || items.isEmpty()) {
            return null;
        }
        View view = inflate(R.layout.layout_dyhp_slider, parent);
        AutoLoopViewPager pager = (AutoLoopViewPager) view.findViewById(R.id.alvp_slider);
        pager.setNoteText((TextView) view.findViewById(R.id.tv_slider_title));
        // Only items decides whether null is returned; the pager shows whatever the passed adapter
        // holds.
        pager.setAdapter(adapter);
        pager.setChange(true);
        return view;
    }

    /**
     * There is no null check: model must be non-null. An empty name or icon still gives a view.
     */
    public View createS1View(DynamicFunctionModel model, LinearLayout parent) {
        View view = inflate(R.layout.layout_dyhp_s1, parent);
        loadIcon(activity, model.icon, (ImageView) view.findViewById(R.id.iv_icon));
        ((TextView) view.findViewById(R.id.tv_name)).setText(model.name);
        view.setOnClickListener(route(model.route_type, model.code));
        return view;
    }

    /**
     * Lays items out row by row, with columns tiles to a row. For example, 7 items in 3 columns
     * start rows at 0, 3 and 6, giving rows of 3, 3 and 1. columns must be at least 1, as every
     * caller passes.
     */
    private View createGrid(ArrayList<ListItemDynamic> items, LinearLayout parent, int columns, boolean icons) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        LinearLayout grid = (LinearLayout) inflate(R.layout.layout_dyhp_grid, parent);
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            // The first pass always starts a row, so row is never null when a tile is added.
            if (i % columns == 0) {
                row = new LinearLayout(activity);
                // With the column count as the weight sum, tiles that carry weight in the item
                // layout keep the same width in a short last row.
                row.setWeightSum(columns);
                grid.addView(row);
            }
            ListItemDynamic item = items.get(i);
            View tile = inflate(R.layout.layout_dyhp_item, row);
            ImageView icon = (ImageView) tile.findViewById(R.id.iv_icon);
            if (icons) {
                loadIcon(activity, item.icon, icon);
            } else {
                // Name-only grids drop the icon view from the layout rather than leaving a blank
                // space.
                icon.setVisibility(View.GONE);
            }
            ((TextView) tile.findViewById(R.id.tv_name)).setText(item.name);
            tile.setOnClickListener(route(item.type, item.code));
            row.addView(tile);
        }
        return grid;
    }

    public View createS2View(ArrayList<ListItemDynamic> items, LinearLayout parent) {
        return createGrid(items, parent, 2, true);
    }

    public View createS3View(ArrayList<ListItemDynamic> items, LinearLayout parent) {
        return createGrid(items, parent, 3, true);
    }

    public View createS4View(ArrayList<ListItemDynamic> items, LinearLayout parent) {
        return createGrid(items, parent, 4, true);
    }

    public View createS5View(ArrayList<ListItemDynamic> items, LinearLayout parent) {
        return createGrid(items, parent, 5, true);
    }

    public View createS6View(ArrayList<ListItemDynamic> items, LinearLayout parent) {
        // With one column, S6 is a plain list of names, one per row.
        return createGrid(items, parent, 1, false);
    }

    public View createS7View(ArrayList<ListItemDynamic> items, LinearLayout parent) {
        return createGrid(items, parent, 2, false);
    }

    public View createS8View(ArrayList<ListItemDynamic> items, LinearLayout parent) {
        return createGrid(items, parent, 3, false);
    }

    public View createS9View(ArrayList<ListItemDynamic> items, LinearLayout parent) {
        return createGrid(items, parent, 4, false);
    }

    public View createS10View(ArrayList<ListItemDynamic> items, LinearLayout parent) {
        return createGrid(items, parent, 5, false);
    }
}
