/*
 * Screen for building a picture gift: the user picks up to nine images, each is uploaded to the
 * gifts endpoint, and a name and price are then submitted along with the uploaded server paths.
 * Two parallel lists carry the pictures. piclist feeds the grid adapter with full paths,
 * savepiclist keeps the server paths that get sent, and an empty string in each marks the add
 * tile. Gallery picks come back through onActivityResult and go to a background thread that calls
 * uploadFile once per path, and each successful upload grows both lists. Tapping an existing
 * picture opens CheckImgActivity with both lists, and its result replaces them.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.example.birdnest.Adapter.PicAdapter;
import com.example.birdnest.Modle.GetPriceRange;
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
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//制作图文礼物
@ContentView(R.layout.make_img_gifi_activity)
public class MakeImgGifiActivity extends Activity implements View.OnClickListener, PicAdapter.MyClickListener {

    /**
     * Request code for the gallery picker; onActivityResult uses it to send the picked media to
     * upload.
     */
    private static final int TO_PIC = 0X67;
    /**
     * Request code for CheckImgActivity; its result replaces both picture lists.
     */
    private static final int TO_CHECK = 0X68;
    private Activity mActivity;


    @ViewInject(R.id.iv_img_gift_back)
    private ImageView iv_img_gift_back;
    @ViewInject(R.id.ed_img_gifi_name)
    private EditText ed_img_gifi_name;
    @ViewInject(R.id.xr_add_img)
    private XRecyclerView xr_add_img;
    @ViewInject(R.id.button_make_img_gifi)
    private Button button_make_img_gifi;
    @ViewInject(R.id.ed_img_gifi_price)
    private EditText ed_img_gifi_price;

    private PicAdapter picAdapter;

    /**
     * Paths shown by the grid; an empty entry marks the add tile, which OnClickItem treats as the
     * way into the gallery.
     */
    private ArrayList<String> piclist = new ArrayList<>();
    /**
     * Server paths kept in step with piclist index for index; on submit, these minus empty entries
     * are joined with commas and sent.
     */
    private ArrayList<String> savepiclist = new ArrayList<>();

    private Gson mGson;
    /**
     * Last parsed upload reply; only the first entry of its obj list is read.
     */
    private UploadFile UF;
    /**
     * Price bounds from the server; stays null until a reply with code 200 arrives.
     */
    private GetPriceRange GPR;
    /**
     * Set to the position of the tapped add tile and advanced once for each path the upload thread
     * processes.
     */
    private int num = 0;
    private String videopath = "";
    private AlertDialog dialog;
    /**
     * True when the intent asks for a new gift; otherwise the grid shows the passed list for
     * viewing only.
     */
    private boolean isnew = false;
    /**
     * Comma-joined server paths, built on submit and sent as both gift_path and
     * gift_path_firstpic.
     */
    private String link = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        // A missing extra reads as false, which opens the viewing mode.
        isnew = mActivity.getIntent().getBooleanExtra("isnew", false);
        // The price range is requested before the views are set up. GPR is filled, and the hint
        // shown, only when the server answers with code 200; until then submitting leaves the
        // price range to the server's check.
        getPriceRange();
        initview();
    }

    private void initview() {

        iv_img_gift_back.setOnClickListener(this);
        button_make_img_gifi.setOnClickListener(this);
        // An existing gift fills piclist from the intent's list extra, while a new one seeds both
        // lists with the single add-tile entry; the adapter is then built on piclist.
        if (!isnew) {
            piclist.clear();
            piclist.addAll(mActivity.getIntent().getStringArrayListExtra("list"));

        } else {
            piclist.add("");
            savepiclist.add("");

        }
        picAdapter = new PicAdapter(mActivity, piclist, this);
        xr_add_img.setLayoutManager(new GridLayoutManager(mActivity, 3));
        ((SimpleItemAnimator) xr_add_img.getItemAnimator()).setSupportsChangeAnimations(false);
        xr_add_img.addItemDecoration(new SpaceItemDecoration(0, AppUtil.dp2px(5), 0, AppUtil.dp2px(6)));
        xr_add_img.setAdapter(picAdapter);
        xr_add_img.setLoadingMoreProgressStyle(2);
        xr_add_img.setLimitNumberToCallLoadMore(1);
        // The grid is a fixed picker, so pull-to-refresh, load-more and nested scrolling are all
        // off.
        xr_add_img.setPullRefreshEnabled(false);
        xr_add_img.setLoadingMoreEnabled(false);
        xr_add_img.setNestedScrollingEnabled(false);

        ed_img_gifi_price.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // A leading zero may only be followed by a point, so typing 05 reduces the field
                // to 0. Calling setText re-enters this listener with the new text, which is why
                // each correction returns or ends here after one change.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        ed_img_gifi_price.setText(s.subSequence(0, 1));
                        ed_img_gifi_price.setSelection(1);
                        return;
                    }
                }
                // A leading point is turned into 0., with the cursor placed after it.
                if (s.toString().startsWith(".")) {
                    ed_img_gifi_price.setText("0.");
                    ed_img_gifi_price.setSelection(2);
                    return;
                }
                // At most two decimals are kept. For 1.234 the point is at index 1 and 5 - 1 - 1 =
                // 3 digits follow it, so the text is cut to its first 4 characters, 1.23.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        CharSequence sequence = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 2 + 1);
                        ed_img_gifi_price.setText(sequence);
                        ed_img_gifi_price.setSelection(sequence.length());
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
            case R.id.button_make_img_gifi:
                // Empty add-tile entries are dropped from savepiclist first, so the size check
                // below counts only uploaded pictures.
                savepiclist.removeIf(String::isEmpty);
                link = savepiclist.stream().map(String::valueOf).filter(a -> !a.equals("")).collect(Collectors.joining(","));
                // Only the first failing check is reported, in this order: pictures, name, empty
                // price, then the server minimum and maximum. The range checks are skipped while
                // GPR is null. With a minimum of 1, a price of 0.5 shows the below-minimum dialog
                // for one second.
                if (savepiclist.size() == 0) {
                    AppUtil.myToast("请至少选一张图片");
                } else if (ed_img_gifi_name.getText().toString().equals("")) {
                    AppUtil.myToast("请填写名称");
                } else if (ed_img_gifi_price.getText().toString().equals("")) {
                    AppUtil.myToast("金额不能为空");
                } else if (GPR != null && Double.parseDouble(ed_img_gifi_price.getText().toString()) < Double.parseDouble(GPR.getObj().getPrice_min())) {
                    showdialog("金额不能小于" + GPR.getObj().getPrice_min());
                } else if (GPR != null && Double.parseDouble(ed_img_gifi_price.getText().toString()) > Double.parseDouble(GPR.getObj().getPrice_max())) {
                    showdialog("金额不能大于" + GPR.getObj().getPrice_max());
                } else {
                    giftAdd2(ed_img_gifi_name.getText().toString(), ed_img_gifi_price.getText().toString(), link, link);
                }
                break;
            case R.id.iv_img_gift_back:
                finish();
                break;
        }
    }

    //价格范围
    private void getPriceRange() {
        // Posts actionname getPriceRange. A reply with code 200 is parsed into GPR and its bounds
        // go into the price field's hint, any other code shows the server message, and a reply
        // that is not JSON only prints a stack trace, which leaves GPR null.
        RequestParams params = new RequestParams("https://www.gifts.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getPriceRange");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getPriceRange" + result);
                JSONObject JB;
                try {
                    JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        GPR = mGson.fromJson(result, new TypeToken<GetPriceRange>() {
                        }.getType());
                        ed_img_gifi_price.setHint("请赋予传单或礼物价值（" + GPR.getObj().getPrice_min() + "元-" + GPR.getObj().getPrice_max() + "元）");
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

    //制作虚拟礼物
    private void giftAdd2(String gift_name, String gift_price, String gift_path, String gift_path_firstpic) {
        // Submits the gift as type 1 with the user id from shared preferences, or empty when none
        // is stored, plus an empty description and text file and the given name, price and paths.
        // Code 200 toasts success and closes the screen; any other code shows the server message
        // and keeps the form open.
        RequestParams params = new RequestParams("https://www.gifts.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "giftAdd2");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("gift_type", "1");
        params.addBodyParameter("gift_des", "");
        params.addBodyParameter("gift_name", gift_name);
        params.addBodyParameter("gift_price", gift_price);
        params.addBodyParameter("gift_filetxt", "");
        params.addBodyParameter("gift_path", gift_path);
        params.addBodyParameter("gift_path_firstpic", gift_path_firstpic);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("giftAdd2" + result);
                JSONObject JB;
                try {
                    JB = new JSONObject(result);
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

    // 文件上传
    private void uploadFile(String path) {
        // Sends one picture as a multipart upload under file1, after resolving the URI string to a
        // real file path; path_type 1 and the user id travel with it.
        RequestParams params = new RequestParams("https://www.gifts.example/App_VirtualGifts.ashx");
        params.setMultipart(true);
        params.addBodyParameter("actionname", "uploadFile");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("path_type", "1");
        params.addBodyParameter("file1", new File(AppUtil.getRealFilePath(mActivity, Uri.parse(path))));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("uploadFile" + result);
                JSONObject JB;
                try {
                    JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        UF = mGson.fromJson(result, new TypeToken<UploadFile>() {
                        }.getType());
                        // piclist gets the full path for display and savepiclist gets the server
                        // path for submission. Each successful upload goes into both before the
                        // placeholder, which stays the last tile.
                        piclist.add(piclist.indexOf("") < 0 ? piclist.size() : piclist.indexOf(""), UF.getObj().get(0).getFullpath());
                        // Once piclist holds more than 8 entries, the empty placeholder tile is
                        // dropped from both lists, which stay index for index.
                        if (piclist.size() > 8) {
                            piclist.removeIf(String::isEmpty);
                            savepiclist.removeIf(String::isEmpty);
                        }
                        // The server path goes in at savepiclist's placeholder position, or is
                        // appended when none is left, the same way the full path went into
                        // piclist.
                        savepiclist.add(savepiclist.indexOf("") < 0 ? savepiclist.size() : savepiclist.indexOf(""), UF.getObj().get(0).getPath());
                        // The adapter is handed the list only after both lists have changed.
                        picAdapter.Updata(piclist);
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

    @Override
    public void OnClickItem(int p) {
        // In new mode only the add tile opens the picker; any other tile opens CheckImgActivity,
        // and so does every tile in viewing mode.
        if (isnew) {
            if (piclist.get(p).equals("")) {
                // The add tile's position equals the number of pictures before it.
                num = p;

                // The add tile is last, so p pictures come before it and the gallery allows the
                // rest of the nine; it compresses them at quality 80 before they are returned.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(9 - p)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(2)
                        .isCompress(true)
                        .compressQuality(80)
                        .synOrAsy(false)
                        .forResult(TO_PIC);
            } else {
                // Trailing placeholders are stripped so CheckImgActivity receives only real
                // pictures; onActivityResult adds them back when fewer than nine come back.
                if (piclist.get(piclist.size() - 1).equals("")) {
                    piclist.remove(piclist.size() - 1);
                }
                if (savepiclist.get(savepiclist.size() - 1).equals("")) {
                    savepiclist.remove(savepiclist.size() - 1);
                }
                startActivityForResult(new Intent(mActivity, CheckImgActivity.class).putExtra("int", p).putStringArrayListExtra("savelist", savepiclist).putStringArrayListExtra("list", piclist).putExtra("check", false), TO_CHECK);
            }
        } else {
            if (piclist.get(piclist.size() - 1).equals("")) {
                piclist.remove(piclist.size() - 1);
            }
            // In viewing mode check is true and savepiclist is passed unchanged.
            startActivityForResult(new Intent(mActivity, CheckImgActivity.class).putExtra("int", p).putStringArrayListExtra("savelist", savepiclist).putStringArrayListExtra("list", piclist).putExtra("check", true), TO_CHECK);
        }

    }

    /**
     * Runs the uploads on a background thread, calling uploadFile once for each path in selection
     * order. An exception thrown while a request is prepared, for example a path that cannot be
     * resolved, is reported by a toast posted to the UI thread, and the loop goes on to the next
     * path.
     */
    private void upload(List<String> strings) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < strings.size(); i++) {
                    synchronized (this) {
                        try {
                            uploadFile(strings.get(i));
                        } catch (Exception e) {
                            runOnUiThread(() -> AppUtil.myToast("上传失败，请重新上传"));
                        }
                    }
                    num++;
                    Log.i("upload", "Service running ");
                }
            }
        };

        Thread t = new Thread(r);
        t.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or check screen returns another result code and leaves both lists
        // untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TO_PIC:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    List<String> uploads = new ArrayList<>();
                    for (int i = 0; i < selectList.size(); i++) {
                        // The compressed copy is used when the picker produced one, because
                        // OnClickItem asks for compression at quality 80.
                        if (selectList.get(i).isCompressed()) {
                            uploads.add(selectList.get(i).getCompressPath());
                        } else {
                            uploads.add(selectList.get(i).getPath());
                        }
                    }
                    upload(uploads);
                    break;
                case TO_CHECK:
                    // The returned lists replace the local ones, and an add tile is appended to
                    // each while fewer than nine entries remain. Four returned pictures give five
                    // entries, while nine give no add tile.
                    piclist.clear();
                    piclist.addAll(data.getStringArrayListExtra("list"));
                    savepiclist.clear();
                    savepiclist.addAll(data.getStringArrayListExtra("savelist"));
                    if (piclist.size() < 9) {
                        piclist.add("");
                    }
                    if (savepiclist.size() < 9) {
                        savepiclist.add("");
                    }
                    LOG.E(piclist.toString());
                    picAdapter.Updata(piclist);
                    break;
            }
        }
    }


    /**
     * Shows the message in the tips layout for one second; the dialog ignores touches outside it,
     * and its transparent window background leaves only the layout's own drawing visible.
     */
    private void showdialog(String s) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.tips_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(view).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv_tip_content = view.findViewById(R.id.tv_tip_content);
        tv_tip_content.setText(s);
        dialog.show();
        final Timer t = new Timer();
        // After 1000 ms the task dismisses the dialog, then cancels the timer so that its thread
        // ends.
        t.schedule(new TimerTask() {
            public void run() {
                dialog.dismiss();
                t.cancel();
            }
        }, 1000);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch-down anywhere on the screen asks AppUtil to hide the keyboard, and the event
        // is still dispatched normally so that it reaches its view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            AppUtil.hideKeyboard(ev, view, mActivity);
        }
        return super.dispatchTouchEvent(ev);
    }


}
