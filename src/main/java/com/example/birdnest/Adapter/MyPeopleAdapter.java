/*
 * Lists the user's own missing-person entries in swipeable rows, each with a photo, a name, a sex,
 * age and place line, reward text and reward status. A delete button in each row hands that row's
 * position to the MyPeopleListen callback and leaves removal to the owner. Tapping a row opens
 * PeopleDetailsActivity for that entry only when the touch listener judged the gesture a tap and
 * not a horizontal swipe. The x and onclick fields carry that judgement from the touch handler to
 * the click handler, and all rows share them.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.example.birdnest.Activity.SearchPeople.PeopleDetailsActivity;
import com.example.birdnest.Modle.LoseUserModle;
import com.example.birdnest.R;
import com.example.birdnest.Utils.BirthdayToAgeUtil;
import com.example.birdnest.Utils.LOG;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MyPeopleAdapter extends RecyclerView.Adapter<MyPeopleAdapter.ListViewHolder> {

    /**
     * 这里没有给点击事件，直接给父级一个回调，让父级出处理
     */
    public interface MyPeopleListen {
        /**
         * Receives the bound position of the row whose delete button was pressed; the adapter
         * itself does not change its list.
         */
        void Ondel(int position);
    }

    private List<LoseUserModle.ObjBean> lists = new ArrayList<>();

    private Activity mActivity;
    private MyPeopleListen myPeopleListen;

    /**
     * Copies mlistes into the adapter's own list, so mlistes must not be null; with a null
     * listener a delete tap does nothing.
     */
    public MyPeopleAdapter(Activity activity, List<LoseUserModle.ObjBean> mlistes, MyPeopleListen myPeopleListen) {
        mActivity = activity;
        this.myPeopleListen = myPeopleListen;
        if (lists != null) {
            lists.addAll(mlistes);
        }
    }


    /**
     * Replaces all rows and rebinds every visible holder, which also refreshes the positions
     * captured by the click listeners.
     */
    public void Updata(List<LoseUserModle.ObjBean> mlistes) {
        lists.clear();
        lists.addAll(mlistes);
        notifyDataSetChanged();
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_people_item, null));
    }

    @Override
    public void onBindViewHolder(final ListViewHolder holder, final int position) {

        Picasso.get().load(lists.get(position).getLose_filepath()).fit().into(holder.iv_my_people_head);
        holder.tv_my_people_title.setText(lists.get(position).getOffer_reward_name());
        holder.tv_my_people_content.setText(lists.get(position).getLose_sex() + " | " + BirthdayToAgeUtil.BirthdayToAge(lists.get(position).getLose_age()) + "岁" + " | " + lists.get(position).getLose_place());

        // The price is compared as a string: exactly "0" shows the no-reward text, and any other
        // value, such as "0.00" or "50", is shown as an amount in yuan; a null price throws here.
        if (lists.get(position).getOffer_reward_price().equals("0")) {
            holder.tv_my_people_rewards.setText("暂无赏金");
        } else {
            holder.tv_my_people_rewards.setText("悬赏金额" + lists.get(position).getOffer_reward_price() + "元");
        }


        holder.tv_my_people_rewards_state.setText(lists.get(position).getOffer_reward_status());

        holder.tv_del_my_people.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myPeopleListen != null) {
                    myPeopleListen.Ondel(position);
                }
            }
        });

        // The click comes after the touch listener has already handled ACTION_UP for the same
        // gesture, so onclick reflects this gesture; the entry goes along as the Serializable
        // "data" extra together with ismy=true.
        holder.swlaoout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onclick) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", lists.get(position));

                    mActivity.startActivity(new Intent(mActivity, PeopleDetailsActivity.class).putExtra("ismy", true).putExtras(bundle));
                }


            }
        });

        /**
         * OnTouchListener会优先生效，如果最后返回true，那么click就不会生效；
         */
        holder.swlaoout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://按下

                        x = (int) event.getX();

                        break;
                    case MotionEvent.ACTION_MOVE://移动

                        break;
                    case MotionEvent.ACTION_UP://松开

                        // Example: down at x=40 and up at x=190 gives a distance of 150, over 100,
                        // so the gesture counts as a swipe and no detail page opens; up at x=110
                        // gives 70, so it counts as a tap.
                        float lastX = event.getX();
                        //获得x轴方向的滑动距离
                        int ex = (int) Math.abs((lastX - x));
                        if (ex < -100) {
                            LOG.E("这里？");
                            onclick = false;
                        } else if (ex > 100) {//滑动
                            onclick = false;
                        } else {//点击事件
                            onclick = true;
                        }
                        LOG.E(onclick.toString());
                        break;


                }

                // Returning false leaves the event unconsumed, so SwipeLayout still handles the
                // drag and the click listener still fires on release.
                return false;

            }

        });


    }

    /**
     * Start x of the current touch, written on ACTION_DOWN and read on ACTION_UP by whichever row
     * is being touched.
     */
    private int x;
    /**
     * Starts false, so a click that arrives before any touch-up has been seen opens nothing.
     */
    private Boolean onclick = false;

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_my_people_head, iv_is_top_my_people;
        private TextView tv_my_people_title, tv_my_people_content, tv_my_people_rewards, tv_del_my_people;
        private LinearLayout ll_my_people_money_reward, ll_my_people_is_state;
        private TextView tv_my_people_rewards_state;
        private RelativeLayout rl_my_people_details;
        private SwipeLayout swlaoout;

        public ListViewHolder(View itemView) {
            super(itemView);
            swlaoout = itemView.findViewById(R.id.swlaoout);
            tv_del_my_people = itemView.findViewById(R.id.tv_del_my_people);
            rl_my_people_details = itemView.findViewById(R.id.rl_my_people_details);
            iv_my_people_head = itemView.findViewById(R.id.iv_my_people_head);
            tv_my_people_title = itemView.findViewById(R.id.tv_my_people_title);
            iv_is_top_my_people = itemView.findViewById(R.id.iv_is_top_my_people);
            tv_my_people_content = itemView.findViewById(R.id.tv_my_people_content);
            ll_my_people_money_reward = itemView.findViewById(R.id.ll_my_people_money_reward);
            tv_my_people_rewards = itemView.findViewById(R.id.tv_my_people_rewards);
            ll_my_people_is_state = itemView.findViewById(R.id.ll_my_people_is_state);
            tv_my_people_rewards_state = itemView.findViewById(R.id.tv_my_people_rewards_state);
        }
    }
}
