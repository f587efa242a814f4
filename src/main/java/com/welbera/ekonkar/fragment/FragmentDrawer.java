/*
 * Builds the navigation drawer list and holds back an item selection until the drawer has closed.
 * onCreate picks the label array from PreferenceManager.getIsPro, and onCreateView fills the item
 * list and wires a RecyclerView with a gesture-based touch listener. The host must call setUp,
 * giving the container id, the DrawerLayout and the Toolbar, before any row is tapped. A tap
 * stores a Runnable and closes the drawer; onDrawerClosed then posts that Runnable, which calls
 * the FragmentDrawerListener set through setDrawerListener. onResume re-reads the labels and
 * refreshes the adapter, so a change in the pro flag shows up.
 */
package com.welbera.ekonkar.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.welbera.ekonkar.R;
import com.welbera.ekonkar.adapter.NavigationDrawerAdapter;
import com.welbera.ekonkar.model.NavDrawerItem;
import com.welbera.ekonkar.utils.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the navigation drawer
 */
public class FragmentDrawer extends Fragment {

    private static String TAG = FragmentDrawer.class.getSimpleName();

    private PreferenceManager prfrs;
    private RecyclerView recyclerView;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private NavigationDrawerAdapter adapter;
    private View containerView;
    /**
     * Static, so every FragmentDrawer instance shares it; each onCreate and onResume overwrites
     * it.
     */
    private static String[] titles;
    private FragmentDrawerListener drawerListener;
    /**
     * Created along with the fragment, so it posts to the looper of the thread that constructs it;
     * pending selections run through it.
     */
    private Handler mHandler = new Handler();
    /**
     * Set by a row tap and cleared once it is posted in onDrawerClosed; a second tap before the
     * drawer closes replaces the first.
     */
    private Runnable mPendingRunnable;
    List<NavDrawerItem> data;

    public FragmentDrawer() {

    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    /**
     * Clears and refills the same list object instead of making a new one, so the list handed to
     * NavigationDrawerAdapter in onCreateView is the one that changes. It adds one NavDrawerItem
     * per title, in array order. onCreate must have run first, because it sets both data and
     * titles.
     */
    public List<NavDrawerItem> getData() {

        data.clear();
        // preparing navigation drawer items
        for (int i = 0; i < titles.length; i++) {
            NavDrawerItem navItem = new NavDrawerItem();
            navItem.setTitle(titles[i]);
            data.add(navItem);
        }
        return data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prfrs = new PreferenceManager(getActivity());
        data = new ArrayList<>();
        // A pro user gets the nav_drawer_labels_withou_remove array; any other user gets
        // nav_drawer_labels.
        if (!prfrs.getIsPro())
            titles = getActivity().getResources().getStringArray(R.array.nav_drawer_labels);
        else
            titles = getActivity().getResources().getStringArray(R.array.nav_drawer_labels_withou_remove);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        recyclerView = (RecyclerView) layout.findViewById(R.id.drawerList);

        getData();

        adapter = new NavigationDrawerAdapter(getActivity(), data);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The click only records the work and closes the drawer; mDrawerLayout and containerView
        // come from setUp, so setUp must run before the first tap.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new ClickListener() {
            @Override
            public void onClick(final View view, final int position) {
                mPendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        drawerListener.onDrawerItemSelected(view, position);
                    }
                };
                mDrawerLayout.closeDrawer(containerView);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        return layout;
    }

    /**
     * Called by the host once the fragment's view exists; fragmentId must name the view that holds
     * this fragment inside drawerLayout, because closeDrawer is given that view.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Rebuilds the activity's options menu on each open and each close.
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
                // Running the selection only here lets the close animation finish before the host
                // reacts; clearing the field stops a later close from running it again.
                if (mPendingRunnable != null) {
                    mHandler.post(mPendingRunnable);
                    mPendingRunnable = null;
                }
            }

            // slideOffset runs from 0 when the drawer is closed to 1 when it is open, so alpha
            // goes from 1 down to 0.5; at half open, 1 - 0.5 / 2 = 0.75.
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Fade the toolbar while the drawer slides
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState is posted so it runs after the current layout pass, once the drawer's open or
        // closed state is settled and the toggle icon can match it.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        if (!prfrs.getIsPro())
            titles = getActivity().getResources().getStringArray(R.array.nav_drawer_labels);
        else
            titles = getActivity().getResources().getStringArray(R.array.nav_drawer_labels_withou_remove);
        getData();
        // The adapter shows the new labels because getData refilled the list it was given.
        adapter.notifyDataSetChanged();
    }

    public static interface ClickListener {
        public void onClick(View view, int position);

        public void onLongClick(View view, int position);
    }

    /**
     * Turns raw touch events into tap and long-press callbacks that carry the touched row and its
     * position, without consuming the events.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true marks the finger-up of a single tap, the only case in which
                    // onInterceptTouchEvent reports a click.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Every event goes through the gesture detector; onClick fires only when a row is
            // under the finger and the detector reports a finished tap, so scrolls and long
            // presses are not counted as clicks.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false never takes the gesture away from the RecyclerView, so scrolling
            // keeps working.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * Supplied by the host through setDrawerListener; it is called only after the drawer has
     * closed.
     */
    public static interface FragmentDrawerListener {
        public void onDrawerItemSelected(View view, int position);
    }

}
