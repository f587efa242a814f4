/*
 * Shows a list of StoryItem entries supplied by the caller, drawing each name in a bundled font.
 * Tapping a card passes that item's name and story to the OnClickStoryListener given to the
 * constructor, which decides what happens next.
 */
package com.welbera.ekonkar.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbera.ekonkar.R;
import com.welbera.ekonkar.interfaces.OnClickStoryListener;
import com.welbera.ekonkar.utils.PreferenceManager;

import java.util.List;

public class StoriesAdapter extends RecyclerView.Adapter<StoriesAdapter.ViewHolder> {
    List<StoryItem> mItems;
    View layout;
    String actvityname;
    Activity activity;
    PreferenceManager preferenceManager;
    OnClickStoryListener onClickStoryListener;

    /**
     * mItems is kept as passed, so the caller must notify this adapter after changing it.
     */
    public StoriesAdapter(String actvityname, Activity activity, List<StoryItem> mItems, OnClickStoryListener onClickStoryListener) {
        this.actvityname = actvityname;
        this.activity = activity;
        this.onClickStoryListener = onClickStoryListener;
        preferenceManager = new PreferenceManager(activity);
        this.mItems = mItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stories_item, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int i) {

        // The font asset is loaded again on every bind; a missing asset file makes createFromAsset
        // throw a RuntimeException.
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Bulara_Demi-Bold.ttf");

        holder.gurbani_text_p.setTypeface(typeface);
        String storyName = mItems.get(i).getName();
        holder.gurbani_text_p.setText(storyName);
        // Logs each bound name at error level.
        Log.e("Text", "gurbani:"+mItems.get(i).getName() );

        // The listener is replaced on every bind and reads mItems.get(i) only when tapped, so it
        // uses the list as it stands at click time.
        holder.gurbani_text_container.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onClickStoryListener.onStoryClick(mItems.get(i).getName(), mItems.get(i).getStory());

            }
        });

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView gurbani_text;
        public CardView gurbani_text_container;
        LinearLayout alarm_container;
        ImageView play_blue_img;
        public TextView gurbani_text_p, alarm_timing;

        /**
         * Only the card container and the text view stored in gurbani_text_p are looked up, and
         * these are the two fields onBindViewHolder uses.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            gurbani_text_container = (CardView) itemView.findViewById(R.id.gurbani_text_container);
            gurbani_text_p=(TextView)itemView.findViewById(R.id.gurbani_text);

        }
    }
}
