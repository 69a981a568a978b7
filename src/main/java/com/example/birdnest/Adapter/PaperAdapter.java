/*
 * Shows diary paper choices as paper_item pictures and reports taps by position. Rows live in the
 * adapter's own list, which UpData replaces wholesale. Each bind loads the paper's show picture
 * and sets the view's selected state from the row's isSelect flag.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.GetXLDiaryPaper;
import com.example.birdnest.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The papers to write a diary on, in a row; the selected one is framed. A tap goes to the parent
 * through PaperListen.
 */
public class PaperAdapter extends RecyclerView.Adapter<PaperAdapter.ListViewHolder> {
    public interface PaperListen {
        void OnClick(int p);
    }

    /**
     * The adapter's own copy; the isSelect flags in it decide which paper is marked.
     */
    private List<GetXLDiaryPaper.ObjBean> lists = new ArrayList<>();
    private Activity mActivity;
    private PaperListen paperListen;

    public PaperAdapter(Activity activity, List<GetXLDiaryPaper.ObjBean> mlistes, PaperListen paperListen) {
        mActivity = activity;
        this.paperListen = paperListen;
        lists.addAll(mlistes);
    }

    /**
     * Replaces every entry and redraws, so a changed isSelect flag shows only after this call.
     */
    public void UpData(List<GetXLDiaryPaper.ObjBean> mlistes) {
        lists.clear();
        lists.addAll(mlistes);
        notifyDataSetChanged();
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the activity with the parent, attachToRoot false, so the layout params of
        // paper_item apply.
        return new ListViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.paper_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ListViewHolder holder, final int position) {
        Picasso.get().load(lists.get(position).getPaper_showpath()).fit().into(holder.iv_paper);
        // Set on every bind, true or false, so a recycled view does not carry the previous row's
        // selection.
        holder.iv_paper.setSelected(lists.get(position).isSelect());
        // There is no null check here, so a PaperListen must be supplied.
        holder.iv_paper.setOnClickListener(v -> paperListen.OnClick(position));
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_paper;

        public ListViewHolder(View itemView) {
            super(itemView);
            iv_paper = itemView.findViewById(R.id.iv_paper);
        }
    }
}
