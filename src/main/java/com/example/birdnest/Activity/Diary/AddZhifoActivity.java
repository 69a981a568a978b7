/*
 * Lets a signed-in user create or edit a record made of a name, a head picture that can be dragged
 * and scaled, and a background scene. onCreate reads the "isadd" extra, starts loading background
 * types and sets up the views. When the type list arrives, the backgrounds of the first type load.
 * Pictures picked from the gallery come back through onActivityResult and are uploaded, and the
 * server paths returned are kept in videopath and addvideopath. The save button checks login, name
 * and picture, turns the picture's bounds into fractions of the container, and posts an add or an
 * update. Every request goes to one endpoint, chosen by an "actionname" field; a reply code of 200
 * means success, and any other code shows the server's message.
 */
package com.example.birdnest.Activity.Diary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.Login.LoginRegisterActivity;
import com.example.birdnest.Adapter.BgTypeAdapter;
import com.example.birdnest.Adapter.HLVBGAdapter;
import com.example.birdnest.Modle.GetBgList;
import com.example.birdnest.Modle.GetBgTypeList;
import com.example.birdnest.Modle.UploadFile;
import com.example.birdnest.Modle.XlUserList;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.DragScaleView;
import com.example.birdnest.Utils.GlideEngine;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.MyScrollview;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.example.birdnest.Utils.SpaceItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.add_zhifo_activity)
//添加纸狐
public class AddZhifoActivity extends Activity implements View.OnClickListener, BgTypeAdapter.BgTypeAdapterListen, HLVBGAdapter.HLVBGAdapterListen {
    private Activity mActivity;

    private Gson mGson;

    @ViewInject(R.id.iv_add_zhifo_back)
    private ImageView iv_add_zhifo_back;

    @ViewInject(R.id.ed_zhifo_name)
    private EditText ed_zhifo_name;

    @ViewInject(R.id.tv_is_add_name)
    private TextView tv_is_add_name;

    @ViewInject(R.id.iv_add_zhifo_head)
    private ImageView iv_add_zhifo_head;

    @ViewInject(R.id.xr_bg)
    private XRecyclerView xr_bg;

    @ViewInject(R.id.xr_hlv_bg)
    private RecyclerView xr_hlv_bg;

    @ViewInject(R.id.button_add_zhifo)
    private Button button_add_zhifo;

    @ViewInject(R.id.drag_add_zhifo_pic)
    private DragScaleView drag_add_zhifo_pic;

    @ViewInject(R.id.nest_scrollview)
    private MyScrollview nest_scrollview;

    @ViewInject(R.id.rl_add_zhifo_bg)
    private RelativeLayout rl_add_zhifo_bg;

    @ViewInject(R.id.tv_add_pic_tip)
    private TextView tv_add_pic_tip;

    @ViewInject(R.id.iv_del_zhifo)
    private ImageView iv_del_zhifo;

    private BgTypeAdapter bgTypeAdapter;

    private UploadFile UF;

    private HLVBGAdapter hlvbgAdapter;

    private GetBgTypeList GBTL;

    private GetBgList GBL;
    //是添加还是编辑
    private boolean isadd = false;

    /**
     * The record being edited, read from the "data" extra only in edit mode. Update and delete
     * take its id from here. In add mode it stays null, and the delete icon that uses it is
     * hidden.
     */
    private XlUserList.ObjBean bean;

    /**
     * This holds the head picture's server path, set when its upload succeeds (in edit mode, the
     * stored path until then). An empty value means no picture, which blocks saving.
     */
    private String videopath = "";

    /**
     * This holds the background's server path, either from the server list or from a successful
     * upload. It may stay empty.
     */
    private String addvideopath = "";

    private AlertDialog dialog;

    /**
     * This same list object is handed to BgTypeAdapter and refilled in place, and the isselect
     * flags on its items decide which type is highlighted.
     */
    private List<GetBgTypeList.ObjBean> bgtypelist =  new ArrayList<>();

    /**
     * Index 0 always holds the gallery entry that getBgList inserts, and server backgrounds start
     * at index 1. OnBgClick depends on this order to tell "pick from album" apart from a real
     * background.
     */
    private List<GetBgList.ObjBean> bglist =  new ArrayList<>();

