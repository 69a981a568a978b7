/*
 * Shows face search matches in person_pic_result_item cells. The rows are copied once in the
 * constructor, and the class has no method to replace them, so new results need a new adapter.
 * Each bind loads the stored face image and fills in the likeness score and the owner's name,
 * phone and remark.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.DoRldiscern;
import com.example.birdnest.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The faces a face search found: each stored face with its likeness to the searched picture and
 * the contact its owner left.
 */
public class PersonPicResultAdapter extends RecyclerView.Adapter<PersonPicResultAdapter.GridViewHolder> {
    private Activity mActivity;
    /**
     * The adapter's own copy of the matches, fixed after construction.
     */
    private List<DoRldiscern.ObjBean> lists = new ArrayList<>();

    /**
     * localImgPath, the searched picture on this device, is not shown here.
     */
    public PersonPicResultAdapter(Activity activity, String localImgPath, List<DoRldiscern.ObjBean> lists) {
        mActivity = activity;
        this.lists.addAll(lists);
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GridViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.person_pic_result_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull GridViewHolder holder, int position) {
        // One read of the match; every field below comes from this same bean.
        DoRldiscern.ObjBean bean = lists.get(position);
        // fit scales the face image to the image view's size.
        Picasso.get().load(bean.getRlface_path()).fit().into(holder.iv_result_face);
        // The score is shown as given, with 相似度 before and % after: a score of 87 reads 相似度87%.
        holder.tv_result_score.setText("相似度" + bean.getRlface_score() + "%");
        // Name, phone and remark are set as they come, with no formatting or checks.
        holder.tv_result_name.setText(bean.getRluser_name());
        holder.tv_result_phone.setText(bean.getRluser_phone());
        holder.tv_result_remark.setText(bean.getRluser_remark());
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_result_face;
        private TextView tv_result_score;
        private TextView tv_result_name;
        private TextView tv_result_phone;
        private TextView tv_result_remark;

        /**
         * Looks up the five views once per holder so each bind only sets content.
         */
        public GridViewHolder(View itemView) {
            super(itemView);
            iv_result_face = itemView.findViewById(R.id.iv_result_face);
            tv_result_score = itemView.findViewById(R.id.tv_result_score);
            tv_result_name = itemView.findViewById(R.id.tv_result_name);
            tv_result_phone = itemView.findViewById(R.id.tv_result_phone);
            tv_result_remark = itemView.findViewById(R.id.tv_result_remark);
        }
    }
}
