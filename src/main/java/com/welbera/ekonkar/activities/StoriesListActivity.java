/*
 * Shows a one-column list of stories read once from the "stories" node of Firebase Realtime
 * Database, and opens a story's text screen on tap. initViews checks connectivity first. When
 * offline it only shows the internetAvialable banner; when online it builds the adapter over
 * storyArry and starts a single-value read whose callback fills storyArry through collectStories.
 * The app-level connectivity listener, registered in onResume, toggles the banner after that. A
 * tap arrives through onStoryClick, which replaces this screen with UidSearch and passes the story
 * name and path as arguments.
 */
package com.welbera.ekonkar.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbera.ekonkar.R;
import com.welbera.ekonkar.adapter.StoriesAdapter;
import com.welbera.ekonkar.adapter.StoryItem;
import com.welbera.ekonkar.interfaces.OnClickStoryListener;
import com.welbera.ekonkar.model.App;
import com.welbera.ekonkar.utils.PlayGifView;
import com.welbera.ekonkar.utils.PreferenceManager;
import com.welbera.ekonkar.utils.RippleView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StoriesListActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener, OnClickStoryListener {

    private Toolbar mToolbar;
    PlayGifView play_progress;
    private TextView header;
    private TextView internetAvialable;
    /**
     * Connectivity as read once in initViews. onResume reads it again, but
     * onNetworkConnectionChanged does not update it.
     */
    boolean isConnected;
    private PreferenceManager prfs;
    /**
     * Story rows shown by the adapter; created empty in initViews and appended to by
     * collectStories.
     */
    List<StoryItem> storyArry;

    private Intent playIntent;
    /**
     * Assigned only when isConnected is true in initViews, so every use must sit behind that same
     * check or inside the fetch callback.
     */
    RecyclerView.Adapter mAdapter;
    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;


    public static StoriesListActivity newInstance() {
        return new StoriesListActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_live_gurbani1, container, false);
        initViews(view);
        return view;

    }

    private void initViews(View view) {

        // Binds the header views first, because the offline branch below uses internetAvialable.
        getAndSetView(view);
        storyArry = new ArrayList<>();
        play_progress = (PlayGifView) view.findViewById(R.id.play_progress);
        play_progress.setImageResource(R.drawable.khanda_loader);
        prfs = new PreferenceManager(getContext());
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        isConnected = ConnectivityReceiver.isConnected();

        if (!isConnected) {
            internetAvialable.setVisibility(View.VISIBLE);

        } else {
            internetAvialable.setVisibility(View.GONE);

            play_progress.setVisibility(View.VISIBLE);
            mRecyclerView.setHasFixedSize(true);
            // A GridLayoutManager with a span count of 1 lays the items out as a single column.
            mLayoutManager = new GridLayoutManager(getContext(), 1);
            mRecyclerView.setLayoutManager(mLayoutManager);
            // The adapter holds storyArry itself, so entries added by collectStories show
            // after a notify call.
            mAdapter = new StoriesAdapter("Gurbani", getActivity(), storyArry,this);
            mRecyclerView.setAdapter(mAdapter);

        // Single-value read: the callback fires once with the current data and does not listen for
        // later changes.
        FirebaseDatabase.getInstance().getReference().child("stories").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // getValue returns Firebase's raw form of a list: its elements are maps, not
                // StoryItem objects. collectStories casts each element to Map accordingly.
                ArrayList<StoryItem> stories = (ArrayList<StoryItem>) dataSnapshot.getValue();

                collectStories(stories);

                // Hides the loader once the rows are in storyArry.
                play_progress.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.e("databaseError", "Value is: " + error);
            }
        });

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Each entry of the "stories" list comes back from Firebase as a map with "name" and "url"
    private void collectStories(ArrayList<StoryItem> stories) {
        // stories must be non-null, and each element is cast to Map. A missing "name" or "url" key
        // leaves that field null. Items are appended to storyArry, so three entries yield three
        // rows after the notify below.
        for (int i = 0; i < stories.size(); i++) {

            Map singleStoryItem = (Map) stories.get(i);

            StoryItem storyItem = new StoryItem();

            storyItem.setName( (String) singleStoryItem.get("name"));
            storyItem.setStory( (String)singleStoryItem.get("url"));

            storyArry.add(storyItem);
        }

        Log.e("Arry", "Pic Size : " + stories.size());

        // The caller notifies the adapter again after this returns, so the list is refreshed twice
        // per load.
        mAdapter.notifyDataSetChanged();
    }

    private void getAndSetView(View view) {

        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);

        header = (TextView) view.findViewById(R.id.header);
        internetAvialable = (TextView) view.findViewById(R.id.internetAvialable);
        // createFromAsset throws if this font file is not in the app's assets.
        String fontPath = "fonts/Bulara_Demi-Bold_1.ttf";
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
        header.setTypeface(tf);
        header.setText("ਕਹਾਣੀਆਂ");
        ImageView back = (ImageView) view.findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        RippleView ripple_back = (RippleView) view.findViewById(R.id.ripple_back);
        // Back requires the host to be MainActivity, because the cast throws otherwise.
        ripple_back.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView view) {
                ((MainActivity) getActivity()).onBackPressed();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

        // Registers this screen with App so that onNetworkConnectionChanged receives later
        // changes.
        App.getInstance().setConnectivityListener(this);
        // isConnected still holds the value set in initViews. That also means mAdapter is assigned
        // whenever this branch runs.
        if (isConnected == true) {
            internetAvialable.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
        } else internetAvialable.setVisibility(View.VISIBLE);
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
    public void onNetworkConnectionChanged(boolean isConnected) {
        // The parameter shadows the field. Only the banner changes here and no fetch is started,
        // so a list opened offline stays empty.
        if (isConnected == true) {
            internetAvialable.setVisibility(View.GONE);
        } else internetAvialable.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStoryClick(String name, String position) {
        // UidSearch reads "name" as its header text and "pos" as the Firebase Storage path of the
        // story text.
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("pos", position);

        UidSearch uidSearch = new UidSearch();
        uidSearch.setArguments(bundle);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
// Store the Fragment in stack
        transaction.replace(R.id.replace_fragment_layout, uidSearch);
        // A null back-stack name still records the transaction, so back returns to this list.
        transaction.addToBackStack(null);
        transaction.commit();

    }
}
