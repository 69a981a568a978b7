/*
 * Lets the user edit an existing diary entry that arrives in the intent extras as a serialized
 * bean plus an int type, then posts the changes back to the server. initview fills the form in one
 * of three modes: rich text with images, video list, or audio list. The first non-empty bean field
 * in that order picks the mode, and onClick checks the same order to choose which picker to open.
 * Each pick comes back through onActivityResult to uploadFile, whose reply updates shared state:
 * the cover path, the editor, or the video or audio list. On save, getcontent flattens the lists
 * into comma-separated paths, and one of four update requests, chosen by type, is posted; a code
 * 200 reply closes the screen.
 */
package com.example.birdnest.Activity.Diary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.qzb.richeditor.RichEditor;

import com.example.birdnest.Activity.Gift.SelectVoiceActivity;
import com.example.birdnest.Adapter.AddAudioAdapter;
import com.example.birdnest.Adapter.AddVedioAdapter;
import com.example.birdnest.Adapter.PaperAdapter;
import com.example.birdnest.Modle.GetXLDiaryPaper;
import com.example.birdnest.Modle.UploadFile;
import com.example.birdnest.Modle.XLGuxiangList;
import com.example.birdnest.R;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//修改日记界面
@ContentView(R.layout.edit_diary_activity)
public class EditDiaryActivity extends Activity implements View.OnClickListener,PaperAdapter.PaperListen,AddVedioAdapter.AddVedioListen,AddAudioAdapter.AddAudioListen {

    @ViewInject(R.id.iv_edit_img_diary_back) // 返回按钮
    private ImageView iv_edit_img_diary_back;
    @ViewInject(R.id.tv_save_edit_diary)    //保存编辑日记的按钮
    private TextView tv_save_edit_diary;
    @ViewInject(R.id.rl_edit_bg) // 编辑页面的背景布局
    private RelativeLayout rl_edit_bg;
    @ViewInject(R.id.rl_edit_img_diary) //添加图片、视频或音频
    private RelativeLayout rl_edit_img_diary;
    @ViewInject(R.id.rl_edit_img_paper) //添加日志模板
    private RelativeLayout rl_edit_img_paper;
    @ViewInject(R.id.rl_edit_img_envelope) //添加封皮
    private RelativeLayout rl_edit_img_envelope;
    @ViewInject(R.id.rl_edit_img_keyboard) //收起键盘
    private RelativeLayout rl_edit_img_keyboard;
    @ViewInject(R.id.iv_edit_envelope) //封皮图标
    private ImageView iv_edit_envelope;
    @ViewInject(R.id.rl_edit_envelope) //封皮放的地方
    private RelativeLayout rl_edit_envelope;
    @ViewInject(R.id.rl_edit_select_img_paper) //存放模板的地方
    private RelativeLayout rl_edit_select_img_paper;
    @ViewInject(R.id.xr_edit_paper) //模板列表
    private RecyclerView xr_edit_paper;
    @ViewInject(R.id.edit_scrollView) // 编辑日志的滑动布局
    private NestedScrollView edit_scrollView;
    @ViewInject(R.id.edit_editor) //富文本编辑器
    private RichEditor edit_editor;
    @ViewInject(R.id.xr_edit_img_diary) //视频或音频列表
    private XRecyclerView xr_edit_img_diary;
    @ViewInject(R.id.tv_edit_diary_type_name) // 创建的类型
    private TextView tv_edit_diary_type_name;
    @ViewInject(R.id.iv_edit_diary_type) // 创建的类型图标
    private ImageView iv_edit_diary_type;
    @ViewInject(R.id.ed_edit_diary_title) // 标题
    private EditText ed_edit_diary_title;
    @ViewInject(R.id.ed_edit_diary_content) // 正文
    private EditText ed_edit_diary_content;