    /**
     * Request codes let onActivityResult tell the pickers apart: TO_PIC for the head picture,
     * TO_ADD_BG for a background from the album.
     */
    private static final int TO_PIC = 113;

    private static final int TO_ADD_BG = 114;

    private Bundle bundle;

    /**
     * The draggable picture's last size and position, captured by the name field's click listener
     * and written straight back into its layout params.
     */
    int Width = 0;
    int Height = 0;
    int left = 0;
    int top = 0;


    /**
     * The views must be injected before anything touches them. The type request starts before
     * initview, but its reply is handled later, by which time initview has created the adapter it
     * fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        // A missing extra counts as edit mode, which then requires a serializable "data" extra in
        // the intent.
        isadd = mActivity.getIntent().getBooleanExtra("isadd", false);

        getBgTypeList();

        initview();

    }


    private void initview() {
        iv_add_zhifo_back.setOnClickListener(this);
        iv_add_zhifo_head.setOnClickListener(this);
        button_add_zhifo.setOnClickListener(this);
        iv_del_zhifo.setOnClickListener(this);

        if(isadd){
            tv_is_add_name.setText("添加");
            iv_del_zhifo.setVisibility(View.GONE);
        }
        else {
            tv_is_add_name.setText("编辑");
            iv_del_zhifo.setVisibility(View.VISIBLE);
            // Edit mode fills the form from the stored record and puts the picture back where it
            // was saved.
            bundle = mActivity.getIntent().getExtras();
            bean = (XlUserList.ObjBean) bundle.getSerializable("data");
            ed_zhifo_name.setText(bean.getXluser_name());
            // target2 paints the stored background onto the container. The head picture is loaded
            // inside the posted runnable below, once sizes are known.
            Picasso.get().load(bean.getXluser_showpathbg()).into(target2);
            // The stored server paths are kept, so saving without picking new images sends the
            // same paths again and the picture check in onClick passes.
            videopath = bean.getXluser_path();
            addvideopath = bean.getXluser_pathbg();
            // Posted so that it runs after the container has been laid out. Before that its width
            // and height are 0, and every size worked out below would be 0.
            rl_add_zhifo_bg.post(new Runnable() {
                @Override
                public void run() {

                    Picasso.get().load(bean.getXluser_showpath()).into(iv_add_zhifo_head);
                    Picasso.get().load(bean.getXluser_showpath()).into(target);

                    RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) drag_add_zhifo_pic.getLayoutParams();
                    // Saved fractions are scaled back to pixels against this screen's container.
                    // For example, a width of 0.2500 in a 1080 px container gives 270 px, and a
                    // location_y of 0.5000 in a 1440 px container gives a top margin of 720. A
                    // stored value that isn't a number makes parseDouble throw.
                    linearParams.width = (int) Math.round(rl_add_zhifo_bg.getWidth() * Double.parseDouble(bean.getLocation_width()));
                    linearParams.height = (int) Math.round(rl_add_zhifo_bg.getHeight() * Double.parseDouble(bean.getLocation_height()));

                    linearParams.leftMargin =  (int) Math.round(rl_add_zhifo_bg.getWidth() * Double.parseDouble(bean.getLocation_x()));
                    linearParams.topMargin =  (int) Math.round(rl_add_zhifo_bg.getHeight() * Double.parseDouble(bean.getLocation_y()));
                    drag_add_zhifo_pic.setLayoutParams(linearParams);

                }
            });
        }

        // Six columns. Pull refresh and load more are switched off, and nested scrolling is
        // disabled so the grid scrolls with the outer scroll view.
        bgTypeAdapter = new BgTypeAdapter(mActivity, bgtypelist, this);
        xr_bg.setLayoutManager(new GridLayoutManager(mActivity, 6));
        xr_bg.setAdapter(bgTypeAdapter);
        xr_bg.setLoadingMoreProgressStyle(2);
        xr_bg.setLimitNumberToCallLoadMore(1);
        xr_bg.setPullRefreshEnabled(false);
        xr_bg.setLoadingMoreEnabled(false);
        xr_bg.setNestedScrollingEnabled(false);


        // Backgrounds run in a horizontal strip, with a 5 dp gap set through SpaceItemDecoration.
        hlvbgAdapter = new HLVBGAdapter(mActivity, bglist, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        xr_hlv_bg.setLayoutManager(linearLayoutManager);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0, AppUtil.dp2px(5), 0, 0);
        xr_hlv_bg.addItemDecoration(spaceItemDecoration);
        xr_hlv_bg.setAdapter(hlvbgAdapter);

        xr_hlv_bg.setNestedScrollingEnabled(false);

        // Copies the picture's present bounds into its layout params before and around showing the
        // keyboard. Any later layout pass, such as one caused by the keyboard, then keeps the size
        // and place the user gave the picture.
        ed_zhifo_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Width = drag_add_zhifo_pic.getWidth();
                Height = drag_add_zhifo_pic.getHeight();
                left  = drag_add_zhifo_pic.getLeft();
                top = drag_add_zhifo_pic.getTop();


                // The field is made focusable only here, so it takes input once it has been
                // tapped.
                ed_zhifo_name.setFocusable(true);
                ed_zhifo_name.setFocusableInTouchMode(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    //给EditText设置焦点
                    v.requestFocus();
                    //显示输入法
                    imm.showSoftInput(v, 0);
                }

                // The bounds captured above become the layout params, so the parent lays the
                // picture out at exactly those values.
                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) drag_add_zhifo_pic.getLayoutParams();
                linearParams.width = Width;
                linearParams.height = Height;

                linearParams.leftMargin = left;
                linearParams.topMargin = top;
                drag_add_zhifo_pic.setLayoutParams(linearParams);
            }
        });
    }

    /**
     * Sets the loaded head picture as the draggable view's background, then reveals that view. It
     * serves both fresh uploads and the stored picture in edit mode, so the hint toast appears in
     * both cases.
     */
    Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Drawable drawable = new BitmapDrawable(bitmap);//获取bitmap并转换成drawable
            drag_add_zhifo_pic.setBackground(drawable);//设为背景
            drag_add_zhifo_pic.setVisibility(View.VISIBLE);
            AppUtil.myToast("图片选择成功，图片可移动，触摸图片边缘可进行拉伸");
        }

        // Nothing happens on failure, so the view keeps its previous state, hidden if no picture
        // has ever loaded.
        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    /**
     * Shows the loaded image as the container's background, behind the draggable picture. It is
     * used for stored, listed and uploaded backgrounds alike.
     */
    Target target2 = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Drawable drawable = new BitmapDrawable(bitmap);//获取bitmap并转换成drawable
            rl_add_zhifo_bg.setBackground(drawable);//设为背景
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add_zhifo_back://返回
                finish();
                break;
            case R.id.iv_del_zhifo://删除
                // The delete icon is visible only in edit mode, where bean has been set from the
                // intent.
                xlUserDelete(bean.getXluser_id());
                break;
            case R.id.iv_add_zhifo_head://选择图片
                // Opens a single-image gallery picker. The choice comes back in onActivityResult
                // under TO_PIC.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(PictureConfig.SINGLE)
                        .forResult(TO_PIC);
                break;
            case R.id.button_add_zhifo://添加纸狐

                // A stored user id that is null or empty counts as logged out, and the login
                // prompt replaces saving.
                if((SharedPreferencesUtils.get("id", "") == null) || SharedPreferencesUtils.get("id", "").equals("")){
                    showapplytop();
                }else {
                    // The checks run in order: name first, then picture. The background is
                    // optional, and an empty addvideopath is sent as it is.
                    if(ed_zhifo_name.getText().toString().equals("")){
                        AppUtil.myToast("请填写名字");
                    }else{
                        if(videopath.equals("")){
                            AppUtil.myToast("请选择照片");
                        }else{

                            // The sizes are read at the moment of saving, so they include every
                            // drag and stretch the user has made.
                            int rlWidth = rl_add_zhifo_bg.getWidth();
                            int rlHeight = rl_add_zhifo_bg.getHeight();

                            int dsWidth = drag_add_zhifo_pic.getWidth();
                            int dsHeight = drag_add_zhifo_pic.getHeight();

                            // getLeft and getTop give the picture's position inside its parent
                            // after the last layout.
                            int dsleft  = drag_add_zhifo_pic.getLeft();
                            int dstop = drag_add_zhifo_pic.getTop();

                            LOG.E("dsWidth  " + dsWidth + "dsHeight  "+ dsHeight +"dsleft  "+ dsleft +"dstop  "+ dstop);

                            DecimalFormat df = new DecimalFormat("#0.0000", DecimalFormatSymbols.getInstance(Locale.ROOT));

                            // Size and position are sent as fractions of the background container,
                            // rounded to four decimals with a point whatever the device's locale,
                            // so they can be parsed back and mapped onto another screen
                            // size. For example, a picture 270 px wide in a 1080 px container
                            // gives "0.2500". initview multiplies these same values back by the
                            // container size in edit mode.
                            String location_width = df.format((Double.parseDouble("" + dsWidth)/Double.parseDouble("" + rlWidth)));
                            String location_height = df.format((Double.parseDouble("" + dsHeight)/Double.parseDouble("" + rlHeight)));
                            String location_x = df.format((Double.parseDouble("" + dsleft)/Double.parseDouble("" + rlWidth)));
                            String location_y = df.format((Double.parseDouble("" + dstop)/Double.parseDouble("" + rlHeight)));

                            // In both branches, empty strings are sent for xluser_jisi and
                            // xluser_xiang.
                            if(isadd){
                                xlUserAdd(ed_zhifo_name.getText().toString(),
                                        videopath,
                                        addvideopath,
                                        "",
                                        "",
                                        location_width,
                                        location_height,
                                        location_x,
                                        location_y);
                            }else{
                                xlUserUpdate(bean.getXluser_id(),ed_zhifo_name.getText().toString(),
                                        videopath,
                                        addvideopath,
                                        "",
                                        "",
                                        location_width,
                                        location_height,
                                        location_x,
                                        location_y);
                            }

                        }


                    }
                }
                break;
        }
    }


    /**
     * Sends a new record with the user id read from preferences at send time. On code 200 it shows
     * a toast and closes the activity. Any other code shows the server message, and a reply that
     * isn't JSON or lacks "code" is only logged.
     */
    private void xlUserAdd(String xluser_name,String xluser_path,String xluser_pathbg,String xluser_jisi,String xluser_xiang,String location_width,String location_height,String location_x,String location_y){
        RequestParams params = new RequestParams("https://www.nestapp.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","xlUserAdd");
        params.addBodyParameter("u_id",(String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("xluser_name",xluser_name);
        params.addBodyParameter("xluser_path",xluser_path);
        params.addBodyParameter("xluser_pathbg",xluser_pathbg);
        params.addBodyParameter("xluser_jisi",xluser_jisi);
        params.addBodyParameter("xluser_xiang",xluser_xiang);
        params.addBodyParameter("location_width",location_width);
        params.addBodyParameter("location_height",location_height);
        params.addBodyParameter("location_x",location_x);
        params.addBodyParameter("location_y",location_y);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("xlUserAdd" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") == 200) {
                        AppUtil.myToast("添加成功");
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
                LOG.E("xlUserAdd" + ex.getMessage());
            }
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("xlUserAdd结束了");
            }

        });
    }


    /**
     * Works like xlUserAdd but also sends xluser_id, so the server changes that record instead of
     * creating one.
     */
    private void xlUserUpdate(String xluser_id,String xluser_name,String xluser_path,String xluser_pathbg,String xluser_jisi,String xluser_xiang,String location_width,String location_height,String location_x,String location_y){
        RequestParams params = new RequestParams("https://www.nestapp.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","xlUserUpdate");
        params.addBodyParameter("xluser_id",xluser_id);
        params.addBodyParameter("u_id",(String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("xluser_name",xluser_name);
        params.addBodyParameter("xluser_path",xluser_path);
        params.addBodyParameter("xluser_pathbg",xluser_pathbg);
        params.addBodyParameter("xluser_jisi",xluser_jisi);
        params.addBodyParameter("xluser_xiang",xluser_xiang);
        params.addBodyParameter("location_width",location_width);
        params.addBodyParameter("location_height",location_height);
        params.addBodyParameter("location_x",location_x);
        params.addBodyParameter("location_y",location_y);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("xlUserAdd" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") == 200) {
                        AppUtil.myToast("修改成功");
                        // CheckZhiFoActivity keeps a static handle to itself. When one is set it
                        // is closed too, so success closes both screens.
                        if(CheckZhiFoActivity.mActivity != null){
                            CheckZhiFoActivity.mActivity.finish();
                        }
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
                LOG.E("xlUserAdd" + ex.getMessage());
            }
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("xlUserAdd结束了");
            }

        });
    }



    //获取背景类型列表
    private void getBgTypeList(){
        // Fetches every background type. The reply replaces bgtypelist in place and marks only its
        // first entry as selected.
        RequestParams params = new RequestParams("https://www.nestapp.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","getBgTypeList");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getBgTypeList" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") == 200) {
                        GBTL = mGson.fromJson(result, new TypeToken<GetBgTypeList>() {} .getType());
                        bgtypelist.clear();
                        bgtypelist.addAll(GBTL.getObj());
                        // Only index 0 is selected, matching the backgrounds that onFinished then
                        // loads for that first type.
                        for(int i = 0 ; i < bgtypelist.size(); i ++){
                            if(i == 0){
                                bgtypelist.get(i).setIsselect(true);
                            }else {
                                bgtypelist.get(i).setIsselect(false);
                            }
                        }
                        bgTypeAdapter.Updata(bgtypelist);
                    } else {
                        AppUtil.myToast(JB.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getBgTypeList" + ex.getMessage());
            }
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getBgTypeList结束了");
                // onFinished runs whatever the outcome. GBTL is set only by a successful reply, so
                // backgrounds load only after a code-200 reply with at least one type. Otherwise
                // the strip stays empty.
                if (GBTL != null && GBTL.getObj() != null && !GBTL.getObj().isEmpty()) {
                    getBgList(GBTL.getObj().get(0).getBg_typeid());
                }
            }

        });
    }




    //获取背景列表
    private void getBgList(String bg_typeid){
        // Fetches the backgrounds of one type and rebuilds the strip: the gallery entry first,
        // then the server's items in the order returned.
        RequestParams params = new RequestParams("https://www.nestapp.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","getBgList");
        params.addBodyParameter("bg_typeid",bg_typeid);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getBgList" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") == 200) {
                        GBL = mGson.fromJson(result, new TypeToken<GetBgList>() {} .getType());
                        // The strip is rebuilt from scratch, so an earlier selection highlight is
                        // gone. addvideopath still holds whatever background was chosen last.
                        bglist.clear();
                        //第一项为从相册选择背景
                        bglist.add(new GetBgList.ObjBean("",
                                "",
                                "",
                                false));
                        bglist.addAll(GBL.getObj());
                        LOG.E(bglist.size() + "bglist");
                        hlvbgAdapter.UpData(bglist);
                    } else {
                        AppUtil.myToast(JB.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("uploadFile" + ex.getMessage());
            }
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getBgList结束了");
            }

        });
    }


    //type 0为头像上传，1位背景上传
    private void uploadFile(String path, int type){
        // type 0 uploads the head picture, and any other value uploads a background. The picker's
        // path is turned into a file through AppUtil.getRealFilePath and sent as "file1" with the
        // user id and path_type.
        RequestParams params = new RequestParams("https://www.nestapp.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","uploadFile");
        params.addBodyParameter("u_id",(String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("path_type", "4");
        params.addBodyParameter("file1", new File(AppUtil.getRealFilePath(mActivity, Uri.parse(path))));
        // xUtils 3.8.5 sends a file as a multipart part only when asked
        params.setMultipart(true);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("uploadFile" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") == 200) {
                        // Only the first entry of the reply's obj list is read. Its path is stored
                        // for saving, and its full path is used for display.
                        UF = mGson.fromJson(result, new TypeToken<UploadFile>() {} .getType());
                        if(type == 0){
                            // Only the path returned by the server is kept for saving; until the
                            // upload succeeds, videopath keeps its earlier value.
                            videopath = UF.getObj().get(0).getPath();//头像路径
                            tv_add_pic_tip.setVisibility(View.GONE);
                            // fit() scales the thumbnail to the head ImageView. target gets the
                            // full bitmap for the draggable picture.
                            Picasso.get().load(UF.getObj().get(0).getFullpath()).fit().into(iv_add_zhifo_head);
                            Picasso.get().load(UF.getObj().get(0).getFullpath()).into(target);
                        }else {
                            // A background taken from the album replaces one picked from the
                            // strip. The strip's selection flags are left as they were.
                            addvideopath = UF.getObj().get(0).getPath();//背景路径
                            Picasso.get().load(UF.getObj().get(0).getFullpath()).into(target2);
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
                LOG.E("uploadFile" + ex.getMessage());
            }
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("uploadFile结束了");
            }

        });
    }


    //删除
    private void xlUserDelete(String xluser_id){
        // Deletes the record by id for the logged-in user. On code 200 it closes
        // CheckZhiFoActivity, if its handle is set, and then this activity.
        RequestParams params = new RequestParams("https://www.nestapp.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","xlUserDelete");
        params.addBodyParameter("u_id",(String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("xluser_id",xluser_id);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("xlUserDelete" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") == 200) {
                        AppUtil.myToast("删除成功");
                        if(CheckZhiFoActivity.mActivity != null){
                            CheckZhiFoActivity.mActivity.finish();
                        }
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
                LOG.E("xlUserDelete" + ex.getMessage());
            }
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("xlUserDelete");
                // Runs whatever the outcome and refetches the first type's backgrounds, as at
                // start-up, when the type list has loaded.
                if (GBTL != null && GBTL.getObj() != null && !GBTL.getObj().isEmpty()) {
                    getBgList(GBTL.getObj().get(0).getBg_typeid());
                }
            }

        });
    }

    /**
     * Cancelled picks are ignored. Both pickers allow a single image, so only the first result is
     * uploaded, and the request code decides whether it becomes the head picture or the
     * background.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TO_PIC:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    uploadFile(selectList.get(0).getPath(), 0);
                    break;
                case TO_ADD_BG:
                    List<LocalMedia> selectList2 = PictureSelector.obtainMultipleResult(data);
                    uploadFile(selectList2.get(0).getPath(), 1);
                    break;
            }
        }
    }

    /**
     * Called by BgTypeAdapter with the tapped index. It moves the highlight to that type and
     * reloads the strip with that type's backgrounds.
     */
    @Override
    public void OnClick(int i) {
        for(int  p = 0 ; p < bgtypelist.size(); p++ ){
            if(p == i){
                bgtypelist.get(p).setIsselect(true);
            }else {
                bgtypelist.get(p).setIsselect(false);
            }
        }
        bgTypeAdapter.Updata(bgtypelist);

        getBgList(bgtypelist.get(i).getBg_typeid());
    }

    /**
     * Called by HLVBGAdapter. Position 0 is the gallery entry, and any other position is a server
     * background.
     */
    @Override
    public void OnBgClick(int p) {
        if(p == 0){
            PictureSelector.create(mActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(1)
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .selectionMode(PictureConfig.SINGLE)
                    .forResult(TO_ADD_BG);
        }else {
            // Exactly one item ends up selected. The gallery entry at 0 is cleared along with the
            // others.
            for(int i = 0 ; i < bglist.size() ; i ++){
                if(p == i){
                    bglist.get(i).setSelect(true);
                }else {
                    bglist.get(i).setSelect(false);
                }
            }
            hlvbgAdapter.UpData(bglist);
            // The container shows the display path, while the plain path is what saving sends as
            // xluser_pathbg.
            Picasso.get().load(bglist.get(p).getBg_showpath()).into(target2);
            addvideopath = bglist.get(p).getBg_path();
        }
    }

    /**
     * Builds the login prompt from the apply_top_dialog layout, reusing its title, content and two
     * buttons.
     */
    private void showapplytop() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.apply_top_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(view).create();
        TextView tv_dialog_title = view.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_content = view.findViewById(R.id.tv_dialog_content);
        TextView tv_cancel_apply = view.findViewById(R.id.tv_cancel_apply);
        TextView tv_apply = view.findViewById(R.id.tv_apply);
        tv_dialog_title.setText("请登录再进行操作");
        tv_dialog_content.setText("是否登录？");
        tv_cancel_apply.setText("否");
        tv_apply.setText("是");
        // "No" only closes the dialog, and the record stays unsaved.
        tv_cancel_apply.setOnClickListener(v -> {
            dialog.dismiss();
        });
        // "Yes" opens LoginRegisterActivity. This screen stays open, so the user can save again
        // after logging in.
        tv_apply.setOnClickListener(v -> {
            dialog.dismiss();
            Intent intent = new Intent(mActivity, LoginRegisterActivity.class);
            startActivity(intent);
        });
        // The prompt closes only through its buttons, not by a touch outside it.
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
}
