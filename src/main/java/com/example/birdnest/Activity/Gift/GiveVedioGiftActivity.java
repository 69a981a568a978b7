/*
 * Shows the details of one video gift, sent or received according to the launching intent's
 * "isgive" flag, with all data read from the serialized "data" bean. onCreate injects the views,
 * shows a loading dialog and calls initview, which fills in the gift and reward info, wires every
 * click to onClick and prepares a MediaPlayer asynchronously. The player is shared by the click
 * handlers, the surface callback, the completion listener and onDestroy, and its picture is
 * attached only once the SurfaceView's surface exists. Clicks can open rebate, recycle or
 * missing-person screens, or post a delete request whose action name follows the same flag; a
 * success closes this screen.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.example.birdnest.Activity.SearchPeople.PeopleDetailsActivity;
import com.example.birdnest.Modle.IndexGiftListByUser;
import com.example.birdnest.Modle.LoseUserModle;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.BirthdayToAgeUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 送出视频礼物和收到视频礼物详情
 */
@ContentView(R.layout.give_vedio_gift_activity)
public class GiveVedioGiftActivity extends Activity implements View.OnClickListener {
    /**
     * Set to the current instance in onCreate, so it refers to whichever instance of this screen
     * was created last.
     */
    public static Activity mActivity;
    /**
     * True when the user sent this gift. It defaults to false when the "isgive" extra is absent,
     * so the received layout is shown.
     */
    private boolean isgive = false;

    @ViewInject(R.id.iv_give_vedio_gift_back)
    private ImageView iv_give_vedio_gift_back;
    @ViewInject(R.id.tv_viedo_isgive)
    private TextView tv_viedo_isgive;
    @ViewInject(R.id.iv_give_vedio_gift_del)
    private ImageView iv_give_vedio_gift_del;
    @ViewInject(R.id.button_vedio_rebate)
    private Button button_vedio_rebate;
    @ViewInject(R.id.button_vedio_recycle)
    private Button button_vedio_recycle;
    @ViewInject(R.id.ll_isgive_vedio)
    private LinearLayout ll_isgive_vedio;
    @ViewInject(R.id.tv_vedio_donee_name)
    private TextView tv_vedio_donee_name;
    @ViewInject(R.id.tv_vedio_donee_time)
    private TextView tv_vedio_donee_time;
    @ViewInject(R.id.tv_vedio_donee_price)
    private TextView tv_vedio_donee_price;
    @ViewInject(R.id.iv_play_give_video_gift)
    private ImageView iv_play_give_video_gift;
    @ViewInject(R.id.iv_give_play_vedio_bg)
    private ImageView iv_give_play_vedio_bg;
    @ViewInject(R.id.gvie_vedio_surfaceView)
    private SurfaceView gvie_vedio_surfaceView;
    @ViewInject(R.id.iv_start_give_video_gift)
    private ImageView iv_start_give_video_gift;
    @ViewInject(R.id.tv_give_vedio_title)
    private TextView tv_give_vedio_title;
    @ViewInject(R.id.rl_give_vedio_play_size)
    private RelativeLayout rl_give_vedio_play_size;
    @ViewInject(R.id.iv_full_screen_give_gift)
    private ImageView iv_full_screen_give_gift;
    @ViewInject(R.id.tv_give_vedio_leave)
    private TextView tv_give_vedio_leave;
    @ViewInject(R.id.rl_receive_people)
    private RelativeLayout rl_receive_people;
    @ViewInject(R.id.iv_receive_people_head)
    private ImageView iv_receive_people_head;
    @ViewInject(R.id.tv_receive_people_title)
    private TextView tv_receive_people_title;
    @ViewInject(R.id.tv_receive_people_content)
    private TextView tv_receive_people_content;
    @ViewInject(R.id.ll_receive_money_reward)
    private LinearLayout ll_receive_money_reward;
    @ViewInject(R.id.tv_receive_rewards)
    private TextView tv_receive_rewards;
    @ViewInject(R.id.iv_receive_is_top)
    private ImageView iv_receive_is_top;
    @ViewInject(R.id.ll_receive_is_state)
    private LinearLayout ll_receive_is_state;
    @ViewInject(R.id.tv_receive_rewards_state)
    private TextView tv_receive_rewards_state;
    @ViewInject(R.id.ll_vedio_out_time)
    private LinearLayout ll_vedio_out_time;

    /**
     * The gift record taken from the intent extras. All rendering, deletes and navigation read it,
     * so the caller must pass "data", or initview fails on its first use.
     */
    private IndexGiftListByUser.ObjBean bean;
    /**
     * True only while the video container uses the landscape full-screen layout. The full-screen
     * button toggles it, and completed playback clears it.
     */
    private boolean ISFULLSCREEN = false;

