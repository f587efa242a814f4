/*
 * Fills a GridView with one image cell per item. getView reuses the recycled cell it is handed, or
 * inflates grid_item when there is none, and Glide loads the item's URL into the cell with a
 * placeholder while it loads. The position also serves as the item id, so an id follows the slot,
 * not the photo, when the list changes.
 */
package com.welbera.ekonkar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welbera.ekonkar.R;
import com.welbera.ekonkar.model.LiveImagesBeanItem;

import java.util.ArrayList;

/**
 * The Live Photos grid. It keeps the caller's list, so pages appended to it show after
 * notifyDataSetChanged.
 */
public class GridViewAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<LiveImagesBeanItem> images;

    public GridViewAdapter(Context context, ArrayList<LiveImagesBeanItem> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        // Reads the caller's list on every call, so the count is right only after the caller's
        // change has been followed by notifyDataSetChanged.
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
        // Loading into a reused cell replaces the request left from its earlier position, so a
        // fast scroll does not show an old picture in the wrong cell.
        Glide.with(context).load(images.get(position).getUrl()).placeholder(R.drawable.background_fill).into(imageView);
        return convertView;
    }
}
