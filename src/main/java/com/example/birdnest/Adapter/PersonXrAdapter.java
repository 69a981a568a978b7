package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.GetRlFace;
import com.example.birdnest.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The face slots of the face-search service, one per entry of the slot list. A slot with a stored
 * face shows it with a delete mark; an empty one shows the add icon. Taps go to the parent through
 * ClickListen with the slot's position.
 */
public class PersonXrAdapter extends RecyclerView.Adapter<PersonXrAdapter.GridViewHolder> {
    public interface ClickListen {
        void OnClick(int position);

        void deleteImg(int position);
    }

    private Activity mActivity;
    private List<String> slots = new ArrayList<>();
    private List<GetRlFace.ObjBean> faces = new ArrayList<>();
    private ClickListen clickListen;

    /**
     * faces may be null: the slots are then all empty until Updata.
     */
    public PersonXrAdapter(Activity activity, List<String> slots, List<GetRlFace.ObjBean> faces, ClickListen clickListen) {
        mActivity = activity;
        this.slots.addAll(slots);
        if (faces != null) {
            this.faces.addAll(faces);
        }
        this.clickListen = clickListen;
    }

    public void Updata(List<GetRlFace.ObjBean> faces) {
        this.faces.clear();
        this.faces.addAll(faces);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GridViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.person_xr_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull GridViewHolder holder, int position) {
        if (position < faces.size()) {
            Picasso.get().load(faces.get(position).getRlface_path()).fit().into(holder.iv_person_face);
            holder.iv_person_face_del.setVisibility(View.VISIBLE);
        } else {
            Picasso.get().cancelRequest(holder.iv_person_face);
            holder.iv_person_face.setImageResource(R.mipmap.add_img_icon);
            holder.iv_person_face_del.setVisibility(View.GONE);
        }
        holder.iv_person_face.setOnClickListener(v -> clickListen.OnClick(position));
        holder.iv_person_face_del.setOnClickListener(v -> clickListen.deleteImg(position));
    }

    @Override
    public int getItemCount() {
        return slots.size();
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_person_face;
        private ImageView iv_person_face_del;

        public GridViewHolder(View itemView) {
            super(itemView);
            iv_person_face = itemView.findViewById(R.id.iv_person_face);
            iv_person_face_del = itemView.findViewById(R.id.iv_person_face_del);
        }
    }
}
