/*
 * Lets the user pick one image from the gallery, uploads it as a multipart request, shows the
 * uploaded copy, and then on request sends that copy's server path to a face-discern action and
 * shows the matches in a three-column grid. The field type drives what the right button does: it
 * first opens the gallery, then starts the search, then reopens the gallery. UF holds the upload
 * response and links the two requests, because startSearch reads the uploaded path from it. UF is
 * reset to null on every new pick, and the search is refused while it is null.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.example.birdnest.Activity.Login.LoginRegisterActivity;
import com.example.birdnest.Adapter.PersonPicResultAdapter;
import com.example.birdnest.Modle.DoRldiscern;
import com.example.birdnest.Modle.UploadFile;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_rlss)
public class RlsbRlssActivity extends Activity implements View.OnClickListener {

    /**
     * Always this activity; it is used as the Context for dialogs, the picker and the callbacks,
     * which run as inner classes.
     */
    private Activity mActivity;

    @ViewInject(R.id.one_back)
    private ImageView one_back;
    @ViewInject(R.id.one_title)
    private TextView one_title;
    @ViewInject(R.id.rlss_recyclerview)
    private XRecyclerView rlss_recyclerview;
    @ViewInject(R.id.rlss_img)
    private ImageView rlss_img;
    @ViewInject(R.id.edu_cz_gnsm_layout)
    private LinearLayout edu_cz_gnsm_layout;
    @ViewInject(R.id.edu_cz_ssjg_layout)
    private LinearLayout edu_cz_ssjg_layout;
    @ViewInject(R.id.rlss_submit_left)
    private Button rlss_submit_left;
    @ViewInject(R.id.rlss_submit_right)
    private Button rlss_submit_right;

    /**
     * Request code passed to PictureSelector.forResult and matched again in onActivityResult.
     */
    private static final int  PIC = 0x01;
    /**
     * Path of the picked media as the picker returns it. loadPic parses it as a Uri to find the
     * real file, and the result adapter is also given it.
     */
    private String  IMG_PATH ="";

    /**
     * Set to 2 after each successful pick and to 3 when a search starts; no code here sets it back
     * to 1.
     */
    private int type = 1;
    //1为选择图片  2为上传后右侧为开始搜索  3为搜索后右侧为重新上传

    private Gson mGson;
    private DoRldiscern doRldiscern;
    private PersonPicResultAdapter personPicResultAdapter;
    private AlertDialog dialog;
    /**
     * Upload response. It is cleared on each pick and set only when the upload returns code 200.
     */
    private UploadFile UF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initview: it sets the layout from @ContentView and fills the @ViewInject
        // fields, which are null until then.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        initview();
    }
    /**
     * A single progress dialog, shown by loadPic and dismissed in that request's onFinished.
     */
    ProgressDialog dia = null;
    private void initview() {
        dia = new ProgressDialog(mActivity);
        one_title.setText("人脸搜索");
        one_back.setOnClickListener(this);
        rlss_submit_left.setOnClickListener(this);
        rlss_submit_right.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker (resultCode not OK) leaves the image, UF and type unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PIC://相册
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // An empty selection returns before any state is touched.
                    if (selectList.size() == 0) {
                        return;
                    }
                    // The picker is opened with maxSelectNum(1), so only the first entry is used.
                    IMG_PATH = selectList.get(0).getPath();
                    // Drops the previous upload so that a search cannot run against the old
                    // image's server path while the new upload is still in flight.
                    UF = null;

                    rlss_submit_left.setVisibility(View.VISIBLE);
                    rlss_submit_left.setText("重新上传");
                    rlss_submit_right.setText("开始搜索");
                    // Moves to the search state at once, before the upload finishes; onClick makes
                    // up for this by checking UF for null.
                    type=2;
                    loadPic();
                    break;
                default:
                    break;
            }

        }
    }
    /**
     * Posts the file with the stored user id and path_type 8. On code 200 it parses the body into
     * UploadFile and loads the first entry's full path into rlss_img. Any other code toasts the
     * server message, and a network error toasts a re-upload prompt.
     */
    public void loadPic(){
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
                try {
                    JSONObject JB = new JSONObject(result);
                    // The body is read twice: once as a JSONObject for the status code, and once
                    // through Gson for the typed model.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        Log.e("123", "onSuccess: " );
                       UF = mGson.fromJson(result, new TypeToken<UploadFile>() {
                        }.getType());
                        Picasso.get().load(UF.getObj().get(0).getFullpath()).into(rlss_img);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("uploadFile" + ex.getMessage());
                AppUtil.myToast("上传失败，请重新上传");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Closes the progress dialog on every outcome, so it is not left covering the
                // screen after an error.
                dia.dismiss();
                LOG.E("uploadFile结束了");
            }
        });
    }
    //开始搜索
    public void startSearch(){
        RequestParams params = new RequestParams("https://api.app.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","doRLDiscern");
        params.addBodyParameter("rlface_path", UF.getObj().get(0).getFullpath());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("doChangeAge" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        doRldiscern = mGson.fromJson(result, new TypeToken<DoRldiscern>() {
                        }.getType());
                        personPicResultAdapter = new PersonPicResultAdapter(mActivity, IMG_PATH,doRldiscern.getObj());
                        rlss_recyclerview.setLayoutManager(new GridLayoutManager(mActivity, 3));
                        // The decoration count is checked because every search sets up the list
                        // again; without the check each search would add another 4dp bottom
                        // spacing.
                        if (rlss_recyclerview.getItemDecorationCount() == 0) {
                            rlss_recyclerview.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(4)));
                        }
                        rlss_recyclerview.setAdapter(personPicResultAdapter);
                        // Pull-to-refresh and load-more are turned off because the whole result
                        // arrives in one response.
                        rlss_recyclerview.setLimitNumberToCallLoadMore(1);
                        rlss_recyclerview.setPullRefreshEnabled(false);
                        rlss_recyclerview.setLoadingMoreEnabled(false);
                        rlss_recyclerview.setNestedScrollingEnabled(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("XLYangyuList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("XLYangyuList结束了");
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_back:
                finish();
                break;
            case R.id.rlss_submit_left:// 重新上传
                // The left button needs a stored, non-empty user id; without one, the login prompt
                // is shown instead of the gallery.
                if (SharedPreferencesUtils.get("id", "") != null && !SharedPreferencesUtils.get("id", "").equals("")) {
                    PictureSelector.create(RlsbRlssActivity.this).openGallery(PictureMimeType.ofImage()).maxSelectNum(1)
                            .loadImageEngine(GlideEngine.createGlideEngine()).selectionMode(PictureConfig.SINGLE).forResult(PIC);
                }else {
                    showapplytop();
                }
                break;
            case R.id.rlss_submit_right://开始识别
                // In state 1 the right button opens the gallery, in state 2 it starts the search,
                // and in state 3 it reopens the gallery.
                if (type==1){
                    PictureSelector.create(RlsbRlssActivity.this).openGallery(PictureMimeType.ofImage()).maxSelectNum(1)
                            .loadImageEngine(GlideEngine.createGlideEngine()).selectionMode(PictureConfig.SINGLE).forResult(PIC);
                }else if (type==2){
                    if (UF == null) {//上传未完成或失败
                        // Stays in state 2, so the button can be pressed again once the upload has
                        // succeeded.
                        AppUtil.myToast("请先上传图片");
                        break;
                    }
                    // Set before the search so that the next right press reopens the gallery.
                    type=3;//识别
                    showResult();
                }else if (type==3){
                    //重新上传
                    PictureSelector.create(RlsbRlssActivity.this).openGallery(PictureMimeType.ofImage()).maxSelectNum(1)
                            .loadImageEngine(GlideEngine.createGlideEngine()).selectionMode(PictureConfig.SINGLE).forResult(PIC);
                }
                break;
        }
    }
    /**
     * Builds a login prompt from a custom layout. "No" only dismisses it, while "Yes" dismisses it
     * and opens LoginRegisterActivity. Touching outside does not close it.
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
        tv_cancel_apply.setOnClickListener(v -> dialog.dismiss());
        tv_apply.setOnClickListener(v -> {
            dialog.dismiss();
            startActivity(new Intent(mActivity, LoginRegisterActivity.class));
        });
        dialog.setCanceledOnTouchOutside(false);
        // The window background is made transparent so that only the layout's own background
        // shows.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
    /**
     * Swaps the intro panel for the result panel, hides the left button and relabels the right one
     * "re-upload" before the search starts. The left button's text is set now so that it reads
     * correctly when the next pick makes it visible again.
     */
    private void showResult(){
        edu_cz_gnsm_layout.setVisibility(View.GONE);
        edu_cz_ssjg_layout.setVisibility(View.VISIBLE);
        rlss_submit_left.setVisibility(View.GONE);
        rlss_submit_left.setText("重新上传");
        rlss_submit_right.setText("重新上传");
        startSearch();
    }
}