    /**
     * Same object as this; used as the Context for adapters, dialogs and utility calls.
     */
    private Activity mActivity;
    private Gson mGson;
    private GetXLDiaryPaper GXDP;
    private UploadFile UF;
    private Bundle bundle;
    /**
     * The diary being edited, read once in onCreate. Its richtext, video and audio fields are
     * checked in the same order in initview and onClick, so the mode never changes during the
     * session.
     */
    private XLGuxiangList.ObjBean bean;
    private PaperAdapter paperAdapter;
    /**
     * Set only in onActivityResult from the audio picker's result; its URL becomes the path handed
     * to uploadFile.
     */
    private MusicLoader.MusicInfo info;
    private AddVedioAdapter addVedioAdapter;
    private AddAudioAdapter addAudioAdapter;
    /**
     * Each Path pairs a save path, which is what getcontent sends to the server, with a show path
     * used by the adapter for display. The list is rebuilt from the bean's comma lists, then grows
     * through uploads and shrinks through deletes.
     */
    private List<Path> vediolist = new ArrayList<>();
    private List<Path> audiolist = new ArrayList<>();
    /**
     * Read from the "type" extra, defaulting to 0. Values 0 to 3 pick the update action on save,
     * and only 0 and 1 show the cover button. Any other value makes the save button do nothing.
     */
    private int type = 0;
    /**
     * Request codes that onActivityResult maps to upload kinds: picture 1, video 2, audio 3, cover
     * 0.
     */
    private final static int TO_PIC = 116, TO_VEDIO = 117, TO_AUDIO = 118, TO_ENVELOPE = 119;
    /**
     * Shared with PaperAdapter, so it is refilled in place rather than replaced; OnClick keeps at
     * most one entry selected.
     */
    private List<GetXLDiaryPaper.ObjBean> diarylist = new ArrayList<>();
    /**
     * Holds the last local path picked for any media kind, just before it is passed to uploadFile.
     */
    private String videopath = "";
    /**
     * Starts as the bean's stored cover path and changes only after a cover upload succeeds, so
     * saving without a new cover resends the old one.
     */
    private String pathcover = "";
    /**
     * Starts as the bean's stored paper path; OnClick replaces it with the chosen template's path.
     */
    private String pathpaper = "";
    /**
     * Filled by getcontent right before an update request is sent.
     */
    private String diary_text = "";
    /**
     * Comma-joined audio save paths. It is seeded from the bean, but getcontent rebuilds it from
     * audiolist before every save, so the list is what counts.
     */
    private String pathaudio = "";
    /**
     * Comma-joined video save paths, rebuilt from vediolist by getcontent in the same way as the
     * audio paths.
     */
    private String pathvedio = "";
    /**
     * Shown while uploadFile runs and dismissed in its onFinished, so it closes on success and on
     * error alike.
     */
    ProgressDialog dia = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // View injection must come before initview, because every widget field is filled by
        // x.view().inject.
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        bundle = mActivity.getIntent().getExtras();
        // The intent must carry extras holding a "data" bean; initview reads this bean's fields
        // with no null check.
        bean = (XLGuxiangList.ObjBean) bundle.getSerializable("data");
        type = mActivity.getIntent().getIntExtra("type", 0);
        dia = new ProgressDialog(mActivity);
        WindowSoftModeAdjustResizeExecutor.assistActivity(this);
        // The template request starts before initview creates paperAdapter, which the reply
        // handler fills.
        getXLDiaryPaper();
        initview();

    }


    /**
     * Wires the click listeners and builds the horizontal template list. It then loads the paper
     * background and the stored paths, and sets up the single mode the bean's content selects.
     */
    private void initview() {
        iv_edit_img_diary_back.setOnClickListener(this);
        tv_save_edit_diary.setOnClickListener(this);
        rl_edit_img_diary.setOnClickListener(this);
        rl_edit_img_paper.setOnClickListener(this);
        rl_edit_img_envelope.setOnClickListener(this);
        rl_edit_img_keyboard.setOnClickListener(this);
        iv_edit_envelope.setOnClickListener(this);
        paperAdapter = new PaperAdapter(mActivity, diarylist, this);
        LinearLayoutManager Manager = new LinearLayoutManager(mActivity);
        // Templates scroll sideways, 5 dp apart.
        Manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        xr_edit_paper.setLayoutManager(Manager);
        xr_edit_paper.addItemDecoration(new SpaceItemDecoration(0, AppUtil.dp2px(5), 0, 0));
        xr_edit_paper.setAdapter(paperAdapter);
        // Nested scrolling is turned off so the list does not take scroll gestures from its
        // parent.
        xr_edit_paper.setNestedScrollingEnabled(false);
        // The cover button is shown only for types 0 and 1, so the cover panel and
        // iv_edit_envelope can only be reached for those types.
        if (type == 0 || type == 1) {
            rl_edit_img_envelope.setVisibility(View.VISIBLE);
        } else {
            rl_edit_img_envelope.setVisibility(View.GONE);
        }
        // An empty paper show path leaves the default background. Otherwise target paints the
        // loaded bitmap behind the editor.
        if (!bean.getDiary_showpathpaper().equals("")) {
            Picasso.get().load(bean.getDiary_showpathpaper()).into(target);
        }
        // These stored server paths are kept so that a save with no new cover or template resends
        // them unchanged.
        pathcover = bean.getDiary_pathcover();
        pathpaper = bean.getDiary_pathpaper();
        // Rich text takes priority. Video and audio are used only when every earlier field is
        // empty, and if all three are empty, neither the editor nor the scroll view is made
        // visible.
        if (!bean.getDiary_richtext().equals("")) {
            iv_edit_diary_type.setBackgroundResource(R.mipmap.add_img_icon);
            tv_edit_diary_type_name.setText("图片");
            ed_edit_diary_title.setText(bean.getDiary_title());
            // The rich text is stored Base64-encoded. It is decoded here for the editor and
            // encoded again by each update method when saving.
            edit_editor.setHtml(Base64Object.base64ToString(bean.getDiary_richtext()));
            edit_editor.setVisibility(View.VISIBLE);
            edit_editor.setPadding(5, 0, 0, AppUtil.dp2px(10));
        } else if (!bean.getDiary_pathvideo().equals("")) {
            iv_edit_diary_type.setBackgroundResource(R.mipmap.add_vedio_diary_icon);
            tv_edit_diary_type_name.setText("视频");
            // The save and show strings are split in parallel, and the show string must have at
            // least as many parts as the save string. For example, "a,b" and "x,y" give Path(a,x)
            // and Path(b,y).
            if (bean.getDiary_pathvideo().contains(",")) {
                String[] savepath = bean.getDiary_pathvideo().split(",");
                String[] showpath = bean.getDiary_showpathvideo().split(",");
                for (int i = 0; i < savepath.length; i++) {
                    vediolist.add(new Path(savepath[i], showpath[i]));
                }
            } else {
                vediolist.add(new Path(bean.getDiary_pathvideo(), bean.getDiary_showpathvideo()));
            }
            pathvedio = bean.getDiary_pathvideo();
            ed_edit_diary_title.setText(bean.getDiary_title());
            ed_edit_diary_content.setText(bean.getDiary_text());
            edit_scrollView.setVisibility(View.VISIBLE);
            // addVedioAdapter is only created in this branch, and uploadFile only uses it for kind
            // 2, which only the video picker produces.
            addVedioAdapter = new AddVedioAdapter(mActivity, vediolist, this);
            LinearLayoutManager manager = new LinearLayoutManager(mActivity);
            // Stacking from the end keeps the newest added entry in view at the bottom.
            manager.setStackFromEnd(true);
            xr_edit_img_diary.setLayoutManager(manager);
            xr_edit_img_diary.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
            xr_edit_img_diary.setAdapter(addVedioAdapter);
            // Pull-to-refresh and load-more are both turned off; the list only shows the entries
            // held in vediolist.
            xr_edit_img_diary.setLoadingMoreProgressStyle(2);
            xr_edit_img_diary.setLimitNumberToCallLoadMore(1);
            xr_edit_img_diary.setLoadingMoreEnabled(false);
            xr_edit_img_diary.setPullRefreshEnabled(false);
            // Scrolling is left to edit_scrollView, which holds this list together with the title
            // and text fields.
            xr_edit_img_diary.setNestedScrollingEnabled(false);
        } else if (!bean.getDiary_pathaudio().equals("")) {
            iv_edit_diary_type.setBackgroundResource(R.mipmap.add_audio_icon);
            tv_edit_diary_type_name.setText("音频");
            // The same parallel split as for video: the save and show audio strings must have
            // matching part counts.
            if (bean.getDiary_pathaudio().contains(",")) {
                String[] savepath = bean.getDiary_pathaudio().split(",");
                String[] showpath = bean.getDiary_showpathaudio().split(",");
                for (int i = 0; i < savepath.length; i++) {
                    audiolist.add(new Path(savepath[i], showpath[i]));
                }
            } else {
                audiolist.add(new Path(bean.getDiary_pathaudio(), bean.getDiary_showpathaudio()));
            }
            pathaudio = bean.getDiary_pathaudio();
            ed_edit_diary_title.setText(bean.getDiary_title());
            ed_edit_diary_content.setText(bean.getDiary_text());
            edit_scrollView.setVisibility(View.VISIBLE);
            // addAudioAdapter exists only in audio mode, and uploadFile uses it only for kind 3,
            // which comes from SelectVoiceActivity.
            addAudioAdapter = new AddAudioAdapter(mActivity, audiolist, this);
            LinearLayoutManager manager = new LinearLayoutManager(mActivity);
            manager.setStackFromEnd(true);
            xr_edit_img_diary.setLayoutManager(manager);
            xr_edit_img_diary.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
            xr_edit_img_diary.setAdapter(addAudioAdapter);
            xr_edit_img_diary.setLoadingMoreProgressStyle(2);
            xr_edit_img_diary.setLimitNumberToCallLoadMore(1);
            xr_edit_img_diary.setLoadingMoreEnabled(false);
            xr_edit_img_diary.setPullRefreshEnabled(false);
            xr_edit_img_diary.setNestedScrollingEnabled(false);
        }
    }

    /**
     * Handles all seven clickable views. The two panel toggles keep the template and cover panels
     * exclusive, so opening one always hides the other.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_edit_img_diary_back: //返回键
                finish();
                break;
            case R.id.tv_save_edit_diary:   //保存键
                // All four save branches check that the title is not empty and differ only in
                // which update method they call.
                if (type == 0) {
                    if (ed_edit_diary_title.getText().toString().equals("")) {
                        AppUtil.myToast("请输入标题");
                    } else {
                        // getcontent must run before the request so that diary_text and the joined
                        // media paths reflect the current field and lists.
                        getcontent();
                        XLGuxiangUpdate(bean.getDiary_id(), ed_edit_diary_title.getText().toString(), diary_text, edit_editor.getHtml(), pathcover, pathpaper, pathaudio, pathvedio);
                    }
                } else if (type == 1) {
                    if (ed_edit_diary_title.getText().toString().equals("")) {
                        AppUtil.myToast("请输入标题");
                    } else {
                        getcontent();
                        XLYangyuUpdate(bean.getDiary_id(), ed_edit_diary_title.getText().toString(), diary_text, edit_editor.getHtml(), pathcover, pathpaper, pathaudio, pathvedio);
                    }
                } else if (type == 2) {
                    if (ed_edit_diary_title.getText().toString().equals("")) {
                        AppUtil.myToast("请输入标题");
                    } else {
                        getcontent();
                        XLJiashuUpdate(bean.getDiary_id(), ed_edit_diary_title.getText().toString(), diary_text, edit_editor.getHtml(), pathcover, pathpaper, pathaudio, pathvedio);
                    }
                } else if (type == 3) {
                    if (ed_edit_diary_title.getText().toString().equals("")) {
                        AppUtil.myToast("请输入标题");
                    } else {
                        getcontent();
                        XLDingzhuUpdate(bean.getDiary_id(), ed_edit_diary_title.getText().toString(), diary_text, edit_editor.getHtml(), pathcover, pathpaper, pathaudio, pathvedio);
                    }
                }
                break;
            case R.id.rl_edit_img_diary: //添加图片视频或者音频
                // The picker follows the same mode order as initview. The editor is focused first,
                // because the uploaded image is later inserted into it by uploadFile.
                if (!bean.getDiary_richtext().equals("")) {
                    edit_editor.focusEditor();
                    PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(1)
                            .loadImageEngine(GlideEngine.createGlideEngine())
                            .selectionMode(PictureConfig.SINGLE)
                            .forResult(TO_PIC);
                } else if (!bean.getDiary_pathvideo().equals("")) {
                    // Video mode allows a single video per pick; each successful upload appends
                    // one entry to vediolist.
                    PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofVideo())
                            .maxSelectNum(1)
                            .loadImageEngine(GlideEngine.createGlideEngine())
                            .selectionMode(PictureConfig.SINGLE)
                            .forResult(TO_VEDIO);
                } else if (!bean.getDiary_pathaudio().equals("")) {
                    // SelectVoiceActivity is expected to return the chosen track as a parcelable
                    // "entity" extra, which onActivityResult reads.
                    Intent i = new Intent(mActivity, SelectVoiceActivity.class);
                    startActivityForResult(i, TO_AUDIO);
                }
                break;
            case R.id.rl_edit_img_paper: //添加模板
                // Clicking again on an open template panel closes it; either way the cover panel
                // is hidden.
                if (rl_edit_select_img_paper.getVisibility() == View.VISIBLE) {
                    rl_edit_select_img_paper.setVisibility(View.GONE);
                    rl_edit_envelope.setVisibility(View.GONE);
                } else {
                    rl_edit_select_img_paper.setVisibility(View.VISIBLE);
                    rl_edit_envelope.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_edit_img_envelope: //添加封皮
                // The cover panel toggles the same way, and opening it closes the template panel.
                if (rl_edit_envelope.getVisibility() == View.VISIBLE) {
                    rl_edit_envelope.setVisibility(View.GONE);
                    rl_edit_select_img_paper.setVisibility(View.GONE);
                } else {
                    rl_edit_envelope.setVisibility(View.VISIBLE);
                    rl_edit_select_img_paper.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_edit_img_keyboard: //收起键盘
                View view = getWindow().peekDecorView();
                // The keyboard is hidden only when isSoftShowing judges it open and the decor view
                // is attached to a window.
                if (isSoftShowing() && view != null && view.getWindowToken() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The clicked view's token works here because it lives in the same window as
                    // the decor view.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //隐藏键盘
                }
                break;
            case R.id.iv_edit_envelope: //修改封皮
                // Picking a new cover only uploads the image; pathcover changes in uploadFile once
                // the server returns a path.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(PictureConfig.SINGLE)
                        .forResult(TO_ENVELOPE);
                break;
        }
    }


    /**
     * Posts every editable field under one action name; this is the save path for type 0. A reply
     * code of 200 toasts success and closes the activity. Any other code toasts the server's
     * message. A reply that is not valid JSON, or a network error, is only logged, so the screen
     * stays open.
     */
    private void XLGuxiangUpdate(String diary_id, String diary_title, String diary_text, String diary_richtext, String diary_pathcover, String diary_pathpaper, String diary_pathaudio, String diary_pathvideo) {
        RequestParams params = new RequestParams("https://www.diaryapp.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "XLGuxiangUpdate");
        params.addBodyParameter("diary_id", diary_id);
        params.addBodyParameter("diary_title", diary_title);
        params.addBodyParameter("diary_text", diary_text);
        // getHtml may return null for an editor that was never filled; that case is sent as an
        // empty string instead of being encoded.
        if (diary_richtext == null) {
            params.addBodyParameter("diary_richtext", "");
        } else {
            params.addBodyParameter("diary_richtext", Base64Object.stringToBase64(diary_richtext));
        }
        params.addBodyParameter("diary_pathcover", diary_pathcover);
        params.addBodyParameter("diary_pathpaper", diary_pathpaper);
        params.addBodyParameter("diary_pathaudio", diary_pathaudio);
        params.addBodyParameter("diary_pathvideo", diary_pathvideo);
        // The reply JSON must hold an int "code", and a "message" whenever the code is not 200, or
        // JSONException skips the toast.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("XLGuxiangUpdate" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    int code = JB.getInt("code");
                    if (code != 200) {
                        String mesg = JB.getString("message");
                        AppUtil.myToast(mesg);
                    } else {
                        AppUtil.myToast("修改成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("XLGuxiangUpdate" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("XLGuxiangUpdate结束了");

            }
        });
    }


    /**
     * Same request and reply handling as the type 0 save, sent under its own action name; type 1
     * saves come here.
     */
    private void XLYangyuUpdate(String diary_id, String diary_title, String diary_text, String diary_richtext, String diary_pathcover, String diary_pathpaper, String diary_pathaudio, String diary_pathvideo) {
        RequestParams params = new RequestParams("https://www.diaryapp.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "XLYangyuUpdate");
        params.addBodyParameter("diary_id", diary_id);
        params.addBodyParameter("diary_title", diary_title);
        params.addBodyParameter("diary_text", diary_text);
        // A null editor HTML is sent as an empty string, and any other value is Base64-encoded
        // first.
        if (diary_richtext == null) {
            params.addBodyParameter("diary_richtext", "");
        } else {
            params.addBodyParameter("diary_richtext", Base64Object.stringToBase64(diary_richtext));
        }
        params.addBodyParameter("diary_pathcover", diary_pathcover);
        params.addBodyParameter("diary_pathpaper", diary_pathpaper);
        params.addBodyParameter("diary_pathaudio", diary_pathaudio);
        params.addBodyParameter("diary_pathvideo", diary_pathvideo);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("XLYangyuUpdate" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    int code = JB.getInt("code");
                    if (code != 200) {
                        String mesg = JB.getString("message");
                        AppUtil.myToast(mesg);
                    } else {
                        AppUtil.myToast("修改成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("XLYangyuUpdate" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("XLYangyuUpdate结束了");

            }
        });
    }


    /**
     * Type 2 saves land here; the body fields and reply handling match the other three update
     * methods.
     */
    private void XLJiashuUpdate(String diary_id, String diary_title, String diary_text, String diary_richtext, String diary_pathcover, String diary_pathpaper, String diary_pathaudio, String diary_pathvideo) {
        RequestParams params = new RequestParams("https://www.diaryapp.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "XLJiashuUpdate");
        params.addBodyParameter("diary_id", diary_id);
        params.addBodyParameter("diary_title", diary_title);
        params.addBodyParameter("diary_text", diary_text);
        // The same null check as the other savers keeps Base64 encoding away from a null editor
        // value.
        if (diary_richtext == null) {
            params.addBodyParameter("diary_richtext", "");
        } else {
            params.addBodyParameter("diary_richtext", Base64Object.stringToBase64(diary_richtext));
        }
        params.addBodyParameter("diary_pathcover", diary_pathcover);
        params.addBodyParameter("diary_pathpaper", diary_pathpaper);
        params.addBodyParameter("diary_pathaudio", diary_pathaudio);
        params.addBodyParameter("diary_pathvideo", diary_pathvideo);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("XLJiashuUpdate" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    int code = JB.getInt("code");
                    if (code != 200) {
                        String mesg = JB.getString("message");
                        AppUtil.myToast(mesg);
                    } else {
                        AppUtil.myToast("修改成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("XLJiashuUpdate" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("XLJiashuUpdate结束了");

            }
        });
    }


    /**
     * Type 3 saves use this action name; only a code 200 reply finishes the activity.
     */
    private void XLDingzhuUpdate(String diary_id, String diary_title, String diary_text, String diary_richtext, String diary_pathcover, String diary_pathpaper, String diary_pathaudio, String diary_pathvideo) {
        RequestParams params = new RequestParams("https://www.diaryapp.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "XLDingzhuUpdate");
        params.addBodyParameter("diary_id", diary_id);
        params.addBodyParameter("diary_title", diary_title);
        params.addBodyParameter("diary_text", diary_text);
        // Rich text is encoded only when present; otherwise an empty string is posted.
        if (diary_richtext == null) {
            params.addBodyParameter("diary_richtext", "");
        } else {
            params.addBodyParameter("diary_richtext", Base64Object.stringToBase64(diary_richtext));
        }
        params.addBodyParameter("diary_pathcover", diary_pathcover);
        params.addBodyParameter("diary_pathpaper", diary_pathpaper);
        params.addBodyParameter("diary_pathaudio", diary_pathaudio);
        params.addBodyParameter("diary_pathvideo", diary_pathvideo);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("XLDingzhuUpdate" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    int code = JB.getInt("code");
                    if (code != 200) {
                        String mesg = JB.getString("message");
                        AppUtil.myToast(mesg);
                    } else {
                        AppUtil.myToast("修改成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("XLDingzhuUpdate" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("XLDingzhuUpdate结束了");

            }
        });
    }


    /**
     * Loads the paper templates for the horizontal list. It is called once from onCreate, and a
     * failed request leaves the list empty.
     */
    private void getXLDiaryPaper() {
        RequestParams params = new RequestParams("https://www.diaryapp.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getXLDiaryPaper");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getXLDiaryPaper" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    int code = JB.getInt("code");
                    if (code != 200) {
                        String mesg = JB.getString("message");
                        AppUtil.myToast(mesg);
                    } else {
                        GXDP = mGson.fromJson(result, new TypeToken<GetXLDiaryPaper>() {
                        }.getType());
                        // The list is refilled in place because PaperAdapter was built around this
                        // same list object.
                        diarylist.clear();
                        diarylist.addAll(GXDP.getObj());
                        // All selection flags are cleared so that no template appears chosen until
                        // OnClick marks one.
                        for (int i = 0; i < diarylist.size(); i++) {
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
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getXLDiaryPaper结束了");

            }
        });
    }

    /**
     * Uploads one local file and applies the returned path according to kind, which is a separate
     * value from the type field: 0 cover, 1 inline image, 2 video, 3 audio.
     */
    private void uploadFile(String path, int type) {
        dia.setMessage("正在加载");
        // The dialog cannot be dismissed by tapping outside it, so the user waits until onFinished
        // closes it.
        dia.setCanceledOnTouchOutside(false);
        dia.show();
        RequestParams params = new RequestParams("https://www.diaryapp.example/App_VirtualGifts.ashx");
        params.setMultipart(true);
        params.addBodyParameter("actionname", "uploadFile");
        // The user id comes from shared preferences and is sent as an empty string if none is
        // stored.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("path_type", "4");
        // The picker's path is parsed as a Uri and resolved to a real file path before the
        // multipart upload.
        params.addBodyParameter("file1", new File(AppUtil.getRealFilePath(mActivity, Uri.parse(path))));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("uploadFile" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    int code = JB.getInt("code");
                    if (code != 200) {
                        String mesg = JB.getString("message");
                        AppUtil.myToast(mesg);
                    } else {
                        // Only the first entry of the reply's obj list is used. Its path is what
                        // the diary stores, and its full path is what gets displayed.
                        UF = mGson.fromJson(result, new TypeToken<UploadFile>() {
                        }.getType());
                        if (type == 0) { //封皮
                            // A new cover replaces pathcover right away, and the thumbnail is
                            // fitted into the cover icon.
                            pathcover = UF.getObj().get(0).getPath();
                            Picasso.get().load(UF.getObj().get(0).getFullpath()).fit().into(iv_edit_envelope);
                        } else if (type == 1) {
                            // Images are inserted as HTML into the editor by URL, so they are
                            // saved as part of the rich text rather than as separate paths.
                            edit_editor.insertImage(UF.getObj().get(0).getFullpath(), "", 100);
                            edit_editor.moveToEnd();
                        } else if (type == 2) {
                            // The new video is appended with its save and show paths; the next
                            // getcontent includes it in pathvedio.
                            vediolist.add(new Path(UF.getObj().get(0).getPath(), UF.getObj().get(0).getFullpath()));
                            addVedioAdapter.Updata(vediolist);
                        } else if (type == 3) {
                            // Audio uploads append to audiolist in the same way and show up in
                            // pathaudio on the next save.
                            audiolist.add(new Path(UF.getObj().get(0).getPath(), UF.getObj().get(0).getFullpath()));
                            addAudioAdapter.Updata(audiolist);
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
                // Dismissing the dialog here covers both success and error, since onFinished runs
                // after either.
                dia.dismiss();
                LOG.E("uploadFile结束了");

            }
        });
    }

    /**
     * Kept in a field because Picasso holds Target instances only weakly, and a local target could
     * be collected before the load finishes.
     */
    Target target = new Target() {

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

            // The loaded paper becomes the background of the whole editing layout.
            Drawable drawable = new BitmapDrawable(bitmap);
            rl_edit_bg.setBackground(drawable);
            // A transparent editor background lets the paper show through the rich text.
            edit_editor.setEditorBackgroundColor(Color.TRANSPARENT);
        }

        // A failed load leaves whatever background was already there.
        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        }
    };

    /**
     * Callback from PaperAdapter when a template is tapped. For example, with 4 templates and p =
     * 2, only entry 2 ends up selected. The panel closes, and pathpaper and the background switch
     * to that template.
     */
    @Override
    public void OnClick(int p) {
        for (int i = 0; i < diarylist.size(); i++) {
            if (i == p) {
                diarylist.get(i).setSelect(true);
            } else {
                diarylist.get(i).setSelect(false);
            }
        }
        paperAdapter.UpData(diarylist);
        // The stored path, not the show path, is what the update request sends.
        pathpaper = diarylist.get(p).getPaper_path();
        rl_edit_select_img_paper.setVisibility(View.GONE);
        Picasso.get().load(diarylist.get(p).getPaper_showpath()).into(target);
    }

    /**
     * Removes the entry at the adapter's position. Because getcontent rebuilds pathvedio from this
     * list, the deleted video is left out on the next save.
     */
    @Override
    public void OnDelVedio(int p) {
        vediolist.remove(p);
        addVedioAdapter.Updata(vediolist);
    }

    /**
     * Audio deletions work the same way, and pathaudio is rebuilt without the removed entry.
     */
    @Override
    public void OnDelAudio(int p) {
        audiolist.remove(p);
        addAudioAdapter.Updata(audiolist);
    }

    /**
     * Copies the body text and joins the save paths of both lists, with a comma between entries
     * and none at the end. For example, a, b and c become "a,b,c", one entry gives "a", and an
     * empty list gives "". Each string is reset first so that earlier values do not carry over.
     */
    private void getcontent() {
        diary_text = ed_edit_diary_content.getText().toString();
        pathaudio = "";
        if (audiolist.size() > 0) {
            for (int i = 0; i < audiolist.size(); i++) {
                if (i < audiolist.size() - 1) {
                    pathaudio = pathaudio + audiolist.get(i).getSavepath() + ",";
                } else {
                    pathaudio = pathaudio + audiolist.get(i).getSavepath();
                }
            }
        }
        pathvedio = "";
        if (vediolist.size() > 0) {
            for (int i = 0; i < vediolist.size(); i++) {
                if (i < vediolist.size() - 1) {
                    pathvedio = pathvedio + vediolist.get(i).getSavepath() + ",";
                } else {
                    pathvedio = pathvedio + vediolist.get(i).getSavepath();
                }
            }
        }
        LOG.E(pathvedio + "pathvedio");
    }

    /**
     * Treats the keyboard as open when the visible frame ends above two thirds of the decor
     * height. For example, with a height of 1920 the threshold is 1280: a bottom of 1100 counts as
     * open, while 1800 with only a navigation bar does not.
     */
    private boolean isSoftShowing() {
        //获取当屏幕内容的高度
        int screenHeight = getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        //DecorView即为activity的顶级view
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // 考虑到虚拟导航栏的情况（虚拟导航栏情况下：screenHeight = rect.bottom + 虚拟导航栏高度）
        // 选取screenHeight*2/3进行判断
        return screenHeight * 2 / 3 > rect.bottom;
    }

    /**
     * Only RESULT_OK results are handled; a cancelled pick changes nothing. Each request code
     * sends its path to uploadFile with the matching kind.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TO_PIC:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Both galleries allow only one item, so the first entry of the selection is
                    // the pick.
                    videopath = selectList.get(0).getPath();
                    uploadFile(videopath, 1);
                    break;
                case TO_VEDIO:
                    List<LocalMedia> selectList2 = PictureSelector.obtainMultipleResult(data);
                    videopath = selectList2.get(0).getPath();
                    uploadFile(videopath, 2);
                    break;
                case TO_AUDIO:
                    // The audio picker returns a MusicInfo parcelable; its URL is used as the file
                    // path to upload.
                    info = data.getParcelableExtra("entity");
                    videopath = info.getUrl();
                    uploadFile(videopath, 3);
                    break;
                case TO_ENVELOPE:
                    List<LocalMedia> selectList4 = PictureSelector.obtainMultipleResult(data);
                    // pathcover keeps the stored cover until a successful upload replaces it with
                    // the server path.
                    uploadFile(selectList4.get(0).getPath(), 0);
                    break;
            }

        }
    }
}
