/*
 * Binds the title of each NavDrawerItem into a nav_drawer_row view. MyViewHolder looks up the
 * title view once for each created row, so binding only sets the text. The item count and each
 * bound title read the list at the time of the call, so the rows follow whatever the caller has
 * put in it.
 */
package com.welbera.ekonkar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbera.ekonkar.R;
import com.welbera.ekonkar.model.NavDrawerItem;

import java.util.List;

/**
 * Rows of the navigation drawer. It keeps the caller's list, so FragmentDrawer refills it in
 * place and notifies.
 */
public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.MyViewHolder> {
    List<NavDrawerItem> data;
    private LayoutInflater inflater;

    public NavigationDrawerAdapter(Context context, List<NavDrawerItem> data) {
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.nav_drawer_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // position comes from RecyclerView and lies within getItemCount at bind time; a null title
        // shows as empty text.
        holder.title.setText(data.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the title view so it is found once for each created row instead of on every bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
