/*
 * Shows the details of one gift record handed in by the launching intent, in sent or received mode
 * depending on the "isgive" extra. onCreate binds the views and reads the record, then initview
 * fills the gift section, the sender or recipient section and the linked reward section, and
 * builds a three-column image grid. onClick sends taps to going back, deleting on the server,
 * giving a gift in return, cash buyback, the linked reward post or an expired-gift dialog. Both
 * delete requests go to the same endpoint with different action names, and the screen closes only
 * when the server answers with code 200.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.blankj.utilcode.util.StringUtils;
import com.example.birdnest.Activity.SearchPeople.PeopleDetailsActivity;
import com.example.birdnest.Adapter.PicAdapter;
import com.example.birdnest.Modle.IndexGiftListByUser;
import com.example.birdnest.Modle.LoseUserModle;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.BirthdayToAgeUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.example.birdnest.Utils.SpaceItemDecoration;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout is bound through the xUtils annotation, so the injection in onCreate must run before
 * initview touches any view field.
 */
@ContentView(R.layout.give_img_gift_activity)
public class GiveImgGiftActivity extends Activity implements View.OnClickListener, PicAdapter.MyClickListener {
    /**
     * A static field that onCreate sets to the running instance; the class uses it as the Context
     * for intents, the adapter, the dialog and the status bar.
     */
    public static Activity mActivity;
    @ViewInject(R.id.iv_give_img_gift_back)
    private ImageView iv_give_img_gift_back;
    @ViewInject(R.id.iv_give_img_gift_del)
    private ImageView iv_give_img_gift_del;
    @ViewInject(R.id.tv_give_img_title)
    private TextView tv_give_img_title;
    @ViewInject(R.id.tv_img_isgive)
    private TextView tv_img_isgive;
    @ViewInject(R.id.tv_img_donee_name)
    private TextView tv_img_donee_name;
    @ViewInject(R.id.tv_img_donee_time)
    private TextView tv_img_donee_time;
    @ViewInject(R.id.tv_give_img_text_leave)
    private TextView tv_give_img_text_leave;
    @ViewInject(R.id.tv_img_donee_price)
    private TextView tv_img_donee_price;
    @ViewInject(R.id.xr_give_img_list)
    private XRecyclerView xr_give_img_list;
    @ViewInject(R.id.tv_receive_rewards_state)
    private TextView tv_receive_rewards_state;
    @ViewInject(R.id.tv_receive_people_title)
    private TextView tv_receive_people_title;
    @ViewInject(R.id.tv_receive_people_content)
    private TextView tv_receive_people_content;
    @ViewInject(R.id.tv_receive_rewards)
    private TextView tv_receive_rewards;
    @ViewInject(R.id.iv_receive_people_head)
    private ImageView iv_receive_people_head;
    @ViewInject(R.id.iv_receive_is_top)
    private ImageView iv_receive_is_top;
    @ViewInject(R.id.ll_receive_is_state)
    private LinearLayout ll_receive_is_state;
    @ViewInject(R.id.ll_receive_money_reward)
    private LinearLayout ll_receive_money_reward;
    @ViewInject(R.id.button_img_recycle)
    private Button button_img_recycle;
    private PicAdapter picAdapter;
    /**
     * Filled once in initview from the gift file path string; the same list goes to the adapter
     * and to the image viewer opened by OnClickItem.
     */
    private ArrayList<String> piclist = new ArrayList<>();
    @ViewInject(R.id.scrollView_isgive_img)
    private ScrollView scrollView_isgive_img;
    @ViewInject(R.id.button_img_rebate)
    private Button button_img_rebate;
    @ViewInject(R.id.ll_isgive_img)
    private LinearLayout ll_isgive_img;

    @ViewInject(R.id.rl_receive_people)
    private RelativeLayout rl_receive_people;

