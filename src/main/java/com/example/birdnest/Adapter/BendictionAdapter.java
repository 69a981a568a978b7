package com.example.birdnest.Adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

// SKELETON: compiles for its callers only; replaced by the real adapter.
public class BendictionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface MyClickListener {
        void OnTypeClick(int p);
    }

    public BendictionAdapter(Context context, List<?> list, List<Boolean> isselect, MyClickListener listener) {
    }

    public void UpAll(List<?> list, List<Boolean> isselect) {
    }

    public void UpBoolean(List<Boolean> isselect) {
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
