/*
 * Lists message texts in think_item rows, one text view each, and reports taps by position. Rows
 * are the adapter's own copy. UpData replaces them wholesale and redraws the list.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.XlUserMsgList;
import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The thoughts written to one entry; a tap goes to the parent through ThinkListen.
 */
public class ThinkAdapter extends RecyclerView.Adapter<ThinkAdapter.ListViewHolder> {
    public interface ThinkListen {
        void OnClick(int p);
    }

    /**
     * The adapter's own copy, changed only by the constructor and UpData.
     */
    private List<XlUserMsgList.ObjBean> lists = new ArrayList<>();
    private Activity mActivity;
    private ThinkListen thinkListen;

    public ThinkAdapter(Activity activity, List<XlUserMsgList.ObjBean> mlistes, ThinkListen thinkListen) {
        mActivity = activity;
        this.thinkListen = thinkListen;
        lists.addAll(mlistes);
    }

    /**
     * Clears and refills the copy, then redraws every row; an empty list empties the view.
     */
    public void UpData(List<XlUserMsgList.ObjBean> mlistes) {
        lists.clear();
        lists.addAll(mlistes);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.think_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, final int position) {
        // Only the info text of each record is shown.
        holder.tv_think.setText(lists.get(position).getXlusermsg_info());
        // Taps are taken on the text view itself, not on itemView.
        holder.tv_think.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on each tap, so a null listener makes taps do nothing.
                if (thinkListen != null) {
                    thinkListen.OnClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_think;

        public ListViewHolder(View itemView) {
            super(itemView);
            tv_think = itemView.findViewById(R.id.tv_think);
        }
    }
}
