/*
 * Shows the Jaap Gurbani list screen. onCreateView inflates the layout, and initViews sets the
 * toolbar title, a back control and a one-column grid backed by JaapGurbaniAdapter. The adapter is
 * given this screen as its OnOpenFragmentListener, so a tap on an item comes back through
 * onOpenfragment. That method swaps a PDF viewer into the shared container and adds it to the back
 * stack, so pressing back returns to this list.
 */
package com.welbera.ekonkar.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbera.ekonkar.R;
import com.welbera.ekonkar.adapter.JaapGurbaniAdapter;
import com.welbera.ekonkar.interfaces.OnOpenFragmentListener;
import com.welbera.ekonkar.utils.PreferenceManager;
import com.welbera.ekonkar.utils.RippleView;

public class JaapGurbani extends BaseActivity implements OnOpenFragmentListener {
    private Toolbar mToolbar;
    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    RecyclerView.Adapter mAdapter;
    private PreferenceManager prfs;


    public static JaapGurbani newInstance() {
        JaapGurbani fragment = new JaapGurbani();
        return fragment;
    }

    public JaapGurbani() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_jaap_gurbani, container, false);
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        getAndSetView(v);
        prfs=new PreferenceManager(getContext());
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        // A span count of one makes the grid lay items out as a single vertical column.
        mLayoutManager = new GridLayoutManager(getContext(),1);
        mRecyclerView.setLayoutManager(mLayoutManager);


        // Passing this as the listener is what routes item taps back to onOpenfragment.
        mAdapter = new JaapGurbaniAdapter(getActivity(), this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void getAndSetView(View v) {
        mToolbar = (Toolbar) v.findViewById(R.id.toolbar);
        TextView header = (TextView) v.findViewById(R.id.header);
        header.setText("Jaap Gurbani");
        ImageView backbutton = (ImageView) v.findViewById(R.id.back);
        backbutton.setVisibility(View.VISIBLE);
        RippleView ripple_back = (RippleView) v.findViewById(R.id.ripple_back);
        // The back action runs only after the ripple animation finishes. The cast requires the
        // host activity to be MainActivity; any other host throws ClassCastException.
        ripple_back.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                ((MainActivity) getActivity()).onBackPressed();
            }
        });
    }

    @Override
    public void onOpenfragment(String fragment_name, String name) {
        // Only the "JaapGurbani" name opens the viewer and any other name is ignored. The name is
        // passed under the "name" key.
        if ("JaapGurbani".equals(fragment_name)) {
            Bundle args = new Bundle();
            args.putString("name", name);
            Fragment info = new PDFViewerActivity();
            info.setArguments(args);
            // replace removes whatever fragment holds the container. Adding the transaction to the
            // back stack under a tag lets a back press pop the viewer and restore this list.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.replace_fragment_layout, info);
            transaction.addToBackStack("pdfViewerActivity");
            transaction.commit();
        }
    }
}
