/*
 * Shows one lost-person notice, passed in the launching Intent as a serialized bean, and lets the
 * user delete it, ask for it to be pinned, or freeze and unfreeze its reward. onCreate reads three
 * boolean extras and the bean, then initview picks which controls are visible and fills the text
 * fields from the bean. In onClick, the delete icon posts a request at once, and the other buttons
 * open a confirmation dialog (showapplytop or showReward) whose confirm button posts one form
 * request. Each request carries an actionname, the stored user id and the bean's offer_reward_id.
 * Each reply is parsed as JSON: a failure code shows the server's message, and success shows a
 * timed dialog through ShowSure, changes labels, or closes the screen.
 */
package com.example.birdnest.Activity.SearchPeople;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.birdnest.Activity.My.RewardListActivity;
import com.example.birdnest.Activity.Wallet.RechargeActivity;
import com.example.birdnest.Modle.LoseUserModle;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.BirthdayToAgeUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.people_details_activity)
public class PeopleDetailsActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.iv_people_details_back)
    private ImageView iv_people_details_back;
    @ViewInject(R.id.iv_is_del_my_people)
    private ImageView iv_is_del_my_people;
    @ViewInject(R.id.tv_apply_top)
    private TextView tv_apply_top;
    /**
     * Holds all extras of the launching Intent; onCreate reads the "data" bean from it.
     */
    private Bundle bundle;
    /**
     * The notice on display; set once in onCreate and read by initview and by every request, which
     * all send its offer_reward_id.
     */
    private LoseUserModle.ObjBean bean;
    @ViewInject(R.id.iv_is_details_top)
    private ImageView iv_is_details_top;
    @ViewInject(R.id.iv_people_details_head)
    private ImageView iv_people_details_head;
    @ViewInject(R.id.tv_people_details_title)
    private TextView tv_people_details_title;
    @ViewInject(R.id.tv_lose_time)
    private TextView tv_lose_time;
    @ViewInject(R.id.tv_people_details_price)
    private TextView tv_people_details_price;
    @ViewInject(R.id.tv_people_details_sex)
    private TextView tv_people_details_sex;
    @ViewInject(R.id.rl_is_my_people)
    private RelativeLayout rl_is_my_people;
    @ViewInject(R.id.tv_people_details_age)
    private TextView tv_people_details_age;
    @ViewInject(R.id.tv_people_details_lose_address)
    private TextView tv_people_details_lose_address;
    @ViewInject(R.id.tv_people_details_describe)
    private TextView tv_people_details_describe;
    @ViewInject(R.id.tv_people_details_phone)
    private TextView tv_people_details_phone;
    @ViewInject(R.id.tv_freeze_or_thaw_reward)
    private TextView tv_freeze_or_thaw_reward;
    @ViewInject(R.id.tv_people_details_price_freeze)
    private TextView tv_people_details_price_freeze;
    @ViewInject(R.id.rl_is_money_reward)
    private RelativeLayout rl_is_money_reward;
    @ViewInject(R.id.ll_freeze_reward)
    private LinearLayout ll_freeze_reward;
    @ViewInject(R.id.tv_apply_freeze_reward)
    private TextView tv_apply_freeze_reward;
    @ViewInject(R.id.tv_edit_reward)
    private TextView tv_edit_reward;
    @ViewInject(R.id.tv_thaw_reward)
    private TextView tv_thaw_reward;
    /**
     * This activity itself, used as the Context for reading the Intent and for inflating and
     * building the dialogs.
     */
    private Activity mActivity;
    /**
     * Each show method replaces its dialog field with a newly built dialog each time it runs, so a
     * field refers only to the latest one.
     */
    private AlertDialog applydialog;
    private AlertDialog dialog;
    private AlertDialog freezedialog;
    private Gson mGson;
    /**
     * Intent flag "ismy": when true, initview shows the delete icon and the rl_is_my_people panel;
     * when false, it hides both.
     */
    private boolean ismy=false;
    /**
     * Intent flag "Freeze": read only when ismy is false, where it decides whether the
     * ll_freeze_reward panel is shown.
     */
    private boolean isFreeze=false;
    /**
     * Intent flag "MyFreeze": inside a shown freeze panel, true shows only the thaw button, and
     * false shows the apply-freeze and edit buttons instead.
     */
    private boolean isMyFreeze=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initview, which calls setOnClickListener and setVisibility on the
        // injected fields.
        x.view().inject(this);
        mActivity=this;
        mGson=new Gson();
        AppUtil.setNativeLightStatusBar(mActivity,true);
        // getBooleanExtra returns false for a missing key, so a launch without these extras gets
        // the non-owner layout with the freeze panel hidden.
        ismy=mActivity.getIntent().getBooleanExtra("ismy",false);
        isFreeze=mActivity.getIntent().getBooleanExtra("Freeze",false);
        isMyFreeze=mActivity.getIntent().getBooleanExtra("MyFreeze",false);
        bundle=mActivity.getIntent().getExtras();
        // The Intent must carry a "data" extra holding a LoseUserModle.ObjBean, because initview
        // and every click handler use bean without a null check.
        bean= (LoseUserModle.ObjBean) bundle.getSerializable("data");
        initview();
    }

    /**
     * Registers this activity as click listener for all seven buttons, sets their visibility from
     * the three flags, and copies the bean's fields into the views.
     */
    private void initview() {
        iv_people_details_back.setOnClickListener(this);
        iv_is_del_my_people.setOnClickListener(this);
        tv_apply_top.setOnClickListener(this);
        tv_freeze_or_thaw_reward.setOnClickListener(this);
        tv_apply_freeze_reward.setOnClickListener(this);
        tv_edit_reward.setOnClickListener(this);
        tv_thaw_reward.setOnClickListener(this);
      // When ismy is true, ll_freeze_reward is not touched and keeps the visibility the layout
      // gives it.
      if (ismy){
          iv_is_del_my_people.setVisibility(View.VISIBLE);
          rl_is_my_people.setVisibility(View.VISIBLE);
      }else {
          iv_is_del_my_people.setVisibility(View.GONE);
          rl_is_my_people.setVisibility(View.GONE);
          // For example, ismy=false, isFreeze=true, isMyFreeze=false shows the freeze panel with
          // the apply-freeze and edit buttons, and hides the thaw button.
          if (isFreeze){
              ll_freeze_reward.setVisibility(View.VISIBLE);
              if (isMyFreeze){
                  tv_apply_freeze_reward.setVisibility(View.GONE);
                  tv_edit_reward.setVisibility(View.GONE);
                  tv_thaw_reward.setVisibility(View.VISIBLE);
              }else {
                  tv_apply_freeze_reward.setVisibility(View.VISIBLE);
                  tv_edit_reward.setVisibility(View.VISIBLE);
                  tv_thaw_reward.setVisibility(View.GONE);
              }
          }else {
              ll_freeze_reward.setVisibility(View.GONE);
          }
      }
        // The photo loads only for a non-null, non-empty path; otherwise the image view keeps its
        // layout content. fit() scales the image to the view's measured size.
        if (bean.getLose_filepath()!=null&&!bean.getLose_filepath().equals(""))
        Picasso.get().load(bean.getLose_filepath()).fit().into(iv_people_details_head);
        tv_people_details_title.setText(bean.getOffer_reward_name());
        tv_lose_time.setText("丢失时间："+bean.getLose_date());
        // Only the exact string "0" hides the reward row and the freeze/thaw button. Any other
        // value, for example "50", shows "50元" along with the bean's status text.
        if (bean.getOffer_reward_price().equals("0")){
            rl_is_money_reward.setVisibility(View.GONE);
            tv_freeze_or_thaw_reward.setVisibility(View.GONE);
        }else {
            rl_is_money_reward.setVisibility(View.VISIBLE);
            tv_people_details_price.setText(bean.getOffer_reward_price()+"元");
            tv_people_details_price_freeze.setText(bean.getOffer_reward_status());
        }
        // ontop is trimmed and compared with "0". An unpinned notice gets an enabled blue request
        // button; any other value shows the pinned mark and a grey, disabled button, so pinning
        // cannot be requested again.
        if (bean.getOntop().trim().equals("0")){
            iv_is_details_top.setVisibility(View.GONE);
            tv_apply_top.setBackgroundResource(R.drawable.tv_bule_bg);
            tv_apply_top.setText("申请置顶");
            tv_apply_top.setEnabled(true);
        }else {
            iv_is_details_top.setVisibility(View.VISIBLE);
            tv_apply_top.setBackgroundResource(R.drawable.tv_gary_bg);
            tv_apply_top.setText("已置顶");
            tv_apply_top.setEnabled(false);
        }
        // Status 2 labels the button as freeze and status 3 as thaw. Any other status leaves the
        // layout's own text, and onClick branches on this label text.
        if (bean.getOffer_status()==2){
            tv_freeze_or_thaw_reward.setText("冻结赏金");
        }else if (bean.getOffer_status()==3){
            tv_freeze_or_thaw_reward.setText("解冻赏金");
        }
        tv_people_details_sex.setText(bean.getLose_sex());
        // The age is worked out from lose_age by BirthdayToAgeUtil.BirthdayToAge, then shown with
        // the suffix 岁.
        tv_people_details_age.setText(BirthdayToAgeUtil.BirthdayToAge(bean.getLose_age())+"岁");
        tv_people_details_lose_address.setText(bean.getLose_place());
        tv_people_details_describe.setText(bean.getLose_desc());
        tv_people_details_phone.setText(bean.getOffer_phone());
    }
    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view. Each id here is one of the seven views given
        // this listener in initview.
        switch (v.getId()){
            case R.id.iv_people_details_back:
                finish();
                break;
            case R.id.iv_is_del_my_people:
                // Deletion starts directly from the icon, with no confirmation dialog.
                loseDelete(bean.getOffer_reward_id());
                break;
            case R.id.tv_apply_top:
                showapplytop(0);
                break;
            case R.id.tv_freeze_or_thaw_reward:
                // Only the exact label "冻结赏金" opens the freeze dialog (type 1); any other text,
                // including the layout default, opens the thaw dialog (type 3). After a successful
                // losedong the label changes, so the next click opens the thaw dialog.
                if (tv_freeze_or_thaw_reward.getText().toString().equals("冻结赏金")){
                    showapplytop(1);
                }else {
                    showapplytop(3);
                }

                break;
            case R.id.tv_apply_freeze_reward:
                // Opens the freeze confirmation (type 0), whose confirm button calls loseLocK.
                showReward(0);
                break;
            // The edit button only closes this screen and returns to the previous one.
            case R.id.tv_edit_reward:
                //修改赏金
                finish();
                break;
            case R.id.tv_thaw_reward:
                // Opens the unfreeze confirmation (type 1), whose confirm button calls
                // LoseDoUnlock.
                showReward(1);
                break;
        }
    }
    //删除丢失通知单
    private void loseDelete(String offer_reward_id) {
        // Posts the delete action. u_id is the "id" value from SharedPreferencesUtils, and it is
        // the empty string when no id is stored.
        RequestParams params = new RequestParams("https://www.app-service.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "loseDelete");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("offer_reward_id",offer_reward_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("loseDelete"+result);
                try {
                    JSONObject JB=new JSONObject(result);
                    // Any code other than 200 toasts the server's message. A code of 200 toasts
                    // success and closes the screen. A reply that is not JSON, or that lacks
                    // "code", only prints a stack trace, and the user sees nothing.
                    if (JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else {
                        AppUtil.myToast("删除成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Reached on network or HTTP failure; the user gets a generic failure toast and
                // the screen stays open.
                LOG.E("loseDelete"+ex.getMessage());
                AppUtil.myToast("操作失败");
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
            @Override
            public void onFinished() {
                LOG.E("loseDelete");
            }
        });
    }
    //失物招领置顶
    private void loseontop(String offer_reward_id) {
        // Reached from the type 0 dialog. On success the timed dialog appears, but the pin button
        // and the pinned mark do not change until the screen is opened again.
        RequestParams params = new RequestParams("https://www.app-service.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "loseOnTop");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("offer_reward_id",offer_reward_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("loseontop"+result);
                try {
                    JSONObject JB=new JSONObject(result);
                    if (JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else {
                        ShowSure("申请已提交");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("loseontop"+ex.getMessage());
                AppUtil.myToast("操作失败");
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
            @Override
            public void onFinished() {
                LOG.E("loseontop");
            }
        });
    }
    //失物招领冻结赏金
    private void losedong(String offer_reward_id) {
        // Reached from the type 1 dialog in the owner's view.
        RequestParams params = new RequestParams("https://www.app-service.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "loseDong");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("offer_reward_id",offer_reward_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("losedong"+result);
                try {
                    JSONObject JB=new JSONObject(result);
                    // With this two-step test, 400 and every other non-200 code end up toasting
                    // the server's message. Only 200 reaches the success branch.
                    if (JB.getInt("code")!=200&&JB.getInt("code")!=400){
                        AppUtil.myToast(JB.getString("message"));
                    }else {
                        if (JB.getInt("code")==400){
                            AppUtil.myToast(JB.getString("message"));
                        }else {
                            ShowSure("赏金已冻结");
                            // Changes the label and status text in place, so the screen shows the
                            // frozen state and offers thawing without being reloaded.
                            tv_freeze_or_thaw_reward.setText("解冻赏金");
                            tv_people_details_price_freeze.setText("赏金已添加（已冻结）");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("losedong"+ex.getMessage());
                AppUtil.myToast("操作失败");
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
            @Override
            public void onFinished() {
                LOG.E("losedong");
            }
        });
    }
    //失物招领解冻赏金
    private void loseJie(String offer_reward_id) {
        // Reached from the type 3 dialog. On success it shows only the timed dialog, and the
        // labels stay as they were.
        RequestParams params = new RequestParams("https://www.app-service.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "loseJie");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("offer_reward_id",offer_reward_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("loseJie"+result);
                try {
                    JSONObject JB=new JSONObject(result);
                    if (JB.getInt("code")!=200&&JB.getInt("code")!=400){
                        AppUtil.myToast(JB.getString("message"));
                    }else {
                        if (JB.getInt("code")==400){
                            AppUtil.myToast(JB.getString("message"));
                        }else {
                            ShowSure("申请已提交");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("loseJie"+ex.getMessage());
                AppUtil.myToast("操作失败");
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
            @Override
            public void onFinished() {
                LOG.E("loseJie");
            }
        });
    }
    //冻结赏金
    private void loseLocK(String offer_reward_id) {
        // Reached from showReward(0), the apply-freeze button shown when isFreeze is set and
        // isMyFreeze is not.
        RequestParams params = new RequestParams("https://www.app-service.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "loseDoLock");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("offer_reward_id",offer_reward_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("loseJie"+result);
                try {
                    JSONObject JB=new JSONObject(result);
                    // As in losedong, any code other than 200 shows the server's message, and 200
                    // leads to success.
                    if (JB.getInt("code")!=200&&JB.getInt("code")!=400){
                        AppUtil.myToast(JB.getString("message"));
                    }else {
                        if (JB.getInt("code")==400){
                            AppUtil.myToast(JB.getString("message"));
                        }else {
                            AppUtil.myToast("冻结成功");
                            // RewardListActivity.mActivity is a static field read here. When it is
                            // non-null, that screen is finished too, before this one closes.
                            if (RewardListActivity.mActivity!=null)
                            RewardListActivity.mActivity.finish();
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("loseLocK"+ex.getMessage());
                AppUtil.myToast("操作失败");
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
            @Override
            public void onFinished() {
                LOG.E("loseLocK");
            }
        });
    }
    //解冻赏金
    private void LoseDoUnlock(String offer_reward_id) {
        // Reached from showReward(1), the thaw button shown when isMyFreeze is set.
        RequestParams params = new RequestParams("https://www.app-service.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "loseDoUnlock");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("offer_reward_id",offer_reward_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("loseJie"+result);
                try {
                    JSONObject JB=new JSONObject(result);
                    // As above, only code 200 reaches the success toast and closes the screen;
                    // every other code shows the server's message.
                    if (JB.getInt("code")!=200&&JB.getInt("code")!=400){
                        AppUtil.myToast(JB.getString("message"));
                    }else {
                        if (JB.getInt("code")==400){
                            AppUtil.myToast(JB.getString("message"));
                        }else {
                            AppUtil.myToast("解冻成功，保证金已退回");
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("loseLocK"+ex.getMessage());
                AppUtil.myToast("操作失败");
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
            @Override
            public void onFinished() {
                LOG.E("loseLocK");
            }
        });
    }

    /**
     * Builds a confirmation dialog from apply_top_dialog, where type sets both the texts and the
     * action of the confirm button. Type 0 requests pinning, 1 freezes, 2 opens RechargeActivity,
     * and 3 thaws. Any other type keeps the layout's texts, and its confirm button only dismisses
     * the dialog.
     */
    private void showapplytop(int type) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.apply_top_dialog, null);
        applydialog = new AlertDialog.Builder(mActivity)
                .setView(view)
                .create();
        TextView tv_dialog_title=view.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_content=view.findViewById(R.id.tv_dialog_content);
        TextView tv_cancel_apply=view.findViewById(R.id.tv_cancel_apply);
        TextView tv_apply=view.findViewById(R.id.tv_apply);
        if (type==0){
            tv_dialog_title.setText("申请置顶");
            tv_dialog_content.setText("只有为本网寻亲事业做出巨大贡献并得到本网确认的用户才能置顶。");
            tv_cancel_apply.setText("取消");
            tv_apply.setText("确定");
        }else if (type==1){
            tv_dialog_title.setText("冻结赏金");
            tv_dialog_content.setText("是否确认冻结赏金");
            tv_cancel_apply.setText("取消");
            tv_apply.setText("确定");
        }else if (type==2){
            tv_dialog_title.setText("冻结赏金");
            tv_dialog_content.setText("账户余额不足，是否先充值");
            tv_cancel_apply.setText("取消");
            tv_apply.setText("充值");
        }else if (type==3){
            tv_dialog_title.setText("解冻赏金");
            tv_dialog_content.setText("自申请解冻之日起一周内若无赏金争议，平台将为您解冻赏金。");
            tv_cancel_apply.setText("取消");
            tv_apply.setText("确认解冻");
        }
        // Cancel closes the dialog and sends no request.
        tv_cancel_apply.setOnClickListener(v->{
            applydialog.dismiss();
        });
        // The dialog is dismissed before the action runs. The lambda keeps the type it was built
        // with, so a dialog always runs the action it described.
        tv_apply.setOnClickListener(v->{
            applydialog.dismiss();
            if (type==0){
                loseontop(bean.getOffer_reward_id());
            }else if (type==1){
                losedong(bean.getOffer_reward_id());
            }else if (type==2){
                //账户余额不足，是否先充值
                startActivity(new Intent(mActivity, RechargeActivity.class));
            }else if (type==3){
                loseJie(bean.getOffer_reward_id());
            }
        });
        // setCanceledOnTouchOutside(false) only stops an outside tap from closing the dialog, so
        // the back key can still cancel it. The transparent window background lets the layout's
        // own shape show through.
        applydialog.setCanceledOnTouchOutside(false);
        applydialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        applydialog.show();
    }
    /**
     * Shows s in a dialog that cannot be dismissed by touching outside, and closes it after 2000
     * ms, or when the screen closes first.
     */
    private void ShowSure(String s) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.sure_dialog,null);
        dialog = new AlertDialog.Builder(mActivity)
                .setView(view)
                .create();
        TextView tv_sure_content=view.findViewById(R.id.tv_sure_content);
        tv_sure_content.setText(s);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        // The dialog is kept in a local so the timer task dismisses this exact dialog, even if a
        // later ShowSure call replaces the dialog field. t.cancel() inside run stops the Timer's
        // thread after its single run.
        AlertDialog shown = dialog;
        Timer t = new Timer();
        t.schedule(new TimerTask(){
            public void run(){
                shown.dismiss();
                t.cancel();
            }
        }, 2000);
    }

    /**
     * Builds the freeze_dialog confirmation. Type 0 confirms the freeze through loseLocK, and type
     * 1 confirms the unfreeze through LoseDoUnlock. Any other type keeps the layout's texts and
     * only dismisses.
     */
    private void showReward(int type) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.freeze_dialog, null);
        freezedialog = new AlertDialog.Builder(mActivity)
                .setView(view)
                .create();
        TextView tv_freeze_dialog=view.findViewById(R.id.tv_freeze_dialog);
        TextView tv_cancel_freeze_dialog=view.findViewById(R.id.tv_cancel_freeze_dialog);
        TextView tv_apply_freeze_dialog=view.findViewById(R.id.tv_apply_freeze_dialog);
        if (type==0){
            tv_freeze_dialog.setText("确认继续提交冻结申请？");
            tv_cancel_freeze_dialog.setText("取消");
            tv_apply_freeze_dialog.setText("确定");
        }else if (type==1){
            tv_freeze_dialog.setText("是否解除对他人赏金的冻结？");
            tv_cancel_freeze_dialog.setText("取消");
            tv_apply_freeze_dialog.setText("解除");
        }
        tv_cancel_freeze_dialog.setOnClickListener(v->{
            freezedialog.dismiss();
        });
        // As in showapplytop, the dialog closes first and the captured type decides which request
        // is posted.
        tv_apply_freeze_dialog.setOnClickListener(v->{
            freezedialog.dismiss();
            if (type==0){
                loseLocK(bean.getOffer_reward_id());
            }else if (type==1){
                LoseDoUnlock(bean.getOffer_reward_id());
            }
        });
        // Same setup as the other dialogs: an outside tap does not close it, and the window is
        // transparent so the layout's background shows.
        freezedialog.setCanceledOnTouchOutside(false);
        freezedialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        freezedialog.show();
    }

    @Override
    protected void onDestroy() {
        // Only the dialog field, last set by ShowSure, is dismissed here. Dialogs from earlier
        // ShowSure calls are left to their own timers, and applydialog and freezedialog are not
        // touched.
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
