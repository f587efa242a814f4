/*
 * Builds the card list for one of three screens, chosen by the name passed to the constructor:
 * "LiveGurbani", "gurbani" or "JaapGurbani". Any other name leaves the lists empty, so the list
 * shows no rows. The constructor fills mItems with English titles and, for "JaapGurbani" only,
 * fills mItems_punjabi with a Gurmukhi title at the same index. Binding reads per-title
 * preferences to show a playing marker and an alarm time. A tap hands a screen label and the title
 * to OnOpenFragmentListener; for "JaapGurbani" it first writes the matching PDF file name into the
 * static SAMPLE_FILE.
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
import com.welbera.ekonkar.activities.MainActivity;
import com.welbera.ekonkar.interfaces.OnOpenFragmentListener;
import com.welbera.ekonkar.utils.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolder> {

    /**
     * Receives every row tap, called with a fixed screen label and the tapped title.
     */
    OnOpenFragmentListener onOpenFragmentListener;
    List<String> mItems;
    /**
     * Screen name, always compared ignoring case, so "gurbani" and "Gurbani" pick the same branch
     * everywhere.
     */
    String actvityname;

    View layout;
    Activity activity;

    /**
     * Static, so the last value written by any adapter instance stays visible to all of them. It
     * starts empty, and only setSampleFile changes it.
     */
    public static String SAMPLE_FILE = "";

    PreferenceManager preferenceManager;
    /**
     * Filled only for "JaapGurbani" and kept the same length as mItems, because onBindViewHolder
     * reads both lists at the same position.
     */
    List<String> mItems_punjabi;
    public CardAdapter(String actvityname, Activity activity, OnOpenFragmentListener onOpenFragmentListener) {

        this.actvityname = actvityname;
        this.activity = activity;
        this.onOpenFragmentListener = onOpenFragmentListener;

        // Created once here; the bind code reads song names and alarm settings through it.
        preferenceManager = new PreferenceManager(activity);

        mItems = new ArrayList<>();
        mItems_punjabi = new ArrayList<>();
        // Each title is also the preference-key prefix and the value sent to the listener, so
        // changing a spelling affects saved alarms and song matching.
        if (actvityname.equalsIgnoreCase("LiveGurbani")) {
            mItems.add("Harmandir Sahib");
            mItems.add("Hazur Sahib");
            mItems.add("Live Kirtans");


        } else if (actvityname.equalsIgnoreCase("gurbani")) {

            mItems.add("Mool Mantra");
            mItems.add("Japji Sahib");
            mItems.add("Jaap Sahib");
            mItems.add("Tav Prasad Savaiye");
            mItems.add("Chaupai Sahib");
            mItems.add("Anand Sahib");
            // The double space is part of the title. Preference keys, the song-name match and the
            // file lookup in setSampleFile all compare against this exact text.
            mItems.add("Rehraas  Sahib");
            mItems.add("Ardass");
            mItems.add("Kirtan Sohila");


        } else if (actvityname.equalsIgnoreCase("JaapGurbani")) {

            mItems.add("Japji Sahib");
            mItems_punjabi.add("\u0a1c\u0a2a\u0a41\u0a1c\u0a40 \u0a38\u0a3e\u0a39\u0a3f\u0a2c");


            mItems.add("Jaap Sahib");
            mItems_punjabi.add("\u0a1c\u0a3e\u0a2a \u0a38\u0a3e\u0a39\u0a3f\u0a2c");


            mItems.add("Tav Prasad Savaiye");
            mItems_punjabi.add("\u0a24\u0a4d\u0a35\u0a2a\u0a4d\u0a30\u0a38\u0a3e\u0a26\u0a3f \u0a38\u0a4d\u0a35\u0a2f\u0a47");


            mItems.add("Chaupai Sahib");
            mItems_punjabi.add("\u0a1a\u0a4c\u0a2a\u0a08  \u0a38\u0a3e\u0a39\u0a3f\u0a2c");


            mItems.add("Anand Sahib");
            mItems_punjabi.add("\u0a05\u0a28\u0a70\u0a26\u0a41 \u0a38\u0a3e\u0a39\u0a3f\u0a2c");


            mItems.add("Rehraas  Sahib");
            mItems_punjabi.add("\u0a30\u0a39\u0a3f\u0a30\u0a3e\u0a38 \u0a38\u0a3e\u0a39\u0a3f\u0a2c");


            // Spelled "Ardas" here but "Ardass" in the gurbani list. Only "Ardas" maps to a file
            // in setSampleFile.
            mItems.add("Ardas");
            mItems_punjabi.add("\u0a05\u0a30\u0a26\u0a3e\u0a38");


            mItems.add("Kirtan Sohila");
            mItems_punjabi.add("\u0a15\u0a40\u0a30\u0a24\u0a28 \u0a38\u0a4b\u0a39\u0a3f\u0a32\u0a3e");


            mItems.add("Baarh Maahaa Maajh");
            mItems_punjabi.add("\u0a2c\u0a3e\u0a30\u0a39 \u0a2e\u0a3e\u0a39\u0a3e \u0a2e\u0a3e\u0a02\u0a1d");


            mItems.add("Shabad Hazaarey");
            mItems_punjabi.add("\u0a36\u0a2c\u0a26 \u0a39\u0a5b\u0a3e\u0a30\u0a47");


            mItems.add("Asa Di Var");
            mItems_punjabi.add("\u0a06\u0a38\u0a3e \u0a26\u0a40 \u0a35\u0a3e\u0a30");


            mItems.add("Sukhmani Sahib");
            mItems_punjabi.add("\u0a38\u0a41\u0a16\u0a2e\u0a28\u0a40 \u0a38\u0a3e\u0a39\u0a3f\u0a2c");


            mItems.add("Slok Mahala 9");
            mItems_punjabi.add("\u0a38\u0a32\u0a4b\u0a15 \u0a2e\u0a39\u0a32\u0a3e 9");


        }


    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Only "gurbani" uses gurbani_card_item; the other screens share recycler_view_card_item.
        if (actvityname.equalsIgnoreCase("gurbani")) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.gurbani_card_item, parent, false);
        } else {

            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_view_card_item, parent, false);
        }


        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Loaded from assets on every bind, although only the "JaapGurbani" branch applies it.
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Bulara_Demi-Bold.ttf");
        holder.gurbani_text.setText(mItems.get(position));

        if (actvityname.equalsIgnoreCase("gurbani")) {
            // The marker changes only when the music service exists and isPng() returns true.
            // Otherwise play_blue_img keeps whatever visibility the recycled holder already had.
            if (MainActivity.musicService != null) {
                if (MainActivity.musicService.isPng()) {
                    // The stored song name is matched to the row title ignoring case; for example,
                    // a stored "anand sahib" marks the "Anand Sahib" row.
                    if (preferenceManager.getSongName().equalsIgnoreCase(mItems.get(position))) {
                        holder.play_blue_img.setVisibility(View.VISIBLE);

                    } else {
                        holder.play_blue_img.setVisibility(View.GONE);

                    }
                }
            }

            // Keys are the title with a suffix appended directly. For example, "Kirtan Sohila"
            // reads "Kirtan Sohilanoti". When that value is "true" in any case, "Kirtan
            // Sohilatime" supplies the shown time. A null or any other value hides both alarm
            // views.
            String notificatoin_on = preferenceManager.getNotficatopnOn(mItems.get(position) + "noti");
            if (notificatoin_on != null && notificatoin_on.equalsIgnoreCase("true")) {
                String alarmTime = preferenceManager.getNotficatopnOn(mItems.get(position) + "time");


                holder.alarm_timing.setVisibility(View.VISIBLE);
                holder.alarm_container.setVisibility(View.VISIBLE);
                holder.alarm_timing.setText(alarmTime);


            } else {
                holder.alarm_timing.setVisibility(View.GONE);
                holder.alarm_container.setVisibility(View.GONE);
            }

        }


        // The Gurmukhi line uses the same position as mItems, so both lists must stay in step.
        if (actvityname.equalsIgnoreCase("JaapGurbani")) {

            holder.gurbani_text_p.setTypeface(typeface);
            holder.gurbani_text_p.setVisibility(View.GONE);

            holder.gurbani_text.setText(mItems.get(position));
            holder.gurbani_text_p.setVisibility(View.VISIBLE);
            holder.gurbani_text_p.setText(mItems_punjabi.get(position));

        }

        // position is captured when the row is bound, so the listener uses the index the holder
        // had at its last bind.
        holder.gurbani_text_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actvityname.equalsIgnoreCase("LiveGurbani")) {
                    onOpenFragmentListener.onOpenfragment("LiveGurbani", mItems.get(position));
                } else if (actvityname.equalsIgnoreCase("JaapGurbani")) {
                    // Runs before the listener call, so SAMPLE_FILE already holds the new file
                    // name when onOpenfragment is reached.
                    setSampleFile(position);

                    onOpenFragmentListener.onOpenfragment("JaapGurbani", mItems.get(position));

                } else {

                    // Every screen name other than the two above reports the label "Gurbani".
                    onOpenFragmentListener.onOpenfragment("Gurbani", mItems.get(position));
                    Log.e("PlayGurbaniOffline", "song:" + mItems.get(position));
                }
            }
        });

    }


    @Override
    public int getItemCount() {

        // The count comes from mItems alone: 13 for "JaapGurbani", 9 for "gurbani", 3 for
        // "LiveGurbani", and 0 for any other name.
        return mItems.size();
    }

    /**
     * Maps the tapped title to a PDF file name in the static SAMPLE_FILE, which all adapter
     * instances share. The appended titles go to the end of both lists, so mItems.get(position)
     * still reads the tapped row, and are removed after the lookup. A title with no match leaves
     * SAMPLE_FILE as it was.
     */
    private void setSampleFile(int position) {
        // List size before the temporary entries are added; the trim at the end cuts both lists
        // back to this size.
        int count = mItems.size();


        mItems.add("Japji Sahib");
        mItems_punjabi.add("\u0a1c\u0a2a\u0a41\u0a1c\u0a40 \u0a38\u0a3e\u0a39\u0a3f\u0a2c");


        mItems.add("Jaap Sahib");
        mItems_punjabi.add("\u0a1c\u0a3e\u0a2a \u0a38\u0a3e\u0a39\u0a3f\u0a2c");


        mItems.add("Tav Prasad Savaiye");
        mItems_punjabi.add("\u0a24\u0a4d\u0a35\u0a2a\u0a4d\u0a30\u0a38\u0a3e\u0a26\u0a3f \u0a38\u0a4d\u0a35\u0a2f\u0a47");


        mItems.add("Chaupai Sahib");
        mItems_punjabi.add("\u0a1a\u0a4c\u0a2a\u0a08  \u0a38\u0a3e\u0a39\u0a3f\u0a2c");


        mItems.add("Anand Sahib");
        mItems_punjabi.add("\u0a05\u0a28\u0a70\u0a26\u0a41 \u0a38\u0a3e\u0a39\u0a3f\u0a2c");


        mItems.add("Rehraas  Sahib");
        mItems_punjabi.add("\u0a30\u0a39\u0a3f\u0a30\u0a3e\u0a38 \u0a38\u0a3e\u0a39\u0a3f\u0a2c");


        mItems.add("Ardas");
        mItems_punjabi.add("\u0a05\u0a30\u0a26\u0a3e\u0a38");


        mItems.add("Kirtan Sohila");
        mItems_punjabi.add("\u0a15\u0a40\u0a30\u0a24\u0a28 \u0a38\u0a4b\u0a39\u0a3f\u0a32\u0a3e");


        mItems.add("Baarh Maahaa Maajh");
        mItems_punjabi.add("\u0a2c\u0a3e\u0a30\u0a39 \u0a2e\u0a3e\u0a39\u0a3e \u0a2e\u0a3e\u0a02\u0a1d");


        mItems.add("Shabad Hazaarey");
        mItems_punjabi.add("\u0a36\u0a2c\u0a26 \u0a39\u0a5b\u0a3e\u0a30\u0a47");


        mItems.add("Asa Di Var");
        mItems_punjabi.add("\u0a06\u0a38\u0a3e \u0a26\u0a40 \u0a35\u0a3e\u0a30");


        mItems.add("Sukhmani Sahib");
        mItems_punjabi.add("\u0a38\u0a41\u0a16\u0a2e\u0a28\u0a40 \u0a38\u0a3e\u0a39\u0a3f\u0a2c");


        mItems.add("Slok Mahala 9");
        mItems_punjabi.add("slok mhlw 9");


        // Comparisons ignore case, but spacing must match exactly, so "Rehraas  Sahib" needs its
        // two spaces. For example, tapping row 6 ("Ardas") sets "Ardas.pdf", and tapping row 12
        // ("Slok Mahala 9") sets "slok_mohalla.pdf". The gurbani list's "Ardass" matches no
        // branch.
        if (mItems.get(position).equalsIgnoreCase("japji Sahib")) {

            SAMPLE_FILE = "japjisahib.pdf";

        } else if (mItems.get(position).equalsIgnoreCase("Jaap Sahib")) {

            SAMPLE_FILE = "jaapsahib.pdf";

        } else if (mItems.get(position).equalsIgnoreCase("Chaupai Sahib")) {

            SAMPLE_FILE = "chaupaisahib.pdf";
        } else if (mItems.get(position).equalsIgnoreCase("Tav Prasad Savaiye")) {

            SAMPLE_FILE = "tavprasadsavaiye.pdf";
        }
        else if (mItems.get(position).equalsIgnoreCase("Rehraas  Sahib")) {

            SAMPLE_FILE = "rehraassahib.pdf";
        } else if (mItems.get(position).equalsIgnoreCase("Kirtan Sohila")) {

            SAMPLE_FILE = "kirtansohila.pdf";
        }
        else if (mItems.get(position).equalsIgnoreCase("Anand Sahib")) {

            SAMPLE_FILE = "anandsahib.pdf";
        } else if (mItems.get(position).equalsIgnoreCase("Ardas")) {

            SAMPLE_FILE = "Ardas.pdf";
        }
        else if (mItems.get(position).equalsIgnoreCase("Baarh Maahaa Maajh")) {

            SAMPLE_FILE = "baarhmaahaamaajh.pdf";
        } else if (mItems.get(position).equalsIgnoreCase("Shabad Hazaarey")) {

            SAMPLE_FILE = "ShabadHazaarey.pdf";
        } else if (mItems.get(position).equalsIgnoreCase("Sukhmani Sahib")) {

            SAMPLE_FILE = "sukhmanisahib.pdf";
        } else if (mItems.get(position).equalsIgnoreCase("Asa Di Var")) {

            SAMPLE_FILE = "asadivar.pdf";
        } else if (mItems.get(position).equalsIgnoreCase("Slok Mahala 9")) {

            SAMPLE_FILE = "slok_mohalla.pdf";
        }
        // Removes the thirteen appended entries from both lists. For example, with 13 rows, count
        // is 13, the lists grow to 26, and the clear returns them to 13. Without this step, each
        // tap would grow the lists and getItemCount would change.
        mItems.subList(count, mItems.size()).clear();
        mItems_punjabi.subList(count, mItems_punjabi.size()).clear();

    }

    /**
     * Holds views from either layout, and findViewById returns null for an id a layout lacks. The
     * bind code touches the alarm and play views only for "gurbani", and gurbani_text_p only for
     * "JaapGurbani".
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView gurbani_text;
        public CardView gurbani_text_container;
        public TextView alarm_timing;
        public TextView gurbani_text_p;
        LinearLayout alarm_container;

        ImageView play_blue_img;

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
