/*
 * Loads the signed-in user's profile from the server, shows it, and lets the user change the name,
 * sex, birthday, address and avatar. getUserInfo posts the stored user id and fills both the views
 * and the fields name, sex, user_sign and the address ids from the first record of the reply. The
 * name, sex, birthday and address edits each update those fields and call userUpdate. userUpdate
 * posts all of them together and reloads the profile on success. The address is chosen in a chain:
 * province, then city, then area. Each list is fetched in turn and shown in its own picker, and
 * all three share PL. A picked image is shown at once and uploaded by userUpdateTou.
 */
package com.example.birdnest.Activity.My;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.example.birdnest.Modle.GetUserInfo;
import com.example.birdnest.Modle.ProvinceList;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.CircleTransform;
import com.example.birdnest.Utils.GlideEngine;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.my_profile_activity)
public class MyProfileActivity extends Activity implements View.OnClickListener {
    /**
     * Server sex code: "0" means not filled in, and "1" and "2" are the two sexes. It is sent as
     * user_sex on every update.
     */
    private String sex ="";
    /**
     * Last user-info reply, and also the reply to an avatar upload. It stays null until the first
     * successful load, and userUpdate treats null as not loaded.
     */
    private GetUserInfo GUI;
    /**
     * Holds the most recent list reply, whichever level it came from. Each picker callback looks
     * up an id by position in it, so it must still hold the level that picker shows.
     */
    private ProvinceList PL;
    /**
     * Path of the image chosen in the selector. onActivityResult sets it before userUpdateTou
     * turns it into a file.
     */
    private String videopath ="";
    private Gson mGson;
    /**
     * Saved address ids that go out with every userUpdate. They come from the loaded profile and
     * change only when an area is picked.
     */
    private String p_id ="";
    private String c_id ="";
    private String  a_id ="";
    /** The province and city picked so far in the address chain; the area pick takes them into p_id and c_id. */
    private String pick_p_id ="";
    private String pick_c_id ="";
    /**
     * Names chosen along the address chain. The area pick joins them into the address text.
     */
    private String province = "";
    private String city = "";
    private String arce = "";
    /**
     * Names for the province, city and area pickers. Each one is rebuilt from PL, so position i is
     * the name of PL.getObj().get(i).
     */
    private ArrayList<String> options1Items = new ArrayList<String>();
    private ArrayList<String> options2Items = new ArrayList<String>();
    private ArrayList<String> options3Items = new ArrayList<String>();
    @ViewInject(R.id.iv_my_profile_head)
    private ImageView iv_my_profile_head;
    /**
     * Request code for the image selector; onActivityResult matches it.
     */
    private static final int TO_PIC = 111;
    @ViewInject(R.id.rl_birthday)
    private RelativeLayout rl_birthday;
    @ViewInject(R.id.tv_birthday)
    private TextView tv_birthday;
    @ViewInject(R.id.iv_my_profile_back)
    private ImageView iv_my_profile_back;
    @ViewInject(R.id.rl_address)
    private RelativeLayout rl_address;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.rl_my_phone)
    private RelativeLayout rl_my_phone;
    @ViewInject(R.id.tv_my_phone)
    private TextView tv_my_phone;
    private AlertDialog Sexdialog,Namedialog;
    @ViewInject(R.id.rl_sex)
    private RelativeLayout rl_sex;
    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;
    @ViewInject(R.id.rl_my_profile_name)
    private RelativeLayout rl_my_profile_name;
    @ViewInject(R.id.tv_my_profile_name)
    private TextView tv_my_profile_name;
    /**
     * user_sign holds the birthday text in yyyy-MM-dd form. getUserInfo shows it from getSign, and
     * the date picker sends it as user_sign.
     */
    private String name="";
    private String user_sign="";

    private Activity mActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before the view fields are touched, because initivew sets listeners
        // on them.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity,true);
        // The request is asynchronous. name, sex, user_sign and the address ids stay empty until
        // its reply arrives, and userUpdate sends nothing before then.
        getUserInfo();
        initivew();
    }

    /**
     * Sets this activity as the click listener for the back button, the avatar and the five
     * profile rows, so they all arrive in onClick.
     */
    private void initivew() {
        iv_my_profile_back.setOnClickListener(this);
        iv_my_profile_head.setOnClickListener(this);
        rl_my_profile_name.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        rl_birthday.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        rl_my_phone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Name, sex, birthday and address changes reach the server through userUpdate. A new
        // avatar goes through userUpdateTou instead.
        switch (v.getId()){
            case R.id.iv_my_profile_back:
                finish();
                break;
            case R.id.iv_my_profile_head:
                // Opens single-image selection. The chosen picture comes back in onActivityResult
                // under TO_PIC.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()视频.ofVideo()音频.ofAudio()
                        .maxSelectNum(1)// 最大图片选择数量 int
                        .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                        .selectionMode(PictureConfig.SINGLE)
                        .forResult(TO_PIC);
                break;
            case R.id.rl_address:
                // No picker opens here. The province picker appears only after the province list
                // has arrived.
                getProvinceList();
            break;
            case R.id.rl_birthday:
                showtimepicker();
                break;
            case R.id.rl_my_profile_name:
                NameDialog();
                break;
            case R.id.rl_sex:
                SexDialog();
                break;
        }
    }
    //获取用户信息
    private void getUserInfo() {
        // The user id is read from shared preferences, with an empty string as the default.
        RequestParams params = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","getUserInfo");
        params.addBodyParameter("u_id",(String) SharedPreferencesUtils.get("id",""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserInfo"+result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // Any code other than 200 shows the server's message and leaves the fields and
                    // views as they were.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        GUI = mGson.fromJson(result,new TypeToken<GetUserInfo>() {
                        }.getType());
                        // Only the first record of obj is read. Loading these fields is what later
                        // lets userUpdate resend the values that were not edited.
                        sex = GUI.getObj().get(0).getSex();
                        name = GUI.getObj().get(0).getName();
                        user_sign = GUI.getObj().get(0).getSign();
                        p_id = GUI.getObj().get(0).getProvinceid();
                        c_id = GUI.getObj().get(0).getCityid();
                        a_id = GUI.getObj().get(0).getAreaid();
                        // An empty value shows the not-filled-in text instead of a blank.
                        if(GUI.getObj().get(0).getName().equals("")){
                            tv_my_profile_name.setText("未填写");
                        }else {
                            tv_my_profile_name.setText(GUI.getObj().get(0).getName());
                        }
                        // Maps the sex code to a label. A code other than "0", "1" or "2" leaves
                        // the text as it was.
                        if(GUI.getObj().get(0).getSex().equals("0")){
                            tv_sex.setText("未填写");
                        }else if(GUI.getObj().get(0).getSex().equals("1")){
                            tv_sex.setText("男");
                        }else if(GUI.getObj().get(0).getSex().equals("2")){
                            tv_sex.setText("女");
                        }
                        if(GUI.getObj().get(0).getSign().equals("")){
                            tv_birthday.setText("未填写");
                        }else {
                            tv_birthday.setText(GUI.getObj().get(0).getSign());
                        }
                        // An empty province shows the placeholder. Otherwise province, city and
                        // area are joined with no separator.
                        if(GUI.getObj().get(0).getProvince().equals("")){
                            tv_address.setText("未填写");
                        }else {
                            tv_address.setText(GUI.getObj().get(0).getProvince()+GUI.getObj().get(0).getCity()+GUI.getObj().get(0).getArea());
                        }
                        tv_my_phone.setText(GUI.getObj().get(0).getPhone());
                        // The avatar is loaded from its URL and cut to a circle by
                        // CircleTransform.
                        Picasso.get().load(GUI.getObj().get(0).getImgpath()).transform(new CircleTransform()).into(iv_my_profile_head);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserInfo"+ex.getMessage());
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
    //修改头像
    private void userUpdateTou() {
        RequestParams params = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        // Multipart encoding is needed so the file can be sent as a body part.
        params.setMultipart(true);
        params.addBodyParameter("actionname","userUpdateTou");
        params.addBodyParameter("u_id",(String) SharedPreferencesUtils.get("id",""));
        // The selector path is parsed as a Uri and turned into a real file path by AppUtil.
        params.addBodyParameter("file1",new File(AppUtil.getRealFilePath(mActivity,Uri.parse(videopath))));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userUpdateTou"+result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                    // A successful reply replaces GUI. The views are not redrawn, because
                    // onActivityResult already shows the new image.
                    GUI = mGson.fromJson(result,new TypeToken<GetUserInfo>() {
                        }.getType());

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userUpdateTou"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("userUpdateTou结束了");
            }
        });
    }
    //获取省份信息
    private void getProvinceList() {
        RequestParams params = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","getProvinceList");
        // An empty p_id asks for the top-level province list.
        params.addBodyParameter("p_id","");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserInfo"+result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        PL = mGson.fromJson(result,new TypeToken<ProvinceList>() {
                        }.getType());
                        // Clearing first stops a repeat tap from adding duplicate names and keeps
                        // the list aligned with PL by position.
                        options1Items.clear();
                        for (int i =0;i<PL.getObj().size();i++){
                            options1Items.add(PL.getObj().get(i).getName());
                        }
                        showPickerView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserInfo"+ex.getMessage());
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
    //获取市信息
    private void getCityList(String p_id) {
        RequestParams params = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","getCityList");
        // The province id picked in the first picker chooses which cities come back.
        params.addBodyParameter("p_id",p_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserInfo"+result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        PL = mGson.fromJson(result,new TypeToken<ProvinceList>() {
                        }.getType());
                        options2Items.clear();
                        for (int i =0;i<PL.getObj().size();i++){
                            options2Items.add(PL.getObj().get(i).getName());
                        }
                        // The city picker opens only once its list has arrived and PL holds the
                        // cities.
                        showPickerView1();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserInfo"+ex.getMessage());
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

    private void getAreaList(String c_id) {
        RequestParams params = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","getAreaList");
        // Unlike the other lists, the area list is keyed by city id, sent as c_id.
        params.addBodyParameter("c_id",c_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserInfo"+result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        PL = mGson.fromJson(result,new TypeToken<ProvinceList>() {
                        }.getType());
                        options3Items.clear();
                        for (int i =0;i<PL.getObj().size();i++){
                            options3Items.add(PL.getObj().get(i).getName());
                        }
                        // Opens the area picker while PL holds the area list.
                        showPickerView2();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserInfo"+ex.getMessage());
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
    //修改详情
    private void userUpdate(String user_nickname,String user_sex,String user_sign) {
        // Every field is sent, so nothing goes before the profile has loaded: its empty values
        // would overwrite the stored ones.
        if (GUI == null) {
            AppUtil.myToast("资料未加载，请稍后重试");
            return;
        }
        // Name, sex and birthday come from the arguments, and the address ids come from the
        // fields.
        RequestParams params = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","userUpdate");
        params.addBodyParameter("u_id",(String) SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("user_nickname",user_nickname);
        params.addBodyParameter("user_sex",user_sex);
        params.addBodyParameter("user_sign",user_sign);
        params.addBodyParameter("p_id",p_id);
        params.addBodyParameter("c_id",c_id);
        params.addBodyParameter("a_id",a_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userUpdate"+result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        // Reloading replaces the fields and views with what the server stored.
                        // This is how the sex row ends up showing a label again.
                        getUserInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userUpdate"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("userUpdate结束了");
            }
        });
    }

    /**
     * A fresh dialog is built on each tap. The confirm listener reads the text from this dialog's
     * own EditText.
     */
    private void NameDialog() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.name_dialog,null);
        Namedialog = new AlertDialog.Builder(mActivity).setView(view).create();
        EditText ed_user_name = view.findViewById(R.id.ed_user_name);
        TextView tv_cancel_name = view.findViewById(R.id.tv_cancel_name);
        TextView tv_confirm_name = view.findViewById(R.id.tv_confirm_name);
        tv_cancel_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Namedialog.dismiss();
            }
        });
        tv_confirm_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new name is shown right away, before the server answers, and an empty entry
                // is sent as an empty name.
                Namedialog.dismiss();
                tv_my_profile_name.setText(ed_user_name.getText().toString());
                name = ed_user_name.getText().toString();
                // The current sex, birthday and address ids are sent along; userUpdate sends
                // nothing until they hold loaded values.
                userUpdate(name,sex,user_sign);
            }
        });
        // Touching outside does not close the dialog, so the cancel and confirm buttons are the
        // way out.
        Namedialog.setCanceledOnTouchOutside(false);
        Namedialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Namedialog.show();
    }
    /**
     * Builds a bottom sheet with two choices and cancel. Each choice stores a code and saves it at
     * once.
     */
    private void SexDialog() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.sex_dialog,null);
        Sexdialog = new AlertDialog.Builder(mActivity).setView(view).create();
        TextView tv_sex_man = view.findViewById(R.id.tv_sex_man);
        TextView tv_sex_woman = view.findViewById(R.id.tv_sex_woman);
        TextView tv_sex_cancel = view.findViewById(R.id.tv_sex_cancel);
        Sexdialog.setCanceledOnTouchOutside(false);
        Sexdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        tv_sex_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code matches the mapping in getUserInfo. The row shows the raw code until
                // the reload after a successful update puts the label back.
                sex = "1";
                tv_sex.setText(sex);
                Sexdialog.dismiss();
                userUpdate(name,sex,user_sign);
            }
        });
        tv_sex_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sex = "2";
                tv_sex.setText(sex);
                Sexdialog.dismiss();
                userUpdate(name,sex,user_sign);
            }
        });
        tv_sex_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sexdialog.dismiss();
            }
        });
        // The window attributes are changed after show(). They place the dialog at the bottom,
        // full width and 195 dp high.
        Sexdialog.show();
        WindowManager.LayoutParams params =
                Sexdialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = AppUtil.dp2px(195);
        Sexdialog.getWindow().setAttributes(params);
    }
    /**
     * Opens a date picker as a bottom dialog. The picked date becomes the birthday and is saved
     * right away.
     */
    private void showtimepicker() {
            TimePickerView pvTime = new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // The date's millisecond timestamp goes to AppUtil.stampToDate as a string and
                    // comes back formatted as yyyy-MM-dd.
                    tv_birthday.setText(AppUtil.stampToDate(date.getTime()+"","yyyy-MM-dd"));
                    user_sign = tv_birthday.getText().toString();
                    userUpdate(name,sex,user_sign);
                }
            })
                    .isDialog(true)
                    .build();
            // The dialog and its window are checked for null before they are changed, so in that
            // case the picker is shown with its defaults.
            Dialog mDialog = pvTime.getDialog();
            if (mDialog != null) {
                // Makes the picker's container full width with no side margins, pinned to the
                // bottom.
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
                    // A low dim amount darkens the screen behind only slightly.
                    dialogWindow.setDimAmount(0.1f);
                }
            }
            pvTime.show();
        }

    /**
     * 省市三级联动弹窗
     */
    private void showPickerView() {// 弹出选择器

        // Each picker here is given a single list, so only options1, the position in that list, is
        // used.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                LOG.E("options1"+options1);
                province = options1Items.get(options1);
                // PL still holds the province list, so the same position gives the id for the name
                // just read.
                pick_p_id = PL.getObj().get(options1).getId();
                getCityList(pick_p_id);
                LOG.E("pid"+pick_p_id);
            }
        })
                .setTitleText("请选择省")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();
        pvOptions.setPicker(options1Items);
        pvOptions.show();
    }
    private void showPickerView1() {// 弹出选择器

        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                LOG.E("options1"+options1);
                // options1 is the position in options2Items, and PL now holds the cities, so it
                // picks both the name and the id.
                city = options2Items.get(options1);
                pick_c_id = PL.getObj().get(options1).getId();
                LOG.E("pid"+p_id);
                // Moves the chain on to the area picker for the chosen city.
                getAreaList(pick_c_id);
            }
        })
                .setTitleText("请选择市")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();
        pvOptions.setPicker(options2Items);
        pvOptions.show();
    }
    private void showPickerView2() {// 弹出选择器

        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                LOG.E("options1"+options1);
                // The area name is the last part of the address text.
                arce = options3Items.get(options1);
                // PL holds the area list at this point. The three ids are set together here, so a
                // chain left before its area keeps the saved ones.
                p_id = pick_p_id;
                c_id = pick_c_id;
                a_id = PL.getObj().get(options1).getId();

                // The address text is redrawn from the picked names before the server replies.
                tv_address.setText(province+city+arce);
                // The update carries the three new address ids along with the current name, sex
                // and birthday.
                userUpdate(name,sex,user_sign);
            }
        })
                .setTitleText("请选择区")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();
        pvOptions.setPicker(options3Items);
        pvOptions.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result is handled, so cancelling the selector leaves the avatar as it
        // was.
        super.onActivityResult(requestCode, resultCode, data);
        //回调处理
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //图片回调
                case TO_PIC: {
                    // The selector ran in single mode, so the first item is the chosen image.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    videopath = selectList.get(0).getPath();
                    // The local image is shown at once as a circle, and then the same path is
                    // uploaded.
                    Picasso.get().load(videopath).transform(new CircleTransform()).into(iv_my_profile_head);
                    userUpdateTou();
                }
                break;
            }
        }
    }
}
