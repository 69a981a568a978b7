/*
 * Shows one VideoView row per Path, each played inline in its row. The playing field holds the
 * VideoView that is currently playing and is shared by all rows. A play tap stops that view
 * through player() and asks for every row to be redrawn. It then plays the row's showpath in its
 * own VideoView and hides its play button. When a video completes, its play button is shown again
 * but playing stays set, so a later player() call still stops that view.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.R;
import com.example.birdnest.Session.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * A diary's videos: a tap on a row's play button plays its video in the row (one at a time); the
 * delete button, shown unless isdel(false), goes to the parent through AddVedioListen.
 */
public class AddVedioAdapter extends RecyclerView.Adapter<AddVedioAdapter.ListViewHolder> {
    public interface AddVedioListen {
        void OnDelVedio(int position);
    }

    private List<Path> lists = new ArrayList<>();
    private Activity mActivity;
    private AddVedioListen addVedioListen;
    private boolean isdel = true;
    /**
     * The VideoView currently playing, or null; player() and each tap stop it.
     */
    private VideoView playing;

    public AddVedioAdapter(Activity activity, List<Path> mlistes, AddVedioListen addVedioListen) {
        mActivity = activity;
        this.addVedioListen = addVedioListen;
        lists.addAll(mlistes);
    }

    public void Updata(List<Path> mlistes) {
        // The playing view is stopped before the rows are rebound to other paths.
        player();
        lists.clear();
        lists.addAll(mlistes);
        notifyDataSetChanged();
    }

    public void isdel(boolean isdel) {
        this.isdel = isdel;
        notifyDataSetChanged();
    }

    /** Stops the video that plays. */
    public void player() {
        if (playing != null) {
            playing.stopPlayback();
            playing = null;
        }
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.add_vedio_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ListViewHolder holder, final int position) {
        // Binding always resets the play button to visible; the tap handler is the only place that
        // hides it.
        holder.iv_vedio_play.setVisibility(View.VISIBLE);
        holder.iv_del_vedio.setVisibility(isdel ? View.VISIBLE : View.GONE);
        holder.iv_del_vedio.setOnClickListener(v -> addVedioListen.OnDelVedio(position));
        // Set on each bind; it shows the play button again when the video ends.
        holder.vv_vedio.setOnCompletionListener(mp -> holder.iv_vedio_play.setVisibility(View.VISIBLE));
        holder.iv_vedio_play.setOnClickListener(v -> {
            player();
            notifyDataSetChanged();
            // The holder's own VideoView becomes the shared playing view, so the next tap or
            // Updata stops it.
            playing = holder.vv_vedio;
            playing.setVideoPath(lists.get(position).getShowpath());
            playing.start();
            holder.iv_vedio_play.setVisibility(View.GONE);
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private VideoView vv_vedio;
        private ImageView iv_vedio_play, iv_del_vedio;

        public ListViewHolder(View itemView) {
            super(itemView);
            vv_vedio = itemView.findViewById(R.id.vv_vedio);
            iv_vedio_play = itemView.findViewById(R.id.iv_vedio_play);
            iv_del_vedio = itemView.findViewById(R.id.iv_del_vedio);
        }
    }
}
