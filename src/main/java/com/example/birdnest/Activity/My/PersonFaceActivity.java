/*
 * Shows the face-recognition person-search screen, which switches between a purchase view and a
 * member view and lets a member manage a grid of face photos. onResume fires two requests to the
 * same endpoint: one for the yearly price (into GCM) and one for the user's service state (into
 * objBean). That state picks showNoVipView or showVipView, and in the member view loadPic fills
 * faceList and hands it to the grid adapter. Grid callbacks go to OnClick, which opens the gallery
 * and returns through onActivityResult into addFace then putPic, or to deleteImg, which leads to
 * delete. Both chains end by calling loadPic again.
 */
package com.example.birdnest.Activity.My;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;

import com.example.birdnest.Activity.Wallet.PayActivity;
import com.example.birdnest.Adapter.PersonXrAdapter;
import com.example.birdnest.Modle.GetConfigModle;
import com.example.birdnest.Modle.GetRlFace;
import com.example.birdnest.Modle.GetUserRlInfo;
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

import java.io.File;
import java.util.ArrayList;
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

@ContentView(R.layout.activity_rlsbxr)
public class PersonFaceActivity extends Activity implements View.OnClickListener, PersonXrAdapter.ClickListen {

    /**
     * The activity itself, used as the Context for dialogs, intents, the gallery picker and
     * file-path lookup.
     */
    private Activity mActivity;
    private Gson mGson;
    @ViewInject(R.id.one_back)
    private ImageView one_back;
    @ViewInject(R.id.one_title)
    private TextView one_title;
    @ViewInject(R.id.rlsbxr_layout_novip)
    private LinearLayout rlsbxr_layout_novip;
    @ViewInject(R.id.rlsbxr_layout_vip)
    private NestedScrollView rlsbxr_layout_vip;
    @ViewInject(R.id.rlsbxr_novip_buy)
    private Button rlsbxr_novip_buy;
    @ViewInject(R.id.rlsbxr_price_tv)
    private TextView rlsbxr_price_tv;
    @ViewInject(R.id.rlsbxr_vip_gq_info)
    private LinearLayout rlsbxr_vip_gq_info;
    @ViewInject(R.id.rlsbxr_vip_time_tv)
    private TextView rlsbxr_vip_time_tv;
    @ViewInject(R.id.rlsbxr_vip_xf_btn)
    private Button rlsbxr_vip_xf_btn;
    @ViewInject(R.id.rlsbxr_vip_xf_time_tv)
    private TextView rlsbxr_vip_xf_time_tv;
    @ViewInject(R.id.rlss_recyclerview)
    private XRecyclerView rlss_recyclerview;
    @ViewInject(R.id.xlsbxr_vip_info_layout)
    private RelativeLayout xlsbxr_vip_info_layout;
    /**
     * The last parsed getRLUserInfo response; only its first obj entry is used, copied into
     * objBean.
     */
    private GetUserRlInfo getUserRlInfo;
    public static PersonFaceActivity personFaceActivity = null;
    /**
     * Set on each successful loadUserVipInfo and read by showVipView and onClick; its rluser_state
     * is compared with "0", "2" and "8".
     */
    public GetUserRlInfo.ObjBean objBean;
    private GetRlFace getRlFace;
    private PersonXrAdapter personXrAdapter;
    /**
     * Rebuilt by showVipView to hold exactly five entries, and passed to the adapter with
     * faceList.
     */
    private List<String> mlist=new ArrayList<>();
    /**
     * Null until loadPic succeeds; the adapter receives it, and deleteImg and addFace use it to
     * turn a grid position into an rlface_id.
     */
    private List<GetRlFace.ObjBean> faceList;
    private AlertDialog calDialog;
    private AlertDialog dialog;

