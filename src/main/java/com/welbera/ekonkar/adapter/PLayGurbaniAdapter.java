/*
 * Shows a fixed list of titles that depends on a mode string given to the constructor, and opens a
 * player screen when a row is tapped. The same case-insensitive test against "LiveGurbani" runs in
 * three places: it picks the list contents, the row layout and the activity to launch. The tapped
 * title is passed to that activity as the "name" extra.
 */
package com.welbera.ekonkar.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbera.ekonkar.R;
import com.welbera.ekonkar.activities.PlayGurbaniOffline;
import com.welbera.ekonkar.activities.PlayLivegurbani;

import java.util.ArrayList;
import java.util.List;

public class PLayGurbaniAdapter extends RecyclerView.Adapter<PLayGurbaniAdapter.ViewHolder> {
    List<String> mItems;
    View layout;
    String actvityname;

    /**
     * actvityname must be non-null, because every method calls equalsIgnoreCase on it.
     */
    public PLayGurbaniAdapter(String actvityname) {
        this.actvityname = actvityname;
        mItems = new ArrayList<String>();
        // "LiveGurbani" in any letter case gives three entries and "gurbani" gives seven. Any
        // other string leaves mItems empty, so getItemCount returns 0 and the list shows nothing.
        if(actvityname.equalsIgnoreCase("LiveGurbani")){
            mItems.add("Harmandir Sahib");
            mItems.add("Hazur Sahib");
            mItems.add("Live Kirtans");
        }else if(actvityname.equalsIgnoreCase("gurbani")){
            mItems.add("japji Sahib");
            mItems.add("Jaap Sahib");
            mItems.add("Taap prasad  Savaiye");
            mItems.add("Rehras  Saab");
            mItems.add("Kirtan Sohaila");
            mItems.add("Mool Mantra");
            mItems.add("Chaupai Sahib");
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // viewType is ignored, and the layout follows the mode alone. Both layouts must contain
        // gurbani_text_container as a RelativeLayout and gurbani_text as a TextView, or ViewHolder
        // fails on the cast or on a null.
        if(actvityname.equalsIgnoreCase("LiveGurbani")){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_card_item, parent, false);
        }else{
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gurbani_card_item, parent, false);
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int i) {
        holder.gurbani_text.setText(mItems.get(i));
        // A new listener is set on every bind. A recycled holder therefore opens the title now
        // bound to it, because i is captured at bind time.
        holder.gurbani_text_container.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = null;
                // Only the "LiveGurbani" mode opens PlayLivegurbani. Every other mode, "gurbani"
                // included, opens PlayGurbaniOffline.
                if(actvityname.equalsIgnoreCase("LiveGurbani")){
                    intent = new Intent(arg0.getContext(), PlayLivegurbani.class);
                }else{
                    intent = new Intent(arg0.getContext(), PlayGurbaniOffline.class);
                }

                // The extra holds the exact displayed text, for example "Hazur Sahib" at position
                // 1 in live mode.
                intent.putExtra("name",mItems.get(i));
                arg0.getContext().startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Views are looked up once per holder and reused on every later bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView gurbani_text;
        public RelativeLayout gurbani_text_container;

        public ViewHolder(View itemView) {
            super(itemView);
            gurbani_text_container = (RelativeLayout) itemView.findViewById(R.id.gurbani_text_container);
            gurbani_text = (TextView) itemView.findViewById(R.id.gurbani_text);
        }
    }
}
