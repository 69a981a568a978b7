/*
 * Displays one diary entry handed over in the launching Intent, and lets the user go back, open it
 * for editing, or delete it. onCreate reads a Serializable entry and an int type, then initview
 * picks at most one display mode by checking fields in a fixed order: rich HTML text, then
 * comma-separated video paths, then audio paths. A Picasso Target loads an optional background
 * image asynchronously into the root layout. The edit and delete clicks both pass the same extras
 * bundle and type on to EditDiaryActivity and close this screen. The delete helpers post a form
 * request and finish the screen once the server answers with code 200.
 */
package com.example.birdnest.Activity.Diary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.qzb.richeditor.RichEditor;

import com.example.birdnest.Adapter.AddAudioAdapter;
import com.example.birdnest.Adapter.AddVedioAdapter;
import com.example.birdnest.Modle.XLGuxiangList;
import com.example.birdnest.R;
import com.example.birdnest.Session.Path;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Base64Object;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SpaceItemDecoration;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.check_diary_activity)
public class CheckDiaryActivity extends Activity implements View.OnClickListener, AddVedioAdapter.AddVedioListen, AddAudioAdapter.AddAudioListen {
    /**
     * Same object as this, set in onCreate and used as the Context for adapters, layout managers
     * and intents.
     */
    private Activity mActivity;
    private Gson mGson;

    @ViewInject(R.id.iv_check_diary_back)
    private ImageView iv_check_diary_back;

    @ViewInject(R.id.tv_edit_zhifo)
    private TextView tv_edit_zhifo;

    @ViewInject(R.id.iv_check_diary_del)
    private ImageView iv_check_diary_del;

    @ViewInject(R.id.rl_check_diary_bg)
    private RelativeLayout rl_check_diary_bg;

    @ViewInject(R.id.tv_check_diary_title)
    private TextView tv_check_diary_title;//标题


    @ViewInject(R.id.tv_check_diary_content)
    private TextView tv_check_diary_content;//文字内容

    @ViewInject(R.id.editor_check_diary)
    private RichEditor editor_check_diary;//富文本内容

    @ViewInject(R.id.check_diary_scrollView)
    private NestedScrollView check_diary_scrollView;

    @ViewInject(R.id.xr_check_diary_diary)
    private XRecyclerView xr_check_diary_diary;//音频，视频

    private List<Path> vediolist = new ArrayList<>();//视频数据列表
    private List<Path> audiolist = new ArrayList<>();//音频数据列表

    private AddVedioAdapter addVedioAdapter;//视频适配器
    private AddAudioAdapter addAudioAdapter;//音频适配器

