/*
 * Lists live Gurbani radio streams. When the device is online, initViews shows a loader, queues a
 * GET for stream statistics and binds a sticky-header list to liveGurbanidetailsArry. onResponse
 * later parses each stream into a LiveGurbanidetail, appends it to that same list and notifies the
 * adapter. When the device is offline, the screen shows only the no-internet notice. A tap on a
 * stream reaches onLiveClick through OnLiveClickListener and opens the player with the stream's
 * url, name and image.
 */
package com.welbera.ekonkar.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.welbera.ekonkar.R;
import com.welbera.ekonkar.adapter.LivegurbaniAdapter;
import com.welbera.ekonkar.beanclasses.LiveGurbanidetail;
import com.welbera.ekonkar.interfaces.OnLiveClickListener;
import com.welbera.ekonkar.model.App;
import com.welbera.ekonkar.utils.PlayGifView;
import com.welbera.ekonkar.utils.PreferenceManager;
import com.welbera.ekonkar.utils.RippleView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class LiveGurbaniActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener, OnLiveClickListener {
    private Toolbar mToolbar;
    LivegurbaniAdapter livegurbaniAdapter;
    /**
     * This list is shared by reference with LivegurbaniAdapter. The response handler appends to
     * it, so it must be the same instance the adapter was built with, and it is created empty
     * before the request is made.
     */
    List<LiveGurbanidetail> liveGurbanidetailsArry;
    PlayGifView loader_img;
    private PreferenceManager prfs;
    StickyListHeadersListView stickyListHeadersListView;

    private TextView header, internetAvialable;
    boolean isConnected;

    public static LiveGurbaniActivity newInstance() {
        LiveGurbaniActivity fragment = new LiveGurbaniActivity();
        return fragment;
    }


    public LiveGurbaniActivity() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_live_gurbani, container, false);
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        liveGurbanidetailsArry = new ArrayList<>();
        loader_img = (PlayGifView) v.findViewById(R.id.loader_img);
        loader_img.setVisibility(View.INVISIBLE);
        getAndSetView(v);

        // The connection is checked only once, here. Without a connection, no request is made and
        // no adapter is attached, so the list stays empty for the life of this view.
        isConnected = ConnectivityReceiver.isConnected();
        if (isConnected) {
            loader_img.setImageResource(R.drawable.khanda_loader);
            loader_img.setVisibility(View.VISIBLE);
            internetAvialable.setVisibility(View.GONE);
            // The request is queued before the adapter is created. Volley delivers the response on
            // the main thread after initViews returns, and livegurbaniAdapter is set by then.
            getChannelDetails();
            stickyListHeadersListView = (StickyListHeadersListView) v.findViewById(R.id.recycler_view);
            livegurbaniAdapter = new LivegurbaniAdapter(getActivity(), liveGurbanidetailsArry, this);
            stickyListHeadersListView.setAdapter(livegurbaniAdapter);
        } else {
            loader_img.setVisibility(View.GONE);
            internetAvialable.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void getChannelDetails() {

        StringRequest strReq = new StringRequest(Request.Method.GET,
                "https://www.sikhnet.com/webapps/radio/stats.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("onResponse", response);
                // The loader is hidden before parsing starts, so it goes away even when the JSON
                // turns out to be malformed.
                loader_img.setVisibility(View.GONE);
                try {
                    JSONObject jObj = new JSONObject(response);
                    JSONObject stream = jObj.getJSONObject("streams");
                    Log.e("Stream", String.valueOf(jObj.getJSONObject("streams")));
                    // Each key of the streams object is one channel. count holds the channel's
                    // position in iteration order and decides which section the channel lands in.
                    Iterator<String> keys = stream.keys();
                    int count = 0;
                    String key;
                    while (keys.hasNext()) {
                        key = keys.next();
                        Log.v("**********", "**********");
                        Log.v("category key", key);
                        // getString, getInt and getJSONObject throw when a field is missing. That
                        // ends the loop: channels parsed before it stay in the list, and the catch
                        // notifies the adapter of them.
                        JSONObject channel = stream.getJSONObject(key);
                        LiveGurbanidetail liveGurbanidetail = new LiveGurbanidetail();

                        liveGurbanidetail.shabad_name=channel.getString("title");
                        liveGurbanidetail.address=channel.getString("current_song");
                        Log.e("title",  channel.getString("title"));
                        Log.e("current_song",  channel.getString("current_song"));
                        liveGurbanidetail.imageurl=channel.getString("image_full");
                        // The first eight streams are online channels, the rest are live gurdwaras
                        if(count<8) {
                            liveGurbanidetail.address = channel.getString("current_song");
                        }else {
                            liveGurbanidetail.address = channel.getString("location");
                            Log.e("location", channel.getString("location"));
                        }
                        // The playback url comes from the low mount, nested as mounts.low.url. A
                        // channel missing either level throws and stops the loop.
                        liveGurbanidetail.url=channel.getJSONObject("mounts").getJSONObject("low").getString("url");
                        // Example: with ten streams, positions 0 to 7 get the online-channel
                        // header and their online value, and positions 8 and 9 get the gurdwara
                        // header and their live value. This is the same split as the count<8 check
                        // above.
                        if(count>7){
                            liveGurbanidetail.header="Live Gurdwara Sahib";
                            liveGurbanidetail.live=channel.getInt("live");
                            Log.e("Live", String.valueOf(channel.getInt("live")));
                        }else {
                            liveGurbanidetail.header="Online Local Channels ";
                            liveGurbanidetail.online=channel.getInt("online");
                            Log.e("online", String.valueOf(channel.getInt("online")));

                        }
                        count++;
                        liveGurbanidetailsArry.add(liveGurbanidetail);
                    }
                    // A single notify after the loop redraws the list with every parsed channel.
                    livegurbaniAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    livegurbaniAdapter.notifyDataSetChanged();
                    VolleyLog.e("JSONException", "Error: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("onErrorResponse", "Error: " + error.getMessage());
                // On a network error the loader is hidden and the list stays empty, and no retry
                // is made.
                loader_img.setVisibility(View.GONE);
            }
        });
        App.getInstance().addToRequestQueue(strReq, "string_req");
    }

    /**
     * This must run before the connectivity branch in initViews, because that branch uses
     * internetAvialable, which is looked up here.
     */
    private void getAndSetView(View v) {
        mToolbar = (Toolbar) v.findViewById(R.id.toolbar);
        header = (TextView) v.findViewById(R.id.header);
        internetAvialable = (TextView) v.findViewById(R.id.internetAvialable);
        header.setText("LIVE GURBANI");
        ImageView backbutton = (ImageView) v.findViewById(R.id.back);
        backbutton.setVisibility(View.VISIBLE);
        RippleView ripple_back = (RippleView) v.findViewById(R.id.ripple_back);
        ripple_back.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                ((MainActivity) getActivity()).onBackPressed();
            }
        });
    }


    /**
     * Only the notice's visibility changes here. A connection that comes back does not fetch
     * channels or attach the adapter.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (isConnected) {
            internetAvialable.setVisibility(View.GONE);
        } else
            internetAvialable.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLiveClick(String url, String name, String imageUrl) {
        // The three values go into the player's arguments under the keys imageurl, url and name.
        Bundle args = new Bundle();
        args.putString("imageurl", imageUrl);
        args.putString("url", url);
        args.putString("name", name);
        Fragment info = new PlayLivegurbani();
        info.setArguments(args);
        // Replacing the shared container and adding the transaction to the back stack lets back
        // return to this list.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.replace_fragment_layout, info);
        transaction.addToBackStack("playLivegurbani");
        transaction.commit();
    }
}
