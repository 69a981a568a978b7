/*
 * Binds diary entries to diary_item rows and forwards taps to the owning screen. The adapter holds
 * its own copy of the entries, which Updata replaces. The screen supplies a DiaryListen that is
 * told the row position. A tap on the row body calls OnClick, and a tap on the delete button calls
 * Del.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.XLGuxiangList;
import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a diary list. Each row is a SwipeLayout: a tap opens the diary and the delete button
 * behind it deletes; both go to the parent through DiaryListen.
 */
public class DiaryAdapter extends RecyclerView.Adapter<DiaryAdapter.ListViewHolder> {
    /**
     * Callbacks to the owning screen, each given the adapter position of the tapped row.
     */
    public interface DiaryListen {
        void OnClick(int position);

        void Del(int position);
    }

    private List<XLGuxiangList.ObjBean> lists = new ArrayList<>();
    private Activity mActivity;
    private DiaryListen diaryListen;

    public DiaryAdapter(Activity activity, List<XLGuxiangList.ObjBean> mlistes, DiaryListen diaryListen) {
        mActivity = activity;
        this.diaryListen = diaryListen;
        // Copies the entries so the adapter's rows change only through Updata.
        lists.addAll(mlistes);
    }

    /**
     * Replaces every entry and redraws the whole list.
     */
    public void Updata(List<XLGuxiangList.ObjBean> mlistes) {
        lists.clear();
        lists.addAll(mlistes);
        notifyDataSetChanged();
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent but attachToRoot false, so the row keeps its layout params and
        // RecyclerView attaches it.
        return new ListViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.diary_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ListViewHolder holder, final int position) {
        holder.tv_diary_title.setText(lists.get(position).getDiary_title());
        holder.tv_diary_text.setText(lists.get(position).getDiary_text());
        // The row body and the delete button have separate listeners. A tap on the delete button
        // calls Del and not OnClick.
        holder.rl_diary_item.setOnClickListener(v -> diaryListen.OnClick(position));
        holder.tv_del_diary.setOnClickListener(v -> diaryListen.Del(position));
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_diary_item;
        private TextView tv_diary_title, tv_diary_text, tv_del_diary;

        public ListViewHolder(View itemView) {
            super(itemView);
            rl_diary_item = itemView.findViewById(R.id.rl_diary_item);
            tv_diary_title = itemView.findViewById(R.id.tv_diary_title);
            tv_diary_text = itemView.findViewById(R.id.tv_diary_text);
            tv_del_diary = itemView.findViewById(R.id.tv_del_diary);
        }
    }
}
