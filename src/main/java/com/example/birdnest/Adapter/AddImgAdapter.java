/*
 * Shows a copy of the given ImgDiary list, one row per picture with editable text beneath it. Each
 * row's TextWatcher is added once in onCreateViewHolder. It reports every text change through Edit
 * with the holder's current adapter position, so the parent can keep its own list in step. Typing
 * does not change the adapter's own copy, which takes new text only through Updata. Rows whose img
 * is empty stay in the list but are hidden.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.R;
import com.example.birdnest.Session.ImgDiary;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures of a picture diary, each with the text written under it. Deleting and typing go to the
 * parent through AddImgListen.
 */
public class AddImgAdapter extends RecyclerView.Adapter<AddImgAdapter.ListViewHolder> {
    public interface AddImgListen {
        void OnDel(int position);

        void Edit(int position, String content);
    }

    /**
     * The adapter's own copy of the items; Updata replaces its contents.
     */
    private List<ImgDiary> lists = new ArrayList<>();
    private Activity mActivity;
    private AddImgListen addImgListen;

    public AddImgAdapter(Activity activity, List<ImgDiary> mlistes, AddImgListen addImgListen) {
        mActivity = activity;
        this.addImgListen = addImgListen;
        lists.addAll(mlistes);
    }

    public void Updata(List<ImgDiary> mlistes) {
        lists.clear();
        lists.addAll(mlistes);
        notifyDataSetChanged();
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ListViewHolder holder = new ListViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.add_img_item, parent, false));
        // The watcher is attached once per holder rather than once per bind, so a recycled row
        // does not collect extra watchers.
        holder.ed_img_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The position is NO_POSITION while the holder is not bound to an item, and
                // changes made then are not reported.
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    addImgListen.Edit(holder.getAdapterPosition(), s.toString());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final ListViewHolder holder, final int position) {
        // a deleted picture is kept as "" so the positions stay
        holder.itemView.setVisibility(lists.get(position).getImg().equals("") ? View.GONE : View.VISIBLE);
        if (!lists.get(position).getImg().equals("")) {
            // Picasso loads the img string and fits the image to the view's size.
            Picasso.get().load(lists.get(position).getImg()).fit().into(holder.iv_img);
        }
        // setText triggers this holder's watcher, so a bind can report the stored text back
        // through Edit.
        holder.ed_img_content.setText(lists.get(position).getContnet());
        // OnDel receives the position from this bind.
        holder.iv_del_img.setOnClickListener(v -> addImgListen.OnDel(position));
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_img, iv_del_img;
        private EditText ed_img_content;

        public ListViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
            iv_del_img = itemView.findViewById(R.id.iv_del_img);
            ed_img_content = itemView.findViewById(R.id.ed_img_content);
        }
    }
}
