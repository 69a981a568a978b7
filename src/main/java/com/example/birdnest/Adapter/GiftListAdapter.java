/*
 * Shows the user's gifts in gift_item rows. The picture of each row is chosen by gift type. Its
 * bottom line depends on the buy id and on the isgive flag. Updata replaces the rows and the flag
 * together and redraws every row. Each tap passes the row position to the GiftListen, if one was
 * given.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.IndexGiftListByUser;
import com.example.birdnest.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of gifts (made, sent or received): picture by kind, name, value and a line of who/when.
 * A tap is handed to the parent through GiftListen.
 */
public class GiftListAdapter extends RecyclerView.Adapter<GiftListAdapter.ListViewHolder> {

    public interface GiftListen {
        void OnClickGift(int position);
    }

    private List<IndexGiftListByUser.ObjBean> lists = new ArrayList<>();
    private Activity mActivity;
    private GiftListen giftListen;
    /**
     * Set only by Updata; it is false before the first Updata, so constructor rows that have a buy
     * id show the sender line.
     */
    private boolean isgive = false;

    public GiftListAdapter(Activity activity, List<IndexGiftListByUser.ObjBean> mlistes, GiftListen giftListen) {
        mActivity = activity;
        this.giftListen = giftListen;
        lists.addAll(mlistes);
    }

    /** isgive: the rows are gifts the user sent (shows the receiver), else received (the sender). */
    public void Updata(List<IndexGiftListByUser.ObjBean> mlistes, boolean isgive) {
        this.isgive = isgive;
        lists.clear();
        lists.addAll(mlistes);
        notifyDataSetChanged();
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gift_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ListViewHolder holder, final int position) {
        IndexGiftListByUser.ObjBean bean = lists.get(position);
        //1=图片 2=视频 3=文本 6=语音
        if (bean.getGift_typeid().equals("1")) {
            // A picture gift's file path may hold several addresses joined by commas, and only the
            // first is loaded: "a.jpg,b.jpg" loads a.jpg.
            Picasso.get().load(bean.getGift_filepath().split(",")[0]).fit().into(holder.iv_gift_item_pic);
        } else if (bean.getGift_typeid().equals("2") && !bean.getGift_firstpic().equals("")) {
            Picasso.get().load(bean.getGift_firstpic()).fit().into(holder.iv_gift_item_pic);
        } else if (bean.getGift_typeid().equals("2")) {
            holder.iv_gift_item_pic.setImageResource(R.mipmap.vedio_gift_icon);
        } else if (bean.getGift_typeid().equals("3")) {
            holder.iv_gift_item_pic.setImageResource(R.mipmap.text_gifi_icon);
        } else {
            holder.iv_gift_item_pic.setImageResource(R.mipmap.audio_gift_icon);
        }
        holder.tv_gift_item_name.setText(bean.getGift_name());
        // The gift money is shown as given with 元 appended.
        holder.tv_gift_item_price.setText(bean.getGift_money() + "元");
        // With an empty buy id the line is only the add time. Otherwise it names the receiver when
        // isgive is true, or else the sender, then two spaces and the add time.
        if (bean.getBuy_id().equals("")) {
            holder.tv_gift_item_who.setText(bean.getGift_addtime());
        } else if (isgive) {
            holder.tv_gift_item_who.setText("受赠人：" + bean.getGift_to() + "  " + bean.getGift_addtime());
        } else {
            holder.tv_gift_item_who.setText("赠送人：" + bean.getGift_from() + "  " + bean.getGift_addtime());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on each tap, so with a null listener taps do nothing.
                if (giftListen != null) {
                    giftListen.OnClickGift(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_gift_item_pic;
        private TextView tv_gift_item_name;
        private TextView tv_gift_item_price;
        private TextView tv_gift_item_who;

        public ListViewHolder(View itemView) {
            super(itemView);
            iv_gift_item_pic = itemView.findViewById(R.id.iv_gift_item_pic);
            tv_gift_item_name = itemView.findViewById(R.id.tv_gift_item_name);
            tv_gift_item_price = itemView.findViewById(R.id.tv_gift_item_price);
            tv_gift_item_who = itemView.findViewById(R.id.tv_gift_item_who);
        }
    }
}
