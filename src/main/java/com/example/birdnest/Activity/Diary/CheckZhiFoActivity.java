/*
 * Shows one entry passed in through the Intent extra "data": a background picture with a second
 * picture placed on it, a horizontal row of gifts already sent and a vertical list of written
 * thoughts, all fetched by POST requests to one endpoint that differ by the "actionname" body
 * parameter. onResume calls xlUserGiftList, whose onFinished then calls xlUserMsgList, so each
 * resume reloads both lists one after the other. A bottom dialog lets the user pick a gift from
 * five category tabs and send it; the fifth tab sets a memorial flag through xlUserJisi instead. A
 * shared confirm dialog (showtip) either deletes a gift or clears that flag, chosen by the deljisi
 * field that the caller sets just before opening it.
 */
package com.example.birdnest.Activity.Diary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Adapter.BendictionAdapter;
import com.example.birdnest.Adapter.ThinkAdapter;
import com.example.birdnest.Adapter.WishAdapter;
import com.example.birdnest.Modle.GetGiftList;
import com.example.birdnest.Modle.GetGiftTypeList;
import com.example.birdnest.Modle.XlUserGiftList;
import com.example.birdnest.Modle.XlUserList;
import com.example.birdnest.Modle.XlUserMsgList;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.example.birdnest.Utils.SpaceItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements the three adapter listener interfaces so that taps in the gift grid, the sent-gift
 * row and the thought list all come back to this activity as positions into its own lists.
 */
@ContentView(R.layout.check_zhifo_activity)
public class CheckZhiFoActivity extends Activity implements View.OnClickListener, BendictionAdapter.MyClickListener, WishAdapter.WishAdapterListen, ThinkAdapter.ThinkListen {
    /**
     * Static reference set in onCreate and used as the Context for adapters, layout inflation,
     * dialogs and Intents throughout the class.
     */
    public static Activity mActivity;

    @ViewInject(R.id.iv_check_zhifo_back)
    private ImageView iv_check_zhifo_back;
    @ViewInject(R.id.tv_edit_zhifo)
    private TextView tv_edit_zhifo;
    @ViewInject(R.id.iv_zhifo_details_bg)
    private ImageView iv_zhifo_details_bg;
    @ViewInject(R.id.zhifo_dsv)
    private ImageView zhifo_dsv;
    @ViewInject(R.id.tv_zhifo_details_name)
    private TextView tv_zhifo_details_name;
    /**
     * Horizontal row of gifts already sent, backed by wishlist; hidden and replaced by
     * tv_not_send_benediction when the server returns none.
     */
    @ViewInject(R.id.xr_wish)
    private RecyclerView xr_wish;
    /**
     * List of thoughts backed by thinklist, with paging and pull-to-refresh both turned off, so it
     * only changes when xlUserMsgList refills it.
     */
    @ViewInject(R.id.xr_thinking)
    private XRecyclerView xr_thinking;
    @ViewInject(R.id.button_send_benediction)
    private Button button_send_benediction;
    @ViewInject(R.id.button_send_thinking)
    private Button button_send_thinking;
    /**
     * Memorial mark: visible when the entry's xluser_jisi is "1"; a long press on it opens the
     * confirm dialog to clear the flag.
     */
    @ViewInject(R.id.iv_jisi)
    private ImageView iv_jisi;
    @ViewInject(R.id.tv_not_send_benediction)
    private TextView tv_not_send_benediction;
    @ViewInject(R.id.tv_not_send_thinking)
    private TextView tv_not_send_thinking;

    /**
     * Entry read from the "data" extra; supplies the ids sent with every request, the two picture
     * paths and the four fractions that place the overlay picture.
     */
    private XlUserList.ObjBean bean;
    private BendictionAdapter bendictionAdapter;
    private ThinkAdapter thinkAdapter;
    /**
     * Kept so the edit screen receives the same extras, including "data", that opened this one.
     */
    private Bundle bundle;
    /**
     * bendictionlist and isselectlist are parallel: the same length, with isselectlist.get(i) true
     * only for the gift at position i that was tapped last.
     */
    private List<GetGiftList.ObjBean> bendictionlist = new ArrayList<>();
    private List<Boolean> isselectlist = new ArrayList<>();
    /**
     * Category of the open gift tab, "1" to "5"; "5" makes the give button call xluserjisi instead
     * of sending a gift.
     */
    private String gift_typeid = "1";
    private WishAdapter wishAdapter;
    private XlUserGiftList XUGL;
    private XlUserMsgList XUML;
    /**
     * Both lists are owned here and handed to their adapters by reference; each refresh clears and
     * refills them in place before calling UpData.
     */
    private List<XlUserGiftList.ObjBean> wishlist = new ArrayList<>();
    private List<XlUserMsgList.ObjBean> thinklist = new ArrayList<>();
    /**
     * Decides what the confirm button in showtip does: true clears the memorial flag for the
     * entry, false deletes one sent gift.
     */
    private boolean deljisi = false;

