/*
 * Lets the user pick one local video, upload it with a thumbnail frame, preview it and then submit
 * it as a video gift with a name and a price. onCreate starts an asynchronous price-range request
 * that fills GPR and wires the views. Tapping the add icon opens a single-choice video picker
 * under request code 105. onActivityResult checks the file size and calls uploadFile for the
 * video. A successful video upload stores the server path in file, shows the thumbnail, prepares
 * the MediaPlayer and then uploads the thumbnail, whose server path goes into firstpic. The submit
 * button checks file, the name, the price and the range before giftAdd2 posts the gift.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.FileUtils;
import com.example.birdnest.Activity.Video.VideoPlayActivity;
import com.example.birdnest.Modle.GetPriceRange;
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
import com.luck.picture.lib.tools.DoubleUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.make_vedio_gift_activity)
public class MakeVedioGiftActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.iv_vedio_gift_back)
    private ImageView iv_vedio_gift_back;
    @ViewInject(R.id.iv_add_vedio)
    private ImageView iv_add_vedio;
    @ViewInject(R.id.ed_vedio_gifi_price)
    private EditText ed_vedio_gifi_price;
    @ViewInject(R.id.ed_vedio_gifi_name)
    private EditText ed_vedio_gifi_name;
    @ViewInject(R.id.button_make_vedio_gifi)
    private Button button_make_vedio_gifi;
    @ViewInject(R.id.make_vedio_surfaceView)
    private SurfaceView make_vedio_surfaceView;
    @ViewInject(R.id.tv_add_vedio)
    private TextView tv_add_vedio;
    @ViewInject(R.id.iv_background)
    private ImageView iv_background;
    @ViewInject(R.id.rl_add_vedio)
    private RelativeLayout rl_add_vedio;

    private Activity mActivity;
    private Gson mGson;
    private UploadFile UF;
    /**
     * Stays null until getPriceRange gets a code-200 reply, and the range checks in onClick are
     * skipped while it is null.
     */
    private GetPriceRange GPR;
    /**
     * Read from the launching intent. It decides whether the back icon finishes with no result or
     * with RESULT_OK.
     */
    private boolean isnew = false;
    /**
     * Local picker path of the chosen video. Empty means no video is chosen, so the add icon opens
     * the picker instead of the player.
     */
    private String videopath = "";
    /**
     * Server path of the uploaded thumbnail, set only by the second, chained upload.
     */
    private String firstpic = "";
    /**
     * Server path of the uploaded video. Submit is refused while this is empty.
     */
    private String file = "";
    /**
     * One shared progress dialog: each uploadFile call shows it and its onFinished hides it, so it
     * appears once per upload in the chain.
     */
    ProgressDialog dia = null;
    private SurfaceHolder holder;
    private MediaPlayer player;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        isnew = mActivity.getIntent().getBooleanExtra("isnew", false);
        dia = new ProgressDialog(mActivity);
        // Created once here and released in onDestroy. Its data source is set only after a
        // successful video upload.
        player = new MediaPlayer(); // 创建
        // The request is asynchronous, so the price hint and GPR may arrive after the user has
        // started typing.
        getPriceRange();
        initview();
    }

    private void initview() {
        iv_vedio_gift_back.setOnClickListener(this);
        iv_add_vedio.setOnClickListener(this);
        button_make_vedio_gifi.setOnClickListener(this);
        rl_add_vedio.setOnClickListener(this);
        // Keeps the price text a plain decimal with at most two digits after the point. Each
        // setText call fires this watcher again, so every fix path ends in a state that the next
        // pass leaves unchanged.
        ed_vedio_gifi_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A leading zero may only be followed by a point. For example, "05" becomes "0",
                // while "0.5" is kept because its second character is '.'.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1
                        && !s.toString().substring(1, 2).equals(".")) {
                    ed_vedio_gifi_price.setText(s.subSequence(0, 1));
                    ed_vedio_gifi_price.setSelection(1);
                    return;
                }
                // Any text that starts with a point is replaced by "0.", so pasting ".75" leaves
                // only "0.".
                if (s.toString().startsWith(".")) {
                    ed_vedio_gifi_price.setText("0.");
                    ed_vedio_gifi_price.setSelection(2);
                    return;
                }
                if (s.toString().contains(".")) {
                    /*如果小数点后的长度大于2，就截取到小数点后2位*/
                    if ((s.length() - 1 - s.toString().indexOf("."))
                            > 2) {
                        s = s.toString()
                                .subSequence(
                                        0,
                                        s.toString().indexOf(".")
                                                + 2 + 1);
                        ed_vedio_gifi_price.setText(s);
                        ed_vedio_gifi_price.setSelection(s.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_vedio_gift_back:
                // A new gift screen just closes. Otherwise the caller gets RESULT_OK with an empty
                // intent.
                if (isnew) {
                    finish();
                } else {
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.iv_add_vedio:
                // With no video chosen, the picker opens in single-select video mode. Its result
                // comes back to onActivityResult under request 105.
                if (videopath.equals("")) {
                    PictureSelector.create(MakeVedioGiftActivity.this)
                            .openGallery(PictureMimeType.ofVideo())
                            // 最大选择数量 int
                            .maxSelectNum(1)
                            .loadImageEngine(GlideEngine.createGlideEngine())
                            // 设置为单选
                            .selectionMode(PictureConfig.SINGLE)
                            .forResult(105);
                } else {
                    // isFastDoubleClick drops a second tap that comes soon after the first, so the
                    // player is not opened twice.
                    if (!DoubleUtils.isFastDoubleClick()) {
                        Intent intent = new Intent(MakeVedioGiftActivity.this, VideoPlayActivity.class);
                        intent.putExtra("videoPath", videopath);
                        intent.putExtra("isExternalPreviewVideo", true);
                        startActivityForResult(intent, 105);
                    }
                }
                break;
            // The preview area always opens the player with whatever videopath currently holds.
            case R.id.rl_add_vedio:
                if (!DoubleUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(MakeVedioGiftActivity.this, VideoPlayActivity.class);
                    intent.putExtra("videoPath", videopath);
                    intent.putExtra("isExternalPreviewVideo", true);
                    startActivityForResult(intent, 105);
                }
                break;
            case R.id.button_make_vedio_gifi:
                // The checks run in order: video uploaded, name filled, price filled, then the
                // server range. Each failure shows a message and returns without sending anything.
                if (file.equals("")) {
                    AppUtil.myToast("请选择视频");
                    return;
                }
                if (ed_vedio_gifi_name.getText().toString().equals("")) {
                    AppUtil.myToast("请填写名称");
                    return;
                }
                if (ed_vedio_gifi_price.getText().toString().equals("")) {
                    AppUtil.myToast("金额不能为空");
                    return;
                }
                // The price text and the server limits are both parsed as doubles, so "0." counts
                // as 0. Until the range is in, the server's own check is left to judge the price.
                if (GPR != null && Double.parseDouble(ed_vedio_gifi_price.getText().toString()) < Double.parseDouble(GPR.getObj().getPrice_min())) {
                    showdialog("金额不能小于" + GPR.getObj().getPrice_min());
                    return;
                }
                // For example, with a range of 1 to 100, "0.5" stops at the minimum check and
                // "150" stops here, each with a tip dialog that closes by itself.
                if (GPR != null && Double.parseDouble(ed_vedio_gifi_price.getText().toString()) > Double.parseDouble(GPR.getObj().getPrice_max())) {
                    showdialog("金额不能大于" + GPR.getObj().getPrice_max());
                    return;
                }
                // Sends the server paths from the uploads, not the local videopath.
                giftAdd2(ed_vedio_gifi_name.getText().toString(), ed_vedio_gifi_price.getText().toString(), file, firstpic);
                break;
            default:
                break;
        }
    }

    //提交视频
    private void giftAdd2(String gift_name, String gift_price, String gift_path, String gift_path_firstpic) {
        // Posts the gift as form fields, with the user id taken from shared preferences. The
        // description and file text are sent empty for a video gift.
        RequestParams params = new RequestParams("https://www.gifts.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "giftAdd2");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));//用户id
        params.addBodyParameter("gift_type", "2");//2   1图文2视频3语音
        params.addBodyParameter("gift_des", "");//礼物描述（用户自定义中可放图文或语音文字内容，多编辑有换行那种就转为html格式）
        params.addBodyParameter("gift_name", gift_name);//礼物昵称
        params.addBodyParameter("gift_price", gift_price);//价格
        params.addBodyParameter("gift_filetxt", "");//文件主文字，图文用（或对文字有介绍的或信息的）
        params.addBodyParameter("gift_path", gift_path);//礼物文件（图文，语音，视频）
        params.addBodyParameter("gift_path_firstpic", gift_path_firstpic);//礼物文件首张图片
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("giftAdd2" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // The reply must be JSON with an int code. Any code other than 200 shows the
                    // server's message and keeps the screen open so the user can try again.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        AppUtil.myToast("制作成功");
                        // On success the screen closes without setting a result.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("giftAdd2" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("giftAdd2结束了");
            }
        });
    }

    /**
     * Takes no parameters apart from the action name. The reply is JSON whose obj holds price_min
     * and price_max as strings, which onClick parses with Double.parseDouble.
     */
    private void getPriceRange() {
        RequestParams params = new RequestParams("https://www.gifts.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getPriceRange");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getPriceRange" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        // GPR is set only on code 200, so a failed request leaves the range checks
                        // turned off.
                        GPR = mGson.fromJson(result,
                                new TypeToken<GetPriceRange>() {

                                }.getType());
                        // Shows the allowed range as the field's hint, so the user sees the limits
                        // before typing.
                        ed_vedio_gifi_price.setHint("请赋予传单或礼物价值（" + GPR.getObj().getPrice_min() + "元-" + GPR.getObj().getPrice_max() + "元）");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userGiftDelete" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("userGiftDelete结束了");
            }
        });
    }

    //上传视频或首帧图片文件
    private void uploadFile(String path, boolean addfirst, Bitmap bitmap) {
        dia.setMessage("正在上传");
        dia.setCanceledOnTouchOutside(false);
        // Touching outside does not close the dialog. Only onFinished closes it.
        dia.show();
        RequestParams params = new RequestParams("https://www.gifts.example/App_VirtualGifts.ashx");
        params.setMultipart(true);
        params.addBodyParameter("actionname", "uploadFile");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));//用户id
        params.addBodyParameter("path_type", "1");//1：图片2录音3视频
        if (addfirst) {
            // insertImage saves the frame into the device's image collection so it has a file path
            // that can be sent as multipart.
            Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
            params.addBodyParameter("file1", new File(AppUtil.getRealFilePath(mActivity, uri)));//文件
        } else {
            params.addBodyParameter("file1", new File(AppUtil.getRealFilePath(mActivity, Uri.parse(path))));//文件
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("uploadFile" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        UF = mGson.fromJson(result,
                                new TypeToken<UploadFile>() {

                                }.getType());
                        // The obj list's first entry holds the stored path, and the mode decides
                        // which field receives it.
                        if (addfirst) {
                            firstpic = UF.getObj().get(0).getPath();
                        } else {
                            // After the video upload the add icon becomes a play icon, the hint
                            // text hides and the thumbnail fills the background.
                            file = UF.getObj().get(0).getPath();
                            iv_add_vedio.setBackgroundResource(R.mipmap.video_play_icon);
                            tv_add_vedio.setVisibility(View.GONE);
                            Bitmap videoThumb = AppUtil.getVideoThumb(mActivity, videopath);
                            iv_background.setImageBitmap(videoThumb);
                            try {
                                // The player is given the local file and prepared here. It gets a
                                // display only when surfaceCreated hands it the SurfaceHolder.
                                player.setDataSource(AppUtil.getRealFilePath(mActivity, Uri.parse(path))); // 指定视频文件的路径
                                holder = make_vedio_surfaceView.getHolder();
                                holder.addCallback(new MyCallBack());
                                player.prepare(); // 让 MediaPlayer 进入到准备状态
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // The thumbnail upload starts only after a successful video upload. If the
                        // video upload fails, firstpic stays unchanged.
                        if (!addfirst) {
                            uploadFile("", true, AppUtil.getVideoThumb(mActivity, videopath));
                        }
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
                // onFinished runs after success and after error, so the dialog is hidden either
                // way.
                dia.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or player leaves all state as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == 105) {// 如果是直接从相册获取
                List<LocalMedia> selectList =
                        PictureSelector.obtainMultipleResult(data);
                if (selectList.size() > 0) {
                    // videopath is set inside the size check. The length in bytes is divided as a
                    // long by 1048576, so 19.9 MB gives 19 and is uploaded, while 20 MB gives 20
                    // and is refused.
                    if (FileUtils.getFileLength(AppUtil.getRealFilePath(mActivity, Uri.parse(videopath = selectList.get(0).getPath()))) / 1048576 > 19) {
                        // Clearing the path after a refused file lets the next tap on the add icon
                        // open the picker again.
                        videopath = "";
                        AppUtil.myToast(" 文件过大只能上传20M以内的文件");
                    } else {
                        uploadFile(videopath, false, null);
                    }
                } else {
                    // An empty selection resets the screen to its no-video look.
                    videopath = "";
                    iv_add_vedio.setBackgroundResource(R.mipmap.add_vedio_icon);
                    tv_add_vedio.setVisibility(View.VISIBLE);
                    iv_background.setImageBitmap(null);
                }
            }
        }
    }

    /**
     * Passes the surface to the player once it exists, because the SurfaceView's surface may not
     * be ready when prepare runs.
     */
    private class MyCallBack implements SurfaceHolder.Callback {

        // 当 SurfaceHolder 被创建的时候被调用
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            player.setDisplay(surfaceHolder); // 通过 SurfaceHolder 来设置使用 SurfaceView 来显示
        }

        // 当 SurfaceHolder 的尺寸发生改变的时候被调用
        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        }

        // 当 SurfaceHolder 被销毁的时候被调用
        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        }
    }

    /**
     * Inflates the tips layout into a dialog with a clear window background and shows content. A
     * Timer closes it after 1000 ms and then cancels itself.
     */
    private void showdialog(String content) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.tips_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(view)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv_tip_content = view.findViewById(R.id.tv_tip_content);
        tv_tip_content.setText(content);
        dialog.show();
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                dialog.dismiss();
                t.cancel();
            }
        }, 1000);
    }

    /**
     * On each ACTION_DOWN, the focused view and the event go to AppUtil.hideKeyboard. The event is
     * then dispatched as usual, so taps still reach their views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            AppUtil.hideKeyboard(ev, v, mActivity);// 调用方法判断是否需要隐藏键盘
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Reads the file at path with a MediaMetadataRetriever and returns the frame that
     * getFrameAtTime picks with no time given. setDataSource throws if path cannot be opened.
     */
    public static Bitmap getVideoThumb(String path) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(path);
        return media.getFrameAtTime();
    }

    /**
     * Stops and then releases the player created in onCreate, whether or not a video was ever
     * loaded.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.stop(); // 停止播放
        player.release(); // 释放资源
    }
}
