/*
 * Shows an editable list of phone-number rows, each an EditText with an add or delete icon. The
 * adapter only displays rows and reports events: taps on the icons and text edits go to
 * GivePhoneListen. Changes to the list reach the adapter only through Updata. The last row takes
 * focus when bound, so after a row is appended and the list is redrawn, typing goes into the new
 * row.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.R;
import com.example.birdnest.Utils.LOG;

import java.util.ArrayList;
import java.util.List;

public class GivePhoneAdapter extends RecyclerView.Adapter<GivePhoneAdapter.ListViewHolder> {
    private Activity mActivity;
    private GivePhoneListen givePhoneListen;

    private List<String> lists = new ArrayList<>();


    public GivePhoneAdapter(Activity mActivity, List<String> name, GivePhoneListen givePhoneListen) {
        this.mActivity = mActivity;
        this.givePhoneListen = givePhoneListen;
        this.lists.addAll(name);
    }

    /**
     * Copies the new list at once but posts the redraw to the calling thread's Looper, so it runs
     * only after the current call, such as a row's listener callback, has returned. new Handler()
     * needs a Looper on that thread.
     */
    public void Updata(List<String> name) {
        this.lists.clear();
        this.lists.addAll(name);

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });

    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.give_phone_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull final ListViewHolder holder, final int position) {
        holder.setIsRecyclable(false);

        holder.ed_give_phone.setTag(position);
        // Only the last row, at lists.size() - 1, asks for focus. With three numbers, row 2 gets
        // it and rows 0 and 1 clear theirs.
        if ((int)holder.ed_give_phone.getTag() == lists.size() - 1){
            holder.ed_give_phone.setFocusable(true);
            holder.ed_give_phone.setFocusableInTouchMode(true);
            holder.ed_give_phone.requestFocus();
            LOG.E("获取焦点"+position);



        }else {
            LOG.E("失去焦点"+position);
            holder.ed_give_phone.clearFocus();
        }


        // Row 0 carries the add icon, which reports the current last index; every other row has a
        // delete icon that reports its own position.
        if (position == 0) {
            holder.iv_add_or_del_phone.setBackgroundResource(R.mipmap.add_phone_icon);
            holder.iv_add_or_del_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (givePhoneListen != null) {
                        givePhoneListen.OnClick(lists.size() - 1);
                    }
                }
            });
        } else {
            holder.iv_add_or_del_phone.setBackgroundResource(R.mipmap.del_phone_icon);
            holder.iv_add_or_del_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (givePhoneListen != null) {
                        givePhoneListen.OnDel(position);
                    }
                }
            });
        }


        // The text is set before this bind's watcher is added, so filling the field does not make
        // that watcher report an edit.
        holder.ed_give_phone.setText(lists.get(position));

        holder.ed_give_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reports only while the field has focus and its tag still equals the position
                // this watcher captured. A watcher left on the holder from an earlier bind at
                // another position sees a different tag and stays silent.
                if (holder.ed_give_phone.hasFocus() && ((int)holder.ed_give_phone.getTag() == position)) {
                    if (givePhoneListen != null) {
                        givePhoneListen.Edit(position, s.toString());
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_add_or_del_phone;
        private EditText ed_give_phone;

        public ListViewHolder(View itemView) {
            super(itemView);

            ed_give_phone = itemView.findViewById(R.id.ed_give_phone);

            iv_add_or_del_phone = itemView.findViewById(R.id.iv_add_or_del_phone);
        }
    }



    /**
     * Callbacks to the owner: OnClick gets the last index when the add icon is tapped, OnDel gets
     * the tapped row's position, and Edit gets the row position and its full new text.
     */
    public interface GivePhoneListen {
        void OnClick(int pos);

        void OnDel(int pos);

        void Edit(int pos, String str);
    }
}
