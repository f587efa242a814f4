/*
 * Shows a fixed list of nine names as RecyclerView cards, one card per entry that the constructor
 * adds to mItems, in that order. Each binding reads the shared PreferenceManager twice: once to
 * mark the card whose name matches the stored song name, and once to show a saved alarm time under
 * keys built from the name. Taps go to the OnOpenFragmentListener with the tag "Gurbani" and the
 * tapped name. getSongName maps the same spellings to raw audio resource ids.
 */
package com.welbera.ekonkar.adapter;

import android.app.Activity;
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
import com.welbera.ekonkar.activities.MainActivity;
import com.welbera.ekonkar.interfaces.OnOpenFragmentListener;
import com.welbera.ekonkar.utils.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class GurbaniAdapter extends RecyclerView.Adapter<GurbaniAdapter.ViewHolder> {

    public static String SAMPLE_FILE = "";
    Activity activity;
    List<String> mItems;
    OnOpenFragmentListener onOpenFragmentListener;
    PreferenceManager preferenceManager;
    String actvityname;
    View layout;
    List<String> mItems_punjabi;


    /**
     * The spellings added here are the keys for the preference lookups in onBindViewHolder and for
     * getSongName, so a renamed entry must be renamed in both places; "Rehraas  Sahib" has two
     * spaces in both.
     */
    public GurbaniAdapter(Activity activity, OnOpenFragmentListener onOpenFragmentListener) {
        this.activity = activity;
        this.onOpenFragmentListener = onOpenFragmentListener;
        preferenceManager = new PreferenceManager(activity);

        mItems = new ArrayList<>();
        mItems_punjabi = new ArrayList<>();

        mItems.add("Mool Mantra");
        mItems.add("Japji Sahib");
        mItems.add("Jaap Sahib");
        mItems.add("Tav Prasad Savaiye");
        mItems.add("Chaupai Sahib");
        mItems.add("Anand Sahib");
        mItems.add("Rehraas  Sahib");
        mItems.add("Ardass");
        mItems.add("Kirtan Sohila");

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.gurbani_card_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        viewHolder.gurbani_text.setText(mItems.get(i));
        // The play marker only changes when a service exists and its isPng() returns true;
        // otherwise its visibility is left as the layout or an earlier binding of this recycled
        // holder set it. Matching with the stored song name ignores case.
        if (MainActivity.musicService != null) {
            if (MainActivity.musicService.isPng()) {
                if (preferenceManager.getSongName().equalsIgnoreCase(mItems.get(i))) {
                    viewHolder.play_blue_img.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.play_blue_img.setVisibility(View.GONE);
                }
            }
        }
        // Keys are the item name plus a suffix, e.g. "Kirtan Sohila" reads "Kirtan Sohilanoti",
        // which must equal "true" ignoring case, and then shows the text stored under "Kirtan
        // Sohilatime". A missing or other value hides both the time and its container.
        if (preferenceManager.getNotficatopnOn(mItems.get(i) + "noti") != null && preferenceManager.getNotficatopnOn(mItems.get(i) + "noti").equalsIgnoreCase("true")) {
            viewHolder.alarm_timing.setVisibility(View.VISIBLE);
            viewHolder.alarm_container.setVisibility(View.VISIBLE);
            viewHolder.alarm_timing.setText(preferenceManager.getNotficatopnOn(mItems.get(i) + "time"));

        } else {
            viewHolder.alarm_timing.setVisibility(View.GONE);
            viewHolder.alarm_container.setVisibility(View.GONE);

        }
        // i is the position at bind time, captured as final, so the listener receives the name
        // that was in mItems at that index.
        viewHolder.gurbani_text_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOpenFragmentListener.onOpenfragment("Gurbani", mItems.get(i));
                Log.e("PlayGurbaniOffline", "song:" + mItems.get(i));
            }
        });


    }

    @Override
    public int getItemCount() {
        // Always nine, since mItems is only filled in the constructor.
        return mItems.size();
    }


    /**
     * Compares the name case-insensitively against each branch in turn and returns the first
     * matching raw resource id; any name with no branch, including an empty one, falls through to
     * the japji_sahib resource.
     */
    private int getSongName(String gurbaniName) {
        if (gurbaniName.equalsIgnoreCase("Japji Sahib")) {
            return R.raw.japji_sahib;
        } else if (gurbaniName.equalsIgnoreCase("Jaap Sahib")) {
            return R.raw.jaap_sahib;
        } else if (gurbaniName.equalsIgnoreCase("Tav Prasad Savaiye")) {
            return R.raw.swaiyaee;
        } else if (gurbaniName.equalsIgnoreCase("Rehraas  Sahib")) {
            return R.raw.rehraas_sahib;
        } else if (gurbaniName.equalsIgnoreCase("Kirtan Sohila")) {
            return R.raw.kirtan_sohila;
        } else if (gurbaniName.equalsIgnoreCase("Mool Mantra")) {
            return R.raw.mool_mantra;
        } else if (gurbaniName.equalsIgnoreCase("Chaupai Sahib")) {
            return R.raw.chaupai_sahib;
        } else if (gurbaniName.equalsIgnoreCase("Ek Onkar")) {
            return R.raw.mool_mantra;
        } else if (gurbaniName.equalsIgnoreCase("Ardass")) {
            return R.raw.ardas;
        } else if (gurbaniName.equalsIgnoreCase("Anand Sahib")) {
            return R.raw.anand_sahib;
        } else {
            return R.raw.japji_sahib;
        }
    }


    /**
     * Holds the views of one gurbani_card_item row, looked up once per inflated row so
     * onBindViewHolder can reuse them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public CardView gurbani_text_container;
        public TextView gurbani_text, alarm_timing;
        ImageView play_blue_img;
        LinearLayout alarm_container;
        public TextView gurbani_text_p;


        public ViewHolder(View itemView) {
            super(itemView);

            alarm_container = (LinearLayout) itemView.findViewById(R.id.alarm_container);
            gurbani_text_container = (CardView) itemView.findViewById(R.id.gurbani_text_container);
            gurbani_text = (TextView) itemView.findViewById(R.id.gurbani_text);
            alarm_timing = (TextView) itemView.findViewById(R.id.alarm_timing);
            gurbani_text_p = (TextView) itemView.findViewById(R.id.gurbani_text_p);
            play_blue_img = (ImageView) itemView.findViewById(R.id.play_blue);

        }
    }
}
