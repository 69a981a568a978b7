/*
 * Shows a plain list of interest names, one details_item text row per Interes entry, with no click
 * handling. The adapter keeps its own copy of the entries. The constructor fills that copy and
 * Updata replaces it and redraws.
 */
package com.example.birdnest.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.R;
import com.example.birdnest.Session.Interes;

import java.util.ArrayList;
import java.util.List;

/**
 * The interests a flyer's receivers were filtered by, one name a row.
 */
public class DetailsAdapter extends RecyclerView.Adapter<DetailsAdapter.ListViewHolder> {
    private List<Interes> lists = new ArrayList<>();
    private Context context;

    public DetailsAdapter(Context context, List<Interes> list) {
        this.context = context;
        // A null list leaves the adapter empty rather than throwing. Updata has no such guard, so
        // it needs a non-null list.
        if (list != null) {
            lists.addAll(list);
        }
    }

    /**
     * Clears and refills the copy, then redraws every row.
     */
    public void Updata(List<Interes> list) {
        lists.clear();
        lists.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passes the parent with attachToRoot false. The row keeps the layout params from
        // details_item, and RecyclerView adds it itself.
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.details_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        // Only the name of each Interes is shown.
        holder.tv_details_item.setText(lists.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_details_item;

        public ListViewHolder(View itemView) {
            super(itemView);
            tv_details_item = itemView.findViewById(R.id.tv_details_item);
        }
    }
}