    @ViewInject(R.id.ll_img_out_time)
    private LinearLayout ll_img_out_time;
    /**
     * True when the shown record is one the user sent; it picks the texts, the visible action
     * block and the delete action.
     */
    private boolean isgive = false;
    /**
     * The record read from the "data" extra; every display step and click handler reads it
     * directly.
     */
    private IndexGiftListByUser.ObjBean bean;
    private Gson mGson;
    private Bundle bundle;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds every @ViewInject field and the content view; any view access before this line
        // would hit null fields.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        isgive = mActivity.getIntent().getBooleanExtra("isgive", false);
        // The intent must carry an IndexGiftListByUser.ObjBean under "data"; initview uses its
        // getters without null checks.
        bundle = mActivity.getIntent().getExtras();
        bean = (IndexGiftListByUser.ObjBean) bundle.getSerializable("data");
        initview();
    }


    private void initview() {
        iv_give_img_gift_back.setOnClickListener(this);
        iv_give_img_gift_del.setOnClickListener(this);
        ll_img_out_time.setOnClickListener(this);
        button_img_rebate.setOnClickListener(this);
        button_img_recycle.setOnClickListener(this);
        rl_receive_people.setOnClickListener(this);
        // Sent mode hides ll_isgive_img and labels the other party as the recipient.
        if (isgive) {//我送出的
            tv_img_isgive.setText(bean.getGift_name());
            ll_isgive_img.setVisibility(View.GONE);
            tv_img_donee_name.setText("受赠人：" + bean.getGift_to());
            tv_img_donee_time.setText(bean.getGift_addtime());
            tv_give_img_text_leave.setText(bean.getGift_liuyan());
        } else {//我收到的
            tv_img_isgive.setText("收到的");
            // setBottom alone is reset at the next layout pass, so the 80 dp bottom margin is what
            // keeps the scroll view's content off the bottom 80 dp of the screen.
            scrollView_isgive_img.setBottom(AppUtil.dp2px(80));
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) scrollView_isgive_img.getLayoutParams();
            params.setMargins(0, 0, 0, AppUtil.dp2px(80));
            scrollView_isgive_img.setLayoutParams(params);
            ll_isgive_img.setVisibility(View.VISIBLE);
            tv_img_donee_time.setText(bean.getGift_addtime());
            tv_img_donee_name.setText("赠送人：" + bean.getGift_from());
            tv_give_img_text_leave.setText(bean.getGift_liuyan());
            // A buyback value of "1" greys out and locks the buyback button, and "8" hides both
            // action buttons and shows the expired row; any other value leaves both buttons
            // active.
            if (bean.getGift_buyback().equals("1")) {//虚拟礼品领取已回购，按钮不能再点击
                button_img_recycle.setClickable(false);
                button_img_recycle.setBackgroundResource(R.drawable.tv_gary_bg);
                button_img_recycle.setText("已领取");
            }else if(bean.getGift_buyback().equals("8")){//礼品过期
                button_img_recycle.setVisibility(View.GONE);
                button_img_rebate.setVisibility(View.GONE);
                ll_img_out_time.setVisibility(View.VISIBLE);
            }
        }
        //悬赏信息部分
        if (StringUtils.isEmpty(bean.getLose_date())) {
            rl_receive_people.setVisibility(View.GONE);
        } else {
            rl_receive_people.setVisibility(View.VISIBLE);
        }
        if (!StringUtils.isEmpty(bean.getLose_filepath())) {
            Picasso.get().load(bean.getLose_filepath()).fit().into(iv_receive_people_head);
        }

        tv_receive_people_title.setText(bean.getOffer_reward_name());
        // Builds a line such as "sex | 12岁 | place", where the age comes from BirthdayToAgeUtil
        // applied to the stored lose age.
        tv_receive_people_content.setText(bean.getLose_sex() + " | " + BirthdayToAgeUtil.BirthdayToAge(bean.getLose_age()) + "岁 | " + bean.getLose_place());
        // This is a string comparison, so only the exact text "0" shows the no-reward label.
        if (bean.getOffer_reward_price().equals("0")) {
            tv_receive_rewards.setText("暂无赏金");
        } else {
            tv_receive_rewards.setText("悬赏金额" + bean.getOffer_reward_price() + "元");
        }
        //设置置顶是否显示
        if (bean.getOntop().equals("0")) {
            iv_receive_is_top.setVisibility(View.GONE);
        } else {
            iv_receive_is_top.setVisibility(View.VISIBLE);
        }
        //设置悬赏状态
        tv_receive_rewards_state.setText(bean.getOffer_reward_status());
        //礼物信息部分
        tv_give_img_title.setText(bean.getGift_name());
        tv_img_donee_price.setText(bean.getGift_money() + "元");
        // A value like "a.jpg,b.jpg" splits into two grid items; a value with no comma becomes a
        // single item.
        if (bean.getGift_filepath().contains(",")) {
            String[] temp = bean.getGift_filepath().split(",");
            Collections.addAll(piclist, temp);
        } else {
            piclist.add(bean.getGift_filepath());
        }
        picAdapter = new PicAdapter(mActivity, piclist, this);
        // Three images per row; the decoration adds the 5 dp and 6 dp spacing around each cell.
        xr_give_img_list.setLayoutManager(new GridLayoutManager(mActivity, 3));
        xr_give_img_list.addItemDecoration(new SpaceItemDecoration(0, AppUtil.dp2px(5), 0, AppUtil.dp2px(6)));
        ((SimpleItemAnimator) xr_give_img_list.getItemAnimator()).setSupportsChangeAnimations(false);
        xr_give_img_list.setAdapter(picAdapter);
        xr_give_img_list.setLoadingMoreProgressStyle(2);//设置加载样式
        xr_give_img_list.setLimitNumberToCallLoadMore(1);//设置预加载位置
        // The whole list comes from the record, so refresh and paging stay off, and nested
        // scrolling is off so the grid scrolls with the enclosing ScrollView.
        xr_give_img_list.setPullRefreshEnabled(false);//不使用下拉刷新
        xr_give_img_list.setLoadingMoreEnabled(false);//不使用上拉加载更多
        xr_give_img_list.setNestedScrollingEnabled(false);//禁用嵌套滑动
    }


    @Override
    public void onClick(View v) {
        // Each ID handled here was registered in initview; the recycle button still receives
        // clicks only while it is clickable.
        switch (v.getId()) {
            case R.id.iv_give_img_gift_back:
                finish();
                break;
            case R.id.iv_give_img_gift_del:
                // Both modes send the record's buy_id; only the server action differs.
                if (isgive) {//送出的礼品删除
                    sendGiftDelete(bean.getBuy_id());
                } else {//接收的礼品删除
                    receiveGiftDelete(bean.getBuy_id());
                }

                break;
            case R.id.button_img_rebate://回赠
                // Passes the sender's phone with isrebate true so the next screen addresses the
                // new gift back to the sender.
                startActivity(new Intent(mActivity, SelectGiveGiftActivity.class).putExtra("isrebate", true).putExtra("phone", bean.getGift_fromphone()));
                break;
            case R.id.button_img_recycle://折现回购
                // Passes the record's buy_id and gift money as the price for the buyback screen.
                startActivity(new Intent(mActivity, RecycleActivity.class).putExtra("buy_id", bean.getBuy_id()).putExtra("price", bean.getGift_money()));//从接收的礼品进入
                break;
            case R.id.rl_receive_people:
                // Rebuilds a reward-post model from the reward fields of the gift record, with a
                // fixed "0" in one slot; the offer status must be a numeric string, or
                // Integer.valueOf throws NumberFormatException.
                LoseUserModle.ObjBean data = new LoseUserModle.ObjBean(bean.getOffer_reward_id(), bean.getOffer_reward_name(),
                        bean.getOffer_reward_price(), bean.getOffer_reward_status(), bean.getLose_date(),
                        bean.getLose_desc(), bean.getLose_place(), bean.getLose_filepath(),
                        bean.getLose_inserttime(), bean.getLose_sex(), bean.getLose_age(), "0", bean.getOntop(),
                        bean.getOffer_phone(), Integer.valueOf(bean.getOffer_status()));
                // This local bundle shadows the field of the same name.
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", data);
                // Opens the post details with ismy false, so it is shown as someone else's post.
                mActivity.startActivity(new Intent(mActivity, PeopleDetailsActivity.class).putExtra("ismy", false).putExtras(bundle));//ismy表示是否是我的帖子进行区分
                break;
            case R.id.ll_img_out_time://礼品过期不让回购回赠
                showrTimeOut();
                break;
        }
    }


    //删除我送出的礼品
    private void sendGiftDelete(String gift_id) {
        // The body has actionname to choose the operation, the stored user id (empty string if
        // none is saved) and the record's buy_id.
        RequestParams params = new RequestParams("https://api.gifts.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "sendGiftDelete");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("buy_id", gift_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("sendGiftDelete" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // Only code 200 counts as success; any other code shows the server's message
                    // and keeps the screen open, and unparsable JSON is only printed.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        AppUtil.myToast("删除成功");
                        // Closing the screen after deletion returns the user to the previous
                        // screen, so the deleted record is no longer shown.
                        GiveImgGiftActivity.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are only logged; the user gets no message and the screen stays
                // open.
                LOG.E("sendGiftDelete" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancel, so this log appears on
                // every outcome.
                LOG.E("sendGiftDelete" + "结束了");
            }
        });
    }

    //删除我接收的礼品
    private void receiveGiftDelete(String gift_id) {
        // Same request as sendGiftDelete except for the receiveGiftDelete action name.
        RequestParams params = new RequestParams("https://api.gifts.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "receiveGiftDelete");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("buy_id", gift_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("receiveGiftDelete" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        // Same success and failure handling as the sent-gift delete.
                        GiveImgGiftActivity.this.finish();
                        AppUtil.myToast("删除成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("receiveGiftDelete" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("receiveGiftDelete" + "结束了");
            }
        });
    }

    @Override
    public void OnClickItem(int p) {
        // Opens the image viewer at the tapped position p, passing the full piclist and the check
        // flag set to true.
        startActivity(new Intent(mActivity, CheckImgActivity.class).putExtra("int", p).putStringArrayListExtra("list", piclist).putExtra("check", true));
    }

    /**
     * Builds a new dialog on each call and keeps it in a field so the tap handler can dismiss it.
     */
    private void showrTimeOut() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.time_out_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(view).create();
        TextView tv_time_out = view.findViewById(R.id.tv_time_out);
        tv_time_out.setOnClickListener(v -> {
            dialog.dismiss();
        });
        // Taps outside the dialog do not close it; tapping tv_time_out does.
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
}
