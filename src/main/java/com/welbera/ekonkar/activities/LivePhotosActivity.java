/*
 * Shows an endless grid of photos from a photo search service, ten per page. initViews clears the
 * shared CommonImagesArray list on a fresh start, requests page one and binds GridViewAdapter to
 * that list. HitRequest appends each page's items and notifies the adapter. A scroll listener
 * drives paging through page_counter, previousTotal, loading and failed: a grown item count
 * advances the page, and reaching the bottom requests that page while pages remain. Tapping a
 * photo opens the slideshow at that position, and onResume and onNetworkConnectionChanged keep the
 * no-internet notice in step with the connection.
 */
package com.welbera.ekonkar.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.welbera.ekonkar.R;
import com.welbera.ekonkar.adapter.GridViewAdapter;
import com.welbera.ekonkar.model.App;
import com.welbera.ekonkar.model.CommonImagesArray;
import com.welbera.ekonkar.model.LiveImagesBeanItem;
import com.welbera.ekonkar.utils.ConnectionDetector;
import com.welbera.ekonkar.utils.PlayGifView;
import com.welbera.ekonkar.utils.PreferenceManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LivePhotosActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    RelativeLayout illusion_container;
    GridViewAdapter gridViewAdapter;
    boolean isConnected;
    TextView internetAvialable;
    /**
     * The next page to request, starting at 1. onScroll advances it when new items arrive; the
     * request itself does not.
     */
    int page_counter=1;
    /**
     * The page count reported by the last response. It stays 0 until the first page is parsed, and
     * it bounds the requests made from onScroll.
     */
    int total_page;
    /**
     * True while a page is awaited. It is set again when the bottom is reached, and cleared once
     * totalItemCount grows past previousTotal, or by the user's next scroll after a failed page.
     */
    private boolean loading = true;
    /**
     * The item count seen when the last page arrived. A larger totalItemCount means a new page has
     * landed.
     */
    private int previousTotal = 0;
    /** Set when a page request fails, until the user's next scroll. */
    private boolean failed;
    GridView gridOfImages;
    PlayGifView loader_img;
    private PreferenceManager prfs;
    private FirebaseAnalytics firebaseAnalytics;
    ConnectionDetector connectionDetector;

    public static LivePhotosActivity newInstance() {
        LivePhotosActivity fragment = new LivePhotosActivity();
        return fragment;
    }

    public LivePhotosActivity() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_live_photos, container, false);
        initViews(v);
        return v;
    }


    private void initViews(View v) {
        getViews(v);
        isConnected = ConnectivityReceiver.isConnected();
        if (isConnected) {
            internetAvialable.setVisibility(View.GONE);
            Log.e("internetAvialable","internetAvialable");
            // This is queued before the adapter is created. Volley delivers on the main thread
            // after initViews returns, so gridViewAdapter is set by then. A new screen starts the
            // shared list over; a view rebuilt on return keeps its pages, and scrolling asks on.
            if (page_counter == 1) {
                CommonImagesArray.unlimited_listOfImages.clear();
                HitRequest(page_counter);
            }
            // The adapter wraps the shared static list itself, so items appended by HitRequest
            // appear after notifyDataSetChanged without rebuilding the adapter.
            gridViewAdapter=new GridViewAdapter(getActivity(), CommonImagesArray.unlimited_listOfImages);
            gridOfImages.setAdapter(gridViewAdapter);

            loader_img.setImageResource(R.drawable.khanda_loader);

            gridOfImages.setOnScrollListener(new AbsListView.OnScrollListener() {
                // Any scroll state change after a failure clears both flags. Because page_counter
                // was never advanced, the next onScroll that sees the bottom asks for the same
                // page again.
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (failed) {
                        failed = false;
                        loading = false;
                    }
                }
                public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {

                    // Trace: page one brings 10 items, so onScroll sees totalItemCount 10 >
                    // previousTotal 0. It clears loading, stores 10 and moves page_counter to 2.
                    // Earlier calls with 0 items change nothing, because 0 is not greater than 0.
                    if(loading) {

                        if (totalItemCount > previousTotal) {

                            loading = false;
                            previousTotal = totalItemCount;
                            page_counter++;

                        }
                    }
                    // The bottom is reached when the visible range ends at the item count, for
                    // example first 6 plus 4 visible gives 10 >= 10. Page 2 is then requested if
                    // total_page is at least 2, and loading is set again so no second request goes
                    // out before the count grows past 10.
                    if(!loading && (totalItemCount <= (firstVisibleItem + visibleItemCount))) {

                         // Once page_counter exceeds total_page, no request is sent, yet loading
                         // still becomes true. Since the count no longer grows, paging stops
                         // there.
                         if (page_counter<=total_page) {

                             HitRequest(page_counter);

                         }
                        // Resetting the loading variable for functioning of scroller
                        loading = true;
                    }
                }
            });
            gridOfImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

                    Bundle args = new Bundle();
                    args.putInt("position",position);
                    Fragment info = new WallpaperSlideshowActivity();
                    info.setArguments(args);
                    // Replacing the container and adding the transaction to the back stack lets
                    // back return here. The view is then rebuilt with page_counter above 1, so the
                    // list is kept.
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.replace_fragment_layout, info);
                    transaction.addToBackStack("wallpaperSlideshowActivity");
                    transaction.commit();
                }
            });

        } else
            internetAvialable.setVisibility(View.VISIBLE);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * The parameter shadows the field, so the request uses the value passed in. The loader and
     * overlay are shown for the duration and hidden on success, parse error and network error
     * alike.
     */
    private void HitRequest(int page_counter) {

        String url="https://api.flickr.com/services/rest/?method=flickr.photos.search&per_page=10&page="+page_counter+"&nojsoncallback=2&format=json&text=sikh%20religion&safe_search=1&sort=relevance&api_key=YOUR_FLICKR_API_KEY";
        // Leave the API key out of the log
        Log.e("Test Photos ","Url ="+url.substring(0, url.indexOf("&api_key=")));
        loader_img.setVisibility(View.VISIBLE);
        illusion_container.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Volley", " Test ***** response : " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONObject("photos").getJSONArray("photo");
                            // total_page is overwritten by every response, so it follows the page
                            // count of the latest reply.
                            total_page=jsonObject.getJSONObject("photos").getInt("pages");

                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                LiveImagesBeanItem item = new LiveImagesBeanItem();
                                item.setName(jsonArray.getJSONObject(i).getString("title"));

                                // https://farm{farm-id}.staticflickr.com/{server-id}/{id}_{secret}.jpg
                                String id=jsonArray.getJSONObject(i).getString("id");
                                String secret=jsonArray.getJSONObject(i).getString("secret");
                                // The image address is assembled from each photo's farm, server,
                                // id and secret fields, in the pattern given above.
                                String Image_url="http://farm"+jsonArray.getJSONObject(i).getString("farm")+".staticflickr.com/"+jsonArray.getJSONObject(i).getString("server")+"/"+id+"_"+secret+".jpg";
                                Log.e("Image_url",Image_url);
                                item.setUrl(Image_url);
                               // Items are only appended, never replaced, so pages build up in
                               // order in the shared list.
                               CommonImagesArray.unlimited_listOfImages.add(item);

                            }
                            loader_img.setVisibility(View.GONE);
                            illusion_container.setVisibility(View.GONE);
                            gridViewAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            loader_img.setVisibility(View.GONE);
                            illusion_container.setVisibility(View.GONE);
                            Log.e("Volley", " Test ***** JSONException : " + e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed page leaves the item count unchanged, so loading stays true
                        // until the user scrolls again; then the end requests that page again.
                        failed = true;
                        VolleyLog.d("Test Photos", "Error: " + error.getMessage());
                        loader_img.setVisibility(View.GONE);
                        illusion_container.setVisibility(View.GONE);
                        Log.e("VolleyError", " Test ***** Error : " + error.getMessage());
                    }
                });
        App.getInstance().addToRequestQueue(request,"json_obj_req");

    }

    private void getViews(View v) {
        Toolbar mToolbar = (Toolbar) v.findViewById(R.id.toolbar);
        TextView header = (TextView) v.findViewById(R.id.header);
        internetAvialable = (TextView) v.findViewById(R.id.internetAvialable);
        header.setText("Live Photos");
        ImageView backbutton = (ImageView) v.findViewById(R.id.back);
        illusion_container = (RelativeLayout) v.findViewById(R.id.illusion_container);
        loader_img = (PlayGifView) v.findViewById(R.id.loader_img);
        loader_img.setVisibility(View.GONE);
        illusion_container.setVisibility(View.GONE);
        backbutton.setVisibility(View.VISIBLE);
        // Swallow touches while the loading overlay is shown
        illusion_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Here back is a plain click with no ripple. The cast requires MainActivity as the host.
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).onBackPressed();

            }
        });

        gridOfImages =(GridView)v.findViewById(R.id.grid_images);

    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // register connection status listener
        App.getInstance().setConnectivityListener(this);
        // A fresh check: the connection may have changed while the screen was paused.
        if (ConnectivityReceiver.isConnected())
            internetAvialable.setVisibility(View.GONE);
        else
            internetAvialable.setVisibility(View.VISIBLE);
    }

    /**
     * Callback triggered when the network connection changes.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // As in onResume, only the notice changes here. Pages are not requested when the
        // connection returns, and if the view started offline the grid has no adapter or
        // listeners.
        if (isConnected)
        {
            internetAvialable.setVisibility(View.GONE);
        }
        else {
            internetAvialable.setVisibility(View.VISIBLE);
        }

    }
}
