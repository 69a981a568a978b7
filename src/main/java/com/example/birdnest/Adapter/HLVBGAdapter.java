package com.example.birdnest.Adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

// SKELETON: compiles for its callers only; replaced by the real adapter.
public class HLVBGAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface HLVBGAdapterListen {
        void OnBgClick(int p);
    }

    public HLVBGAdapter(Context context, List<?> list, HLVBGAdapterListen listen) {
    }

    public void UpData(List<?> list) {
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
