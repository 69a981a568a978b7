/*
 * Shows the background type names from a copy of the given list. Each item carries its own
 * isselect flag, which the row shows through the TextView's selected state. A tap only reports its
 * position to the listener, so a new selection appears once the parent changes the flags and calls
 * Updata.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.GetBgTypeList;
import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The background types, the selected one marked; a tap goes to the parent through BgTypeAdapterListen.
 */
public class BgTypeAdapter extends RecyclerView.Adapter<BgTypeAdapter.GridViewHolder> {
    public interface BgTypeAdapterListen {
        void OnClick(int i);
    }

    private List<GetBgTypeList.ObjBean> lists = new ArrayList<>();
    private Activity mActivity;
    private BgTypeAdapterListen bgTypeAdapterListen;

    public BgTypeAdapter(Activity activity, List<GetBgTypeList.ObjBean> mlistes, BgTypeAdapterListen bgTypeAdapterListen) {
        mActivity = activity;
        this.bgTypeAdapterListen = bgTypeAdapterListen;
        // The items are copied into the adapter's own list, so they change only through Updata.
        lists.addAll(mlistes);
    }

    public void Updata(List<GetBgTypeList.ObjBean> mlistes) {
        lists.clear();
        lists.addAll(mlistes);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GridViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bg_type_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GridViewHolder holder, final int position) {
        holder.tv_bg_type.setText(lists.get(position).getBg_typename());
        // setSelected drives the row's selected look and is taken from the item's flag on every
        // bind.
        holder.tv_bg_type.setSelected(lists.get(position).isIsselect());
        holder.tv_bg_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps do nothing.
                if (bgTypeAdapterListen != null) {
                    bgTypeAdapterListen.OnClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_bg_type;

        public GridViewHolder(View itemView) {
            super(itemView);
            tv_bg_type = itemView.findViewById(R.id.tv_bg_type);
        }
    }
}
