/*
 * Gathers the region and interests a flyer targets, then finds the matching users. Regions are
 * chosen level by level: each pick fetches that level's list, shows it in a dialog, stores the
 * chosen name and id, and clears any lower level. City and area taps do nothing until their parent
 * id is set. Interests are kept on the server; add and clear post the current region with a name,
 * then reload the interests through getUserXQ into the interes list shown by detailsAdapter. Next
 * sends the region and the joined interest names, collects the phones that come back, and starts
 * MarketGiveActivity with them and the gift bean.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Adapter.DetailsAdapter;
import com.example.birdnest.Modle.IndexGiftListByUser;
import com.example.birdnest.Modle.ProvinceList;
import com.example.birdnest.R;
import com.example.birdnest.Session.Interes;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.example.birdnest.Utils.UrlHelp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 投放传单: the flyer's targets for the gift "data": province/city/area and the interests the user
 * follows (addUserXQ/getUserXQ/deleteUserXQ); getUserByAreaXQ finds the matching users and
 * MarketGiveActivity goes on with them.
 */
@ContentView(R.layout.market_activity)
public class MarketActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.iv_market_back)
    private ImageView iv_market_back;
    @ViewInject(R.id.tv_market_province)
    private TextView tv_market_province;
    @ViewInject(R.id.tv_market_city)
    private TextView tv_market_city;
    @ViewInject(R.id.tv_market_area)
    private TextView tv_market_area;
    @ViewInject(R.id.ed_market_interest)
    private EditText ed_market_interest;
    @ViewInject(R.id.tv_market_add_interest)
    private TextView tv_market_add_interest;
    @ViewInject(R.id.tv_market_clear_interest)
    private TextView tv_market_clear_interest;
    @ViewInject(R.id.rv_market_interest)
    private RecyclerView rv_market_interest;
    @ViewInject(R.id.button_market_next)
    private Button button_market_next;

    /**
     * Public and static, and set to the latest instance in onCreate. It is also the context for
     * the dialogs and intents here.
     */
    public static Activity mActivity;
    private Gson mGson;
    /**
     * The gift from the "data" extra; it is only passed on to MarketGiveActivity.
     */
    private IndexGiftListByUser.ObjBean bean;
    /**
     * Filled only from getUserXQ replies. It feeds the interest list on screen and the names that
     * getUserByAreaXQ sends, and is itself passed on as the "list" extra.
     */
    private ArrayList<Interes> interes = new ArrayList<>();
    private DetailsAdapter detailsAdapter;
    /**
     * The chosen region names, sent with the interest and user lookups; "" means nothing is chosen
     * yet.
     */
    private String province = "";
    private String city = "";
    private String area = "";
    /**
     * Ids are kept only for province and city, because they are the parents passed when fetching
     * the next level; the area needs none.
     */
    private String province_id = "";
    private String city_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        bean = (IndexGiftListByUser.ObjBean) mActivity.getIntent().getExtras().getSerializable("data");
        iv_market_back.setOnClickListener(this);
        tv_market_province.setOnClickListener(this);
        tv_market_city.setOnClickListener(this);
        tv_market_area.setOnClickListener(this);
        tv_market_add_interest.setOnClickListener(this);
        tv_market_clear_interest.setOnClickListener(this);
        button_market_next.setOnClickListener(this);
        detailsAdapter = new DetailsAdapter(mActivity, interes);
        rv_market_interest.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_market_interest.setAdapter(detailsAdapter);
        // Shows the interests already saved for this user as soon as the screen opens.
        getUserXQ();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_market_back:
                finish();
                break;
            case R.id.tv_market_province:
                region(UrlHelp.GETPROVINCELIST, "", "", 0);
                break;
            case R.id.tv_market_city:
                // City and area lists need their parent's id, so a tap before the parent is picked
                // is ignored and no message is shown.
                if (!province_id.equals("")) {
                    region(UrlHelp.GETCITYLIST, "p_id", province_id, 1);
                }
                break;
            case R.id.tv_market_area:
                if (!city_id.equals("")) {
                    region(UrlHelp.GETAREALIST, "c_id", city_id, 2);
                }
                break;
            case R.id.tv_market_add_interest:
                // The box's text is sent as typed, together with the current region.
                xq(UrlHelp.ADDUSERXQ, ed_market_interest.getText().toString());
                break;
            case R.id.tv_market_clear_interest:
                // Clearing sends the same region fields with an empty xq_name.
                xq(UrlHelp.DELETEUSERXQ, "");
                break;
            case R.id.button_market_next:
                // Next does not require a region or any interests; fields that are not set are
                // sent as "".
                getUserByAreaXQ();
                break;
        }
    }

    /** Lists the regions of a level (0 province, 1 city, 2 area) to choose one. */
    private void region(String action, String key, String id, final int level) {
        RequestParams params = new RequestParams(UrlHelp.HTTP);
        params.addBodyParameter("actionname", action);
        // The province level passes an empty key, so no parent parameter is sent. The city level
        // sends p_id and the area level sends c_id.
        if (!key.equals("")) {
            params.addBodyParameter(key, id);
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E(action + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                        // When the request is refused, no dialog opens and the current choices
                        // stay.
                        return;
                    }
                    final List<ProvinceList.ObjBean> regions = ((ProvinceList) mGson.fromJson(result, new TypeToken<ProvinceList>() {
                    }.getType())).getObj();
                    // names[i] and regions.get(i) share indices, so the dialog's which picks the
                    // matching bean directly; for example, choosing the third name selects
                    // regions.get(2).
                    String[] names = new String[regions.size()];
                    for (int i = 0; i < names.length; i++) {
                        names[i] = regions.get(i).getName();
                    }
                    new AlertDialog.Builder(mActivity).setItems(names, (dialog, which) -> {
                        ProvinceList.ObjBean r = regions.get(which);
                        if (level == 0) {
                            province = r.getName();
                            province_id = r.getId();
                            // A new province makes the lower levels stale: city, area and city_id
                            // are emptied, so the area tap does nothing until a city is picked
                            // again.
                            city = area = city_id = "";
                        } else if (level == 1) {
                            city = r.getName();
                            city_id = r.getId();
                            // A new city empties only the area. The area keeps no id because
                            // nothing below it is fetched.
                            area = "";
                        } else {
                            area = r.getName();
                        }
                        // All three labels are rewritten on every pick, so any emptied level goes
                        // back to its prompt.
                        tv_market_province.setText(province.equals("") ? "选择省份" : province);
                        tv_market_city.setText(city.equals("") ? "选择城市" : city);
                        tv_market_area.setText(area.equals("") ? "选择区县" : area);
                    }).show();
                } catch (JSONException e) {
                    // A malformed reply ends here, and no dialog is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E(action + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //添加关注信息 addUserXQ，删除当前用户关注信息 deleteUserXQ
    private void xq(String action, String xq_name) {
        RequestParams params = new RequestParams(UrlHelp.HTTP);
        params.addBodyParameter("actionname", action);
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        // The current region fields go with both add and clear, and any that are not set are sent
        // as "".
        params.addBodyParameter("province", province);
        params.addBodyParameter("city", city);
        params.addBodyParameter("area", area);
        params.addBodyParameter("xq_name", xq_name);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E(action + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        // On success the box is emptied and the interests are fetched again, so
                        // the list shows what the server holds.
                        ed_market_interest.setText("");
                        getUserXQ();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E(action + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //获取当前用户关注信息
    private void getUserXQ() {
        RequestParams params = new RequestParams(UrlHelp.HTTP);
        params.addBodyParameter("actionname", UrlHelp.GETUSERXQ);
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserXQ" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        // The whole list is rebuilt from each reply, and only each entry's xq_name
                        // is kept.
                        JSONArray obj = JB.getJSONArray("obj");
                        interes.clear();
                        for (int i = 0; i < obj.length(); i++) {
                            interes.add(new Interes(obj.getJSONObject(i).getString("xq_name")));
                        }
                        // The adapter receives the same list object it was created with.
                        detailsAdapter.Updata(interes);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserXQ" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //获取同地区、同关注的用户
    private void getUserByAreaXQ() {
        // Interest names come from the last loaded list, not from the input box.
        List<String> names = new ArrayList<>();
        for (Interes i : interes) {
            names.add(i.getName());
        }
        RequestParams params = new RequestParams(UrlHelp.HTTP);
        params.addBodyParameter("actionname", UrlHelp.GETUSERBYAREAXQ);
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("province", province);
        params.addBodyParameter("city", city);
        params.addBodyParameter("area", area);
        // The names are joined with commas, so ["music", "film"] gives "music,film", and no
        // interests give "".
        params.addBodyParameter("xq", String.join(",", names));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserByAreaXQ" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        // Only each user's phone is kept from the reply.
                        JSONArray obj = JB.getJSONArray("obj");
                        List<String> phones = new ArrayList<>();
                        for (int i = 0; i < obj.length(); i++) {
                            phones.add(obj.getJSONObject(i).getString("phone"));
                        }
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("list", interes);
                        bundle.putSerializable("data", bean);
                        // "city" is the province and city run together, so "Hubei" and "Wuhan"
                        // give "HubeiWuhan". The area goes separately under "arae", the phones as
                        // one comma-joined string, "number" as their count, and "bingid" as "".
                        startActivity(new Intent(mActivity, MarketGiveActivity.class).putExtras(bundle)
                                .putExtra("city", province + city).putExtra("arae", area)
                                .putExtra("phone", String.join(",", phones)).putExtra("number", phones.size())
                                .putExtra("bingid", ""));
                    }
                } catch (JSONException e) {
                    // A reply without "obj", or a row without "phone", lands here, so
                    // MarketGiveActivity is not opened.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserByAreaXQ" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
