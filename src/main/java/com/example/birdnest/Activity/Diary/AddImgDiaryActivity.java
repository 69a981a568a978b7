/*
 * Lets a signed-in user compose a diary entry of one of three kinds, picked by the "type" extra: 0
 * for an image diary written in a rich editor, 1 for a video list, 2 for an audio list. Each
 * picked or recorded file reaches uploadFile, either from onActivityResult or from stopRecording,
 * and that method's own type code (0 envelope cover, 1 inline image, 2 video, 3 audio) decides
 * which shared field or list the server's reply fills. Paper backgrounds are fetched once in
 * onCreate, and choosing one stores its server path in pathpaper and paints the editor area. On
 * save, a login check and a title check run, getcontent joins the audio and video save paths, and
 * one of four near-identical posts, chosen by the "typename" extra, sends everything; a 200 reply
 * closes the screen. The record dialog keeps its state in fields (isstart, mStartRecording,
 * recLen, mRecorder) that the start tap, the stop tap, the cancel listener and onDestroy reset.
 */
package com.example.birdnest.Activity.Diary;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.qzb.richeditor.RichEditor;

import com.blankj.utilcode.util.FileUtils;
import com.example.birdnest.Activity.Gift.SelectVoiceActivity;
import com.example.birdnest.Activity.Login.LoginRegisterActivity;
import com.example.birdnest.Adapter.AddAudioAdapter;
import com.example.birdnest.Adapter.AddImgAdapter;
import com.example.birdnest.Adapter.AddVedioAdapter;
import com.example.birdnest.Adapter.PaperAdapter;
import com.example.birdnest.Modle.GetXLDiaryPaper;
import com.example.birdnest.Modle.UploadFile;
import com.example.birdnest.R;
import com.example.birdnest.Session.ImgDiary;
import com.example.birdnest.Session.Path;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Base64Object;
import com.example.birdnest.Utils.GlideEngine;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.MusicLoader;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.example.birdnest.Utils.SpaceItemDecoration;
import com.example.birdnest.Utils.WindowSoftModeAdjustResizeExecutor;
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.add_img_diary_activity)
public class AddImgDiaryActivity extends Activity implements View.OnClickListener ,AddImgAdapter.AddImgListen
, AddVedioAdapter.AddVedioListen,AddAudioAdapter.AddAudioListen, PaperAdapter.PaperListen{
    private Activity mActivity;
    /**
     * Screen kind from the "type" extra, default 0: 0 sets up the rich editor, 1 the video list, 2
     * the audio list. With any other value no list adapter is built and the add button does
     * nothing.
     */
    private int type=0;
    /**
     * Label from the "typename" extra, compared on save against four fixed labels. Only those
     * labels lead to a post; any other label makes save do nothing once the user is logged in.
     */
    private String typename="";
    private AlertDialog dialog;
    @ViewInject(R.id.iv_add_img_diary_back)
    private ImageView iv_add_img_diary_back;
    @ViewInject(R.id.tv_save_img_diary)
    private TextView tv_save_img_diary;
    @ViewInject(R.id.iv_add_diary_type)
    private ImageView iv_add_diary_type;
    @ViewInject(R.id.tv_add_diary_type_name)
    private TextView tv_add_diary_type_name;
    @ViewInject(R.id.ed_add_diary_content)
    private EditText ed_add_diary_content;
    @ViewInject(R.id.ed_imh_diary_title)
    private EditText ed_imh_diary_title;
    @ViewInject(R.id.rl_add_img_diary)
    private RelativeLayout rl_add_img_diary;
    @ViewInject(R.id.editor)
    private RichEditor editor;
    @ViewInject(R.id.xr_img_diary)
    private XRecyclerView xr_img_diary;
    @ViewInject(R.id.add_img_scrollView)
    private NestedScrollView add_img_scrollView;
    @ViewInject(R.id.rl_add_img_envelope)
    private RelativeLayout rl_add_img_envelope;
    @ViewInject(R.id.rl_up_img_envelope)
    private RelativeLayout rl_up_img_envelope;
    @ViewInject(R.id.iv_up_img_envelope)
    private ImageView iv_up_img_envelope;
    /**
     * From the "isenvelope" extra; when true the envelope row is shown so a cover image can be
     * uploaded into pathcover.
     */
    private boolean isenvelope=false;
    private AddImgAdapter addImgAdapter;
    private AddVedioAdapter addVedioAdapter;
    private AddAudioAdapter addAudioAdapter;
    private List<ImgDiary> imgDiaries=new ArrayList<>();
    /**
     * Uploaded videos and audios as Path items built from the server's (path, fullpath) reply;
     * getcontent joins their save paths, and the delete callbacks remove items by position.
     */
    private List<Path> vediolist=new ArrayList<>();
    private List<Path> audiolist=new ArrayList<>();
    /**
     * Request codes matched in onActivityResult: three for picker results and TO_AUDIO for the
     * voice selection screen.
     */
    private static final int TO_PIC=110;
    private static final int TO_VEDIO=111;
    private static final int TO_AUDIO=112;
    private static final int TO_ENVELOPE =115;
    /**
     * Holds the last local path picked for an image, video or audio upload, whatever the kind,
     * just before it is handed to uploadFile.
     */
    private String videopath="";
    /**
     * Server-side paths sent on save. pathcover is set by an envelope upload, pathpaper by a paper
     * pick, and pathaudio and pathvedio are rebuilt by getcontent. Each stays empty when nothing
     * of its kind was chosen.
     */
    private String pathcover="";
    private String pathpaper="";
    private String pathaudio="";
    private String pathvedio="";
    /**
     * Plain text from ed_add_diary_content, refreshed by getcontent just before each save post.
     */
    private String diary_text="";
    @ViewInject(R.id.hlv_paper)
    private RecyclerView hlv_paper;
    private PaperAdapter paperAdapter;
    /**
     * Paper choices from the server. The same list object is handed to paperAdapter, so the fetch
     * refills it in place with clear and addAll rather than replacing it.
     */
    private List<GetXLDiaryPaper.ObjBean> diarylist=new ArrayList<>();
    @ViewInject(R.id.rl_select_img_paper)
    private RelativeLayout rl_select_img_paper;
    @ViewInject(R.id.rl_add_img_paper)
    private RelativeLayout rl_add_img_paper;
    @ViewInject(R.id.rl_addimg_bg)
    private RelativeLayout rl_addimg_bg;
    @ViewInject(R.id.rl_add_img_keyboard)
    private RelativeLayout rl_add_img_keyboard;
    /**
     * Non-null only from startRecording until stopRecording, the record dialog's cancel or
     * onDestroy releases it and sets it back to null.
     */
    private MediaRecorder mRecorder;
    private GetXLDiaryPaper GXDP;
    private Gson mGson;
    private UploadFile UF;
    private MusicLoader.MusicInfo info;
    /**
     * Progress dialog shown by uploadFile and dismissed in that upload's onFinished.
     */
    ProgressDialog dia = null;
    /**
     * Created with the activity on the main thread; it runs the record timer's one-second ticks,
     * and onDestroy removes everything posted to it.
     */
    private Handler handler = new Handler();
    private AlertDialog recorddialog;
    /**
     * Seconds shown in the record dialog; the timer adds one per tick, and stopping or cancelling
     * sets it back to 0.
     */
    private int recLen = 0;
    /**
     * True while the record button is in its started state, so the next tap on it stops instead of
     * starting.
     */
    boolean isstart=false;
    /**
     * True means the next onRecord call starts a recording. It flips to false once a recording
     * starts and back to true after a stop or a cancel.
     */
    private boolean mStartRecording = true;
    private String mFilePath = "";
    private String mFileName = "";
    private long mStartingTimeMillis = 0;
    private long mElapsedMillis = 0;
    private TimerTask mIncrementTimerTask = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity=this;
        mGson=new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        // The intent extras are read before initview, which branches on type and isenvelope.
        type=mActivity.getIntent().getIntExtra("type",0);
        isenvelope=mActivity.getIntent().getBooleanExtra("isenvelope",false);
        typename=mActivity.getIntent().getStringExtra("typename");
        WindowSoftModeAdjustResizeExecutor.assistActivity(this);
        // Starts the paper fetch. Its success callback uses paperAdapter, which initview builds a
        // few lines later; the reply is handled after onCreate has returned.
        getXLDiaryPaper();
        // Built here because uploadFile shows it, and uploads only start from later user actions.
        dia= new ProgressDialog(mActivity);
        initview();
    }

    /**
     * Wires click handlers, builds the horizontal paper strip, shows or hides the envelope row,
     * and then sets up only the part that matches type: the rich editor for 0, or the shared
     * xr_img_diary list with a video or an audio adapter for 1 and 2.
     */
    private void initview() {
        iv_add_img_diary_back.setOnClickListener(this);
        tv_save_img_diary.setOnClickListener(this);
        rl_add_img_diary.setOnClickListener(this);
        rl_add_img_paper.setOnClickListener(this);
        rl_add_img_envelope.setOnClickListener(this);
        rl_add_img_keyboard.setOnClickListener(this);
        iv_up_img_envelope.setOnClickListener(this);
        // paperAdapter shares diarylist and reports taps back through OnClick.
        paperAdapter=new PaperAdapter(mActivity,diarylist,this);
        LinearLayoutManager Manager=new LinearLayoutManager(mActivity);
        Manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hlv_paper.setLayoutManager(Manager);
        hlv_paper.addItemDecoration(new SpaceItemDecoration(0,AppUtil.dp2px(5),0,0));
        hlv_paper.setAdapter(paperAdapter);
        // The strip's nested scrolling is switched off, so it scrolls only along its own
        // horizontal axis.
        hlv_paper.setNestedScrollingEnabled(false);
        if(isenvelope){
            rl_add_img_envelope.setVisibility(View.VISIBLE);
        }else {
            rl_add_img_envelope.setVisibility(View.GONE);
        }
        // For image diaries the plain text field is hidden and the rich editor is shown, so the
        // body is sent as editor.getHtml() in diary_richtext.
        if(type==0){
            iv_add_diary_type.setBackgroundResource(R.mipmap.add_img_icon);
            tv_add_diary_type_name.setText("图片");
            ed_add_diary_content.setVisibility(View.GONE);
            editor.setVisibility(View.VISIBLE);
            editor.setPlaceholder("请输入内容，长按闪烁光标进行粘贴文本");
            //设置编辑框高度
            editor.setEditorHeight(300);
            editor.setPadding(5, 0, 0, AppUtil.dp2px(20));
            editor.setEditorBackgroundColor(Color.parseColor("#FFFFFF"));
        }else if(type==1){
            iv_add_diary_type.setBackgroundResource(R.mipmap.add_vedio_diary_icon);
            tv_add_diary_type_name.setText("视频");
            add_img_scrollView.setVisibility(View.VISIBLE);
            // Only this branch creates addVedioAdapter. uploadFile's video code 2 uses it, and
            // that code is reached only from the video picker, which opens only when type is 1.
            addVedioAdapter=new AddVedioAdapter(mActivity,vediolist,this);
            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mActivity);
            // Items are stacked from the bottom of the list. Pull refresh and load more are turned
            // off below, so the list only shows what has been uploaded, and the outer scroll view
            // does the scrolling.
            linearLayoutManager.setStackFromEnd(true);
            xr_img_diary.setLayoutManager(linearLayoutManager);
            xr_img_diary.addItemDecoration(new SpaceItemDecoration(0,0,0,AppUtil.dp2px(10)));
            xr_img_diary.setAdapter(addVedioAdapter);
            xr_img_diary.setLoadingMoreProgressStyle(2);
            xr_img_diary.setLimitNumberToCallLoadMore(1);
            xr_img_diary.setLoadingMoreEnabled(false);
            xr_img_diary.setPullRefreshEnabled(false);
            xr_img_diary.setNestedScrollingEnabled(false);
        }else if(type==2){
            iv_add_diary_type.setBackgroundResource(R.mipmap.add_audio_icon);
            tv_add_diary_type_name.setText("音频");
            add_img_scrollView.setVisibility(View.VISIBLE);
            // Only this branch creates addAudioAdapter, which uploadFile's audio code 3 needs.
            // Audio is added only through showaudio, which opens only when type is 2.
            addAudioAdapter=new AddAudioAdapter(mActivity,audiolist,this);
            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mActivity);
            linearLayoutManager.setStackFromEnd(true);
            xr_img_diary.setLayoutManager(linearLayoutManager);
            xr_img_diary.addItemDecoration(new SpaceItemDecoration(0,0,0,AppUtil.dp2px(10)));
            xr_img_diary.setAdapter(addAudioAdapter);
            xr_img_diary.setLoadingMoreProgressStyle(2);
            xr_img_diary.setLimitNumberToCallLoadMore(1);
            xr_img_diary.setLoadingMoreEnabled(false);
            xr_img_diary.setPullRefreshEnabled(false);
            xr_img_diary.setNestedScrollingEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_add_img_diary_back:
                finish();
                break;
            // The envelope picker allows one image; its result comes back as TO_ENVELOPE and is
            // uploaded as the cover.
            case R.id.iv_up_img_envelope:
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(PictureConfig.SINGLE)
                        .forResult(TO_ENVELOPE);
                break;
            // The add button's action depends on the screen kind: an image picker for 0, a video
            // picker for 1, or the record/select dialog for 2.
            case R.id.rl_add_img_diary:
                if(type==0){
                    // The editor gets focus before the gallery opens; once the upload succeeds,
                    // the image is inserted by insertImage and the view is moved to the end.
                    editor.focusEditor();
                    PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(1)
                            .loadImageEngine(GlideEngine.createGlideEngine())
                            .selectionMode(PictureConfig.SINGLE)
                            .forResult(TO_PIC);
                }else if(type==1){
                        PictureSelector.create(this)
                                .openGallery(PictureMimeType.ofVideo())
                                .maxSelectNum(1)
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .selectionMode(PictureConfig.SINGLE)
                                .forResult(TO_VEDIO);
                }else if(type==2){
                        showaudio();
                }
                break;
            // Opening the envelope panel always hides the paper panel, and closing it hides both,
            // so at most one of the two panels is visible.
            case R.id.rl_add_img_envelope:
                if(rl_up_img_envelope.getVisibility()==View.VISIBLE){
                    rl_up_img_envelope.setVisibility(View.GONE);
                    rl_select_img_paper.setVisibility(View.GONE);
                }else {
                    rl_up_img_envelope.setVisibility(View.VISIBLE);
                    rl_select_img_paper.setVisibility(View.GONE);
                }
                break;
            // The keyboard is hidden only when isSoftShowing's height test says it is up and the
            // decor view has a window token; otherwise the tap does nothing.
            case R.id.rl_add_img_keyboard:
                final View view = getWindow().peekDecorView();
                if (isSoftShowing() && view != null && view.getWindowToken() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(),0);//强制隐藏键盘
                }
                break;
            // Mirror of the envelope toggle: showing the paper panel always hides the envelope
            // panel.
            case R.id.rl_add_img_paper:
                if(rl_select_img_paper.getVisibility()==View.VISIBLE){
                    rl_select_img_paper.setVisibility(View.GONE);
                    rl_up_img_envelope.setVisibility(View.GONE);
                }else {
                    rl_select_img_paper.setVisibility(View.VISIBLE);
                    rl_up_img_envelope.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_save_img_diary:
                // Logged in means a stored "id" that is non-null and not empty; without one, a
                // prompt offering the login screen appears and nothing is sent.
                if (!(SharedPreferencesUtils.get("id","")!=null&&!SharedPreferencesUtils.get("id","").equals(""))) {
                    showapplytop();
                }else {
                    // Each of the four labels needs a non-empty title; a title of spaces passes.
                    // getcontent then refreshes diary_text, pathaudio and pathvedio, and the post
                    // gets the same seven values. The branches differ only in which action method
                    // they call.
                    if(typename.equals("家乡")){
                        if(ed_imh_diary_title.getText().toString().equals("")){
                            AppUtil.myToast("请输入标题");
                        }else{
                            getcontent();
                            XLGuxiangAdd(ed_imh_diary_title.getText().toString(),diary_text,editor.getHtml(),pathcover,pathpaper,pathaudio,pathvedio);
                        }
                    }else if(typename.equals("养育")){
                        if(ed_imh_diary_title.getText().toString().equals("")){
                            AppUtil.myToast("请输入标题");
                        }else{
                            getcontent();
                            xlyangyuadd(ed_imh_diary_title.getText().toString(),diary_text,editor.getHtml(),pathcover,pathpaper,pathaudio,pathvedio);

                        }
                    }else if(typename.equals("家书")){
                        if(ed_imh_diary_title.getText().toString().equals("")){
                            AppUtil.myToast("请输入标题");
                        }else{
                            getcontent();
                             XLJiashuAdd(ed_imh_diary_title.getText().toString(),diary_text,editor.getHtml(),pathcover,pathpaper,pathaudio,pathvedio);
                        }
                    }else if(typename.equals("叮嘱")){
                        if(ed_imh_diary_title.getText().toString().equals("")){
                            AppUtil.myToast("请输入标题");
                        }else{
                            getcontent();
                            XLDingzhuAdd(ed_imh_diary_title.getText().toString(),diary_text,editor.getHtml(),pathcover,pathpaper,pathaudio,pathvedio);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Posts a form whose actionname is XLGuxiangAdd, with the stored user id and the seven diary
     * values. A reply with code 200 toasts and finishes the activity; any other code toasts the
     * server's message and leaves the screen open for another try.
     */
    private void XLGuxiangAdd(String diary_title,String diary_text,String diary_richtext,String diary_pathcover,String diary_pathpaper,String diary_pathaudio,String diary_pathvideo) {
        RequestParams params = new RequestParams("https://api.nestdiary.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "XLGuxiangAdd");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("diary_title", diary_title);
        params.addBodyParameter("diary_text", diary_text);
        // A null rich text is sent as an empty field; otherwise the HTML goes through
        // Base64Object.stringToBase64 before it is sent.
        if(diary_richtext==null){
            params.addBodyParameter("diary_richtext","");
        }else {
            params.addBodyParameter("diary_richtext", Base64Object.stringToBase64(diary_richtext));
        }
        params.addBodyParameter("diary_pathcover", diary_pathcover);
        params.addBodyParameter("diary_pathpaper", diary_pathpaper);
        params.addBodyParameter("diary_pathaudio", diary_pathaudio);
        params.addBodyParameter("diary_pathvideo", diary_pathvideo);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("XLGuxiangAdd" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        AppUtil.myToast("添加成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("XLGuxiangAdd" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("XLGuxiangAdd" );
            }
        });
    }
    /**
     * Same request and reply handling as XLGuxiangAdd, with actionname XLYangyuAdd.
     */
    private void xlyangyuadd(String diary_title,String diary_text,String diary_richtext,String diary_pathcover,String diary_pathpaper,String diary_pathaudio,String diary_pathvideo){
        RequestParams params = new RequestParams("https://api.nestdiary.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "XLYangyuAdd");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("diary_title", diary_title);
        params.addBodyParameter("diary_text", diary_text);
        if(diary_richtext==null){
            params.addBodyParameter("diary_richtext","");
        }else {
            params.addBodyParameter("diary_richtext", Base64Object.stringToBase64(diary_richtext));
        }
        params.addBodyParameter("diary_pathcover", diary_pathcover);
        params.addBodyParameter("diary_pathpaper", diary_pathpaper);
        params.addBodyParameter("diary_pathaudio", diary_pathaudio);
        params.addBodyParameter("diary_pathvideo", diary_pathvideo);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("xlyangyuadd" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        AppUtil.myToast("添加成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("xlyangyuadd" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("xlyangyuadd结束了" );
            }
        });
    }
    /**
     * Same request and reply handling as XLGuxiangAdd, with actionname XLJiashuAdd.
     */
    private void XLJiashuAdd(String diary_title,String diary_text,String diary_richtext,String diary_pathcover,String diary_pathpaper,String diary_pathaudio,String diary_pathvideo) {
        RequestParams params = new RequestParams("https://api.nestdiary.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "XLJiashuAdd");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("diary_title", diary_title);
        params.addBodyParameter("diary_text", diary_text);
        if(diary_richtext==null){
            params.addBodyParameter("diary_richtext","");
        }else {
            params.addBodyParameter("diary_richtext", Base64Object.stringToBase64(diary_richtext));
        }
        params.addBodyParameter("diary_pathcover", diary_pathcover);
        params.addBodyParameter("diary_pathpaper", diary_pathpaper);
        params.addBodyParameter("diary_pathaudio", diary_pathaudio);
        params.addBodyParameter("diary_pathvideo", diary_pathvideo);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("xlyangyuadd" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        AppUtil.myToast("添加成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("xlyangyuadd" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("xlyangyuadd结束了" );
            }
        });
    }
    /**
     * Same request and reply handling as XLGuxiangAdd, with actionname XLDingzhuAdd.
     */
    private void XLDingzhuAdd(String diary_title,String diary_text,String diary_richtext,String diary_pathcover,String diary_pathpaper,String diary_pathaudio,String diary_pathvideo) {
        RequestParams params = new RequestParams("https://api.nestdiary.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "XLDingzhuAdd");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("diary_title", diary_title);
        params.addBodyParameter("diary_text", diary_text);
        if(diary_richtext==null){
            params.addBodyParameter("diary_richtext","");
        }else {
            params.addBodyParameter("diary_richtext", Base64Object.stringToBase64(diary_richtext));
        }
        params.addBodyParameter("diary_pathcover", diary_pathcover);
        params.addBodyParameter("diary_pathpaper", diary_pathpaper);
        params.addBodyParameter("diary_pathaudio", diary_pathaudio);
        params.addBodyParameter("diary_pathvideo", diary_pathvideo);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("XLDingzhuAdd" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        AppUtil.myToast("添加成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("XLDingzhuAdd" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("XLDingzhuAdd结束了" );
            }
        });
    }


    /**
     * Fetches the paper list with no user id. A 200 reply is parsed with Gson into
     * GetXLDiaryPaper, and its obj list replaces diarylist's contents.
     */
    private void getXLDiaryPaper() {
        RequestParams params = new RequestParams("https://api.nestdiary.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getXLDiaryPaper");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getXLDiaryPaper" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        GXDP = mGson.fromJson(result, new TypeToken<GetXLDiaryPaper>() {
                        }.getType());
                        diarylist.clear();
                        diarylist.addAll(GXDP.getObj());
                        // Every paper starts unselected, so none looks chosen until OnClick marks
                        // one.
                        for (int i=0;i<diarylist.size();i++){
                            diarylist.get(i).setSelect(false);
                        }
                        paperAdapter.UpData(diarylist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getXLDiaryPaper" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("getXLDiaryPaper结束了");
            }
        });
    }
    /**
     * The type parameter here hides the activity's type field and uses its own codes. 0 sets
     * pathcover and shows the cover; 1 inserts the image into the editor; 2 appends to vediolist;
     * 3 appends to audiolist. For example, an envelope pick calls uploadFile(path, 0), and a 200
     * reply puts obj[0].path into pathcover and loads obj[0].fullpath into iv_up_img_envelope.
     */
    private void uploadFile(String path,int type){
        dia.setMessage("正在加载");
        dia.setCanceledOnTouchOutside(false);
        // The dialog is shown before the request and cannot be dismissed by an outside touch;
        // onFinished closes it after success, error or cancel alike.
        dia.show();
        RequestParams params = new RequestParams("https://api.nestdiary.example/App_VirtualGifts.ashx");
        // Multipart is turned on so that file1 can carry the file's bytes next to the text fields.
        params.setMultipart(true);
        params.addBodyParameter("actionname", "uploadFile");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("path_type", "4");
        // The path string is parsed as a Uri and resolved by AppUtil.getRealFilePath; the same
        // route is used for picker paths, voice URLs and the recorder's file path.
        params.addBodyParameter("file1", new File(AppUtil.getRealFilePath(mActivity,Uri.parse(path))));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("uploadFile"+result);
                try{
                    JSONObject JB=new JSONObject(result);
                    if(JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else{
                        UF= mGson.fromJson(result, new TypeToken<UploadFile>() {
                        }.getType());
                        if(type==0){
                            // Only the first entry of the reply's obj list is read, since each
                            // call sends a single file. The server path is kept for saving, and
                            // the full path is used for display.
                            pathcover=UF.getObj().get(0).getPath();
                            Picasso.get().load(UF.getObj().get(0).getFullpath()).fit().
                                    into(iv_up_img_envelope);

                        }else if(type==1){
                            editor.insertImage(UF.getObj().get(0).getFullpath(),"",100);
                            editor.moveToEnd();
                        }else if(type==2) {
                            vediolist.add(new Path(UF.getObj().get(0).getPath(), UF.getObj().get(0).getFullpath()));
                            addVedioAdapter.Updata(vediolist);
                        }else if(type==3){
                            audiolist.add(new Path(UF.getObj().get(0).getPath(), UF.getObj().get(0).getFullpath()));
                            addAudioAdapter.Updata(audiolist);
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("uploadFile"+ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                dia.dismiss();
                LOG.E("uploadFile结束了");
            }
        });
    }
    /**
     * Worked example: a decor view 1920 px tall gives 1920*2/3 = 1280. With the keyboard up, a
     * visible bottom of 1100 is below 1280, so the method returns true. With only a navigation
     * bar, a bottom near 1800 returns false.
     */
    private boolean isSoftShowing() {
        //获取当屏幕内容的高度
        int screenHeight = getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        //DecorView即为activity的顶级view
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //考虑到虚拟导航栏的情况（虚拟导航栏情况下：screenHeight = rect.bottom + 虚拟导航栏高度）
        //选取screenHeight*2/3进行判断
        return screenHeight * 2 / 3 > rect.bottom;
    }
    @Override
    public void OnDel(int position) {
        // The entry is not removed: its image string is set to empty and the list is redrawn, so
        // positions of later entries stay the same.
        imgDiaries.get(position).setImg("");
        addImgAdapter.Updata(imgDiaries);
    }

    @Override
    public void Edit(int position, String content) {
        LOG.E("第"+position+content);
        // Stores the edited text into the entry at that position; the list is not redrawn here.
        imgDiaries.get(position).setContnet(content);
    }

    @Override
    public void OnDelVedio(int position) {
        // Removing the item means the next getcontent leaves its path out of pathvedio.
        vediolist.remove(position);
        addVedioAdapter.Updata(vediolist);
    }

    @Override
    public void OnDelAudio(int position) {
        // Removing the item means the next getcontent leaves its path out of pathaudio.
        audiolist.remove(position);
        addAudioAdapter.Updata(audiolist);
    }

    /**
     * Single choice: only the tapped paper is marked selected. Its paper_path is what save sends,
     * and its paper_showpath is what gets loaded for display. The panel closes right away.
     */
    @Override
    public void OnClick(int position) {
        for(int i=0;i<diarylist.size();i++){
            if(i==position){
                diarylist.get(i).setSelect(true);
            }else {
                diarylist.get(i).setSelect(false);
            }
        }
        paperAdapter.UpData(diarylist);
        // pathpaper is set before the image loads, so a failed load still sends this paper on save
        // while the old background stays on screen.
        pathpaper=diarylist.get(position).getPaper_path();
        rl_select_img_paper.setVisibility(View.GONE);
        Picasso.get().load(diarylist.get(position).getPaper_showpath()).into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The loaded bitmap becomes the background of rl_addimg_bg, and the editor's white
                // background is made transparent so the paper shows through the text.
                Drawable drawable=new BitmapDrawable(bitmap);
                rl_addimg_bg.setBackground(drawable);
                editor.setEditorBackgroundColor(Color.TRANSPARENT);
            }
            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

            }
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a picker closed without a choice, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TO_PIC:
                    // Only the first selected item is used, which matches the single-selection
                    // picker. Code 1 makes uploadFile insert the image into the editor.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    videopath=selectList.get(0).getPath();
                    uploadFile(videopath,1);
                    break;
                case TO_VEDIO:
                    List<LocalMedia> selectList1 = PictureSelector.obtainMultipleResult(data);
                    File file=new File(AppUtil.getRealFilePath(mActivity,Uri.parse(selectList1.get(0).getPath())));
                    long source= FileUtils.getLength(file);
                    // Integer division by 1048576 rounds down, so a file of 22,020,096 bytes
                    // counts as 21 and is uploaded, while 23,068,672 bytes counts as 22 and is
                    // refused with a toast.
                    long mb=source/(1024*1024);
                    if(mb>  21){
                        AppUtil.myToast("文件大小超过20M,无法上传");
                        return;
                    }
                    videopath=selectList1.get(0).getPath();
                    uploadFile(videopath,2);
                    break;
                case TO_AUDIO:
                     // The voice screen returns a MusicLoader.MusicInfo under "entity"; its URL is
                     // uploaded with code 3, which appends it to the audio list.
                     info = data.getParcelableExtra("entity");
                    videopath=info.getUrl();
                    uploadFile(videopath,3);
                    break;
                case TO_ENVELOPE:
                    List<LocalMedia> selectList2 = PictureSelector.obtainMultipleResult(data);
                    // pathcover changes only when the upload succeeds, to the server path.
                    uploadFile(selectList2.get(0).getPath(),0);
                    break;
            }
        }
    }

    /**
     * Joins each list's save paths with commas and no trailing comma. For example, audio save
     * paths a.mp4 and b.mp4 give "a.mp4,b.mp4"; one item gives just its path; an empty list leaves
     * the field empty.
     */
    private void getcontent() {
        diary_text=ed_add_diary_content.getText().toString();
        // rebuild the joined path lists from scratch on every save
        pathaudio="";
        pathvedio="";

        if(audiolist.size()>0){
            for (int i=0;i<audiolist.size();i++){
                // Every item except the last is followed by a comma.
                if(i<audiolist.size()-1){
                    pathaudio=pathaudio+audiolist.get(i).getSavepath()+",";
                }else {
                    pathaudio=pathaudio+audiolist.get(i).getSavepath();
                }
            }
        }
        if(vediolist.size()>0){
            for (int i=0;i<vediolist.size();i++){
                if(i<vediolist.size()-1){
                    pathvedio=pathvedio+vediolist.get(i).getSavepath()+",";
                }else {
                    pathvedio=pathvedio+vediolist.get(i).getSavepath();
                }
            }
        }

        LOG.E(pathvedio+"pathvedio");
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls player() on each adapter that exists; at most one exists, depending on type.
        if(addAudioAdapter!=null){
            addAudioAdapter.player();
        }
        if(addVedioAdapter!=null){
            addVedioAdapter.player();
        }
        // A recording still running when the screen goes is dropped, with its clock.
        handler.removeCallbacksAndMessages(null);
        // The recorder is released without stop(), and its file is not uploaded.
        if(mRecorder!=null){
            mRecorder.release();
            mRecorder=null;
        }
    }

    /**
     * Bottom dialog with record, select and cancel actions. Each action dismisses the dialog
     * first, then either opens the record dialog or starts SelectVoiceActivity, whose result comes
     * back as TO_AUDIO.
     */
    private void showaudio() {
        final View view= LayoutInflater.from(mActivity).inflate( R.layout.select_dialog, null);
        dialog = new AlertDialog.Builder( mActivity).setView(view).create();
        TextView tv_record_audio=view.findViewById(R.id.tv_record_audio);
        TextView tv_select_audio=view.findViewById(R.id.tv_select_audio);
        Button button_cancel_select=view.findViewById(R.id.button_cancel_select);
        //点击弹窗外部，弹窗不消失
        dialog.setCanceledOnTouchOutside(false);
        //取消弹窗背景色
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        tv_record_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showRecord();
            }
        });
        tv_select_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i=new Intent(mActivity,SelectVoiceActivity.class);
                startActivityForResult(i,TO_AUDIO);
            }
        });
        button_cancel_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // The window attributes are set after show(), pinning the dialog to the bottom at full
        // width with its height wrapping its content.
        final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity= Gravity.BOTTOM;
        params.width= ViewGroup.LayoutParams.MATCH_PARENT;
        params.height= ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
    }
    /**
     * Record dialog. The first tap on the button starts the timer and, when storage and microphone
     * permissions are already granted, the recorder. The second tap stops both, uploads the file
     * when one was recorded, and closes the dialog.
     */
    private void showRecord() {
        final View view= LayoutInflater.from(mActivity).inflate( R.layout.record_dialog, null);
        recorddialog = new AlertDialog.Builder( mActivity).setView(view).create();
        TextView tv_record_audio_time=view.findViewById(R.id.tv_record_audio_time);
        TextView tv_record_cancel=view.findViewById(R.id.tv_record_cancel);
        ImageView iv_record_start_or_stop=view.findViewById(R.id.iv_record_start_or_stop);
        //点击弹窗外部，弹窗不消失
        recorddialog.setCanceledOnTouchOutside(false);
        //取消弹窗背景色
        recorddialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Each tick adds one second to recLen, shows it through AppUtil.secondsToFormat and posts
        // itself again a second later, until removeCallbacks stops it. The first tick is posted
        // with no delay, so tapping start shows 1 at once and 2 a second later.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                recLen++;
                tv_record_audio_time.setText(AppUtil.secondsToFormat(recLen));
                handler.postDelayed(this, 1000);
            }
        };
        tv_record_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel(), not dismiss(), so the cancel listener below runs and the recording is
                // dropped. The stop path uses dismiss() so that its upload stands.
                recorddialog.cancel();
            }
        });
        // Cancelling, by the cancel text or the back key, stops the clock and drops the recording
        // without uploading it, so the next tap on the button starts afresh.
        recorddialog.setOnCancelListener((d)-> {
            // Resetting recLen, isstart and mStartRecording here means a record dialog opened
            // later starts from zero in its started-off state.
            recLen = 0;
            handler.removeCallbacks(runnable);
            isstart=false;
            mStartRecording=true;
            if(mRecorder!=null){
                mRecorder.release();
                mRecorder=null;
            }
        });
        iv_record_start_or_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isstart){
                    isstart=true;
                    handler.postDelayed(runnable,0);
                    iv_record_start_or_stop.setBackgroundResource(R.mipmap.record_stop_icon);
                    // Without both storage and microphone permission, the permissions are only
                    // requested. The timer still runs, but no recorder starts, and mStartRecording
                    // stays true.
                    if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(mActivity,
                            Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 1);
                    } else {
                        // onRecord(true) starts the recorder; flipping the flag to false tells the
                        // stop tap that there is a recording to stop and upload.
                        onRecord(mStartRecording);
                        mStartRecording = !mStartRecording;
                    }
                }else {
                    // A stop tap halts the clock, resets it to 0 and restores the start icon
                    // before deciding whether anything was recorded.
                    recLen = 0;
                    handler.removeCallbacks(runnable);
                    isstart=false;
                    iv_record_start_or_stop.setBackgroundResource(R.mipmap.record_start_icon);
                    // Only a recording the first tap started is stopped; when that tap only asked
                    // for permission, mStartRecording is still true and nothing was recorded.
                    if(!mStartRecording){
                        onRecord(mStartRecording);
                    }
                    // dismiss() does not fire the cancel listener, so the upload started by
                    // stopRecording goes on.
                    recorddialog.dismiss();
                }

            }
        });
        recorddialog.show();
        final WindowManager.LayoutParams params = recorddialog.getWindow().getAttributes();
        params.gravity=Gravity.BOTTOM;
        params.width= ViewGroup.LayoutParams.MATCH_PARENT;
        params.height= ViewGroup.LayoutParams.WRAP_CONTENT;
        recorddialog.getWindow().setAttributes(params);
    }
    /**
     * Dispatches on start. The stop branch uploads by way of stopRecording, sets mStartRecording
     * back to true, toasts, and clears the keep-screen-on window flag.
     */
    private void onRecord(boolean start) {
        if (start) {
            startRecording();
        } else {
            stopRecording();
            mStartRecording=true;
            Toast.makeText(mActivity, "录音结束...", Toast.LENGTH_SHORT).show();
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
    /**
     * Takes a fresh file name, then sets up the recorder in the order MediaRecorder needs: source,
     * then output format, then encoder, then prepare. The output is mono AAC audio in an MPEG-4
     * file at 44100 Hz and 192000 bit/s.
     */
    public void startRecording() {
        setFileNameAndPath();
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setOutputFile(mFilePath);
        mRecorder.setAudioChannels(1);
        mRecorder.setAudioSamplingRate(44100);
        mRecorder.setAudioEncodingBitRate(192000);

        // If prepare() throws, the failure is only logged; mRecorder stays non-null but never
        // started, and mStartingTimeMillis keeps its old value.
        try {
            mRecorder.prepare();
            mRecorder.start();
            mStartingTimeMillis = System.currentTimeMillis();
        } catch (IOException e) {
            Log.e("Gan", "prepare() failed");
        }
    }
    /**
     * Builds a name from the current time in milliseconds under SoundRecorder on external storage.
     * It loops while that name is taken by a regular file; the next pass gets a later timestamp.
     * The SoundRecorder folder is made when missing, since the recorder cannot prepare without it.
     */
    public void setFileNameAndPath() {
        int count = 0;
        File f;
        do {
            count++;
            // The name is the default_file_name string, an underscore, the current milliseconds
            // and ".mp4", for example name_123456789.mp4, placed in the SoundRecorder folder on
            // external storage.
            mFileName = getString(R.string.default_file_name)
                    + "_" + (System.currentTimeMillis()) + ".mp4";
            mFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            mFilePath += "/SoundRecorder/" + mFileName;
            f = new File(mFilePath);
        } while (f.exists() && !f.isDirectory());
        f.getParentFile().mkdirs();
    }
    /**
     * Stops and frees the recorder, records the elapsed time, cancels mIncrementTimerTask when
     * set, runs AppUtil.checkExist on the file, and then uploads it with code 3 so that it joins
     * the audio list.
     */
    public void stopRecording() {
        if (mRecorder != null) {
            try{
                // stop() throws IllegalStateException on a recorder that never started, for
                // example after prepare() failed. In that case the reference is replaced by a new
                // MediaRecorder, and that one is what release() below frees.
                mRecorder.stop();
            }catch(IllegalStateException e){
                mRecorder = null;
                mRecorder = new MediaRecorder();
            }
            mRecorder.release();
            mRecorder = null;
        }

        // Milliseconds since the last successful start in startRecording.
        mElapsedMillis = (System.currentTimeMillis() - mStartingTimeMillis);

        if (mIncrementTimerTask != null) {
            mIncrementTimerTask.cancel();
            mIncrementTimerTask = null;
        }

        LOG.E("mFilePath"+mFilePath);
        try {
            // Any exception from checkExist is only printed; the upload below runs either way.
            AppUtil.checkExist(mFilePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        uploadFile(mFilePath,3);
    }
    /**
     * Login prompt that reuses the dialog field. "是" closes it and opens LoginRegisterActivity;
     * "否" only closes it. An outside touch leaves it open.
     */
    private void showapplytop() {
        final View view=LayoutInflater.from(mActivity).inflate( R.layout.apply_top_dialog, null);
        dialog = new AlertDialog.Builder( mActivity).setView(view).create();
        TextView tv_dialog_title=view.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_content=view.findViewById(R.id.tv_dialog_content);

        TextView tv_cancel_apply=view.findViewById(R.id.tv_cancel_apply);
        TextView  tv_apply=view.findViewById(R.id.tv_apply);
        tv_dialog_title.setText("请登录再进行操作");
        tv_dialog_content.setText("是否登录？");
        tv_cancel_apply.setText("否");
        tv_apply.setText("是");
        tv_cancel_apply.setOnClickListener((v)-> {dialog.dismiss();});
        tv_apply.setOnClickListener((v)-> {dialog.dismiss(); startActivity(new Intent(mActivity,LoginRegisterActivity.class));});
        //点击弹窗外部，弹窗不消失
        dialog.setCanceledOnTouchOutside(false);
        //取消弹窗背景色
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
}
