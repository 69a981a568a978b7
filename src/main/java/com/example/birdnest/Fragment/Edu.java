/*
 * Shows two tabs inside one fragment: a paged list of diary entries, and a face age-change panel
 * where the user uploads a photo, picks a target age on a slider and gets back a processed image.
 * The `type` field records which tab is showing, and it decides what `onResume` reloads. All
 * network calls are xUtils POSTs to the same endpoint, told apart by `actionname`. Each reply is
 * parsed for `code` 200 before its Gson model is stored. The stored models feed later steps: `UF`
 * gates the age-change request, `GCM` gates the purchase screen, and `XGXL` gates load-more.
 */
package com.example.birdnest.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.example.birdnest.Activity.BuyHistory.RlsbBuyHistoryActivity;
import com.example.birdnest.Activity.Diary.CheckDiaryActivity;
import com.example.birdnest.Activity.Wallet.PayActivity;
import com.example.birdnest.Adapter.DiaryAdapter;
import com.example.birdnest.Modle.GetChangeAgeCount;
import com.example.birdnest.Modle.GetConfigModle;
import com.example.birdnest.Modle.UploadFile;
import com.example.birdnest.Modle.XLGuxiangList;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.GlideEngine;
import com.example.birdnest.Utils.LOG;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.edu)
public class Edu extends Fragment implements DiaryAdapter.DiaryListen, View.OnClickListener {


    @ViewInject(R.id.xr_edu)
    private XRecyclerView xr_edu;
    private DiaryAdapter diaryAdapter;
    /**
     * Backing list shared with `diaryAdapter`. A refresh clears it and a load-more appends to it,
     * and position-based callbacks index into it.
     */
    private List<XLGuxiangList.ObjBean> edulist = new ArrayList<>();
    @ViewInject(R.id.edu_title_rz)
    private TextView edu_title_rz;
    @ViewInject(R.id.edu_title_cz)
    private TextView edu_title_cz;
    private View view;
    private Activity mActivity;
    private Gson mGson;
    /**
     * Last page returned by the list request. `onLoadMore` checks its size to decide whether
     * another page exists.
     */
    private XLGuxiangList XGXL;
    /**
     * Set before each list request to say whether the reply should be appended (true) or should
     * replace the list (false). The `onFinished` callbacks also read it to end the matching
     * XRecyclerView animation.
     */
    private boolean isLoadMore = false;
    private int pagenum = 1;
    /**
     * 1 means the diary list tab is showing and 2 means the age-change panel is showing. `onClick`
     * and `onResume` branch on it.
     */
    public int type = 1;

    //     *-------------------------------养育视图控件
    private static final int PIC = 1; // 选择或拍照
    /**
     * Path of the photo last picked from the gallery. The left button shows it while held down.
     */
    private String IMG_PATH = "";
    private String AFTER_PATH = "";
    /**
     * Upload reply for the current photo. It is cleared on each new pick and set only when the
     * upload returns code 200, so `getPicAgeChange` refuses to run until a fresh upload succeeds.
     */
    private UploadFile UF;
    @ViewInject(R.id.edu_cz_img)
    private ImageView edu_cz_img;
    ProgressDialog dia = null;
    @ViewInject(R.id.edu_cz_left_btn)
    private ImageView edu_cz_left_btn;
    @ViewInject(R.id.edu_cz_right_btn)
    private ImageView edu_cz_right_btn;
    @ViewInject(R.id.edu_cz_jdt_seekbar)
    private SeekBar edu_cz_jdt_seekbar;
    @ViewInject(R.id.edu_cz_jdt_tv_layout)
    private RelativeLayout edu_cz_jdt_tv_layout;
    @ViewInject(R.id.edu_cz_jdt_tv)
    private TextView edu_cz_jdt_tv;
    @ViewInject(R.id.edu_cz_gnsm_layout)
    private LinearLayout edu_cz_gnsm_layout;
    @ViewInject(R.id.edu_cz_bhcd_layout)
    private LinearLayout edu_cz_bhcd_layout; //变化程度框
    @ViewInject(R.id.edu_cz_submit_btn)
    private Button edu_cz_submit_btn; //选图上传
    @ViewInject(R.id.edu_cz_buy_history_btn)
    private Button edu_cz_buy_history_btn; //购买记录


