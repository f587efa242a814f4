/*
 * Feeds a sticky-header list with one row per LiveGurbanidetail in the list given to the
 * constructor, showing its shabad_name, address, image URL text and an Online/Offline badge.
 * Headers show each entry's header string, and getHeaderId groups rows by that string's first
 * character. A tap hands the entry's url, shabad_name and imageurl to the OnLiveClickListener.
 * Entries from index 8 on whose live flag is 0 show a dialog instead. The list is kept by
 * reference, so the caller's list decides the row count and content.
 */
package com.welbera.ekonkar.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welbera.ekonkar.R;
import com.welbera.ekonkar.beanclasses.LiveGurbanidetail;
import com.welbera.ekonkar.interfaces.OnLiveClickListener;
import com.welbera.ekonkar.utils.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class LivegurbaniAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    public static String SAMPLE_FILE = "";
    List<String> mItems;
    List<String> mItems_punjabi;
    /**
     * The caller's list itself, not a copy; changing it changes what getCount, getView and the
     * header methods read.
     */
    List<LiveGurbanidetail> liveGrubani_arry_detail;
    PreferenceManager preferenceManager;
    View layout;
    Activity activity;
    OnLiveClickListener onLiveClickListener;
    /**
     * From this adapter's own activity.
     */
    private LayoutInflater inflater = null;

    public LivegurbaniAdapter(Activity activity, List<LiveGurbanidetail> liveGrubani_arry_detail, OnLiveClickListener onLiveClickListener) {
        this.activity = activity;
        this.onLiveClickListener = onLiveClickListener;
        preferenceManager = new PreferenceManager(activity);

        mItems = new ArrayList<>();
        mItems_punjabi = new ArrayList<>();
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.liveGrubani_arry_detail = liveGrubani_arry_detail;


    }


    @Override
    public int getCount() {
        // One row per entry, so an empty list gives no rows and no headers.
        return liveGrubani_arry_detail.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the LiveGurbanidetail at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A recycled header view carries its HeaderViewHolder as its tag, so only a newly inflated
        // header pays for findViewById.
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.header, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.header_text);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        //set header text as the item's header
        String headerText = "" + liveGrubani_arry_detail.get(position).header;
        // The "" prefix turns a null header into the text "null" rather than throwing.
        holder.text.setText(headerText);

        return convertView;

    }

    /**
     * Rows whose header strings start with the same character get the same id, e.g. "Amritsar" and
     * "Anand" both give 'A' (65) and share one header; an empty header string makes subSequence(0,
     * 1) throw, and a null header throws NullPointerException.
     */
    @Override
    public long getHeaderId(int position) {
        //return the first character of the header as ID because this is what headers are based upon
        return liveGrubani_arry_detail.get(position).header.subSequence(0, 1).charAt(0);
    }

    /**
     * Per-row view references for getView; a new one is built on every call and is not stored on
     * the row.
     */
    public class Holder {
        TextView shabd_name;

        TextView address;
        TextView live_now;
        TextView availability;
        TextView imageUrl;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The incoming convertView is replaced, so every call inflates a new row, with no parent
        // passed to the inflater.
        convertView = inflater.inflate(R.layout.live_gurbani_card_item, null);

        Holder holdertwo = new Holder();

        holdertwo.shabd_name = (TextView) convertView.findViewById(R.id.shabd_name);

        holdertwo.address = (TextView) convertView.findViewById(R.id.address);
        holdertwo.live_now = (TextView) convertView.findViewById(R.id.live_now);
        holdertwo.imageUrl = (TextView) convertView.findViewById(R.id.imageUrl);

        // Final so the click listener below reads the same entry that was bound to this row.
        final LiveGurbanidetail liveGurbanidetail = liveGrubani_arry_detail.get(position);

        holdertwo.shabd_name.setText(liveGurbanidetail.shabad_name);
        holdertwo.address.setText(liveGurbanidetail.address);
        holdertwo.imageUrl.setText(liveGurbanidetail.imageurl);

        // the first 8 entries report their status through "online", the rest through "live"
        if (position < 8) {
            // Zero shows a red "Offline" badge and any other value a green "Online" badge; the
            // positions from 8 on apply the same rule to live.
            if (liveGurbanidetail.online == 0) {
                holdertwo.live_now.setText("Offline");
                holdertwo.live_now.setBackgroundColor(activity.getResources().getColor(R.color.red));
            } else {
                holdertwo.live_now.setText("Online");
                holdertwo.live_now.setBackgroundColor(activity.getResources().getColor(R.color.green));
            }

        } else if (position >= 8) {
            if (liveGurbanidetail.live == 0) {
                holdertwo.live_now.setText("Offline");
                holdertwo.live_now.setBackgroundColor(activity.getResources().getColor(R.color.red));
            } else {
                holdertwo.live_now.setText("Online");
                holdertwo.live_now.setBackgroundColor(activity.getResources().getColor(R.color.green));
            }
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only rows from index 8 on can be blocked: when live is 0 they show a dialog,
                // while rows 0 to 7 always call the listener whatever their online value.
                if (position >= 8) {

                    if (liveGurbanidetail.live == 0) {

                        // A new dialog is built on each tap, and its ok view dismisses that same
                        // dialog.
                        final Dialog dialog = new Dialog(activity);
                        dialog.setContentView(R.layout.pop_up);

                        final TextView title = (TextView) dialog.findViewById(R.id.title);
                        final TextView msg = (TextView) dialog.findViewById(R.id.msg);
                        final TextView ok = (TextView) dialog.findViewById(R.id.ok);
                        title.setText("Sorry for the inconvenience");
                        msg.setText("Channnel is teporarily offline.Please try again later.");
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();


                    } else {
                        // Passes url, shabad_name and imageurl in that order, the same as the call
                        // for rows 0 to 7.
                        onLiveClickListener.onLiveClick(liveGurbanidetail.url, liveGurbanidetail.shabad_name, liveGurbanidetail.imageurl);
                    }
                } else {
                    onLiveClickListener.onLiveClick(liveGurbanidetail.url, liveGurbanidetail.shabad_name, liveGurbanidetail.imageurl);
                }

            }
        });


        return convertView;
    }

    /**
     * Stored as the tag of each header view so getHeaderView can reuse its TextView.
     */
    class HeaderViewHolder {
        TextView text;
    }

}
