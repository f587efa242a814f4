/*
 * Lists thirteen titles as cards, each showing a name from mItems and the string at the same index
 * in mItems_punjabi in a font loaded from the app's assets. Tapping a card first stores that
 * title's PDF file name in the static SAMPLE_FILE through setSampleFile, then asks the
 * OnOpenFragmentListener to open the "JaapGurbani" screen for the name. Both lists are read by
 * index, so they must keep the same length and order. setSampleFile briefly grows both lists and
 * trims them back before returning.
 */
package com.welbera.ekonkar.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbera.ekonkar.R;
import com.welbera.ekonkar.interfaces.OnOpenFragmentListener;
import com.welbera.ekonkar.utils.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class JaapGurbaniAdapter extends RecyclerView.Adapter<JaapGurbaniAdapter.ViewHolder> {

    /**
     * Static, so one value is shared by every instance of this adapter; each tap overwrites it,
     * and a name matching no branch of setSampleFile leaves the previous value in place.
     */
    public static String SAMPLE_FILE = "";
    Activity activity;
    List<String> mItems;
    OnOpenFragmentListener onOpenFragmentListener;
    PreferenceManager preferenceManager;
    String actvityname;
    View layout;
    List<String> mItems_punjabi;


    /**
     * Adds thirteen pairs, one to each list per title, so index k in mItems and index k in
     * mItems_punjabi describe the same card; adding to one list without the other shifts every
     * later pairing.
     */
    public JaapGurbaniAdapter(Activity activity, OnOpenFragmentListener onOpenFragmentListener) {
        this.activity = activity;
        this.onOpenFragmentListener = onOpenFragmentListener;
        preferenceManager = new PreferenceManager(activity);

        mItems = new ArrayList<>();
        mItems_punjabi = new ArrayList<>();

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
        // The double space must stay, because setSampleFile compares against "Rehraas  Sahib" with
        // two spaces.
        mItems.add("Rehraas  Sahib");
        mItems_punjabi.add("\u0a30\u0a39\u0a3f\u0a30\u0a3e\u0a38 \u0a38\u0a3e\u0a39\u0a3f\u0a2c");
        // Spelled "Ardas" here, matching the "Ardas" branch in setSampleFile that yields
        // "Ardas.pdf".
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

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.recycler_view_card_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        // The font file is loaded from assets on every bind and applied only to gurbani_text_p;
        // gurbani_text keeps its layout font.
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Bulara_Demi-Bold.ttf");
        viewHolder.gurbani_text.setText(mItems.get(i));
        viewHolder.gurbani_text_p.setTypeface(typeface);
        // The view is hidden and then shown again before its text is set, so after binding
        // gurbani_text_p is always visible with the mItems_punjabi entry for this position.
        viewHolder.gurbani_text_p.setVisibility(View.GONE);
        viewHolder.gurbani_text.setText(mItems.get(i));
        viewHolder.gurbani_text_p.setVisibility(View.VISIBLE);
        viewHolder.gurbani_text_p.setText(mItems_punjabi.get(i));
        // setSampleFile runs before the listener, so SAMPLE_FILE already holds the tapped title's
        // file name when onOpenfragment is called; i is the position captured at bind time.
        viewHolder.gurbani_text_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSampleFile(i);
                onOpenFragmentListener.onOpenfragment("JaapGurbani", mItems.get(i));
            }
        });


    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Puts the PDF file name for position i into SAMPLE_FILE. The statements before the lookup
     * only append to the end of both lists, so mItems.get(i) is still the tapped name; the lists
     * are cut back to their shown rows after it.
     */
    private void setSampleFile(int i) {
        // The size before the appends marks where the extra entries start, so the trim at the end
        // removes exactly what this method added.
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
        // Each branch compares ignoring case, so the list entry "Japji Sahib" matches "japji
        // Sahib" and gives "japjisahib.pdf"; the first matching branch wins.
        if (mItems.get(i).equalsIgnoreCase("japji Sahib")) {
            SAMPLE_FILE = "japjisahib.pdf";
        } else if (mItems.get(i).equalsIgnoreCase("Jaap Sahib")) {
            SAMPLE_FILE = "jaapsahib.pdf";
        } else if (mItems.get(i).equalsIgnoreCase("Chaupai Sahib")) {
            SAMPLE_FILE = "chaupaisahib.pdf";
        } else if (mItems.get(i).equalsIgnoreCase("Tav Prasad Savaiye")) {
            SAMPLE_FILE = "tavprasadsavaiye.pdf";
        } else if (mItems.get(i).equalsIgnoreCase("Rehraas  Sahib")) {
            SAMPLE_FILE = "rehraassahib.pdf";
        } else if (mItems.get(i).equalsIgnoreCase("Kirtan Sohila")) {
            SAMPLE_FILE = "kirtansohila.pdf";
        } else if (mItems.get(i).equalsIgnoreCase("Anand Sahib")) {
            SAMPLE_FILE = "anandsahib.pdf";
        } else if (mItems.get(i).equalsIgnoreCase("Ardas")) {
            SAMPLE_FILE = "Ardas.pdf";
        } else if (mItems.get(i).equalsIgnoreCase("Baarh Maahaa Maajh")) {
            SAMPLE_FILE = "baarhmaahaamaajh.pdf";
        } else if (mItems.get(i).equalsIgnoreCase("Shabad Hazaarey")) {
            SAMPLE_FILE = "ShabadHazaarey.pdf";
        } else if (mItems.get(i).equalsIgnoreCase("Sukhmani Sahib")) {
            SAMPLE_FILE = "sukhmanisahib.pdf";
        } else if (mItems.get(i).equalsIgnoreCase("Asa Di Var")) {
            SAMPLE_FILE = "asadivar.pdf";
        } else if (mItems.get(i).equalsIgnoreCase("Slok Mahala 9")) {
            SAMPLE_FILE = "slok_mohalla.pdf";
        }
        // Restores both lists to their earlier sizes, e.g. with count 13 the lists grow to 26 and
        // subList(13, 26).clear() removes the thirteen added entries, so getItemCount and the
        // index pairing are unchanged after the tap.
        mItems.subList(count, mItems.size()).clear();
        mItems_punjabi.subList(count, mItems_punjabi.size()).clear();

    }

    /**
     * Holds the views of one recycler_view_card_item row, looked up once per inflated row; this
     * adapter writes only the card, the title and the second text view.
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
