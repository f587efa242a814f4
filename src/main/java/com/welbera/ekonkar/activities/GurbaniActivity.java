/*
 * Inflates the Gurbani screen, sets the shared header with a back ripple, and fills a vertical
 * RecyclerView from GurbaniAdapter. The adapter is given the host activity as its context and this
 * fragment as its OnOpenFragmentListener. A callback whose fragment name is "Gurbani" swaps
 * PlayGurbaniOffline into the content area and passes the bani's name as argument "name". Every
 * other name is ignored.
 */
package com.welbera.ekonkar.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbera.ekonkar.R;
import com.welbera.ekonkar.adapter.GurbaniAdapter;
import com.welbera.ekonkar.interfaces.OnOpenFragmentListener;
import com.welbera.ekonkar.utils.RippleView;

/**
 * The Gurbani list. It is its adapter's click listener, so a tapped bani comes back to
 * onOpenfragment here and opens the offline player.
 */
public class GurbaniActivity extends BaseActivity implements OnOpenFragmentListener {
    RecyclerView mRecyclerView;
    RecyclerView.Adapter mAdapter;

    public static GurbaniActivity newInstance() {
        return new GurbaniActivity();
    }

    /**
     * The system recreates fragments through a public no-argument constructor; newInstance only
     * calls this one and sets no arguments.
     */
    public GurbaniActivity() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_gurbani, container, false);
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        TextView header = (TextView) v.findViewById(R.id.header);
        header.setText("Gurbani");
        ImageView backbutton = (ImageView) v.findViewById(R.id.back);
        backbutton.setVisibility(View.VISIBLE);
        RippleView ripple_back = (RippleView) v.findViewById(R.id.ripple_back);
        // The back ripple goes through MainActivity.onBackPressed, so it pops this screen the same
        // way the system back key does; the host must be MainActivity for the cast.
        ripple_back.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                ((MainActivity) getActivity()).onBackPressed();
            }
        });

        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The activity is the adapter's context, and this fragment receives its taps.
        mAdapter = new GurbaniAdapter(getActivity(), this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onOpenfragment(String fragment_name, String name) {
        // The comparison is on the literal, so a null fragment_name is simply ignored.
        if ("Gurbani".equals(fragment_name)) {
            Bundle args = new Bundle();
            args.putString("name", name);
            Fragment player = PlayGurbaniOffline.newInstance();
            player.setArguments(args);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // The player takes the container that MainActivity uses for every screen, which is the
            // one this list is shown in.
            transaction.replace(R.id.replace_fragment_layout, player);
            // Back returns to this list.
            transaction.addToBackStack("playGurbaniOffline");
            transaction.commit();
        }
    }
}
