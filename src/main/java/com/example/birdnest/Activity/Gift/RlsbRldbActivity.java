/*
 * Lets a logged-in user pick and crop two gallery images, upload each one, then ask the server to
 * compare the two faces and show the score as a percentage. A picked image comes back through
 * onActivityResult, which stores its path and calls loadPic. The parsed upload reply goes into UF1
 * or UF2, and doRldbCompare later sends the first full path from each. The start button checks
 * login and both uploads. It then opens PayActivity with the price fetched by getConfig, or, when
 * a trade number is kept under "face" in preferences, compares straight away with that number. One
 * ProgressDialog is shared by the upload and compare requests and is dismissed in their onFinished
 * callbacks.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.example.birdnest.Activity.Login.LoginRegisterActivity;
import com.example.birdnest.Activity.Wallet.PayActivity;
import com.example.birdnest.Modle.GetConfigModle;
import com.example.birdnest.Modle.UploadFile;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_rldb)
public class RlsbRldbActivity extends Activity implements View.OnClickListener{
    @ViewInject(R.id.rldb_pic_btn_1)
    private Button rldb_pic_btn_1;
    @ViewInject(R.id.rldb_pic_btn_2)
    private Button rldb_pic_btn_2;
    @ViewInject(R.id.rldb_pic_1)
    private ImageView rldb_pic_1;
    @ViewInject(R.id.rldb_pic_2)
    private ImageView rldb_pic_2;
    @ViewInject(R.id.rldb_start_btn)
    private Button rldb_start_btn;
    @ViewInject(R.id.one_title)
    private TextView one_title;
    @ViewInject(R.id.one_back)
    private ImageView one_back;
    /**
     * Request codes passed to forResult and matched in onActivityResult; the same values 1 and 2
     * are reused as the type argument of loadPic.
     */
    private static final int PIC_1 = 1;
    private static final int PIC_2 = 2;
    /**
     * Local image paths, empty until a pick succeeds; the crop output path is preferred over the
     * original path.
     */
    private String PIC_PATH1 = "";
    private String PIC_PATH2 = "";
    private Activity mActivity;
    /**
     * Points to the most recently created instance of this screen, until it is destroyed.
     */
    public static  RlsbRldbActivity rlsbRldbActivity = null;
    /**
     * Created in initview and shared by loadPic and doRldbCompare, each of which resets its
     * message before showing it.
     */
    ProgressDialog dia = null;
    private Gson mGson;
    /**
     * Parsed upload replies, null until an upload returns code 200; they change only on such a
     * reply, so a failed upload leaves the earlier value in place.
     */
    private UploadFile UF1,UF2;
    /**
     * Price config from getConfig, null until that request succeeds; only the first obj entry's
     * compare price is read.
     */
    private GetConfigModle GCM;
    @ViewInject(R.id.edu_cz_gnsm_layout)
    private LinearLayout edu_cz_gnsm_layout;
    @ViewInject(R.id.edu_cz_dbjg_layout)
    private RelativeLayout edu_cz_dbjg_layout;
    @ViewInject(R.id.edu_cz_dbjg_result)
    private TextView edu_cz_dbjg_result;
    /**
     * Kept as a field so the button lambdas in showapplytop can dismiss it.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initview, which calls methods on the injected views.
        x.view().inject(this);
        mActivity = this;
        // Static handle to the live screen; onDestroy clears it only if it still points here.
        rlsbRldbActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity,true);
        initview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced the reference, so only this instance's own
        // entry is cleared.
        if (rlsbRldbActivity == this) {
            rlsbRldbActivity = null;
        }
    }

    private void initview() {
        // Asynchronous; the start button gets its price text only when the reply arrives.
        getConfig();
        dia = new ProgressDialog(mActivity);
        one_title.setText("人脸比对");
        one_back.setOnClickListener(this);
        rldb_pic_btn_1.setOnClickListener(this);
        rldb_pic_btn_2.setOnClickListener(this);
        rldb_start_btn.setOnClickListener(this);
    }

    /**
     * Hides the explanation layout, shows the result layout and cuts the decimal part to two
     * digits without rounding. "87.4567" splits into "87" and "4567" and shows "87.45%". "87.4"
     * shows "87.4%" and "90" shows "90%". "87." splits to just "87" because split drops trailing
     * empty strings, so it falls to the raw branch and shows "87.%".
     */
    private void showResult(String xsd){
        edu_cz_dbjg_layout.setVisibility(View.VISIBLE);
        edu_cz_gnsm_layout.setVisibility(View.GONE);
        if(xsd.contains(".")){
            // 小数部分最多保留两位
            String[] split = xsd.split("\\.");
            if(split.length==2){
                if(split[1].length()>2){
                    edu_cz_dbjg_result.setText(split[0] +"."+split[1].substring(0,2) +"%");
                }else {
                    edu_cz_dbjg_result.setText(split[0] +"."+split[1] +"%");
                }
            }else {
                edu_cz_dbjg_result.setText(xsd+"%");
            }
        }else {
            edu_cz_dbjg_result.setText(xsd+"%");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.one_back:
                finish();
                break;
            case R.id.rldb_pic_btn_1:
                // Single-image gallery with free-form crop at quality 90; the result returns to
                // onActivityResult under PIC_1.
                PictureSelector.create(RlsbRldbActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(PictureConfig.SINGLE)
                        .isEnableCrop(true)
                        .freeStyleCropEnabled(true)
                        .showCropFrame(true)
                        .showCropGrid(true)
                        .cutOutQuality(90)
                        .forResult(PIC_1);
                break;
            case R.id.rldb_pic_btn_2:
                PictureSelector.create(RlsbRldbActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(PictureConfig.SINGLE)
                        .isEnableCrop(true)
                        .freeStyleCropEnabled(true)
                        .showCropFrame(true)
                        .showCropGrid(true)
                        .cutOutQuality(90)
                        .forResult(PIC_2);
                break;
            case R.id.rldb_start_btn:
                // A non-empty stored "id" counts as logged in; the same id is sent as u_id when
                // uploading.
                if(SharedPreferencesUtils.get("id","")==null
                        || SharedPreferencesUtils.get("id","").equals("")){
                    showapplytop();
                }else if(UF1 ==null || UF2 ==null){
                    AppUtil.myToast("请先上传图片");
                }else if(UF1.getObj() ==null || UF1.getObj().size()<=0){
                    AppUtil.myToast("请先上传图片");
                }else if(UF2.getObj() ==null || UF2.getObj().size()<=0){
                    AppUtil.myToast("请先上传图片");
                }else{
                    // A non-empty "face" value is a trade number left by a failed comparison; an
                    // empty one means the user goes through payment first.
                    String faca = (String) SharedPreferencesUtils.get("face","");
                    if(StringUtils.isEmpty(faca)){
                        // The price is needed for PayActivity, so a missing config stops the flow
                        // here.
                        if(GCM ==null){
                            // The price hasn't come (its request failed or is still out), so it is
                            // asked for again.
                            AppUtil.myToast("正在获取价格，请稍后再试");
                            getConfig();
                            break;
                        }
                        // PayActivity gets the isRldb flag, the title and the first config entry's
                        // compare price.
                        Intent intent = new Intent(mActivity, PayActivity.class);
                        intent.putExtra("isRldb", true);
                        intent.putExtra("title", "人脸比对");
                        intent.putExtra("price",GCM.getObj().get(0).getCompareprice());
                        startActivity(intent);
                    }else {
                        // Reuses the stored trade number, so no new payment is started.
                        doRldbCompare(faca);
                    }
                }
                break;
        }
    }

    private void showImg(int type) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a different result code and is ignored, leaving the earlier
        // path and upload as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PIC_1:
                    List<LocalMedia> selectList1 = PictureSelector.obtainMultipleResult(data);
                    // An empty selection changes nothing and starts no upload.
                    if(selectList1.size() == 0){
                        return;
                    }
                    // Crop is enabled in the picker, so the cut path is normally set; the original
                    // path is the fallback.
                    if(!StringUtils.isEmpty(selectList1.get(0).getCutPath())){
                        PIC_PATH1 = selectList1.get(0).getCutPath();
                    }else{
                        PIC_PATH1 = selectList1.get(0).getPath();
                    }
                    System.out.println(PIC_PATH1);
                    showImg(1);
                    // loadPic reads PIC_PATH1, so the path has to be stored before this call.
                    loadPic(1);
                    break;
                case PIC_2:
                    List<LocalMedia> selectList2 = PictureSelector.obtainMultipleResult(data);
                    if(selectList2.size() == 0){
                        return;
                    }
                    if(!StringUtils.isEmpty(selectList2.get(0).getCutPath())){
                        PIC_PATH2 = selectList2.get(0).getCutPath();
                    }else{
                        PIC_PATH2 = selectList2.get(0).getPath();
                    }
                    showImg(2);
                    loadPic(2);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取配置
     */
    private void getConfig() {
        // Code 200 parses the whole body into GCM and puts the price on the button. Another code
        // shows the server message. A network error is only logged, which leaves GCM null so the
        // start button asks again.
        RequestParams params = new RequestParams("https://www.app-host.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getConfig");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getConfig"+result);
                JSONObject JB;
                try {
                    JB = new JSONObject(result);
                    int code = JB.getInt("code");
                    if(code==200){
                        GCM = mGson.fromJson(result, new TypeToken<GetConfigModle>(){}.getType());
                        rldb_start_btn.setText("开始对比("+GCM.getObj().get(0).getCompareprice()+")元");
                    }else{
                        AppUtil.myToast(JB.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getConfig"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getConfig结束了");
            }
        });
    }

    /**
     * 人脸比对
     */
    public void doRldbCompare(String trade_no) {
        // Precondition: UF1 and UF2 each hold at least one obj entry, which onClick checks before
        // calling. doRldbCompare is public and takes the trade number from its caller.
        dia.setMessage("正在加载");
        dia.setCanceledOnTouchOutside(false);
        dia.show();
        RequestParams params = new RequestParams("https://www.app-host.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "doRLCompare");
        params.addBodyParameter("out_trade_no",trade_no);
        params.addBodyParameter("rlcompare_path", UF1.getObj().get(0).getFullpath());
        params.addBodyParameter("rlcompare_path2", UF2.getObj().get(0).getFullpath());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("doRLCompare"+result);
                JSONObject JB;
                try {
                    JB = new JSONObject(result);
                    int code = JB.getInt("code");
                    if(code==200){
                        // Success clears the stored trade number, so the next comparison goes
                        // through payment again.
                        SharedPreferencesUtils.put("face","");
                        // The score string is read from the first element of the obj array and
                        // passed to showResult.
                        JSONObject jsonObject = JB.getJSONArray("obj").getJSONObject(0);
                        showResult(jsonObject.getString("rlcompare_score"));
                    }else{
                        AppUtil.myToast(JB.getString("message"));
                        // On failure the trade number is kept, so the next press of the start
                        // button calls doRldbCompare again instead of opening PayActivity.
                        SharedPreferencesUtils.put("face",trade_no);
                        rldb_start_btn.setText("再次比对免费");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("uploadFile"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished follows whichever outcome callback fired, so the dialog is dismissed
                // on success, error or cancel alike.
                dia.dismiss();
                LOG.E("doRLCompare结束了");
            }
        });
    }

    /**
     * 登录提示对话框
     */
    private void showapplytop() {
        // Inflated with no parent and placed in an AlertDialog that cannot be closed by touching
        // outside.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.apply_top_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(view).create();

        TextView tv_dialog_title  = view.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_content  = view.findViewById(R.id.tv_dialog_content);
        TextView tv_cancel_apply  = view.findViewById(R.id.tv_cancel_apply);
        TextView tv_apply  = view.findViewById(R.id.tv_apply);

        tv_dialog_title.setText("请登录再进行操作");
        tv_dialog_content.setText("是否登录？");
        tv_cancel_apply.setText("否");
        tv_apply.setText("是");

        tv_cancel_apply.setOnClickListener(v -> {
            dialog.dismiss();
        });
        // After the login screen opens, nothing is retried here; the user must press the start
        // button again.
        tv_apply.setOnClickListener(v -> {
            dialog.dismiss();
            startActivity(new Intent(mActivity, LoginRegisterActivity.class));
        });

        dialog.setCanceledOnTouchOutside(false);
        // The window background is made transparent so only the inflated layout's own drawing
        // shows.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * 上传文件
     */
    public void loadPic(int type) {
        // Sends one multipart file under "file1" with the stored user id and a path_type of "7".
        // The stored path is parsed as a Uri and turned into a file path by
        // AppUtil.getRealFilePath. A type other than 1 or 2 sends the request with no file.
        dia.setMessage("上传中...");
        dia.setCanceledOnTouchOutside(false);
        dia.show();
        RequestParams params = new RequestParams("https://www.app-host.example/App_VirtualGifts.ashx");
        params.setMultipart(true);
        params.addBodyParameter("actionname", "uploadFile");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("path_type","7");
        if(type==1){
            params.addBodyParameter("file1", new File(AppUtil.getRealFilePath(mActivity,Uri.parse(PIC_PATH1))));
        }else if(type == 2){
            params.addBodyParameter("file1", new File(AppUtil.getRealFilePath(mActivity,Uri.parse(PIC_PATH2))));
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("uploadFile"+result);
                JSONObject JB;
                try {
                    JB = new JSONObject(result);
                    int code = JB.getInt("code");
                    if(code==200){
                        Log.e("123", "onSuccess: " );
                        if(type == 1){
                            // The type argument, captured by the callback, decides which slot gets
                            // the reply. The image view loads the server copy, so it only changes
                            // after a successful upload.
                            UF1 = mGson.fromJson(result, new TypeToken<UploadFile>(){}.getType());
                            Picasso.get().load(UF1.getObj().get(0).getFullpath()).into(rldb_pic_1);
                        }else if(type == 2){
                            UF2 = mGson.fromJson(result, new TypeToken<UploadFile>(){}.getType());
                            Picasso.get().load(UF2.getObj().get(0).getFullpath()).into(rldb_pic_2);
                        }

                    }else{
                        AppUtil.myToast(JB.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("uploadFile"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success or error alike, so the upload dialog never stays on screen.
                dia.dismiss();
                LOG.E("uploadFile结束了");
            }
        });
    }

    
}
