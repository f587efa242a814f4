/*
 * Lists the selectable colour themes in a RecyclerView and applies the one the user taps.
 * onCreateView inflates the layout, and initViews wires the toolbar, the back ripple and
 * ThemeAdapter, then calls setListData to fill the shared list field and notify the adapter. The
 * adapter receives this object as its OnClickUpdateTheme, so a tap comes back through
 * onClickTheme. That method stores the choice with Utility.setTheme and swaps in a new instance of
 * this screen.
 */
package com.welbera.ekonkar.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welbera.ekonkar.R;
import com.welbera.ekonkar.adapter.ThemeAdapter;
import com.welbera.ekonkar.interfaces.OnClickUpdateTheme;
import com.welbera.ekonkar.model.SetThemeItem;
import com.welbera.ekonkar.utils.RippleView;
import com.welbera.ekonkar.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class SetThemeActivity extends BaseActivity implements OnClickUpdateTheme {

    private TextView header;
    /**
     * Backing list handed to ThemeAdapter in initViews. setListData clears and refills it in
     * place, and the field is never reassigned, so the adapter keeps the same list reference.
     */
    List<SetThemeItem> list = new ArrayList<>();
    Toolbar mToolbar;

    RecyclerView recyclerView;
    ThemeAdapter themeAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns a new instance with no arguments set; nothing in this class reads arguments.
     */
    public static SetThemeActivity newInstance() {
        return new SetThemeActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_set_theme, container, false);
        initViews(view);
        return view;

    }

    private void initViews(View view) {
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);

        header = (TextView) view.findViewById(R.id.header);
        header.setText("SET THEME");

        ImageView back = (ImageView) view.findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // A LinearLayoutManager stacks the theme rows in one vertical column.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // This object is also passed as the click callback that reaches onClickTheme. themeAdapter
        // must be assigned here before setListData runs, because setListData ends by calling
        // notifyDataSetChanged on it.
        themeAdapter = new ThemeAdapter(list, getActivity(), this, this);
        recyclerView.setAdapter(themeAdapter);

        RippleView ripple_relative = (RippleView) view.findViewById(R.id.ripple_back);
        // The back action casts the host activity to MainActivity, so this screen must be hosted
        // by MainActivity or the tap throws ClassCastException.
        ripple_relative.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                ((MainActivity) getActivity()).onBackPressed();
                Log.e("setThemeActivity", "backpress");
            }
        });

        // Runs last, once themeAdapter exists.
        setListData();

    }

    /**
     * Clears list and fills it with the 23 entries, so a view created again (back from a newer
     * theme screen) lists each theme once.
     */
    public void setListData() {
        list.clear();

        SetThemeItem item = new SetThemeItem(1, R.drawable.yellow_default, "DEFAULT");
        list.add(item);

        SetThemeItem item2 = new SetThemeItem(2, R.drawable.light_pink, "PINK");
        list.add(item2);

        SetThemeItem item3 = new SetThemeItem(3, R.drawable.cinnabart, "CINNABART");
        list.add(item3);

        SetThemeItem item4 = new SetThemeItem(4, R.drawable.rose, "ROSE");
        list.add(item4);

        SetThemeItem item5 = new SetThemeItem(5, R.drawable.sunrise_orange, "SUNRISE ORANGE");
        list.add(item5);

        SetThemeItem item6 = new SetThemeItem(6, R.drawable.blue, "BLUE");
        list.add(item6);

        SetThemeItem item7 = new SetThemeItem(7, R.drawable.lime, "LIME");
        list.add(item7);

        SetThemeItem item8 = new SetThemeItem(8, R.drawable.forest, "FOREST");
        list.add(item8);

        SetThemeItem item9 = new SetThemeItem(9, R.drawable.deep_sky, "DEEP SKY");
        list.add(item9);

        SetThemeItem item10 = new SetThemeItem(10, R.drawable.sapphire, "SAPPHIRE");
        list.add(item10);

        SetThemeItem item11 = new SetThemeItem(11, R.drawable.lilac, "LILAC");
        list.add(item11);

        SetThemeItem item12 = new SetThemeItem(12, R.drawable.maroon, "MAROON");
        list.add(item12);

        SetThemeItem item13 = new SetThemeItem(13, R.drawable.violet, "VIOLET");
        list.add(item13);

        SetThemeItem item14 = new SetThemeItem(14, R.drawable.sandy_brown, "SANDY BROWN");
        list.add(item14);

        SetThemeItem item15 = new SetThemeItem(15, R.drawable.hot_pink, "HOT PINK");
        list.add(item15);

        SetThemeItem item16 = new SetThemeItem(16, R.drawable.sky_blue, "SKY BLUE");
        list.add(item16);

        SetThemeItem item17 = new SetThemeItem(17, R.drawable.teal, "TEAL");
        list.add(item17);

        SetThemeItem item18 = new SetThemeItem(18, R.drawable.tan, "TAN");
        list.add(item18);

        SetThemeItem item19 = new SetThemeItem(19, R.drawable.papaya_whip, "PAPAYA WHIP");
        list.add(item19);

        SetThemeItem item20 = new SetThemeItem(20, R.drawable.wheat, "WHEAT");
        list.add(item20);

        SetThemeItem item21 = new SetThemeItem(21, R.drawable.olive, "OLIVE");
        list.add(item21);

        SetThemeItem item22 = new SetThemeItem(22, R.drawable.steel_blue, "STEEL BLUE");
        list.add(item22);

        // The last entry reuses id 1 and the default drawable, so it carries the same id and image
        // as DEFAULT under a different label. The leading space is part of its name.
        SetThemeItem item23 = new SetThemeItem(1, R.drawable.yellow_default, " RESTORE DEFAULT");
        list.add(item23);

        // The list was changed without per-item notifications, so a full refresh is needed for the
        // rows to appear.
        themeAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClickTheme(int position, String name) {
        // Stores the theme using the position value the adapter passes in. The toast then shows
        // the name, so tapping LIME gives "Theme Set:LIME".
        Utility.setTheme(getContext(), position);
        Toast.makeText(getActivity(), "Theme Set:" + name, Toast.LENGTH_SHORT).show();
        // A fresh instance replaces this one in replace_fragment_layout, so the screen is built
        // again after the theme is stored. The back-stack name setThemeActivity lets back return
        // to the previous instance.
        SetThemeActivity someFragment = new SetThemeActivity();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
// Store the Fragment in stack
        transaction.replace(R.id.replace_fragment_layout, someFragment);
        transaction.addToBackStack("setThemeActivity");
        transaction.commit();
    }
}
