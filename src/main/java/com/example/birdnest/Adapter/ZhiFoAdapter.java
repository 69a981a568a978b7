/*
 * Shows a grid of person entries, each with a head image and a name, and passes taps and long
 * presses on a cell to the ZhiFoListen owner by position. The adapter holds its own copy of the
 * entries, set by the constructor and replaced by Updata, and starts no screens itself.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.XlUserList;
import com.example.birdnest.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ZhiFoAdapter extends RecyclerView.Adapter<ZhiFoAdapter.GridViewHolder> {
    /**
     * 这里没有给点击事件，直接给父级一个回调，让父级出处理
     */
    public interface ZhiFoListen {
        void OnClick(int position);

        void OnLongClick(int position);
    }

    private List<XlUserList.ObjBean> lists = new ArrayList<>();
    private Activity mActivity;
    private ZhiFoListen zhiFoListen;

    /**
     * Copies the entries, so mlistes must not be null; with a null listener, taps do nothing.
     */
    public ZhiFoAdapter(Activity activity, List<XlUserList.ObjBean> mlistes, ZhiFoListen zhiFoListen) {
        mActivity = activity;
        this.zhiFoListen = zhiFoListen;
        lists.addAll(mlistes);
    }


    /**
     * Replaces every entry and rebinds all visible cells, so the positions handed to the listener
     * match the new list.
     */
    public void Updata(List<XlUserList.ObjBean> mlistes) {
        lists.clear();
        lists.addAll(mlistes);
        notifyDataSetChanged();
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GridViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.zhifo_item, null));
    }

    @Override
    public void onBindViewHolder(final GridViewHolder holder, final int position) {
        // The image is loaded only when xluser_path is non-empty, although the URL comes from
        // xluser_showpath. getXluser_path must not return null. Otherwise a reused holder drops
        // the picture it showed, or was loading, for the default one.
        if (!lists.get(position).getXluser_path().equals("")) {
            Picasso.get().load(lists.get(position).getXluser_showpath()).fit().into(holder.iv_zhifo_head);
        } else {
            // Cancelling first stops an earlier load that is still running for this recycled view
            // from replacing the default image when it finishes.
            Picasso.get().cancelRequest(holder.iv_zhifo_head);
            holder.iv_zhifo_head.setImageResource(R.mipmap.default_head);
        }
        holder.tv_zhifo_name.setText(lists.get(position).getXluser_name());

        holder.rl_zhifo_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zhiFoListen != null) {
                    zhiFoListen.OnClick(position);
                }
            }
        });
        holder.rl_zhifo_item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (zhiFoListen != null) {
                    zhiFoListen.OnLongClick(position);
                }
                // Returning false does not consume the long press, so when the finger lifts the
                // click listener runs too, and both OnLongClick and OnClick reach the listener for
                // the same gesture.
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Holds the three views of one cell, found once when the cell layout is inflated.
     */
    public class GridViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_zhifo_item;
        private ImageView iv_zhifo_head;
        private TextView tv_zhifo_name;

        public GridViewHolder(View itemView) {
            super(itemView);
            rl_zhifo_item = itemView.findViewById(R.id.rl_zhifo_item);
            iv_zhifo_head = itemView.findViewById(R.id.iv_zhifo_head);
            tv_zhifo_name = itemView.findViewById(R.id.tv_zhifo_name);
        }
    }
}