    private Bundle bundle;
    /**
     * Created in initview and stopped and released in onDestroy.
     */
    private MediaPlayer player;
    private SurfaceHolder holder;
    /**
     * The loading dialog shown from onCreate until the player is prepared or fails.
     */
    ProgressDialog dia = null;


    private Gson mGson;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any @ViewInject field is touched: it inflates the layout named in
        // @ContentView and fills those fields.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);


        isgive = mActivity.getIntent().getBooleanExtra("isgive", false);//是否是送出的
        bundle = mActivity.getIntent().getExtras();
        // getExtras is read without a null check, so the launching intent must carry extras.
        bean = (IndexGiftListByUser.ObjBean) bundle.getSerializable("data");

        // The loading dialog cannot be dismissed by touching outside it. A successful prepare
        // closes it, and so does a failed one, which says so.
        dia = new ProgressDialog(mActivity);
        dia.setMessage("正在加载");
        dia.setCanceledOnTouchOutside(false);
        // Shown before initview, so it is already visible when prepareAsync starts there.
        dia.show();
        initview();
    }


    /**
     * 初始化
     */
    private void initview() {
        iv_give_vedio_gift_back.setOnClickListener(this);
        iv_give_vedio_gift_del.setOnClickListener(this);
        iv_play_give_video_gift.setOnClickListener(this);
        iv_start_give_video_gift.setOnClickListener(this);
        iv_full_screen_give_gift.setOnClickListener(this);
        button_vedio_rebate.setOnClickListener(this);
        button_vedio_recycle.setOnClickListener(this);
        ll_vedio_out_time.setOnClickListener(this);
        rl_receive_people.setOnClickListener(this);


        // A sent gift hides the rebate and recycle row and names the recipient. A received gift
        // shows that row and names the sender.
        if (isgive) {
            tv_viedo_isgive.setText("送出的");
            ll_isgive_vedio.setVisibility(View.GONE);
            tv_vedio_donee_name.setText("受赠人：" + bean.getGift_to());
            tv_vedio_donee_time.setText(bean.getGift_addtime());
            tv_give_vedio_leave.setText(bean.getGift_liuyan());
        } else {
            tv_viedo_isgive.setText("收到的");
            ll_isgive_vedio.setVisibility(View.VISIBLE);
            tv_vedio_donee_name.setText("赠送人：" + bean.getGift_from());
            tv_vedio_donee_time.setText(bean.getGift_addtime());
            tv_give_vedio_leave.setText(bean.getGift_liuyan());
            // Buyback "1" greys out the recycle button and labels it as claimed. "8" hides both
            // buttons and shows the expired row, which opens the timeout dialog. Any other value
            // leaves both buttons usable.
            if (bean.getGift_buyback().equals("1")) {
                button_vedio_recycle.setClickable(false);
                button_vedio_recycle.setBackgroundResource(R.drawable.tv_gary_bg);
                button_vedio_recycle.setText("已领取");
            } else if (bean.getGift_buyback().equals("8")) {
                button_vedio_recycle.setVisibility(View.GONE);
                button_vedio_rebate.setVisibility(View.GONE);
                ll_vedio_out_time.setVisibility(View.VISIBLE);
            }
        }

        //有走失日期则显示悬赏信息
        if (StringUtils.isEmpty(bean.getLose_date())) {
            rl_receive_people.setVisibility(View.GONE);
        } else {
            rl_receive_people.setVisibility(View.VISIBLE);
        }
        //渲染悬赏信息
        if (!StringUtils.isEmpty(bean.getLose_filepath())) {
            Picasso.get().load(bean.getLose_filepath()).fit().into(iv_receive_people_head);
        }
        tv_receive_people_title.setText(bean.getOffer_reward_name());
        // Builds "sex | age岁 | place". With sex "女", a birthday for which BirthdayToAge gives 30
        // and place "X", it reads "女 | 30岁 | X".
        tv_receive_people_content.setText(bean.getLose_sex() + " | " + BirthdayToAgeUtil.BirthdayToAge(bean.getLose_age())
                + "岁 | " + bean.getLose_place());
        // Only the exact string "0" means no reward. "0.00" would still show "悬赏金额0.00元".
        if (bean.getOffer_reward_price().equals("0")) {
            tv_receive_rewards.setText("暂无赏金");
        } else {
            tv_receive_rewards.setText("悬赏金额" + bean.getOffer_reward_price() + "元");
        }
        // Ontop "0" hides the pin badge, and any other value shows it.
        if (bean.getOntop().equals("0")) {
            iv_receive_is_top.setVisibility(View.GONE);
        } else {
            iv_receive_is_top.setVisibility(View.VISIBLE);
        }
        tv_receive_rewards_state.setText(bean.getOffer_reward_status());


        //渲染礼物信息
        if (!bean.getGift_firstpic().equals("")) {
            Picasso.get().load(bean.getGift_firstpic()).fit().into(iv_give_play_vedio_bg);
        }
        tv_give_vedio_title.setText(bean.getGift_name());
        tv_vedio_donee_price.setText(bean.getGift_money() + "元");

        //视频播放操作
        player = new MediaPlayer();
        try {
            // Points the player at the gift's file URI. An IOException here skips the listener
            // setup and prepareAsync and goes straight to the catch, which closes the dialog.
            player.setDataSource(mActivity, Uri.parse(bean.getGift_filepath()));
            // The surface may not exist yet, so the display is bound later in
            // MyCallBack.surfaceCreated rather than here.
            holder = gvie_vedio_surfaceView.getHolder();    //获取holder（保持）
            MyCallBack mcb = new MyCallBack();
            holder.addCallback(mcb); //设置holder的Callback接口
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback does not start here. The user must tap a play control after loading
                    // ends.
                    dia.dismiss();
                }
            });
            // A player error closes the loading dialog and says so; handled here, it does not
            // go on to the completion listener.
            player.setOnErrorListener((mp, what, extra) -> {
                dia.dismiss();
                AppUtil.myToast("视频加载失败");
                return true;
            });
            // Preparation runs off the main thread. The loading dialog shown in onCreate stays up
            // until the player reports it is ready or has failed.
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            dia.dismiss();
            AppUtil.myToast("视频加载失败");
        }
        // When playback completes, the screen goes back to its portrait state: paused, play
        // overlay, cover image and the small control's play icon shown, full-screen flag cleared.
        // The container returns to 375dp high with a 186dp top margin, the same values used when
        // leaving full screen below, so both places must change together.
        player.setOnCompletionListener(mp -> {
            LOG.E("播放完成");
            player.pause();
            iv_play_give_video_gift.setVisibility(View.VISIBLE);
            iv_give_play_vedio_bg.setVisibility(View.VISIBLE);
            iv_start_give_video_gift.setBackgroundResource(R.mipmap.start_video_icon);
            ISFULLSCREEN = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.dp2px(375));
            lp.topMargin = AppUtil.dp2px(186);
            rl_give_vedio_play_size.setLayoutParams(lp);
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Every view registered in initview has a case here.
        switch (v.getId()) {
            case R.id.iv_give_vedio_gift_back:
                finish();
                break;
            case R.id.button_vedio_rebate:
                // Opens the gift picker in rebate mode with the sender's phone, to return a gift
                // to whoever sent this one.
                startActivity(new Intent(mActivity, SelectGiveGiftActivity.class).putExtra("isrebate", true).putExtra("phone", bean.getGift_fromphone()));
                break;
            case R.id.button_vedio_recycle:
                // Hands the purchase id and gift price to the recycle screen.
                startActivity(new Intent(mActivity, RecycleActivity.class).putExtra("buy_id", bean.getBuy_id()).putExtra("price", bean.getGift_money()));
                break;
            case R.id.iv_give_vedio_gift_del:
                // The same buy_id goes to a different server action, depending on whether the gift
                // was sent or received.
                if (isgive) {
                    sendGiftDelete(bean.getBuy_id());
                } else {
                    receiveGiftDelete(bean.getBuy_id());
                }
                break;
            case R.id.iv_play_give_video_gift:
                // Starts playback from the big overlay and removes the overlay and cover. The
                // small control switches to the pause icon so its state matches.
                player.start();
                iv_play_give_video_gift.setVisibility(View.GONE);
                iv_give_play_vedio_bg.setVisibility(View.GONE);
                iv_start_give_video_gift.setBackgroundResource(R.mipmap.pause_icon);
                break;
            case R.id.iv_start_give_video_gift:
                // The small control toggles. Pausing only swaps its icon and keeps the cover
                // hidden, while starting does the same hiding as the overlay tap.
                if (player.isPlaying()) {
                    iv_start_give_video_gift.setBackgroundResource(R.mipmap.start_video_icon);
                    player.pause();
                } else {
                    player.start();
                    iv_play_give_video_gift.setVisibility(View.GONE);
                    iv_give_play_vedio_bg.setVisibility(View.GONE);
                    iv_start_give_video_gift.setBackgroundResource(R.mipmap.pause_icon);
                }
                break;
            case R.id.iv_full_screen_give_gift:
                // Leaving full screen restores portrait with a 375dp-high container and a 186dp
                // top margin, matching the completion listener. Entering it forces landscape and
                // lets the container take full width and wrap its height.
                if (ISFULLSCREEN) {
                    ISFULLSCREEN = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.dp2px(375));
                    lp.topMargin = AppUtil.dp2px(186);
                    rl_give_vedio_play_size.setLayoutParams(lp);
                } else {
                    ISFULLSCREEN = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    rl_give_vedio_play_size.setLayoutParams(lp);
                }

                break;
            case R.id.ll_vedio_out_time:
                showrTimeOut();
                break;
            case R.id.rl_receive_people:
                // Stays -1 when offer_status is null or empty. Otherwise it is parsed, so "2"
                // gives 2, and a non-numeric value throws NumberFormatException.
                int offer_reward_status = -1;
                if (!StringUtils.isEmpty(bean.getOffer_status())) {
                    offer_reward_status = Integer.valueOf(bean.getOffer_status());
                }
                // Copies the reward and lost-person fields of the gift record into the model
                // PeopleDetailsActivity expects, passing the parsed status as the last argument.
                LoseUserModle.ObjBean data = new LoseUserModle.ObjBean(bean.getOffer_reward_id(), bean.getOffer_reward_name(), bean.getOffer_reward_price(), bean.getOffer_reward_status(), bean.getLose_date(), bean.getLose_desc(), bean.getLose_place(), bean.getLose_filepath(), bean.getLose_inserttime(), bean.getLose_sex(), bean.getLose_age(), "0", bean.getOntop(), bean.getOffer_phone(), offer_reward_status);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", data);
                // Opens the details screen with "ismy" false.
                mActivity.startActivity(new Intent(mActivity, PeopleDetailsActivity.class).putExtra("ismy", false).putExtras(bundle));
                break;
        }
    }

    /**
     * 送出礼品删除
     *
     * @param gift_id 购买记录id
     */
    private void sendGiftDelete(String gift_id) {
//        u_id	       否	string	用户id
//        buy_id	       否	string	购买记录id
        RequestParams params = new RequestParams("https://www.giftservice.example/App_VirtualGifts.ashx");
        // The server tells the delete actions apart by this field. This one removes a gift from
        // the user's sent list.
        params.addBodyParameter("actionname", "sendGiftDelete");
        // The user id comes from shared preferences. An empty string is sent when none is stored.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("buy_id", gift_id);
        // Asynchronous POST. The screen stays open until onSuccess sees code 200.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("sendGiftDelete" + result);
                JSONObject JB = null;
                try {
                    JB = new JSONObject(result);
                    // Any code other than 200 shows the server's message and leaves the screen
                    // open. A body that is not JSON, or lacks "code", is only printed.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        AppUtil.myToast("删除成功");
                        // Closing the screen is the only local effect of a successful delete. No
                        // list is updated here.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are only logged, with no message to the user.
                LOG.E("sendGiftDelete" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("sendGiftDelete结束了");
            }
        });
    }

    /**
     * 接受礼品删除
     */
    private void receiveGiftDelete(String gift_id) {
//        u_id	       否	string	用户id
//        buy_id	       否	string	购买记录id
        RequestParams params = new RequestParams("https://www.giftservice.example/App_VirtualGifts.ashx");
        // Same request shape as sendGiftDelete, but it removes the gift from the received list.
        params.addBodyParameter("actionname", "receiveGiftDelete");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("buy_id", gift_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("receiveGiftDelete" + result);
                JSONObject JB = null;
                try {
                    JB = new JSONObject(result);
                    // Same handling as sendGiftDelete: a non-200 code shows the server message,
                    // and a JSON failure is only printed.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        // Finishes first and then shows the toast, the reverse of sendGiftDelete.
                        finish();
                        AppUtil.myToast("删除成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // As with the sent delete, errors reach only the log.
                LOG.E("receiveGiftDelete" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("receiveGiftDelete结束了");
            }
        });
    }

    //activity销毁时销毁播放器
    @Override
    protected void onDestroy() {
        // Stops and then releases the player created in initview, freeing it when the screen is
        // destroyed.
        super.onDestroy();
        player.stop();
        player.release();
    }

    /**
     * Binds the player to the SurfaceView. Only surfaceCreated does anything; size changes and
     * destruction are ignored.
     */
    private class MyCallBack implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Attaches the player's video output to the newly created surface. Before this, the
            // player has no surface to draw on.
            player.setDisplay(holder);    //设置显示

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    }

    /**
     * Holds the most recent timeout dialog. Each showrTimeOut call replaces it with a new one.
     */
    private AlertDialog dialog;

    /**
     * Shows the expired-gift notice. Outside touches are disabled, so the tv_time_out view is the
     * dialog's own way to close it.
     */
    private void showrTimeOut() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.time_out_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(view).create();
        TextView tv_time_out = view.findViewById(R.id.tv_time_out);
        tv_time_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        // The window background is made transparent, so only the inflated layout's own background
        // is visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
}
