/*
 * Shows a list of SetThemeItem entries, each as a circular image loaded by Glide above its name.
 * Tapping a row passes that item's theme and name to OnClickUpdateTheme.
 */
package com.welbera.ekonkar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welbera.ekonkar.R;
import com.welbera.ekonkar.activities.SetThemeActivity;
import com.welbera.ekonkar.interfaces.OnClickUpdateTheme;
import com.welbera.ekonkar.model.SetThemeItem;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.myHolder> {
    List<SetThemeItem> dataLists;
    Context context;
    OnClickUpdateTheme onClickUpdateTheme;
    SetThemeActivity setThemeActivity;
    /**
     * dataLists is kept as passed, so the caller must notify this adapter after changing it.
     */
    public ThemeAdapter(List<SetThemeItem> dataLists,Context context,SetThemeActivity setThemeActivity,OnClickUpdateTheme onClickUpdateTheme) {
        this.dataLists = dataLists;
        this.context=context;
        this.setThemeActivity=setThemeActivity;
        this.onClickUpdateTheme=onClickUpdateTheme;
    }
    @Override
    public myHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_theme_set, parent, false);
        return new myHolder(view);
    }

    @Override
    public void onBindViewHolder(final myHolder holder, final int position) {

        // The item is captured as final, so a click reports the item bound at that moment, even
        // after the list changes.
        final SetThemeItem dataList = dataLists.get(position);

        // Loading into a recycled view replaces Glide's earlier request for that view, so an old
        // image does not land on a reused row.
        Glide.with(context).load(dataList.getImage()).into(holder.image);

        holder.name.setText(dataList.getName());

        holder.linearLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only the theme value and the name are passed on; the image is not.
                onClickUpdateTheme.onClickTheme(dataList.getTheme(),dataList.getName());

            }
        });

    }



    @Override
    public int getItemCount() {
        return dataLists.size();
    }

    public class myHolder extends RecyclerView.ViewHolder {
        CircularImageView image;
        TextView name;
        LinearLayout linearLayout;


        /**
         * The layout must hold image as a CircularImageView and theme_set_layout as a
         * LinearLayout, or these casts throw.
         */
        public myHolder(View itemView) {
            super(itemView);
            image = (CircularImageView) itemView. findViewById(R.id.image);
            name=(TextView)itemView.findViewById(R.id.name);
            linearLayout=(LinearLayout) itemView.findViewById(R.id.theme_set_layout);

        }
    }

}