    private AlertDialog dialog;
    private View view_food_bendiction;
    private View view_bendiction;
    private View view_study_bendiction;
    private View view_toy_bendiction;
    private View view_sacrifice_bendiction;
    private GetGiftList GGL;
    /**
     * Path of the gift picked in the open tab; the empty string means none is picked, and
     * getGiftList resets it whenever a tab loads.
     */
    private String wish_pic = "";
    private GetGiftTypeList GGTL;
    private AlertDialog deldialog;
    private Gson mGson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        bundle = mActivity.getIntent().getExtras();
        bean = (XlUserList.ObjBean) bundle.getSerializable("data");

        initview();
    }

    /**
     * Wires the click listeners, builds the two lists, loads the pictures and name from bean, and
     * sizes the overlay once the background has a size. The list data itself arrives later, from
     * onResume.
     */
    private void initview() {
        iv_check_zhifo_back.setOnClickListener(this);
        tv_edit_zhifo.setOnClickListener(this);
        button_send_thinking.setOnClickListener(this);
        button_send_benediction.setOnClickListener(this);

        // The sent-gift row scrolls sideways, with a 5 dp left spacing from SpaceItemDecoration on
        // each item.
        wishAdapter = new WishAdapter(mActivity, wishlist, CheckZhiFoActivity.this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        xr_wish.setLayoutManager(linearLayoutManager);
        xr_wish.addItemDecoration(new SpaceItemDecoration(0, AppUtil.dp2px(5), 0, 0));
        xr_wish.setAdapter(wishAdapter);
        xr_wish.setNestedScrollingEnabled(false);

        thinkAdapter = new ThinkAdapter(mActivity, thinklist, CheckZhiFoActivity.this);
        xr_thinking.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_thinking.setAdapter(thinkAdapter);
        xr_thinking.setLoadingMoreProgressStyle(2);
        xr_thinking.setLimitNumberToCallLoadMore(1);
        xr_thinking.setNestedScrollingEnabled(false);
        xr_thinking.setLoadingMoreEnabled(false);
        xr_thinking.setPullRefreshEnabled(false);

        Picasso.get().load(bean.getXluser_showpathbg()).into(iv_zhifo_details_bg);
        tv_zhifo_details_name.setText(bean.getXluser_name());
        // Only the string "1" shows the mark; any other value leaves it at its layout default.
        if (bean.getXluser_jisi().equals("1")) {
            //纪念图标
            iv_jisi.setVisibility(View.VISIBLE);
        }
        // Posting defers the sizing until the background view has been laid out, so getWidth and
        // getHeight no longer return zero.
        iv_zhifo_details_bg.post(new Runnable() {
            @Override
            public void run() {
                Picasso.get().load(bean.getXluser_showpath()).fit().into(zhifo_dsv);
                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) zhifo_dsv.getLayoutParams();
                // Each location value is a fraction of the background's size. Example: a
                // background 1080 px wide and location_width "0.25" gives 270 px; with location_x
                // "0.1" the left margin is 108 px. A location string that is not a number makes
                // parseDouble throw here.
                linearParams.width = (int) Math.round(iv_zhifo_details_bg.getWidth() * Double.parseDouble(bean.getLocation_width()));
                linearParams.height = (int) Math.round(iv_zhifo_details_bg.getHeight() * Double.parseDouble(bean.getLocation_height()));
                linearParams.leftMargin = (int) Math.round(iv_zhifo_details_bg.getWidth() * Double.parseDouble(bean.getLocation_x()));
                linearParams.topMargin = (int) Math.round(iv_zhifo_details_bg.getHeight() * Double.parseDouble(bean.getLocation_y()));
                LOG.E(linearParams.width + "width" +
                        linearParams.height + "height" +
                        linearParams.leftMargin + "leftMargin" +
                        linearParams.topMargin + "topMargin");
                zhifo_dsv.setLayoutParams(linearParams);
            }
        });
        //移除纪念图标
        iv_jisi.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                deljisi = true;
                showtip(bean.getXluser_id());
                return false;
            }
        });
    }

    /**
     * Routes the four buttons that were registered in initview; other view ids fall through with
     * no action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_check_zhifo_back:
                finish();
                break;
            case R.id.tv_edit_zhifo:
                //编辑质朴
                startActivity(new Intent(mActivity, AddZhifoActivity.class)
                        .putExtra("isadd", false).putExtras(bundle));
                break;
            case R.id.button_send_benediction:
                //弹出祝福dialog
                SendBendictionDialog();
                break;
            case R.id.button_send_thinking:
                //编辑想法
                startActivity(new Intent(mActivity, WriteThinkingActivity.class)
                        .putExtra("isadd", true)
                        .putExtra("xluser_id", bean.getXluser_id()));
                break;
        }
    }

    /**
     * Fetches the gifts sent to an entry and refills wishlist. A non-200 code only shows the
     * server's message and leaves the current list and visibility as they were.
     */
    private void xlUserGiftList(String xluser_id) {
        String httpUrl = "https://www.api-host.example/App_VirtualGifts.ashx";
        RequestParams params = new RequestParams(httpUrl);
        params.addBodyParameter("actionname", "xlUserGiftList");
        params.addBodyParameter("xluser_id", xluser_id);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getGiftTypeList" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    int code = JB.getInt("code");
                    if (code != 200) {
                        String Message = JB.getString("message");
                        AppUtil.myToast(Message);
                    } else {
                        // Gson maps the whole response, so the "obj" array in it becomes
                        // XUGL.getObj(); the JSONObject above is only used to read code and
                        // message.
                        XUGL = mGson.fromJson(result, new TypeToken<XlUserGiftList>() {
                        }.getType());
                        wishlist.clear();
                        wishlist.addAll(XUGL.getObj());
                        wishAdapter.UpData(wishlist);

                        // An empty list shows the empty-state text and hides the row, so the row
                        // never sits blank.
                        if (XUGL.getObj().size() > 0) {
                            tv_not_send_benediction.setVisibility(View.GONE);
                            xr_wish.setVisibility(View.VISIBLE);
                        } else {
                            tv_not_send_benediction.setVisibility(View.VISIBLE);
                            xr_wish.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getGiftTypeList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            // Reached after success or failure, so the thought list is requested even when the
            // gift request fails. This chains the two loads instead of running both requests at
            // once.
            @Override
            public void onFinished() {
                LOG.E("getGiftTypeList结束了");
                xlUserMsgList(xluser_id);
            }
        });
    }

    /**
     * Fetches the entry's thoughts and refills thinklist, with the same code check and empty-state
     * swap as xlUserGiftList.
     */
    private void xlUserMsgList(String xluser_id) {
        String httpUrl = "https://www.api-host.example/App_VirtualGifts.ashx";
        RequestParams params = new RequestParams(httpUrl);
        params.addBodyParameter("actionname", "xlUserMsgList");
        params.addBodyParameter("xluser_id", xluser_id);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("xlUserMsgList" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    int code = JB.getInt("code");
                    if (code != 200) {
                        String Message = JB.getString("message");
                        AppUtil.myToast(Message);
                    } else {
                        XUML = mGson.fromJson(result, new TypeToken<XlUserMsgList>() {
                        }.getType());
                        thinklist.clear();
                        thinklist.addAll(XUML.getObj());
                        thinkAdapter.UpData(thinklist);

                        if (XUML.getObj().size() > 0) {
                            tv_not_send_thinking.setVisibility(View.GONE);
                            xr_thinking.setVisibility(View.VISIBLE);
                        } else {
                            tv_not_send_thinking.setVisibility(View.VISIBLE);
                            xr_thinking.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("xlUserMsgList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("xlUserMsgList结束了");
            }
        });
    }

    /**
     * Deletes one sent gift, identified by the xlusermsg_id of its item in wishlist.
     */
    private void XLUserGiftDelete(String xlusermsg_id) {
        String httpUrl = "https://www.api-host.example/App_VirtualGifts.ashx";
        RequestParams params = new RequestParams(httpUrl);
        params.addBodyParameter("actionname", "XLUserGiftDelete");
        params.addBodyParameter("xlusermsg_id", xlusermsg_id);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getGiftTypeList" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    int code = JB.getInt("code");
                    if (code != 200) {
                        String Message = JB.getString("message");
                        AppUtil.myToast(Message);
                    } else {
                        AppUtil.myToast("删除成功");
                        // Reloading the gift list also reloads the thoughts, through
                        // xlUserGiftList's onFinished.
                        xlUserGiftList(bean.getXluser_id());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getGiftTypeList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getGiftTypeList结束了");
            }
        });
    }

    /**
     * Sets the memorial flag: called with "1","1" from the give button on the fifth tab and with
     * "0","0" from the confirm dialog. u_id comes from SharedPreferences key "id", with "" when it
     * was never stored.
     */
    private void xluserjisi(String xluser_id, final String xluser_jisi, String xluser_xiang) {
        String httpUrl = "https://www.api-host.example/App_VirtualGifts.ashx";
        RequestParams params = new RequestParams(httpUrl);
        params.addBodyParameter("actionname", "xlUserJisi");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("xluser_id", xluser_id);
        params.addBodyParameter("xluser_jisi", xluser_jisi);
        params.addBodyParameter("xluser_xiang", xluser_xiang);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getGiftTypeList" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    int code = JB.getInt("code");
                    if (code != 200) {
                        String Message = JB.getString("message");
                        AppUtil.myToast(Message);
                    } else {
                        // The branch follows the value that was requested, not anything in the
                        // response, and also writes it into bean so the screen and bean agree
                        // without a new fetch.
                        if (xluser_jisi.equals("0")) {
                            deljisi = false;
                            iv_jisi.setVisibility(View.GONE);
                            bean.setXluser_jisi("0");
                        } else {
                            // After setting the flag the category goes back to "1", the tab the
                            // dialog opens on.
                            gift_typeid = "1";
                            iv_jisi.setVisibility(View.VISIBLE);
                            bean.setXluser_jisi("1");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getGiftTypeList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getGiftTypeList结束了");
            }
        });
    }

    /**
     * Stores the category list in GGTL and changes no view.
     */
    private void getGiftTypeList() {
        String httpUrl = "https://www.api-host.example/App_VirtualGifts.ashx";
        RequestParams params = new RequestParams(httpUrl);
        params.addBodyParameter("actionname", "getGiftTypeList");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getGiftTypeList" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    int code = JB.getInt("code");
                    if (code != 200) {
                        String Message = JB.getString("message");
                        AppUtil.myToast(Message);
                    } else {
                        GGTL = mGson.fromJson(result, new TypeToken<GetGiftTypeList>() {
                        }.getType());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getGiftTypeList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getGiftTypeList结束了");
            }
        });
    }

    /**
     * Loads the gifts of one category into the dialog's grid. Each success replaces
     * bendictionlist, so a tap on a tab drops the gifts of the previous tab and any pick made
     * there.
     */
    private void getGiftList(String gift_typeid) {
        String httpUrl = "https://www.api-host.example/App_VirtualGifts.ashx";
        RequestParams params = new RequestParams(httpUrl);
        params.addBodyParameter("actionname", "getGiftList");
        params.addBodyParameter("gift_typeid", gift_typeid);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getGiftList" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    int code = JB.getInt("code");
                    if (code != 200) {
                        String Message = JB.getString("message");
                        AppUtil.myToast(Message);
                    } else {
                        // bendictionAdapter must already exist here; SendBendictionDialog creates
                        // it before this response can arrive.
                        GGL = mGson.fromJson(result, new TypeToken<GetGiftList>() {
                        }.getType());
                        bendictionlist.clear();
                        bendictionlist.addAll(GGL.getObj());
                        isselectlist.clear();
                        wish_pic = "";
                        // Keeps isselectlist the same length as bendictionlist with nothing
                        // selected, and no gift to send. OnTypeClick and the adapter index both
                        // lists by the same position.
                        for (int i = 0; i < bendictionlist.size(); i++) {
                            isselectlist.add(false);
                        }
                        bendictionAdapter.UpAll(bendictionlist, isselectlist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getGiftList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getGiftList结束了");
            }
        });
    }

    /**
     * Sends the picked gift's picture path to the entry; on success the sent-gift row and the
     * thought list are reloaded.
     */
    private void xlUserGiftAdd(String xluser_id, final String xluser_gift) {
        String httpUrl = "https://www.api-host.example/App_VirtualGifts.ashx";
        RequestParams params = new RequestParams(httpUrl);
        params.addBodyParameter("actionname", "xlUserGiftAdd");
        params.addBodyParameter("xluser_id", xluser_id);
        params.addBodyParameter("xluser_gift", xluser_gift);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("xlUserGiftAdd" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    int code = JB.getInt("code");
                    if (code != 200) {
                        String Message = JB.getString("message");
                        AppUtil.myToast(Message);
                    } else {
                        xlUserGiftList(bean.getXluser_id());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("xlUserGiftAdd" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("xlUserGiftAdd结束了");
            }
        });
    }

    /**
     * Builds a new dialog on each call, replacing the fields dialog and bendictionAdapter and the
     * five tab indicators. The tab indicators are kept in fields so setselect can switch them
     * after this method returns.
     */
    private void SendBendictionDialog(){
        View view = LayoutInflater.from(mActivity).inflate(R.layout.bendiction_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(view).create();
        ImageView iv_send_bendiction_cancel = view.findViewById(R.id.iv_send_bendiction_cancel);
        RelativeLayout rl_food_bendiction = view.findViewById(R.id.rl_food_bendiction);
        view_food_bendiction = view.findViewById(R.id.view_food_bendiction);
        RelativeLayout rl_bendiction = view.findViewById(R.id.rl_bendiction);
        view_bendiction = view.findViewById(R.id.view_bendiction);
        RelativeLayout rl_study_bendiction = view.findViewById(R.id.rl_study_bendiction);
        view_study_bendiction = view.findViewById(R.id.view_study_bendiction);
        RelativeLayout rl_toy_bendiction = view.findViewById(R.id.rl_toy_bendiction);
        view_toy_bendiction = view.findViewById(R.id.view_toy_bendiction);
        RelativeLayout rl_sacrifice_bendiction = view.findViewById(R.id.rl_sacrifice_bendiction);
        view_sacrifice_bendiction = view.findViewById(R.id.view_sacrifice_bendiction);
        XRecyclerView xr_bendiction = view.findViewById(R.id.xr_bendiction);
        Button button_give_benediction = view.findViewById(R.id.button_give_benediction);

        // The request is asynchronous and its result is delivered on the UI thread after this
        // method returns. By then bendictionAdapter below has been assigned, so onSuccess can call
        // UpAll on it. The dialog opens on the first tab, so that is the category sent.
        gift_typeid = "1";
        getGiftList("1");

        // The adapter receives the activity's own lists, so getGiftList and OnTypeClick change its
        // data in place and then ask it to refresh.
        bendictionAdapter = new BendictionAdapter(mActivity, bendictionlist, isselectlist, CheckZhiFoActivity.this);
        // Five gifts per row in the picker grid.
        xr_bendiction.setLayoutManager(new GridLayoutManager(mActivity, 5));
        xr_bendiction.addItemDecoration(new SpaceItemDecoration(AppUtil.dp2px(10), AppUtil.dp2px(5), 0, AppUtil.dp2px(10)));
        xr_bendiction.setAdapter(bendictionAdapter);
        xr_bendiction.setLoadingMoreProgressStyle(2);
        xr_bendiction.setLimitNumberToCallLoadMore(1);
        xr_bendiction.setPullRefreshEnabled(false);
        xr_bendiction.setLoadingMoreEnabled(false);
        xr_bendiction.setNestedScrollingEnabled(false);

        iv_send_bendiction_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Each tab sets gift_typeid, reloads the grid for that category, and moves the indicator
        // to its index, which is always the category number minus one ("1" to index 0, "5" to
        // index 4).
        rl_food_bendiction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gift_typeid = "1";
                getGiftList(gift_typeid);
                setselect(0);
            }
        });

        rl_bendiction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gift_typeid = "2";
                getGiftList(gift_typeid);
                setselect(1);
            }
        });

        rl_study_bendiction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gift_typeid = "3";
                getGiftList(gift_typeid);
                setselect(2);
            }
        });

        rl_toy_bendiction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gift_typeid = "4";
                getGiftList(gift_typeid);
                setselect(3);
            }
        });

        rl_sacrifice_bendiction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gift_typeid = "5";
                getGiftList(gift_typeid);
                setselect(4);
            }
        });

        // The dialog is closed first in every branch, so choosing nothing still closes it and only
        // shows the toast.
        button_give_benediction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The fifth tab (gift_typeid "5") sends no gift and sets the memorial mark through
                // xlUserJisi instead. Every other tab sends the path held in wish_pic, the item
                // tapped in the list shown now; with none tapped nothing is sent.
                if (gift_typeid.equals("5")) {
                    xluserjisi(bean.getXluser_id(), "1", "1");
                } else if (wish_pic.equals("")) {
                    AppUtil.myToast("请选择礼物");
                } else {
                    xlUserGiftAdd(bean.getXluser_id(), wish_pic);
                }
            }
        });

        // A tap outside does not close the picker; only the cancel icon or the give button does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        // The window attributes are changed after show, anchoring the dialog to the bottom at full
        // screen width with a height that fits its content.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Shows the indicator under tab i and hides the other four; a value outside 0 to 4 hides all
     * five.
     */
    private void setselect(int i){
        view_food_bendiction.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
        view_bendiction.setVisibility(i == 1 ? View.VISIBLE : View.GONE);
        view_study_bendiction.setVisibility(i == 2 ? View.VISIBLE : View.GONE);
        view_toy_bendiction.setVisibility(i == 3 ? View.VISIBLE : View.GONE);
        view_sacrifice_bendiction.setVisibility(i == 4 ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebuilds the flags so only position p is true. Example: four gifts and p = 2 gives [false,
     * false, true, false]. A tap on the picked gift keeps it picked, and wish_pic takes that
     * gift's path.
     */
    @Override
    public void OnTypeClick(int p) {
        isselectlist.clear();
        for (int i = 0; i < bendictionlist.size(); i++) {
            isselectlist.add(false);
        }
        isselectlist.set(p, true);
        bendictionAdapter.UpBoolean(isselectlist);
        wish_pic = bendictionlist.get(p).getGift_path();
    }

    /**
     * Long press on a sent gift: deljisi false makes the confirm button delete that gift, using
     * its xlusermsg_id.
     */
    @Override
    public void OnLongClick(int p) {
        deljisi = false;
        showtip(wishlist.get(p).getXlusermsg_id());
    }

    /**
     * Opens the thought editor on an existing thought, passing its id and text; isadd false tells
     * that screen it is not a new one.
     */
    @Override
    public void OnClick(int p) {
        startActivity(new Intent(mActivity, WriteThinkingActivity.class)
                .putExtra("isadd", false)
                .putExtra("xlusermsg_id", thinklist.get(p).getXlusermsg_id())
                .putExtra("think", thinklist.get(p).getXlusermsg_info()));
    }

    /**
     * The parameter holds an xluser_id when deljisi is true and an xlusermsg_id otherwise; the
     * confirm button reads deljisi only when it is tapped.
     */
    private void showtip(final String xlusermsg_id) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.del_zhifo_dialog, null);
        deldialog = new AlertDialog.Builder(mActivity).setView(view).create();
        deldialog.setCanceledOnTouchOutside(false);
        deldialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv_cancel_del_zhifo = view.findViewById(R.id.tv_cancel_del_zhifo);
        TextView tv_del_zhifo = view.findViewById(R.id.tv_del_zhifo);

        tv_cancel_del_zhifo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deldialog.dismiss();
            }
        });

        tv_del_zhifo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deldialog.dismiss();
                // Clearing the flag sends "0" for both jisi and xiang; on success xluserjisi hides
                // the mark and resets deljisi.
                if (deljisi) {
                    xluserjisi(xlusermsg_id, "0", "0");
                } else {
                    XLUserGiftDelete(xlusermsg_id);
                }
            }
        });
        deldialog.show();
    }

    /**
     * Runs after onCreate and again on each return from the edit or thought screens, so changes
     * made there appear here without any other signal.
     */
    @Override
    protected void onResume() {
        super.onResume();

        xlUserGiftList(bean.getXluser_id());
    }

}
