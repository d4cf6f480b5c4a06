package com.pacific.adapter;

import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for com.pacific.adapter.RecyclerAdapterHelper (not served): access to the row being
 * filled by RecyclerAdapter.convert().
 */
public class RecyclerAdapterHelper {

    private final View itemView;
    private final int position;

    RecyclerAdapterHelper(View itemView, int position) {
        this.itemView = itemView;
        this.position = position;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        return (V) itemView.findViewById(viewId);
    }

    public RecyclerAdapterHelper setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public View getItemView() {
        return itemView;
    }

    public int getAdapterPosition() {
        return position;
    }
}
