package com.example.birdnest.Adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

// SKELETON: compiles for its callers only; replaced by the real adapter.
public class DetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public DetailsAdapter(Context context, List<?> list) {
    }

    public void Updata(List<?> list) {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
