/*
 * Keeps its own copy of the given Path list and shows one row per clip, labelled 音频 with its
 * 1-based number. All rows share one MediaPlayer and the playing index. A play tap releases
 * whatever is playing; unless the tapped row was the one playing, it then builds a new player for
 * that row's showpath, prepares it asynchronously and starts it once prepared. player() is the
 * reset point used by Updata, the tap handler, completion and prepare errors, and it always sets
 * playing back to -1. notifyDataSetChanged after each change redraws every row's play or pause
 * icon from playing.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.R;
import com.example.birdnest.Session.Path;
import com.example.birdnest.Utils.LOG;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A diary's audio clips: a tap on a row's button plays its clip (one at a time) or stops it; the
 * delete button, shown unless isdel(false), goes to the parent through AddAudioListen.
 */
public class AddAudioAdapter extends RecyclerView.Adapter<AddAudioAdapter.ListViewHolder> {
    public interface AddAudioListen {
        void OnDelAudio(int position);
    }

    private List<Path> lists = new ArrayList<>();
    private Activity mActivity;
    private AddAudioListen addAudioListen;
    /**
     * Whether rows show their delete button; it starts as true.
     */
    private boolean isdel = true;
    private MediaPlayer mediaPlayer;
    /**
     * Position of the row whose clip is playing, or -1 when none is; only the row at this position
     * draws the pause icon.
     */
    private int playing = -1;

    public AddAudioAdapter(Activity activity, List<Path> mlistes, AddAudioListen addAudioListen) {
        mActivity = activity;
        this.addAudioListen = addAudioListen;
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // show up only after Updata.
        lists.addAll(mlistes);
    }

    public void Updata(List<Path> mlistes) {
        // Playback stops before the items change, because playing holds a position that could
        // point at a different clip after the swap.
        player();
        lists.clear();
        lists.addAll(mlistes);
        notifyDataSetChanged();
    }

    public void isdel(boolean isdel) {
        this.isdel = isdel;
        notifyDataSetChanged();
    }

    /** Stops and releases the player. */
    public void player() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playing = -1;
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.add_audio_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ListViewHolder holder, final int position) {
        // Example: the row at position 0 is labelled 音频1.
        holder.tv_audio_name.setText("音频" + (position + 1));
        holder.iv_audio_play.setImageResource(position == playing ? R.mipmap.audio_pause_icon : R.mipmap.audio_start_icon);
        holder.iv_del_audio.setVisibility(isdel ? View.VISIBLE : View.GONE);
        // The listener captures the position of this bind and reports it to the parent.
        holder.iv_del_audio.setOnClickListener(v -> addAudioListen.OnDelAudio(position));
        holder.iv_audio_play.setOnClickListener(v -> {
            // stop is read before player() resets playing to -1: tapping the playing row only
            // stops it, and tapping any other row switches to that row's clip.
            boolean stop = position == playing;
            player();
            if (!stop) {
                mediaPlayer = new MediaPlayer();
                // Playback starts only once prepareAsync has finished preparing.
                mediaPlayer.setOnPreparedListener(MediaPlayer::start);
                mediaPlayer.setOnCompletionListener(mp -> {
                    // When a clip ends, the player is released and all icons are redrawn.
                    player();
                    notifyDataSetChanged();
                });
                try {
                    mediaPlayer.setDataSource(lists.get(position).getShowpath());
                    mediaPlayer.prepareAsync();
                    // playing is set as soon as preparing begins, so the row shows the pause icon
                    // before the sound starts.
                    playing = position;
                } catch (IOException e) {
                    LOG.E("AddAudioAdapter" + e.getMessage());
                    // If the data source throws an IOException, the new player is released and
                    // playing is cleared.
                    player();
                }
            }
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_audio_play, iv_del_audio;
        private TextView tv_audio_name;

        public ListViewHolder(View itemView) {
            super(itemView);
            iv_audio_play = itemView.findViewById(R.id.iv_audio_play);
            iv_del_audio = itemView.findViewById(R.id.iv_del_audio);
            tv_audio_name = itemView.findViewById(R.id.tv_audio_name);
        }
    }
}
