/*
 * Builds an audio gift: the user records from the microphone or picks an audio file, previews it,
 * enters a name and price, then uploads it and registers the gift on the server. onCreate starts
 * the price-range request and wires the views. The add button opens a chooser that leads either to
 * the record dialog or to SelectVoiceActivity. Both stopRecording and onActivityResult load the
 * result into the shared MediaPlayer and build a fresh progress TimerTask. Submitting validates
 * the form, then uploadFile posts the file and, on success, giftAdd2 registers the returned server
 * path and closes the screen. The player, the timer and its task (guarded by isfirst, isplay and
 * isChanging), and the paths mFilePath and videopath are shared across these steps.
 */
package com.example.birdnest.Activity.Gift;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.FileUtils;
import com.example.birdnest.Modle.GetPriceRange;
import com.example.birdnest.Modle.UploadFile;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.MusicLoader;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.make_audio_gift_activity)
public class MakeAudioGiftActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.iv_audio_gift_back)
    private ImageView iv_audio_gift_back;
    @ViewInject(R.id.iv_add_audio)
    private ImageView iv_add_audio;
    @ViewInject(R.id.rl_new_audio)
    private RelativeLayout rl_new_audio;
    @ViewInject(R.id.rl_add_audio)
    private RelativeLayout rl_add_audio;
    @ViewInject(R.id.iv_play_make_audio)
    private ImageView iv_play_make_audio;
    @ViewInject(R.id.tv_make_audio_play_alltime)
    private TextView tv_make_audio_play_alltime;
    @ViewInject(R.id.tv_make_audio_play_time)
    private TextView tv_make_audio_play_time;
    @ViewInject(R.id.make_audio_seekbar)
    private SeekBar make_audio_seekbar;
    @ViewInject(R.id.iv_del_make_audio)
    private ImageView iv_del_make_audio;
    @ViewInject(R.id.tv_make_audio_time_long)
    private TextView tv_make_audio_time_long;
    @ViewInject(R.id.ed_audio_gifi_name)
    private EditText ed_audio_gifi_name;
    @ViewInject(R.id.ed_audio_gifi_price)
    private EditText ed_audio_gifi_price;
    @ViewInject(R.id.button_make_audio_gifi)
    private Button button_make_audio_gifi;
    private Activity mActivity;
    private AlertDialog dialog;
    private AlertDialog recorddialog;
    private AlertDialog tipdialog;
    /**
     * Read from the "isnew" intent extra, false when absent; nothing else in this class reads it.
     */
    private boolean isnew = false;
    private static final int TO_AUDIO = 106;
    /**
     * The MusicInfo returned by SelectVoiceActivity; its URL becomes videopath.
     */
    private MusicLoader.MusicInfo info;
    /**
     * Holds the picked audio's URI string; a retry after a failed registration uploads it again.
     */
    private String videopath = "";
    private Gson mGson;
    private MediaPlayer player = null;
    private Timer timer;
    private TimerTask task;
    /**
     * True while the record dialog's second counter is running; it decides whether a tap on the
     * record button starts or stops.
     */
    boolean isstart = false;

    /**
     * Mirrors whether the player is running, so the play button knows whether to start or pause.
     */
    private boolean isplay = false;
    /**
     * True until the current progress task has been scheduled; a TimerTask can be scheduled only
     * once, so this is set back to true whenever a new task replaces the old one.
     */
    private boolean isfirst = true;
    /**
     * Set when the user touches the seekbar so that the next timer tick skips one position update
     * and does not overwrite the drag.
     */
    private boolean isChanging = false;

    private Handler handler = new Handler();
    /**
     * Seconds shown in the record dialog, incremented by its runnable and reset to 0 when
     * recording stops or is cancelled.
     */
    private int recLen = 0;
    private UploadFile UF;
    private GetPriceRange GPR;
    //录音-------------------------------
    private boolean mStartRecording = true;
    private MediaRecorder mRecorder;
    //录音存储地址
    private String mFilePath = "";
    //录音文件名
    private String mFileName = "";
    /**
     * Wall-clock time at which the recorder started, used by stopRecording to compute
     * mElapsedMillis.
     */
    private long mStartingTimeMillis = 0;
    private long mElapsedMillis = 0;
    private TimerTask mIncrementTimerTask = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything touches a view field; initview below relies on the injected
        // views.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        isnew = mActivity.getIntent().getBooleanExtra("isnew", false);
        //初始化播放器
        player = new MediaPlayer();
        make_audio_seekbar.setOnSeekBarChangeListener(new MySeekbar());
        dia = new ProgressDialog(mActivity);
        // A single Timer thread for the activity; only the TimerTask held in task is replaced.
        timer = new Timer();
        // This request is asynchronous, so GPR stays null until a code-200 reply arrives; until
        // then submitting leaves the price range to the server's check.
        getPriceRange();
        initview();
    }

    private void initview() {
        iv_audio_gift_back.setOnClickListener(this);
        iv_add_audio.setOnClickListener(this);
        iv_play_make_audio.setOnClickListener(this);
        iv_del_make_audio.setOnClickListener(this);
        button_make_audio_gifi.setOnClickListener(this);
        // On completion the task is cancelled and purge drops it from the timer queue; settime
        // then makes a new task, because a cancelled one cannot be scheduled again, and isfirst
        // lets the next play schedule it.
        player.setOnCompletionListener(mp -> {
            task.cancel();
            timer.purge();
            iv_play_make_audio.setBackgroundResource(R.mipmap.audio_start_icon);
            isplay = false;
            isfirst = true;
            make_audio_seekbar.setProgress(0);
            settime();
        });
        // Every completed seek, including a drag release while paused, starts playback and
        // switches the button to the pause icon; before the first play it also schedules the
        // progress timer, as the play button does.
        player.setOnSeekCompleteListener(mp -> {
            LOG.E("进来了进度条改变了");
            mp.start();
            if (isfirst) {
                timer.schedule(task, 100, 1000);
                isfirst = false;
            }
            iv_play_make_audio.setBackgroundResource(R.mipmap.audio_pause_icon);
            isplay = true;
        });
        ed_audio_gifi_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A leading zero may only be followed by a point: typing "05" resets the field to
                // "0" and puts the cursor after it. The setText call fires this watcher again, but
                // the new text passes every check, so it stops there.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        ed_audio_gifi_price.setText(s.subSequence(0, 1));
                        ed_audio_gifi_price.setSelection(1);
                        return;
                    }
                }
                // A leading point becomes "0.", e.g. ".5" is replaced by "0." with the cursor at
                // position 2.
                if (s.toString().startsWith(".")) {
                    ed_audio_gifi_price.setText("0.");
                    ed_audio_gifi_price.setSelection(2);
                    return;
                }
                if (s.toString().contains(".")) {
                    // At most two decimals are kept: for "1.234" the point is at 1 and 5-1-1=3 >
                    // 2, so the text is cut to index 1+3, giving "1.23".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        CharSequence charSequence = s.toString()
                                .subSequence(0,
                                        s.toString().indexOf(".") + 2 + 1);
                        ed_audio_gifi_price.setText(charSequence);
                        ed_audio_gifi_price.setSelection(charSequence.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_audio_gift_back:
                finish();
                break;
            case R.id.iv_add_audio:
                showaudio();
                break;
            case R.id.iv_play_make_audio:
                // Starting plays from the current position; the first start after loading
                // schedules the progress task to run 100 ms later and then every 1000 ms, and
                // later starts reuse that schedule.
                if (player != null && !isplay) {
                    player.start();
                    isplay = true;

                    iv_play_make_audio.setBackgroundResource(R.mipmap.audio_pause_icon);
                    if (isfirst) {
                        timer.schedule(task, 100, 1000);
                        isfirst = false;
                    }
                } else {
                    // Pausing leaves the task scheduled; ticks keep reading the paused position.
                    player.pause();
                    isplay = false;
                    iv_play_make_audio.setBackgroundResource(R.mipmap.audio_start_icon);
                }
                break;
            // Deleting returns to the add panel, stops progress updates and clears both paths, so
            // submit again asks for audio until a new one is loaded.
            case R.id.iv_del_make_audio:
                rl_add_audio.setVisibility(View.VISIBLE);
                rl_new_audio.setVisibility(View.GONE);
                isplay = false;
                isfirst = true;
                make_audio_seekbar.setProgress(0);
                task.cancel();
                timer.purge();
                player.pause();
                mFilePath = "";
                videopath = "";
                break;
            case R.id.button_make_audio_gifi:
                // Checks run in order: audio present, name, price, then the range, which is
                // enforced only once GPR has arrived. For example, with a minimum of "1", a price
                // of "0.5" shows the tip dialog and nothing is uploaded.
                if (mFilePath.equals("")&&videopath.equals("")) {
                    AppUtil.myToast("请录制音频内容");
                } else if (ed_audio_gifi_name.getText().toString().equals("")) {
                    AppUtil.myToast("请填写名称");
                } else if (ed_audio_gifi_price.getText().toString().equals("")) {
                    AppUtil.myToast("金额不能为空");
                } else if (GPR != null && Double.parseDouble(ed_audio_gifi_price.getText().toString()) < Double.parseDouble(GPR.getObj().getPrice_min())) {
                    showdialog("金额不能小于" + GPR.getObj().getPrice_min());
                } else if (GPR != null && Double.parseDouble(ed_audio_gifi_price.getText().toString()) > Double.parseDouble(GPR.getObj().getPrice_max())) {
                    showdialog("金额不能大于" + GPR.getObj().getPrice_max());
                } else {
                    //开始上传文件
                    if(mFilePath.equals("")){
                        uploadFile(videopath, false);
                    }else{
                        uploadFile(mFilePath,true);
                    }

                }
                break;
        }
    }

    /**
     * 获取表白礼物金额区间
     */
    private void getPriceRange() {
        //actionname (固定值：getPriceRange)
        RequestParams params = new RequestParams("https://api.gift-service.example/App_VirtualGifts.ashx");
        //设置请求参数
        params.addBodyParameter("actionname", "getPriceRange");
        //请求方式POST
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getPriceRange" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        // Only a code-200 reply fills GPR; the field hint then shows the allowed
                        // range, and onClick uses the same min and max.
                        GPR = mGson.fromJson(result, new TypeToken<GetPriceRange>() {
                        }.getType());
                        ed_audio_gifi_price.setHint("请赋予传单或礼物价值（" + GPR.getObj().getPrice_min() + "元-" + GPR.getObj().getPrice_max() + "元）");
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

    /**
     * 制作完成
     */
    private void giftAdd2(String gift_name, String gift_price, String gift_path) {
        //actionname (固定值：giftAdd2)
        RequestParams params = new RequestParams("https://api.gift-service.example/App_VirtualGifts.ashx");
        //设置请求参数
        params.addBodyParameter("actionname", "giftAdd2");
        // The user id is read from shared preferences, with "" when none is stored.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("gift_type", "6");
        params.addBodyParameter("gift_des", "");
        params.addBodyParameter("gift_name", gift_name);
        params.addBodyParameter("gift_price", gift_price);
        params.addBodyParameter("gift_filetxt", "");
        params.addBodyParameter("gift_path", gift_path);
        params.addBodyParameter("gift_path_firstpic", "");
        //请求方式POST
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("giftAdd2" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        AppUtil.myToast("制作成功");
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
     * 上传文件
     */
    ProgressDialog dia = null;

    /**
     * isrecord tells whether path is a plain file path from the recorder or a content URI string
     * from the picker, which must first be turned into a real file path.
     */
    private void uploadFile(String path, boolean isrecord) {
        String path1;
        if (isrecord) {
            path1 =path;
        } else {
            path1 = AppUtil.getRealFilePath(mActivity, Uri.parse(path));
        }

        // The byte count is divided by 1024*1024 with integer division, so any file under 22 MiB
        // passes: 21.9 MiB gives 21, which is not above 21.
        if (FileUtils.getLength(path1) / (1024 * 1024) > 21) {
            AppUtil.myToast("文件大小超过20M,无法上传");
        } else {
            dia.setMessage("正在上传");
            dia.setCanceledOnTouchOutside(false);
            dia.show();
            //actionname (固定值：uploadFile)
            RequestParams params = new RequestParams("https://api.gift-service.example/App_VirtualGifts.ashx");
            params.setMultipart(true);
            //设置请求参数
            params.addBodyParameter("actionname", "uploadFile");
            params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
            params.addBodyParameter("path_type", "1");
            if (isrecord) {
                // The multipart field file1 carries the file; a picked file's URI is resolved
                // again here in the same way as path1 above.
                params.addBodyParameter("file1", new File(path));
            } else {
                params.addBodyParameter("file1", new File(AppUtil.getRealFilePath(mActivity, Uri.parse(path))));
            }
            //请求方式POST
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LOG.E("uploadFile" + result);
                    try {
                        JSONObject JB = new JSONObject(result);
                        // A reply whose code is not 200 only shows its message; the form stays
                        // filled, so submitting again repeats the upload.
                        if (JB.getInt("code") != 200) {
                            AppUtil.myToast(JB.getString("message"));
                        } else {
                            UF = mGson.fromJson(result, new TypeToken<UploadFile>() {
                            }.getType());
                            // giftAdd2 registers the server path; videopath keeps the local URI.
                            giftAdd2(ed_audio_gifi_name.getText().toString(), ed_audio_gifi_price.getText().toString(), UF.getObj().get(0).getPath());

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
                    // onFinished runs after success, error and cancel alike, so the progress
                    // dialog is always closed.
                    dia.dismiss();
                }
            });
        }

    }

    private void settime() {
        // Each call replaces task with a new, unscheduled one; whoever next sees isfirst true
        // schedules it on the shared timer.
        task = new TimerTask() {
            @Override
            public void run() {
                //判断是否在手动控制进度条
                if (isChanging) {
                    isChanging = false;
                    return;
                }
                isChanging = false;
                // Progress is set in milliseconds, matching the seekbar max set from getDuration.
                make_audio_seekbar.setProgress(player.getCurrentPosition());

            }
        };
    }

    /**
     * 选择音频
     */
    private void showaudio() {
        // A bottom sheet with three actions: record opens showRecord, select launches
        // SelectVoiceActivity for TO_AUDIO, and cancel just closes it.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.select_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(view).create();
        TextView tv_record_audio = view.findViewById(R.id.tv_record_audio);
        TextView tv_select_audio = view.findViewById(R.id.tv_select_audio);
        Button button_cancel_select = view.findViewById(R.id.button_cancel_select);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        tv_record_audio.setOnClickListener(v -> {
            dialog.dismiss();
            showRecord();
        });
        tv_select_audio.setOnClickListener(v -> {
            dialog.dismiss();
            Intent i = new Intent(mActivity, SelectVoiceActivity.class);
            startActivityForResult(i, TO_AUDIO);
        });
        button_cancel_select.setOnClickListener(v -> {
            dialog.dismiss();
        });

        //设置dialog在底部,宽度全屏
        dialog.show();
        // Window attributes are changed after show(), so the sheet sits at the bottom at full
        // width.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;//底部显示
        params.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度全屏
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
    }

    private void showRecord() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.record_dialog, null);
        recorddialog = new AlertDialog.Builder(mActivity).setView(view).create();
        TextView tv_record_audio_time = view.findViewById(R.id.tv_record_audio_time);
        TextView tv_record_cancel = view.findViewById(R.id.tv_record_cancel);
        ImageView iv_record_start_or_stop = view.findViewById(R.id.iv_record_start_or_stop);
        recorddialog.setCanceledOnTouchOutside(false);
        recorddialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Each run adds one second to recLen and shows it; because it is first posted with a delay
        // of 0, the first display already reads one second.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                recLen++;
                tv_record_audio_time.setText(AppUtil.secondsToFormat(recLen));
                // The runnable reposts itself every second until removeCallbacks in the stop
                // branch or on cancel.
                handler.postDelayed(this, 1000);
            }
        };
        // Declared before the start/stop listener so that both listeners share the same runnable
        // and counter.
        tv_record_cancel.setOnClickListener(v -> {
            // Cancelling drops a running recording: the counter stops and the recorder is let go
            // with no file kept, so the next dialog starts afresh.
            recLen = 0;
            handler.removeCallbacks(runnable);
            isstart = false;
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
                mFilePath = "";
            }
            mStartRecording = true;
            recorddialog.dismiss();
        });
        iv_record_start_or_stop.setOnClickListener(v -> {

            if (!isstart) {
                isstart = true;
                handler.postDelayed(runnable, 0);
                iv_record_start_or_stop.setBackgroundResource(R.mipmap.record_stop_icon);
                // Only the storage permission is checked, while both storage and microphone are
                // requested. On this path no recording starts, though the counter runs, and the
                // next tap just stops the counter.
                if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO}, 1);
                } else {
                    onRecord(mStartRecording);
                    // After starting, the flag becomes false so the second tap's onRecord stops
                    // the recording. onRecord(false) sets it back to true. A recorder that failed
                    // to start is gone, and the flag stays true.
                    mStartRecording = mRecorder == null;
                }

            } else {
                // Stopping resets the counter and button; the dialog closes either way.
                recLen = 0;
                handler.removeCallbacks(runnable);
                isstart = false;
                iv_record_start_or_stop.setBackgroundResource(R.mipmap.record_start_icon);
                // Only a running recording is stopped and loaded; when the first tap only asked
                // for the permission, or the recorder failed, nothing was started.
                if (!mStartRecording) {
                    onRecord(mStartRecording);
                }
                recorddialog.dismiss();
            }
        });
        //设置dialog在底部,宽度全屏
        recorddialog.show();
        WindowManager.LayoutParams params = recorddialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;//底部显示
        params.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度全屏
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        recorddialog.getWindow().setAttributes(params);
    }

    //////////////////////////////////////////////////////////   录音相关   ////////////////////////////////////////////////////////////////////

    /**
     * 开始或者停止录音
     */
    private void onRecord(boolean start) {
        // The start branch leaves mStartRecording to the caller; the stop branch sets it back to
        // true so the next dialog starts a new recording.
        if (start) {
            //开始录音
            startRecording();
        } else {
            //停止录音
            stopRecording();
            mStartRecording = true;
            Toast.makeText(mActivity, "录音结束...", Toast.LENGTH_SHORT).show();
            //当录音结束时，允许屏幕自动熄灭
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 开始录制
     */
    public void startRecording() {
        setFileNameAndPath();

        // A new recorder is built for each recording; stopRecording or cancel releases it.
        mRecorder = new MediaRecorder();
        //指定音频来源 麦克风
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        //录音文件格式
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        //音频编码方式
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        //输出文件位置
        mRecorder.setOutputFile(mFilePath);
        // Mono AAC in an MPEG-4 container at 44100 Hz and 192000 bit/s, written to the path chosen
        // just above.
        mRecorder.setAudioChannels(1);
        mRecorder.setAudioSamplingRate(44100);
        mRecorder.setAudioEncodingBitRate(192000);
        //调用start之前必须prepare，但是在prepare之前必须setAudioSource、setOutputFormat、setAudioEncoder、setOutputFile
        try {
            mRecorder.prepare();
            mRecorder.start();
            // Set only when start succeeds; stopRecording subtracts it from the time at stop.
            mStartingTimeMillis = System.currentTimeMillis();
        } catch (IOException | RuntimeException e) {
            Log.e("Gan", "prepare() failed");
            // Nothing is recorded, so no file is kept and the user is told.
            mRecorder.release();
            mRecorder = null;
            mFilePath = "";
            AppUtil.myToast("录音失败");
        }
    }

    /**
     * 设置录音文件名和保存路径
     */
    public void setFileNameAndPath() {
        //保证存储文件名不会重复。
        int count = 0;
        File f;
        // The name carries the current time in milliseconds; if a file with that name already
        // exists, the loop builds a new one with a later time until the name is free.
        do {
            count++;
            mFileName = getString(R.string.default_file_name) + "_" + (System.currentTimeMillis()) + ".mp4";
            mFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            mFilePath += "/SoundRecorder/" + mFileName;
            f = new File(mFilePath);
        } while (f.exists() && !f.isDirectory());//文件已存在且不是目录时，重新生成一个文件名。
        // The recorder does not make the folder, so it is made here before the first recording.
        f.getParentFile().mkdirs();
    }

    /**
     * 停止录制
     */
    public void stopRecording() {

        if (mRecorder != null) {
            try {
                // If stop throws IllegalStateException, the reference is swapped for a fresh
                // recorder, so the release below always runs on an object and the field ends up
                // null.
                mRecorder.stop();
            } catch (IllegalStateException ex) {
                mRecorder = null;
                mRecorder = new MediaRecorder();
            }
            mRecorder.release();
            mRecorder = null;
        }
        //计时
        mElapsedMillis = System.currentTimeMillis() - mStartingTimeMillis;
        if (mIncrementTimerTask != null) {
            mIncrementTimerTask.cancel();
            mIncrementTimerTask = null;
        }
        LOG.E("mFilePath" + mFilePath);
        try {
            // Any exception from checkExist is only printed; loading the file continues.
            AppUtil.checkExist(mFilePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The preview panel replaces the add panel, and the new file is loaded into the reset
        // player.
        rl_add_audio.setVisibility(View.GONE);
        rl_new_audio.setVisibility(View.VISIBLE);
        player.pause();
        player.reset();
        Uri uri;
        try {
            uri = Uri.parse(mFilePath);
            player.setDataSource(mActivity, uri);
            player.prepare();
            // The seekbar max is the duration in milliseconds, so its progress values line up with
            // getCurrentPosition.
            make_audio_seekbar.setMax(player.getDuration());
        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            e.printStackTrace();
        }
        // The labels receive whole seconds: a 75300 ms recording passes 75.
        tv_make_audio_play_alltime.setText(AppUtil.secondsToFormat(player.getDuration() / 1000));
        tv_make_audio_time_long.setText("时长" + AppUtil.secondsToFormat(player.getDuration() / 1000));
        tv_make_audio_play_time.setText("00:00");
        settime();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 判断是否返回正确。
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Only a RESULT_OK reply to TO_AUDIO is handled; the picked entry is loaded into
                // the player the same way stopRecording loads a recording, and a fresh progress
                // task is built.
                case TO_AUDIO:
                    // 获得选择的音频
                    info = data.getParcelableExtra("entity");
                    videopath = info.getUrl();
                    LOG.E("videopath" + videopath);
                    rl_add_audio.setVisibility(View.GONE);
                    rl_new_audio.setVisibility(View.VISIBLE);
                    player.pause();
                    player.reset();
                    Uri uri;
                    try {
                        uri = Uri.parse(videopath);
                        player.setDataSource(mActivity, uri);
                        player.prepare();
                        make_audio_seekbar.setMax(player.getDuration());
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    tv_make_audio_play_alltime.setText(AppUtil.secondsToFormat(player.getDuration() / 1000));
                    tv_make_audio_time_long.setText("时长" + AppUtil.secondsToFormat(player.getDuration() / 1000));
                    tv_make_audio_play_time.setText("00:00");
                    settime();

                    break;
            }
        }
    }

    /**
     * 自定义SeekBar拖动事件
     */
    class MySeekbar implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The label shows the player's own position in seconds, not the progress argument, so
            // it follows the timer ticks and seeks alike.
            tv_make_audio_play_time.setText(AppUtil.secondsToFormat(player.getCurrentPosition() / 1000));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            //手指按住的时候
            isChanging = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            //手指离开的时候
            isChanging = true;
            // The drop position in milliseconds goes straight to seekTo; the seek-complete
            // listener in initview then starts playback.
            player.seekTo(seekBar.getProgress());
            tv_make_audio_play_time.setText(AppUtil.secondsToFormat(player.getCurrentPosition() / 1000));
        }
    }

    /**
     * Shows a short message and closes it after 1000 ms from a one-shot Timer that cancels itself
     * so its thread ends.
     */
    private void showdialog(String s) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.tips_dialog, null);
        tipdialog = new AlertDialog.Builder(mActivity).setView(view).create();
        tipdialog.setCanceledOnTouchOutside(false);
        tipdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv_tip_content = view.findViewById(R.id.tv_tip_content);
        tv_tip_content.setText(s);
        tipdialog.show();
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                tipdialog.dismiss();
                t.cancel();
            }
        }, 1000);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the player frees its native resources. Cancelling the timer stops its
        // background thread; it comes first, so no tick starts on a released player.
        if (task != null) {
            task.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        player.release();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each ACTION_DOWN, the focused view is handed to hideKeyboard first; normal dispatch
        // still follows, so the touch also reaches its target.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
                View v = getCurrentFocus();
                AppUtil.hideKeyboard(ev, v, mActivity);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