    /**
     * Defaults to 0, is read from the "type" Intent extra, and is passed back out unchanged to
     * EditDiaryActivity.
     */
    private int type = 0;
    private XLGuxiangList.ObjBean bean;
    /**
     * Kept so the edit and delete clicks can hand the same extras, including "data", to the next
     * screen.
     */
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout named in @ContentView and fills the @ViewInject fields, so it must run
        // before initview touches any of them.
        x.view().inject(this);//初始化XUtils3
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);//白底黑字

        bundle = mActivity.getIntent().getExtras();
        // The launching Intent must carry extras with a Serializable entry under "data"; getExtras
        // returns null when there are none, and this line would then throw.
        bean = (XLGuxiangList.ObjBean) bundle.getSerializable("data");

        type = mActivity.getIntent().getIntExtra("type", 0);
        initview();
    }

    private void initview() {
        //可进行编辑
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
                tv_edit_zhifo.setVisibility(View.VISIBLE);
                iv_check_diary_del.setVisibility(View.GONE);
                break;
        }
        tv_edit_zhifo.setOnClickListener(this);
        iv_check_diary_back.setOnClickListener(this);
        iv_check_diary_del.setOnClickListener(this);

        LOG.E("" + bean.getDiary_showpathpaper());
        //判断是否有背景图
        if (!bean.getDiary_showpathpaper().equals("")) {
            // The Target is held in a field because Picasso keeps only a weak reference to
            // targets, so an unreferenced one could be collected before the image arrives.
            Picasso.get().load(bean.getDiary_showpathpaper()).into(target);
        }

        //富文本展示
        if (!bean.getDiary_richtext().equals("")) {
            editor_check_diary.setVisibility(View.VISIBLE);
            tv_check_diary_title.setText(bean.getDiary_title());//标题
            //Base64解码后展示
            editor_check_diary.setHtml(AppUtil.getHtmlData(Base64Object.base64ToString(bean.getDiary_richtext())));
            // Clearing both focus flags stops the rich editor from taking input focus, so the
            // content is shown for reading only.
            editor_check_diary.setFocusable(false);
            editor_check_diary.setFocusableInTouchMode(false);
        } else if (!bean.getDiary_pathvideo().equals("")) {//视频
            // Paired lists are split by index, for example "a.mp4,b.mp4" with "a.jpg,b.jpg" gives
            // Path(a.mp4, a.jpg) and Path(b.mp4, b.jpg).
            if (bean.getDiary_pathvideo().contains(",")) {//多个
                String[] savepath = bean.getDiary_pathvideo().split(",");//视频
                String[] showpath = bean.getDiary_showpathvideo().split(",");//图片
                // The loop runs over the save paths, so the show-path string needs at least as
                // many comma-separated parts; a shorter one throws ArrayIndexOutOfBoundsException.
                for (int i = 0; i < savepath.length; i++) {
                    vediolist.add(new Path(savepath[i], showpath[i]));
                }
            } else {
                vediolist.add(new Path(bean.getDiary_pathvideo(), bean.getDiary_showpathvideo()));
            }
            tv_check_diary_title.setText(bean.getDiary_title());//标题
            tv_check_diary_content.setText(bean.getDiary_text());//内容

            // The scroll view that holds the text and media list is made visible only in the video
            // and audio modes.
            check_diary_scrollView.setVisibility(View.VISIBLE);
            addVedioAdapter = new AddVedioAdapter(mActivity, vediolist, this);
            LinearLayoutManager manager = new LinearLayoutManager(mActivity);
            // Stacking from the end anchors the items to the bottom of the list instead of the
            // top.
            manager.setStackFromEnd(true);//列表从底部开始展示
            xr_check_diary_diary.setLayoutManager(manager);
            xr_check_diary_diary.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
            xr_check_diary_diary.setAdapter(addVedioAdapter);
            xr_check_diary_diary.setLoadingMoreProgressStyle(2);
            // The list is fixed for this entry, so load-more and pull-to-refresh are turned off.
            // Nested scrolling is disabled so the list scrolls together with the enclosing
            // NestedScrollView.
            xr_check_diary_diary.setLimitNumberToCallLoadMore(1);
            xr_check_diary_diary.setLoadingMoreEnabled(false);// 不需要加载更多
            xr_check_diary_diary.setPullRefreshEnabled(false);
            xr_check_diary_diary.setNestedScrollingEnabled(false);
            addVedioAdapter.isdel(false);
        } else if (!bean.getDiary_pathaudio().equals("")) {//音频
            if (bean.getDiary_pathaudio().contains(",")) {//多个
                String[] savepath = bean.getDiary_pathaudio().split(",");
                String[] showpath = bean.getDiary_showpathaudio().split(",");
                for (int i = 0; i < savepath.length; i++) {
                    audiolist.add(new Path(savepath[i], showpath[i]));
                }
            } else {
                audiolist.add(new Path(bean.getDiary_pathaudio(), bean.getDiary_showpathaudio()));
            }
            tv_check_diary_title.setText(bean.getDiary_title());//标题
            tv_check_diary_content.setText(bean.getDiary_text());//内容
            check_diary_scrollView.setVisibility(View.VISIBLE);

            // Same list setup as the video branch, but with the audio adapter and the audio path
            // pairs.
            addAudioAdapter = new AddAudioAdapter(mActivity, audiolist, this);
            LinearLayoutManager manager = new LinearLayoutManager(mActivity);
            manager.setStackFromEnd(true);//列表从底部开始展示
            xr_check_diary_diary.setLayoutManager(manager);
            xr_check_diary_diary.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
            xr_check_diary_diary.setAdapter(addAudioAdapter);
            xr_check_diary_diary.setLoadingMoreProgressStyle(2);
            xr_check_diary_diary.setLimitNumberToCallLoadMore(1);
            xr_check_diary_diary.setLoadingMoreEnabled(false);// 不需要加载更多
            xr_check_diary_diary.setPullRefreshEnabled(false);
            xr_check_diary_diary.setNestedScrollingEnabled(false);
            addAudioAdapter.isdel(false);
        }
    }

    //加载背景图
    Target target = new Target() {
        // Wraps the loaded bitmap in a drawable and uses it as the root layout background, then
        // sets the rich editor's background color argument to the transparent color constant.
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Drawable drawable = new BitmapDrawable(bitmap);
            rl_check_diary_bg.setBackground(drawable);
            editor_check_diary.setEditorBackgroundColor(android.R.color.transparent);  //编辑框背景透明
        }

        // Failure and placeholder callbacks do nothing, so a failed load leaves the layout's own
        // background in place.
        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view's id; the three cases match the listeners registered in
        // initview.
        switch (v.getId()) {
            case R.id.iv_check_diary_back:
                finish();
                break;
            case R.id.tv_edit_zhifo:
                // finish after startActivity closes this screen, so it is not left on the back
                // stack under the editor.
                startActivity(new Intent(mActivity, EditDiaryActivity.class).putExtras(bundle).putExtra("type", type));
                finish();
                break;
            case R.id.iv_check_diary_del:
                //删除
                switch (type) {
                    case 0:
                    case 1:
                    case 2:
                        break;
                    case 3:
                        XLDingzhuDelete(bean.getDiary_id());
                        break;
                }
                // The delete request runs asynchronously, so this line starts the editor before
                // any server reply arrives.
                startActivity(new Intent(mActivity, EditDiaryActivity.class).putExtras(bundle).putExtra("type", type));
                finish();
                break;
        }
    }

    /**
     * Empty: a delete request coming from the video adapter changes nothing on this screen.
     */
    @Override
    public void OnDelVedio(int position) {

    }

    /**
     * Empty: a delete request coming from the audio adapter changes nothing on this screen.
     */
    @Override
    public void OnDelAudio(int position) {

    }

    /**
     * Posts a form with actionname XLGuxiangDelete and the diary id. A reply of {"code":200} shows
     * a success toast and closes the screen; {"code":500,"message":"x"} shows "x" and keeps the
     * screen open.
     */
    private void XLGuxiangDelete(String diary_id) {
        RequestParams params = new RequestParams("https://api.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "XLGuxiangDelete");
        params.addBodyParameter("diary_id", diary_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("XLGuxiangList" + result);
                JSONObject JB;
                try {
                    JB = new JSONObject(result);
                    // getInt throws JSONException when "code" is missing or not a number, which
                    // the catch below handles.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        AppUtil.myToast("删除成功");
                        finish();
                    }
                } catch (JSONException e) {
                    // An unparsable reply only prints the stack trace; the user sees no toast and
                    // the screen stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are only logged, with no toast, and the screen stays open.
                LOG.E("XLGuxiangList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("XLGuxiangListt结束了");
            }
        });
    }

    /**
     * Same request and reply handling as XLGuxiangDelete, but with actionname XLYangyuDelete; its
     * log tag reads XLJiashuDelete.
     */
    private void XLYangyuDelete(String diary_id) {
        RequestParams params = new RequestParams("https://api.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "XLYangyuDelete");
        params.addBodyParameter("diary_id", diary_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("XLJiashuDelete" + result);
                JSONObject JB;
                try {
                    JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        AppUtil.myToast("删除成功");
                        finish();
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
                LOG.E("XLJiashuDelete结束了");
            }
        });
    }

    /**
     * Same request and reply handling, sending actionname XLJiashuDelete for the given diary id.
     */
    private void XLJiashuDelete(String diary_id) {
        RequestParams params = new RequestParams("https://api.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "XLJiashuDelete");
        params.addBodyParameter("diary_id", diary_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("XLJiashuDelete" + result);
                JSONObject JB;
                try {
                    JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        AppUtil.myToast("删除成功");
                        finish();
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
                LOG.E("XLJiashuDelete结束了");
            }
        });
    }

    /**
     * Called from the delete branch of onClick when type is 3. Sends actionname XLDingzhuDelete
     * and closes the screen on code 200, using the same reply handling as the other helpers.
     */
    private void XLDingzhuDelete(String diary_id) {
        RequestParams params = new RequestParams("https://api.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "XLDingzhuDelete");
        params.addBodyParameter("diary_id", diary_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("XLJiashuDelete" + result);
                JSONObject JB;
                try {
                    JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        AppUtil.myToast("删除成功");
                        finish();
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
                LOG.E("XLJiashuDelete结束了");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the adapter for the displayed mode is created, and rich-text mode creates neither,
        // so each one is null-checked before player() is called.
        if (addAudioAdapter != null) {//销毁资源,服务
            addAudioAdapter.player();
        }
        if (addVedioAdapter != null) {//销毁资源,服务
            addVedioAdapter.player();
        }
    }
}
