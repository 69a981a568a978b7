/*
 * Shows a form for publishing a missing-person notice with a photo, name, sex, birthday, last-seen
 * date, place and description, contact phone and an optional reward, then uploads it. xUtils
 * injection in onCreate sets the layout and fills the view fields, and only after that does
 * initview attach the click and check listeners. The photo path comes back through
 * onActivityResult into videopath, the date pickers write into their target text views, and the
 * reward dialog leads into a price dialog that fills tv_reward_price. The debounced publish button
 * checks the form and calls getUserInfo, which posts everything as a multipart form and closes the
 * screen on a 200 code. userBalance compares the account balance with the reward and either
 * submits the same form or offers a recharge.
 */
package com.example.birdnest.Activity.People;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.birdnest.Activity.Wallet.RechargeActivity;
import com.example.birdnest.Modle.UserBalance;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.GlideEngine;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.example.birdnest.Utils.WindowSoftModeAdjustResizeExecutor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.issue_people_activity)
public class IssuePeopleActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.iv_issue_people_back)
    private ImageView iv_issue_people_back;

    @ViewInject(R.id.iv_add_people_head)
    private ImageView iv_add_people_head;

    @ViewInject(R.id.rl_select_birthday)
    private RelativeLayout rl_select_birthday;

    @ViewInject(R.id.tv_select_birthday)
    private TextView tv_select_birthday;

    @ViewInject(R.id.cb_sex_girl)
    private CheckBox cb_sex_girl;

    @ViewInject(R.id.cb_sex_boy)
    private CheckBox cb_sex_boy;

    @ViewInject(R.id.edit_people_name)
    private EditText edit_people_name;

    @ViewInject(R.id.rl_set_reward_price)
    private RelativeLayout rl_set_reward_price;

    @ViewInject(R.id.rl_last_time)
    private RelativeLayout rl_last_time;

    @ViewInject(R.id.tv_lasttime)
    private TextView tv_lasttime;

    /**
     * Hidden label that the price dialog makes visible once a reward amount has been confirmed.
     */
    @ViewInject(R.id.tv_is_reward_price)
    private TextView tv_is_reward_price;

    /**
     * Holds the only reward value that is sent; it stays empty when no reward was set, and the
     * publish check does not require it.
     */
    @ViewInject(R.id.tv_reward_price)
    private TextView tv_reward_price;

    @ViewInject(R.id.edit_last_address)
    private EditText edit_last_address;

    @ViewInject(R.id.edit_last_desc)
    private EditText edit_last_desc;

    @ViewInject(R.id.edit_my_phone)
    private EditText edit_my_phone;

    @ViewInject(R.id.button_cancel_issue)
    private Button button_cancel_issue;

    @ViewInject(R.id.button_issue)
    private Button button_issue;

    /**
     * Same object as this, kept as the Context for dialogs, pickers, file path lookup and
     * preferences-based requests.
     */
    private Activity mActivity;
    /**
     * Request code for the gallery picker, matched again in onActivityResult.
     */
    private static final int TO_PIC =112;
    /**
     * Reward yes/no dialog, kept in a field so its button lambdas can dismiss it; a new one is
     * built on each showreward call.
     */
    private AlertDialog dialog;

    /**
     * Price entry dialog, rebuilt on every showrewardprice call.
     */
    private AlertDialog pricedialog;

    /**
     * Empty until a photo is picked; publishing is refused while it is empty, and getUserInfo
     * parses it as a Uri to find the file to upload.
     */
    private String videopath = "";//图片路径
    /**
     * "1" when the boy box was last checked and "2" for the girl box; it starts as "1" even if
     * neither box is ticked.
     */
    private String sex ="1";
    /**
     * Recharge prompt dialog built by showapplytop.
     */
    private AlertDialog applydialog;
    /**
     * Used only to map the balance response onto UserBalance.
     */
    private Gson mGson;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first, because it sets the content view and fills the view fields that every
        // later step uses.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();

        AppUtil.setNativeLightStatusBar(mActivity, true);
        // Works together with SOFT_INPUT_ADJUST_RESIZE below so the form shrinks instead of being
        // covered when the keyboard opens.
        WindowSoftModeAdjustResizeExecutor.assistActivity(this);
        //输入法弹出时调整布局
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initview();

    }

    private void initview() {
        iv_issue_people_back.setOnClickListener(this);
        iv_add_people_head.setOnClickListener(this);
        rl_select_birthday.setOnClickListener(this);
        rl_set_reward_price.setOnClickListener(this);
        rl_last_time.setOnClickListener(this);
        button_cancel_issue.setOnClickListener(this);

        // 开启之后，在双击间隔内只执行一次方法
        ClickUtils.applySingleDebouncing(button_issue, 2000L, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.d("applySingleDebouncing");
                String rewardPrice = tv_reward_price.getText().toString();
                String peopleName = edit_people_name.getText().toString();
                String lasttime = tv_lasttime.getText().toString();
                String lastAddress = edit_last_address.getText().toString();
                String lastDesc = edit_last_desc.getText().toString();
                String selectBirthday = tv_select_birthday.getText().toString();
                String myPhone = edit_my_phone.getText().toString();

                // The photo is checked first, then six text fields; the reward is left out, so an
                // empty reward passes and is sent as an empty string.
                if(TextUtils.isEmpty(videopath)){
                    ToastUtils.showShort("请上传照片");
                }else if(TextUtils.isEmpty(peopleName)||TextUtils.isEmpty(lasttime)||TextUtils.isEmpty(lastAddress)||TextUtils.isEmpty(lastDesc)||TextUtils.isEmpty(selectBirthday)||TextUtils.isEmpty(myPhone)){
                    ToastUtils.showShort("请完善信息");
                }else {
                    // Passes the current sex value, which is whichever box was last checked, or
                    // the default "1".
                    getUserInfo(peopleName,rewardPrice,lasttime,lastAddress,lastDesc,sex,selectBirthday,myPhone);
                }

            }
        });

        cb_sex_boy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The two boxes act as a radio pair. Checking one unchecks the other, and that
                // uncheck fires the other listener with false, which is ignored, so the calls do
                // not loop. Unchecking a box by hand changes nothing, so both can end up clear
                // while sex keeps its last value.
                if(isChecked){
                    sex="1";
                    cb_sex_boy.setChecked(true);
                    cb_sex_girl.setChecked(false);
                }
            }
        });
        cb_sex_girl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    sex="2";
                    cb_sex_girl.setChecked(true);
                    cb_sex_boy.setChecked(false);
                }
            }
        });



    }

    @Override
    public void onClick(View v) {
        // button_issue is not handled here, because its listener is the debounced one set in
        // initview.
        switch (v.getId()) {
            case R.id.iv_issue_people_back:

                finish();
                break;
            case R.id.iv_add_people_head://添加图片

                // Opens a single-image gallery; the chosen item comes back to onActivityResult
                // under TO_PIC.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(PictureConfig.SINGLE)
                        .forResult(TO_PIC);

                break;
            case R.id.rl_select_birthday:
                // The same picker serves both dates; the TextView passed in decides which field
                // receives the chosen day.
                showtimepicker(tv_select_birthday);
                break;
            case R.id.rl_last_time:

                showtimepicker(tv_lasttime);
                break;
            case R.id.rl_set_reward_price:
                // Starts the two-step reward flow: a confirmation dialog first, then the amount
                // dialog.
                showreward();
                break;

            case R.id.button_cancel_issue:
                finish();
                break;

        }


    }

    private void checkCondition() {

    }

    /**
     * Posts the notice with the current user id and the photo file; the caller must make sure
     * videopath is set, because it is resolved to a file here.
     */
    private void getUserInfo(String offer_reward_name, String offer_reward_price,String lose_date,String lose_place, String lose_desc,String lose_sex, String lose_age,String offer_phone) {

        final RequestParams params = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        // Multipart is needed because file1 carries the image file next to the text fields.
        params.setMultipart(true);
        params.addBodyParameter("actionname", "loseAdd");
        // The user id is read from preferences under "id", with an empty string when nothing is
        // stored.
        params.addBodyParameter("u_id",(String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("offer_reward_name",offer_reward_name);
        params.addBodyParameter("offer_reward_price",offer_reward_price);
        params.addBodyParameter("lose_date",lose_date);
        params.addBodyParameter("lose_place",lose_place);
        params.addBodyParameter("lose_desc",lose_desc);
        params.addBodyParameter("lose_sex",lose_sex);
        params.addBodyParameter("lose_age",lose_age);
        params.addBodyParameter("offer_phone",offer_phone);
        // The picker path is parsed as a Uri and turned into a file-system path by
        // AppUtil.getRealFilePath before upload.
        params.addBodyParameter("file1",new File(AppUtil.getRealFilePath(mActivity, Uri.parse(videopath))));
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LOG.E("getUserInfo" + result);
                try {
                    JSONObject JB = new JSONObject(result);

                    // Only code 200 closes the screen; any other code shows the server message. A
                    // reply that is not JSON or has no code only prints the stack trace, so the
                    // form stays open.
                    if (200 == JB.getInt("code")) {

                        finish();

                    } else {

                        AppUtil.myToast(JB.getString("message"));


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserInfo" + ex.getMessage());
                // A network or server failure shows a generic "publish failed" toast and leaves
                // the form filled, so the user can retry.
                AppUtil.myToast("发布失败");

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel alike.
                LOG.E("getUserInfo结束了");
            }
        });


    }


    /**
     * Builds a new picker on each call, so nothing carries over between the birthday and last-seen
     * fields.
     */
    private void showtimepicker(TextView textView){


        //时间选择器
        TimePickerView pvTime = new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The selected time is passed as a millisecond string and formatted as yyyy-MM-dd
                // into the target view.
                textView.setText(AppUtil.stampToDate(date.getTime() + "", "yyyy-MM-dd"));
            }
        }).isDialog(true)
                .build();


        // A dialog exists only because isDialog(true) was set, so the null check guards the
        // styling below.
        Dialog mDialog = pvTime.getDialog();

        if (mDialog != null) {

            // Makes the picker content full width and pinned to the bottom of the dialog window.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.1f);//设置灰度深浅
            }
        }
        pvTime.show();

    }

    private void showreward(){
        View view = LayoutInflater.from(mActivity).inflate(R.layout.reward_dialog, null);
        // Custom reward prompt; tv_setting_reward moves on to the price dialog and
        // tv_cancel_reward just closes it.
        dialog = new AlertDialog.Builder(mActivity)
                .setView(view).create();
        TextView tv_cancel_reward = view.findViewById(R.id.tv_cancel_reward);
        TextView tv_setting_reward = view.findViewById(R.id.tv_setting_reward);

        tv_cancel_reward.setOnClickListener((v)->{
            dialog.dismiss();
        }
        );

        tv_setting_reward.setOnClickListener((v)->{
            dialog.dismiss();
            // The first dialog is dismissed before the price dialog opens, so only one is shown at
            // a time.
            showrewardprice();
        });
        // Touching outside does not close the dialog, so the user has to choose one of its two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }




    private void showrewardprice(){
        View view = LayoutInflater.from(mActivity).inflate(R.layout.price_dialog, null);
        pricedialog = new AlertDialog.Builder(mActivity)
                .setView(view).create();
        EditText edit_price = view.findViewById(R.id.edit_price);
        TextView tv_cancel_price = view.findViewById(R.id.tv_cancel_price);
        TextView tv_price_sure = view.findViewById(R.id.tv_price_sure);

        tv_cancel_price.setOnClickListener((v)->{
            pricedialog.dismiss();
        }
        );

        tv_price_sure.setOnClickListener((v)->{

            // Only empty text is rejected; any other input is copied unchanged into
            // tv_reward_price and the dialog closes.
            if(edit_price.getText().toString().equals("")){
                AppUtil.myToast("请输入金额");
            }
            else {

                pricedialog.dismiss();
                tv_reward_price.setText(edit_price.getText().toString());
                tv_is_reward_price.setVisibility(View.VISIBLE);
            }
        });
        pricedialog.setCanceledOnTouchOutside(false);
        pricedialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        pricedialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick is ignored, so the earlier photo and videopath stay as they were.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case TO_PIC://添加图片

                    List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
                    // The first item is taken because the picker was limited to one image.
                    videopath = images.get(0).getPath();

                    // Shows the picked image in the head view as a preview of what will be
                    // uploaded.
                    Picasso.get().load(videopath).into(iv_add_people_head);

                    break;

            }

        }
    }

    /**
     * Fetches the balance and compares it with the reward as doubles. The notice is sent only when
     * the balance is strictly greater: balance "50" against reward "30" submits, while "50"
     * against "50" opens the recharge prompt.
     */
    private void userBalance(){

        final RequestParams params = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "userBalance");
        params.addBodyParameter("u_id",(String) SharedPreferencesUtils.get("id", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LOG.E("getUserInfo" + result);
                try {
                    JSONObject JB = new JSONObject(result);

                    if (200 == JB.getInt("code")) {
                        // The same reply is mapped again onto UserBalance, and the balance of its
                        // first obj entry is used.
                        final UserBalance UB =  mGson.fromJson(result, new TypeToken<UserBalance>(){}.getType());
                        String user_balance = UB.getObj().get(0).getUser_balance();
                        String rewardPrice = tv_reward_price.getText().toString();
                        if(Double.parseDouble(user_balance)>Double.parseDouble(rewardPrice)){
                            String peopleName = edit_people_name.getText().toString();
                            String lasttime = tv_lasttime.getText().toString();
                            String lastAddress = edit_last_address.getText().toString();
                            String lastDesc = edit_last_desc.getText().toString();
                            String selectBirthday = tv_select_birthday.getText().toString();
                            String myPhone = edit_my_phone.getText().toString();
                            getUserInfo(peopleName,rewardPrice,lasttime,lastAddress,lastDesc,sex,selectBirthday,myPhone);
                        }else {
                            // A balance that is not high enough shows the recharge prompt instead
                            // of posting.
                            showapplytop();
                        }

                    } else {

                        AppUtil.myToast(JB.getString("message"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserInfo" + ex.getMessage());

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getUserInfo结束了");
            }
        });

    }

    /**
     * 充值提醒
     */
    private void showapplytop(){

        // Reuses a generic dialog layout and fills its title, message and button labels in code.
        View applyview = LayoutInflater.from(mActivity).inflate(R.layout.apply_top_dialog, null);
        applydialog = new AlertDialog.Builder(mActivity)
                .setView(applyview).create();

        TextView tv_dialog_title = applyview.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_content = applyview.findViewById(R.id.tv_dialog_content);
        TextView tv_cancel_apply = applyview.findViewById(R.id.tv_cancel_apply);
        TextView tv_apply = applyview.findViewById(R.id.tv_apply);

        tv_dialog_title.setText("提示");
        tv_dialog_content.setText("账户余额不足，是否先充值");
        tv_cancel_apply.setText("取消");
        tv_apply.setText("充值");

        tv_cancel_apply.setOnClickListener((v)->{
                    applydialog.dismiss();
                }
        );

        tv_apply.setOnClickListener((v)->{
            // Opens the recharge screen; the prompt itself is not dismissed here.
            startActivity(new Intent(mActivity, RechargeActivity.class));
        });

        applydialog.setCanceledOnTouchOutside(false);
        applydialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        applydialog.show();
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, the focused view goes to AppUtil.hideKeyboard, which decides whether
        // to close the keyboard; the event is still dispatched normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            AppUtil.hideKeyboard(ev, v, mActivity);//调用方法判断是否需要隐藏键盘
        }
        return super.dispatchTouchEvent(ev);
    }


}