    private ProgressDialog progressDialog = null;
    /**
     * URL of the last age-changed image. It is shown after the left button is released and after
     * each successful change.
     */
    private String afterPic = "";
    @ViewInject(R.id.edu_cz_buy_btn)
    private TextView edu_cz_buy_btn; //购买
    /**
     * Price configuration. It stays null until `getConfig` succeeds, and the buy button depends on
     * it.
     */
    private GetConfigModle GCM;
    @ViewInject(R.id.rlbh_count)
    private TextView rlbh_count; //生成次数
    @ViewInject(R.id.rlbh_used_count)
    private TextView rlbh_used_count; //使用次数

    private GetChangeAgeCount getChangeAgeCount;
    @ViewInject(R.id.edu_cz_re)
    private RelativeLayout edu_cz_re;
    /**
     * Builds the view only on the first call and returns the cached view afterwards. This keeps
     * injection, listener setup and the static `edu` reference from being redone when the
     * fragment's view is recreated. `initivew` must run after injection and after `mActivity` is
     * set, because it uses both.
     */
    private AlertDialog dialog; //购买dialog

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            mActivity = getActivity();
            mGson = new Gson();
            initivew();
            edu = this;
        }
        return view;
    }


    /**
     * Static handle to the most recently created instance, assigned in `onCreateView`.
     */
    public static Edu edu = null;

    /**
     * Only a successful result for the `PIC` request is handled. An empty selection returns
     * without changing anything. Otherwise the first picked path is previewed, the help layout is
     * swapped for the change-degree layout, and the photo is uploaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PIC:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList.size() == 0) {
                        return;
                    }
                    IMG_PATH = selectList.get(0).getPath();
                    // Drops the previous upload so a slider release before this upload finishes
                    // prompts for a photo instead of aging the old one.
                    UF = null;
                    // 显示到图标 picasso
                    Picasso.get().load(IMG_PATH).into(edu_cz_img);
                    edu_cz_gnsm_layout.setVisibility(View.GONE);
                    edu_cz_bhcd_layout.setVisibility(View.VISIBLE);
                    uploadPic(IMG_PATH);
                    break;
            }
        }
    }


    /**
     * Sends the photo as a multipart body. The picker's path is parsed as a Uri and resolved to a
     * real file path first. While the request runs, the shared `dia` dialog is shown and cannot be
     * dismissed by touching outside it. `onFinished` dismisses it whether the request succeeds,
     * fails or is cancelled.
     */
    private void uploadPic(String IMG_PATH) {
        dia.setMessage("正在加载");
        dia.setCanceledOnTouchOutside(false);
        dia.show();
        RequestParams params = new RequestParams("https://api.app.example/App_VirtualGifts.ashx");
        params.setMultipart(true);
        params.addBodyParameter("actionname", "uploadFile");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("path_type", "8");
        params.addBodyParameter("file1", new File(AppUtil.getRealFilePath(mActivity, Uri.parse(IMG_PATH))));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                LOG.E("uploadFile" + result);
                JSONObject JB = null;
                try {
                    JB = new JSONObject(result);
                    // A non-200 code only shows the server message, so `UF` stays null from the
                    // earlier reset.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        Log.e("123", "onSuccess: ");
                        UF = mGson.fromJson(result, new TypeToken<UploadFile>() {
                        }.getType());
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
                dia.dismiss();
                LOG.E("uploadFile" + "结束了");
            }
        });
    }


    private void saveImage() {
        AppUtil.saveRandomname(edu_cz_img, mActivity);
    }

    /**
     * Dispatches every click registered in `initivew`.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.edu_cz_buy_btn: //购买
                // When no price is loaded yet, the user gets a toast and the config is fetched
                // again. The user has to tap a second time once the price arrives.
                if (GCM == null) { //价格未取到，重新获取
                    AppUtil.myToast("正在获取价格，请稍后再试");
                    getConfig();
                    break;
                }
                Intent intent = new Intent();
                intent.setClass(mActivity, PayActivity.class);
                intent.putExtra("isRlbh", true);
                intent.putExtra("title", "人脸年龄变化（1000次）");
                // The price comes from the first entry of the config's `obj` list. The same value
                // is used for the button label in `getConfig`.
                intent.putExtra("price", GCM.getObj().get(0).getAgeprice());
                intent.putExtra("order_id", "order_id");
                intent.putExtra("view_price", "view_price");
                mActivity.startActivity(intent);
                break;
            case R.id.edu_cz_buy_history_btn: //购买记录
                startActivity(new Intent(mActivity, RlsbBuyHistoryActivity.class));
                break;
            case R.id.edu_cz_right_btn: //保存图片
                saveImage();
                break;
            case R.id.edu_cz_submit_btn: //选图上传
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(PictureConfig.SINGLE)
                        .forResult(PIC);
                break;
            // Switches to the age-change panel. It returns early when that panel is already
            // showing, so repeated taps do not refetch. `Diary.diary.setAddView(false)` is called
            // on the static `Diary.diary` instance. The tab styles are swapped, and the counts and
            // price are loaded.
            case R.id.edu_title_cz:
                if (type == 2) {
                    return;
                }
                Diary.diary.setAddView(false);
                edu_cz_re.setVisibility(View.VISIBLE);
                xr_edu.setVisibility(View.GONE);
                type = 2;
                edu_title_rz.setBackgroundResource(R.drawable.yangyu_btn_noselect);
                edu_title_rz.setTextColor(Color.rgb(153, 153, 153));
                edu_title_cz.setBackgroundResource(R.drawable.yangyu_btn_select);
                edu_title_cz.setTextColor(Color.rgb(255, 255, 255));
                getChangeAgeCount();
                getConfig();
                break;
            // Switches back to the diary list, mirroring the branch above. This branch reloads
            // nothing, because the list keeps its earlier contents.
            case R.id.edu_title_rz:
                if (type == 1) {
                    return;
                }
                Diary.diary.setAddView(true);
                edu_cz_re.setVisibility(View.GONE);
                xr_edu.setVisibility(View.VISIBLE);
                type = 1;
                edu_title_rz.setBackgroundResource(R.drawable.yangyu_btn_select);
                edu_title_rz.setTextColor(Color.rgb(255, 255, 255));
                edu_title_cz.setBackgroundResource(R.drawable.yangyu_btn_noselect);
                edu_title_cz.setTextColor(Color.rgb(153, 153, 153));
                break;
        }

    }

    /**
     * Wires every click and touch listener, configures the paged list, and sets the age slider's
     * starting position.
     */
    private void initivew() {
        dia = new ProgressDialog(mActivity);

        edu_title_rz.setOnClickListener(this);
        edu_title_cz.setOnClickListener(this);
        edu_cz_submit_btn.setOnClickListener(this);
        edu_cz_right_btn.setOnClickListener(this);
        edu_cz_buy_history_btn.setOnClickListener(this);
        edu_cz_buy_btn.setOnClickListener(this);
        // Holding the left button shows the original photo, and releasing it shows the aged
        // result. Returning true consumes ACTION_DOWN, which Android requires before it delivers
        // the matching ACTION_UP to this listener. Each image is loaded only when its path is
        // non-empty.
        edu_cz_left_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (IMG_PATH != null && !IMG_PATH.isEmpty()) {
                        Picasso.get().load(IMG_PATH).into(edu_cz_img);
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (afterPic != null && !afterPic.isEmpty()) {
                        Picasso.get().load(afterPic).into(edu_cz_img);
                    }
                }
                return true;
            }
        });

        //RecycleView
        diaryAdapter = new DiaryAdapter(mActivity, edulist, this);
        xr_edu.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_edu.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        ((SimpleItemAnimator) xr_edu.getItemAnimator()).setSupportsChangeAnimations(false); // 防止刷新闪烁
        xr_edu.setAdapter(diaryAdapter);
        xr_edu.setLoadingMoreProgressStyle(2);
        // The value 1 is passed to XRecyclerView as the threshold for calling `onLoadMore`.
        xr_edu.setLimitNumberToCallLoadMore(1);
        xr_edu.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isLoadMore = false;
                pagenum = 1;
                XLYangyuList(pagenum + "");

            }

            @Override
            public void onLoadMore() {

                // Requests the next page only when the last reply held at least one item. An empty
                // last page just ends the loading indicator. `pagenum` is advanced before the
                // request, and it is rolled back in `XLYangyuList` if that request fails.
                if (XGXL.getObj().size() > 0) {
                    isLoadMore = true;
                    pagenum++;
                    XLYangyuList(pagenum + "");
                } else {
                    xr_edu.loadMoreComplete();
                }

            }
        });


        // The initial label position follows the same formula as `onProgressChanged`. At 22, (22 −
        // 10) / 70 = 0.1714…, which is the literal factor used here. The label, its offset and the
        // slider all start at 22.
        edu_cz_jdt_tv.setText("22岁");
        WindowManager manager = this.getActivity().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        // The usable track width is the screen width minus 30dp.
        int width = outMetrics.widthPixels - AppUtil.dp2px(30);
        edu_cz_jdt_tv_layout.setX(width * 1.0f * 0.17142858f);
        edu_cz_jdt_seekbar.setProgress(22);
        edu_cz_jdt_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                edu_cz_jdt_tv.setText(progress + "岁");

                WindowManager manager = Edu.this.getActivity().getWindowManager();
                DisplayMetrics outMetrics = new DisplayMetrics();
                manager.getDefaultDisplay().getMetrics(outMetrics);
                int width = outMetrics.widthPixels - AppUtil.dp2px(30);
                // Places the age label proportionally along the track, with age 10 at the left
                // edge and age 80 at the full width. For example, progress 45 gives (45 − 10) / 70
                // = 0.5, so the label sits at half the width.
                edu_cz_jdt_tv_layout.setX((progress - 10) / 70f * (width * 1.0f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The age change is requested only when the thumb is released, not on every progress
            // step. A new progress dialog is created and shown first. `getPicAgeChange` dismisses
            // it either on its guard or in `onFinished`.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // `AFTER_PATH` is cleared on each release.
                AFTER_PATH = "";
                progressDialog = new ProgressDialog(mActivity);
                progressDialog.setTitle("加载中");
                progressDialog.setMessage("请等待...");
                progressDialog.show();
                getPicAgeChange(seekBar.getProgress());
            }
        });


    }

    /**
     * Asks the server to age the uploaded photo to `pro`, identifying the photo by the first
     * `fullpath` in the upload reply. The caller has already shown `progressDialog`, so the guard
     * path must dismiss it before returning.
     */
    private void getPicAgeChange(int pro) {
        if (UF == null || UF.getObj() == null || UF.getObj().size() == 0) {
            progressDialog.dismiss();
            AppUtil.myToast("请先上传照片！");
            return;
        }

        RequestParams params = new RequestParams("https://api.app.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "doChangeAge");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("rlage_age", pro + "");
        params.addBodyParameter("rlage_path",  UF.getObj().get(0).getFullpath());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                LOG.E("doChangeAge" + result);
                JSONObject JB = null;
                try {
                    JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        // On success, the result URL is the first `obj` entry's `rlage_outurl`. It
                        // is stored for the left-button toggle and shown right away, and the usage
                        // counters are refreshed because a change was just spent.
                        JSONObject jsonObject = JB.getJSONArray("obj").getJSONObject(0);
                        afterPic = jsonObject.getString("rlage_outurl");
                        getChangeAgeCount();
                        Picasso.get().load(afterPic).into(edu_cz_img);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("XLYangyuList" + ex.getMessage());
                if (isLoadMore) Edu.this.pagenum--;//失败的页下次再取
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                progressDialog.dismiss();
                LOG.E("XLYangyuList" + "结束了");
            }
        });
    }

    /**
     * Fetches one page of diary entries. The caller sets `isLoadMore` and `pagenum` first, and
     * both callbacks read them.
     */
    private void XLYangyuList(String pagenum) {
        RequestParams params = new RequestParams("https://api.app.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "XLYangyuList");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("page", pagenum);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("XLYangyuList" + result);
                JSONObject JB = null;
                try {
                    JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                        // A failed load-more steps `pagenum` back, so the same page is requested
                        // next time. A failed refresh leaves it at 1.
                        if (isLoadMore) Edu.this.pagenum--;//失败的页下次再取
                    } else {
                        XGXL = mGson.fromJson(result, new TypeToken<XLGuxiangList>() {
                        }.getType());
                        // In refresh mode, the old rows are discarded before the new page is
                        // added. In load-more mode, the page is appended. The adapter then
                        // receives the whole backing list.
                        if (!isLoadMore) {
                            edulist.clear();
                        }
                        edulist.addAll(XGXL.getObj());
                        diaryAdapter.Updata(edulist);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("XLYangyuList" + ex.getMessage());
                if (isLoadMore) Edu.this.pagenum--;//失败的页下次再取
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // 成功与否都结束刷新或加载
                if (!isLoadMore) {
                    xr_edu.refreshComplete();
                } else {
                    xr_edu.loadMoreComplete();
                }
                LOG.E("XLYangyuList" + "结束了");
            }
        });
    }

    /**
     * Deletes one entry by `diary_id`. After a successful delete, the list is reloaded from page 1
     * in replace mode instead of removing the row locally, so positions stay in line with the
     * server.
     */
    private void XLYangyuDelete(String diary_id) {
        RequestParams params = new RequestParams("https://api.app.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "XLYangyuDelete");
        params.addBodyParameter("diary_id", diary_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("XLJiashuDelete" + result);
                JSONObject JB = null;
                try {
                    JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        AppUtil.myToast("删除成功");
                        isLoadMore = false;
                        pagenum = 1;
                        XLYangyuList(pagenum + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("XLJiashuDelete" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("XLJiashuDelete" + "结束了");
            }
        });
    }

    /**
     * Row tap from `DiaryAdapter`. The row's model is passed as a Serializable under `data`,
     * together with `type` 1, to the diary detail screen.
     */
    @Override
    public void OnClick(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", edulist.get(position));
        startActivity(new Intent(mActivity, CheckDiaryActivity.class).putExtras(bundle).putExtra("type", 1));
    }

    /**
     * Delete request from `DiaryAdapter`. The position is turned into a `diary_id` through
     * `edulist`, so the list must still match the adapter's rows.
     */
    @Override
    public void Del(int position) {
        XLYangyuDelete(edulist.get(position).getDiary_id());
    }

    /**
     * Loads the user's generated and used age-change counts and writes both from the first `obj`
     * entry into the two counter labels. It runs on entering the panel, after each successful
     * change, and in `onResume` while on the panel.
     */
    public void getChangeAgeCount(){
        RequestParams params = new RequestParams("https://api.app.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getChangeAgeCount");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getChangeAgeCount" + result);
                JSONObject JB = null;
                try {
                    JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        getChangeAgeCount = mGson.fromJson(result, new TypeToken<GetChangeAgeCount>() {}.getType());
                        GetChangeAgeCount.ObjBean objBean = getChangeAgeCount.getObj().get(0);
                        rlbh_count.setText(objBean.getRlage_shengcount());
                        rlbh_used_count.setText(objBean.getRlage_yongcount());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getHelpTypeList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getHelpTypeList");
            }
        });
    }

    /**
     * Loads the price config into `GCM` and writes the first entry's `ageprice` into the buy
     * button label. Until this succeeds, the buy click only retries the fetch.
     */
    private void getConfig() {
        RequestParams params = new RequestParams("https://api.app.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getConfig");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getConfig" + result);
                JSONObject JB = null;
                try {
                    JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        GCM = mGson.fromJson(result, new TypeToken<GetConfigModle>() {}.getType());
                        edu_cz_buy_btn.setText("购买(" + GCM.getObj().get(0).getAgeprice() + ")元");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getConfig" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getConfig" + "结束了");
            }
        });
    }

    /**
     * Reloads whatever the current tab shows each time the fragment resumes. On the list tab, page
     * 1 is fetched in replace mode. On the panel, the price and counts are fetched again, so they
     * are up to date after returning from the pay or history screens.
     */
    @Override
    public void onResume() {
        super.onResume();

        switch (type){
            case 1:
                isLoadMore = false;
                pagenum = 1;
                XLYangyuList(pagenum + "");
                break;
            case 2:
                getConfig();
                getChangeAgeCount();
                break;
        }
    }
}