    /**
     * One progress dialog reused by every addFace call, so it is created once in onCreate.
     */
    ProgressDialog dia = null;
    /**
     * Null until getConfig succeeds; the buy and renew clicks check it before reading the price.
     */
    private GetConfigModle GCM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initview and any request callback, because these touch the injected
        // views.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        // This static field holds the live instance so that other screens can reach it; onDestroy
        // clears it.
        personFaceActivity = this;
        dia = new ProgressDialog(mActivity);
        initview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static field only if it still points at this instance, so a newer instance
        // that has already stored itself is not wiped.
        if (personFaceActivity == this) {
            personFaceActivity = null;
        }
    }

    /**
     * Sets only the title and back button; the other listeners are attached once the service state
     * is known.
     */
    private void initview() {
        one_title.setText("人脸识别寻人");
        one_back.setOnClickListener(this);
    }

    /**
     * Shows an auto-closing tip whose icon depends on an exact text match. The warning icon
     * appears only for "服务已过期", the text onClick passes for state "8"; any other text gets the
     * success icon. A one-shot Timer dismisses the dialog after 1000 ms and then cancels itself,
     * so each call creates and ends its own timer.
     */
    public void showErrorDialog(String title) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.tips_success, null);
        dialog = new AlertDialog.Builder(mActivity)
                .setView(view)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv_tip_content = view.findViewById(R.id.tv_tip_content);
        ImageView tv_tip_img = view.findViewById(R.id.tv_tip_img);
        tv_tip_content.setText(title);
        if (title.equals("服务已过期")) {
            tv_tip_img.setBackgroundResource(R.mipmap.dialog_gantanhao);
        } else {
            tv_tip_img.setBackgroundResource(R.mipmap.tips_success_img);
        }
        dialog.show();
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                dialog.dismiss();
                //取消掉定时器
                t.cancel();
            }
        }, 1000);
    }


    /**
     * Both requests run on every resume, so coming back from PayActivity refreshes the membership
     * state and the shown price.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadUserVipInfo();
        getConfig();
    }

    /**
     * Public, and reachable through the static personFaceActivity field; it refreshes only the
     * membership state, not the price.
     */
    public void reload(){
        loadUserVipInfo();
    }

    /**
     * Posts actionname getConfig. When the body's code is 200, the whole body is parsed into GCM
     * and the first obj entry's rlprice is shown with "元/年" appended, so a price of 99 reads
     * "99元/年". Any other code shows the server message as a toast, and a body that is not JSON is
     * only printed.
     */
    private void getConfig() {
        RequestParams params = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getConfig");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getConfig" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    int code = JB.getInt("code");
                    if (code != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        GCM = mGson.fromJson(result, new TypeToken<GetConfigModle>() {
                        }.getType());
                        rlsbxr_price_tv.setText(GCM.getObj().get(0).getRlprice()+"元/年");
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

                LOG.E("getConfig结束了");
            }
        });
    }

    /**
     * Posts actionname getRLUserInfo with the stored user id. On code 200 it keeps the first obj
     * entry in objBean and chooses the view from its rluser_state.
     */
    private void loadUserVipInfo() {
        RequestParams params = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getRLUserInfo");
        // The id comes from SharedPreferences; if none is stored, an empty string is sent.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getHelpTypeList" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    int code = JB.getInt("code");
                    if (code != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        getUserRlInfo = mGson.fromJson(result, new TypeToken<GetUserRlInfo>() {
                        }.getType());

                        objBean = getUserRlInfo.getObj().get(0);
                        // Only "0" leads to the purchase view; every other state, including "2"
                        // and "8", goes to showVipView, which tells the states apart.
                        if (objBean.getRluser_state().equals("0")) {
                            //显示没有开启服务的页面
                            showNoVipView();
                        } else {
                            //显示已开启服务的页面
                            showVipView();
                        }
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
     * Hides the member layout and shows the purchase layout; the buy button listener is attached
     * only on this path.
     */
    private void showNoVipView() {
        rlsbxr_layout_novip.setVisibility(View.VISIBLE);
        rlsbxr_layout_vip.setVisibility(View.GONE);
        rlsbxr_novip_buy.setOnClickListener(this);
    }

    /**
     * Lays out the member view from objBean and rebuilds the photo grid. State "2" shows the
     * rlsbxr_vip_gq_info block and other states hide it. State "8" shows the expired text and
     * skips loadPic, so the grid keeps whatever faceList already held.
     */
    private void showVipView() {
        rlsbxr_vip_gq_info.setVisibility(View.VISIBLE);
        rlsbxr_layout_novip.setVisibility(View.GONE);
        rlsbxr_layout_vip.setVisibility(View.VISIBLE);

        rlsbxr_vip_xf_btn.setOnClickListener(this);
        xlsbxr_vip_info_layout.setOnClickListener(this);
        rlsbxr_vip_xf_time_tv.setOnClickListener(this);
        // The expiry time is shown with ">" appended and is clickable, opening the payment list in
        // onClick.
        rlsbxr_vip_xf_time_tv.setText(objBean.getRluser_exptime()+">");
        if (objBean.getRluser_state().equals("2")) {
            rlsbxr_vip_gq_info.setVisibility(View.VISIBLE);
        } else {
            rlsbxr_vip_gq_info.setVisibility(View.GONE);
        }
        // Cleared first because this method runs on every resume; without it the list would grow
        // by five each time.
        mlist.clear();
        for (int i = 0; i <5 ; i++) {
            mlist.add("1");
        }
        // A new adapter is built on every call with the current faceList, which is null on the
        // first call; loadPic later passes the loaded list through Updata.
        personXrAdapter = new PersonXrAdapter(mActivity, mlist, faceList, this);
        rlss_recyclerview.setLayoutManager(new GridLayoutManager(mActivity, 3));
        // showVipView can run many times, and adding a decoration each time would stack them, so
        // it is added only while none exist.
        if (rlss_recyclerview.getItemDecorationCount() == 0) {
            rlss_recyclerview.addItemDecoration(new SpaceItemDecoration(0, 0, 0, 0));
        }
        rlss_recyclerview.setAdapter(personXrAdapter);
        rlss_recyclerview.setLoadingMoreProgressStyle(2);
        rlss_recyclerview.setLimitNumberToCallLoadMore(1);
        // Pull-to-refresh and load-more are both off, so the grid changes only through loadPic.
        rlss_recyclerview.setPullRefreshEnabled(false);
        rlss_recyclerview.setLoadingMoreEnabled(false);
        // The grid sits inside the NestedScrollView rlsbxr_layout_vip, so its own nested scrolling
        // is off and the outer view does the scrolling.
        rlss_recyclerview.setNestedScrollingEnabled(false);

        // "8" is the only state treated as expired here; all other states reaching this method
        // count as active and load the photos.
        if (objBean.getRluser_state().equals("8")) {
            rlsbxr_vip_time_tv.setText("服务已过期");
        } else {
            rlsbxr_vip_time_tv.setText("服务生效中");
            loadPic();
        }
    }

    /**
     * Posts actionname getRLFace for the stored user. On code 200 it replaces faceList with the
     * response's obj list and pushes it into the current adapter. It runs after the view is built,
     * after each delete and after each putPic.
     */
    private void loadPic() {
        RequestParams params = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getRLFace");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getHelpTypeList" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    int code = JB.getInt("code");
                    if (code != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        getRlFace = mGson.fromJson(result, new TypeToken<GetRlFace>() {
                        }.getType());
                        faceList = getRlFace.getObj();
                        // Uses the adapter created by the latest showVipView, so loadPic must not
                        // run before showVipView has set personXrAdapter.
                        personXrAdapter.Updata(faceList);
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
     * Handles the screen's own buttons. Buy and renew start PayActivity with the same extras
     * except title ("开通" or "续费"), and both take the price from GCM's first obj entry.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.one_back:
                finish();
                break;
            case R.id.rlsbxr_novip_buy:
                if (GCM == null) {
                    // The price hasn't come (its request failed or is still out), so it is asked
                    // for again.
                    AppUtil.myToast("正在获取价格，请稍后再试");
                    getConfig();
                    break;
                }
                Intent ktIntent = new Intent(mActivity, PayActivity.class);
                ktIntent.putExtra("isRlsbxr", true);
                ktIntent.putExtra("title","开通");
                ktIntent.putExtra("price", GCM.getObj().get(0).getRlprice());
                ktIntent.putExtra("view_price", "人脸识别寻人(365天)");
                startActivity(ktIntent);
                break;
            case R.id.rlsbxr_vip_xf_btn:
                if (GCM == null) {
                    AppUtil.myToast("正在获取价格，请稍后再试");
                    getConfig();
                    break;
                }
                Intent xfIntent = new Intent(mActivity, PayActivity.class);
                xfIntent.putExtra("isRlsbxr", true);
                xfIntent.putExtra("title","续费");
                xfIntent.putExtra("price", GCM.getObj().get(0).getRlprice());
                xfIntent.putExtra("view_price", "人脸识别寻人(365天)");
                startActivity(xfIntent);
                break;
            // Clicking the expiry time opens the payment history screen.
            case R.id.rlsbxr_vip_xf_time_tv:
                mActivity.startActivity(new Intent(mActivity, PersonFacePayListActivity.class));
                break;
            // While the service is expired (state "8"), a tip is shown instead of opening
            // PersonMessageActivity.
            case R.id.xlsbxr_vip_info_layout:
                if (objBean.getRluser_state().equals("8")) {
                    showErrorDialog("服务已过期");
                    return;
                }
                Intent intent = new Intent(mActivity, PersonMessageActivity.class);
                mActivity.startActivity(intent);
                break;
        }
    }


    /**
     * Opens the gallery for one image in single mode. The chosen image comes back in
     * onActivityResult, where the request code gives back the slot, so slot 2 uses code 102.
     */
    @Override
    public void OnClick(int position) {
        // request code encodes the clicked slot: 100 + position
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.SINGLE)
                .forResult(position + 100);
    }

    /**
     * Asks for confirmation before deleting. Only the submit button reads faceList, at the moment
     * of the click, so position must then be a valid index into the loaded list.
     */
    @Override
    public void deleteImg(int position) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_confirm, null);
        calDialog = new AlertDialog.Builder(mActivity)
                .setView(view)
                .create();
        calDialog.setCanceledOnTouchOutside(false);
        calDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView dialog_confirm_cal = view.findViewById(R.id.dialog_confirm_cal);
        TextView dialog_confirm_submit = view.findViewById(R.id.dialog_confirm_submit);

        dialog_confirm_cal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calDialog.dismiss();
            }
        });
        dialog_confirm_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete(faceList.get(position).getRlface_id());
                calDialog.dismiss();
            }
        });
        calDialog.show();
    }

    /**
     * Posts actionname deleteFace with the user id and the face id. On code 200 the server message
     * is shown and loadPic reloads the grid; otherwise only the message is shown.
     */
    private void delete(String rlface_id) {
        RequestParams params = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "deleteFace");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("rlface_id", rlface_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("uploadFile" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    int code = JB.getInt("code");
                    if (code != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        AppUtil.myToast(JB.getString("message"));
                        loadPic();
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

    /**
     * Adds or replaces a face in two requests: this one uploads the image file and gets back its
     * stored fullpath, then putPic records that path. The progress dialog covers only the upload,
     * not the putPic request.
     */
    private void addFace(String path, int position) {
        dia.setMessage("正在上传");
        dia.setCanceledOnTouchOutside(false);
        dia.show();
        RequestParams params = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        // Multipart mode is needed here because a File is sent as the file1 body parameter.
        params.setMultipart(true);
        params.addBodyParameter("actionname", "uploadFile");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("path_type", "6");
        // The gallery path is parsed as a Uri and turned into a local file path by
        // AppUtil.getRealFilePath before it is wrapped in a File.
        params.addBodyParameter("file1", new File(AppUtil.getRealFilePath(mActivity, Uri.parse(path))));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("uploadFile" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    int code = JB.getInt("code");
                    if (code != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        UF = mGson.fromJson(result, new TypeToken<UploadFile>() {
                        }.getType());
                        // A position at or past the end of faceList is an empty slot, as is every
                        // slot while no faces are loaded, so the image is added with an empty
                        // rlface_id. A lower position replaces the face already stored there. For
                        // example, with two faces loaded, slot 3 adds a new face and slot 1
                        // replaces faceList[1].
                        if (faceList == null || position>=faceList.size()){
                            //新增
                            putPic(UF.getObj().get(0).getFullpath(),"");
                        }else {
                            putPic(UF.getObj().get(0).getFullpath(),faceList.get(position).getRlface_id());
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
                // Dismissed in onFinished so the dialog closes after failure as well as after
                // success.
                dia.dismiss();
                LOG.E("uploadFile结束了");
            }
        });
    }

    /**
     * Posts actionname addRLFace with the uploaded path and an rlface_id, which is empty for a new
     * face and the existing id for a replacement. On code 200 it shows the message and reloads the
     * grid through loadPic.
     */
    private void putPic(String fullpath, String rlface_id) {
        RequestParams params = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "addRLFace");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("rlface_path", fullpath);
        params.addBodyParameter("rlface_id", rlface_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("uploadFile" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    int code = JB.getInt("code");
                    if (code != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        AppUtil.myToast(JB.getString("message"));
                        loadPic();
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

    /**
     * The last parsed upload response; only the addFace success callback writes and reads it,
     * taking the first obj entry's fullpath.
     */
    private UploadFile UF;

    /**
     * Only RESULT_OK results are handled, and only request codes 100 to 104, each subtracting 100
     * to get the slot: code 103 calls addFace with position 3. Any other code, or a cancelled
     * pick, does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    List<LocalMedia> selectList0 = PictureSelector.obtainMultipleResult(data);
                    // An empty selection returns early, so get(0) below always has an element.
                    if (selectList0.size() == 0) {
                        return;
                    }
                    String path0 = selectList0.get(0).getPath();
                    addFace(path0,0);
                    break;
                case 101:
                    List<LocalMedia> selectList1 = PictureSelector.obtainMultipleResult(data);
                    if (selectList1.size() == 0) {
                        return;
                    }
                    String path1 = selectList1.get(0).getPath();
                    addFace(path1,1);
                    break;
                case 102:
                    List<LocalMedia> selectList2 = PictureSelector.obtainMultipleResult(data);
                    if (selectList2.size() == 0) {
                        return;
                    }
                    String path2 = selectList2.get(0).getPath();
                    addFace(path2,2);
                    break;
                case 103:
                    List<LocalMedia> selectList3= PictureSelector.obtainMultipleResult(data);
                    if (selectList3.size() == 0) {
                        return;
                    }
                    String path3 = selectList3.get(0).getPath();
                    addFace(path3,3);
                    break;
                case 104:
                    List<LocalMedia> selectList4 = PictureSelector.obtainMultipleResult(data);
                    if (selectList4.size() == 0) {
                        return;
                    }
                    String path4 = selectList4.get(0).getPath();
                    addFace(path4,4);
                    break;
            }
        }
    }
}
