/*
 * Exercises the age change tab, face compare, face search and the face-finding service screens
 * under Robolectric against the app's server, creating a new logged-in user per test through
 * TestSupport and paying mostly from a topped-up wallet. Screens are driven by clicks, and
 * asynchronous results are awaited with waitFor on view text, visibility, toasts or private
 * fields. started, open and pick move the flow between activities: started pops started intents
 * until one of the wanted class, open builds that activity, and pick answers a picture request
 * with a file made by face. down routes one host to a refusing proxy to make calls fail, and
 * networkBack restores the saved default selector after each test.
 */
package com.example.birdnest;

import static com.example.birdnest.TestSupport.loginNewUser;
import static com.example.birdnest.TestSupport.newPhone;
import static com.example.birdnest.TestSupport.post;
import static com.example.birdnest.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.Gift.RlsbRldbActivity;
import com.example.birdnest.Activity.Gift.RlsbRlssActivity;
import com.example.birdnest.Activity.Login.LoginRegisterActivity;
import com.example.birdnest.Activity.My.PersonFaceActivity;
import com.example.birdnest.Activity.My.PersonFacePayListActivity;
import com.example.birdnest.Activity.My.PersonMessageActivity;
import com.example.birdnest.Activity.BuyHistory.RlsbBuyHistoryActivity;
import com.example.birdnest.Activity.Wallet.PayActivity;
import com.example.birdnest.Fragment.Diary;
import com.example.birdnest.Fragment.Edu;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

/** The face features: age change (Edu's second tab), face compare, face search, the face-finding service. */
@RunWith(RobolectricTestRunner.class)
public class FaceTest {
    /**
     * Captured once when the class loads, so it is the selector in place before any test called
     * down.
     */
    private static final ProxySelector DIRECT = ProxySelector.getDefault();
    /**
     * Set by the test or member(); faces() and the server checks read it.
     */
    private String uid;

    @After
    public void networkBack() {
        // Runs after failed tests too, so a host taken down by one test is not left refused for
        // the next.
        ProxySelector.setDefault(DIRECT);
    }

    @Test
    public void ageChangeBoughtFromWalletShowsNewPictureAndSaves() throws Exception {
        uid = loginNewUser(newPhone());
        // A wallet of 100 covers the 9.90 age change purchase.
        TestSupport.topUp(uid, "100");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View v = ageTab(main);
        TextView buy = v.findViewById(R.id.edu_cz_buy_btn);
        waitFor(() -> "购买(9.90)元".equals(buy.getText().toString()));
        buy.performClick();
        Intent pay = started(main, PayActivity.class);
        // The isRlbh extra marks the payment as an age change purchase.
        assertTrue(pay.getBooleanExtra("isRlbh", false));
        payFromWallet(pay);
        TextView left = v.findViewById(R.id.rlbh_count);
        TextView used = v.findViewById(R.id.rlbh_used_count);
        // A purchase gives 1000 counts, matching the 1000 in the buy history title checked
        // elsewhere.
        waitFor(() -> "1000".equals(left.getText().toString()));

        v.findViewById(R.id.edu_cz_submit_btn).performClick();
        pick(main, face());
        slide(v, 60);
        // One slide uses one count: 1000 left becomes 999, and used goes from 0 to 1.
        waitFor(() -> "999".equals(left.getText().toString()) && "1".equals(used.getText().toString()));
        // Edu.edu holds the shown fragment; its private afterPic is read by reflection and carries
        // the age chosen by slide, here 60.
        String after = ReflectionHelpers.getField(Edu.edu, "afterPic");
        assertTrue(after.endsWith("age60.png"));
        waitFor(() -> ((ImageView) v.findViewById(R.id.edu_cz_img)).getDrawable() != null);
        ShadowContentResolver gallery = shadowOf(main.getContentResolver());
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The save is caught by registering a stream for row 1 of the external images table, the
        // address the test expects the save to land at.
        gallery.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), saved);
        v.findViewById(R.id.edu_cz_right_btn).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(saved.size() > 0);
    }

    @Test
    public void ageChangeNeedsPhotoAndCount() throws Exception {
        uid = loginNewUser(newPhone());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View v = ageTab(main);
        // A new user has bought nothing, so the count reads 0 before the checks.
        waitFor(() -> "0".equals(((TextView) v.findViewById(R.id.rlbh_count)).getText().toString()));
        // Sliding with no photo fails at once with a toast; with a photo it fails after an
        // asynchronous check, hence the waitFor below.
        slide(v, 30);
        assertEquals("请先上传照片！", ShadowToast.getTextOfLatestToast());
        v.findViewById(R.id.edu_cz_submit_btn).performClick();
        pick(main, face());
        slide(v, 30);
        waitFor(() -> "次数不足，请先购买".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void ageChangeBuyWaitsForPrice() throws Exception {
        uid = loginNewUser(newPhone());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView buy = ageTab(main).findViewById(R.id.edu_cz_buy_btn);
        // tapped before the price has come
        buy.performClick();
        assertEquals("正在获取价格，请稍后再试", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "购买(9.90)元".equals(buy.getText().toString()));
        buy.performClick();
        // The pay screen gets the bare price, without the button's surrounding text.
        assertEquals("9.90", started(main, PayActivity.class).getStringExtra("price"));
    }

    @Test
    public void ageListRefreshEndsWhenItFails() throws Exception {
        uid = loginNewUser(newPhone());
        // One diary entry is added on the server so the list has exactly one row to show.
        post("XLYangyuAdd", "u_id", uid, "diary_title", "标题");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_diary).performClick();
        main.findViewById(R.id.rl_edu).performClick();
        waitFor(() -> Edu.edu != null && Edu.edu.getView() != null);
        XRecyclerView list = Edu.edu.getView().findViewById(R.id.xr_edu);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The list's top padding is taken as the sign of the refresh indicator: it grows when
        // refresh starts and must return to this value once the failed call ends the refresh.
        int top = list.getPaddingTop();
        // With the API host refused, the refresh request fails.
        down("api.app.example");
        list.refresh();
        assertTrue(list.getPaddingTop() > top);
        waitFor(() -> list.getPaddingTop() == top);
    }

    @Test
    public void buyHistoryListsAgePurchases() throws Exception {
        uid = loginNewUser(newPhone());
        TestSupport.topUp(uid, "100");
        // The purchase is made on the server directly, with the same paytype member() uses, so the
        // history has one row.
        post("payChangeAge", "u_id", uid, "paytype", "3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ageTab(main).findViewById(R.id.edu_cz_buy_history_btn).performClick();
        Activity list = open(started(main, RlsbBuyHistoryActivity.class));
        assertEquals("人脸年龄变化（1000次）", rowText(list, R.id.tv_expense_title));
        assertEquals("9.90元", rowText(list, R.id.tv_expense_price));
    }

    @Test
    public void compareTwoFacesPaidFromWallet() throws Exception {
        uid = loginNewUser(newPhone());
        TestSupport.topUp(uid, "100");
        RlsbRldbActivity a = Robolectric.setupActivity(RlsbRldbActivity.class);
        TextView start = a.findViewById(R.id.rldb_start_btn);
        // The compare price is shown before any picture is chosen.
        waitFor(() -> "开始对比(1.00)元".equals(start.getText().toString()));
        File face = face();
        a.findViewById(R.id.rldb_pic_btn_1).performClick();
        pick(a, face);
        a.findViewById(R.id.rldb_pic_btn_2).performClick();
        pick(a, face);
        start.performClick();
        Intent pay = started(a, PayActivity.class);
        // The isRldb extra marks the payment as a comparison.
        assertTrue(pay.getBooleanExtra("isRldb", false));
        assertEquals("1.00", pay.getStringExtra("price"));
        payFromWallet(pay);
        TextView result = a.findViewById(R.id.edu_cz_dbjg_result);
        waitFor(() -> "100.00%".equals(result.getText().toString()));

        // Replacing only the second picture with a new random one makes the two differ.
        a.findViewById(R.id.rldb_pic_btn_2).performClick();
        pick(a, face());
        start.performClick();
        payFromWallet(started(a, PayActivity.class));
        waitFor(() -> !"100.00%".equals(result.getText().toString()));
        // The percent sign is stripped before parsing, so 37.52% becomes 37.52, which must be
        // under 80 for two random pictures.
        assertTrue(Double.parseDouble(result.getText().toString().replace("%", "")) < 80);
    }

    @Test
    public void compareNeedsLoginPicturesAndPayment() throws Exception {
        // An empty id counts as logged out for the screen.
        SharedPreferencesUtils.put("id", "");
        RlsbRldbActivity a = Robolectric.setupActivity(RlsbRldbActivity.class);
        TextView start = a.findViewById(R.id.rldb_start_btn);
        start.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("请登录再进行操作", ((TextView) d.findViewById(R.id.tv_dialog_title)).getText().toString());
        d.findViewById(R.id.tv_apply).performClick();
        // started fails the test unless tapping apply opened the login screen.
        started(a, LoginRegisterActivity.class);

        uid = loginNewUser(newPhone());
        // Logged in but with no pictures, starting gives the upload toast.
        start.performClick();
        assertEquals("请先上传图片", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.rldb_pic_btn_1).performClick();
        pick(a, face());
        a.findViewById(R.id.rldb_pic_btn_2).performClick();
        pick(a, face());
        // an order that was never paid, kept as if a paid comparison had failed
        SharedPreferencesUtils.put("face", "T1");
        start.performClick();
        // The unpaid stored order turns the button into the free retry text, shows the unpaid
        // toast and keeps the result hidden.
        waitFor(() -> "再次比对免费".equals(start.getText().toString()));
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.edu_cz_dbjg_layout).getVisibility());
        // Clears the stored order so it does not act on later screens.
        SharedPreferencesUtils.put("face", "");
    }

    @Test
    public void compareWaitsForPriceThatFailedToLoad() throws Exception {
        uid = loginNewUser(newPhone());
        // Refusing this host makes the screen's config call fail, so no price is loaded at first.
        down("www.app-host.example");
        RlsbRldbActivity a = Robolectric.setupActivity(RlsbRldbActivity.class);
        // The log line under the birdnest tag marks that the config call has returned, failed
        // here, before the network is given back.
        waitFor(() -> ShadowLog.getLogsForTag("birdnest").stream().anyMatch(l -> "getConfig结束了".equals(l.msg)));
        ProxySelector.setDefault(DIRECT);
        TextView start = a.findViewById(R.id.rldb_start_btn);
        a.findViewById(R.id.rldb_pic_btn_1).performClick();
        pick(a, face());
        a.findViewById(R.id.rldb_pic_btn_2).performClick();
        pick(a, face());
        start.performClick();
        // A tap with no price shows the waiting toast instead of opening the pay screen; the price
        // then arrives with the network back.
        assertEquals("正在获取价格，请稍后再试", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "开始对比(1.00)元".equals(start.getText().toString()));
        start.performClick();
        assertEquals("1.00", started(a, PayActivity.class).getStringExtra("price"));
    }

    @Test
    public void searchNeedsUploadedPicture() throws Exception {
        RlsbRlssActivity a = Robolectric.setupActivity(RlsbRlssActivity.class);
        Button right = a.findViewById(R.id.rlss_submit_right);
        // With the API host refused, the picture's upload fails, yet the button text still changes
        // after picking.
        down("api.app.example");
        right.performClick();
        pick(a, face());
        assertEquals("开始搜索", right.getText().toString());
        right.performClick();
        // Without an uploaded address, searching stops at the toast and the result area stays
        // hidden.
        assertEquals("请先上传图片", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.edu_cz_ssjg_layout).getVisibility());
    }

    @Test
    public void searchFindsStoredFaceOfMember() throws Exception {
        File face = face();
        uid = loginNewUser(newPhone());
        TestSupport.topUp(uid, "100");
        post("payRLDiscern", "u_id", uid, "paytype", "3");
        // The contact details stored here are what a search result shows as its name.
        post("updateRLUserInfo", "u_id", uid, "rluser_name", "张三", "rluser_phone", "13800000000", "rluser_remark", "寻女儿");
        post("addRLFace", "u_id", uid, "rlface_path", upload(face), "rlface_id", "");
        // A second, different random face is stored too, so the search must tell the two apart.
        post("addRLFace", "u_id", uid, "rlface_path", upload(face()), "rlface_id", "");

        // Logging out checks that the right button searches without login while the left one asks
        // for it.
        SharedPreferencesUtils.put("id", "");
        RlsbRlssActivity a = Robolectric.setupActivity(RlsbRlssActivity.class);
        Button right = a.findViewById(R.id.rlss_submit_right);
        right.performClick();
        pick(a, face);
        assertEquals("开始搜索", right.getText().toString());
        a.findViewById(R.id.rlss_submit_left).performClick();
        assertEquals("请登录再进行操作", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText().toString());
        right.performClick();
        RecyclerView list = a.findViewById(R.id.rlss_recyclerview);
        assertEquals("张三", rowText(a, R.id.rlss_recyclerview, R.id.tv_result_name));
        assertEquals("相似度100.00%", rowText(a, R.id.rlss_recyclerview, R.id.tv_result_score));
        // Only the face matching the searched file is listed, at 100.00%, not the other stored
        // one.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void serviceOpenedFromWallet() throws Exception {
        uid = loginNewUser(newPhone());
        TestSupport.topUp(uid, "100");
        ActivityController<PersonFaceActivity> c = Robolectric.buildActivity(PersonFaceActivity.class).setup();
        PersonFaceActivity a = c.get();
        waitFor(() -> "99.00元/年".equals(((TextView) a.findViewById(R.id.rlsbxr_price_tv)).getText().toString()));
        waitFor(() -> a.findViewById(R.id.rlsbxr_layout_novip).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.rlsbxr_novip_buy).performClick();
        Intent pay = started(a, PayActivity.class);
        // The title extra marks the payment as opening the service.
        assertEquals("开通", pay.getStringExtra("title"));
        payFromWallet(pay);
        waitFor(() -> a.findViewById(R.id.rlsbxr_layout_vip).getVisibility() == View.VISIBLE);
        assertEquals("服务生效中", ((TextView) a.findViewById(R.id.rlsbxr_vip_time_tv)).getText().toString());
        // A member sees five face slots.
        assertEquals(5, slots(a).getAdapter().getItemCount());
        // back on the screen again, it shows the same five slots
        Object shown = slots(a).getAdapter();
        // Pausing and resuming rebuilds the slot list with a new adapter; the checks below require
        // it to still hold five slots and a single item decoration, not one more per rebuild.
        c.pause().resume();
        waitFor(() -> slots(a).getAdapter() != shown);
        assertEquals(5, slots(a).getAdapter().getItemCount());
        assertEquals(1, slots(a).getItemDecorationCount());
    }

    @Test
    public void facesAddedReplacedAndDeleted() throws Exception {
        member();
        PersonFaceActivity a = Robolectric.setupActivity(PersonFaceActivity.class);
        // the stored faces are loaded (none yet) before a slot is tapped
        waitFor(() -> ReflectionHelpers.getField(a, "faceList") != null);
        slot(a, 0).findViewById(R.id.iv_person_face).performClick();
        pick(a, face());
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> slot(a, 0).findViewById(R.id.iv_person_face_del).getVisibility() == View.VISIBLE);
        // The stored face record before replacement, kept to compare with afterwards.
        JSONObject first = faces().getJSONObject(0);
        Object loaded = ReflectionHelpers.getField(a, "faceList");
        slot(a, 0).findViewById(R.id.iv_person_face).performClick();
        pick(a, face());
        // the screen's reload after the change has come back before the delete is tapped
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()) && ReflectionHelpers.getField(a, "faceList") != loaded);
        // Replacing a face keeps its rlface_id but changes its stored path.
        assertEquals(first.getString("rlface_id"), faces().getJSONObject(0).getString("rlface_id"));
        assertTrue(!first.getString("rlface_path").equals(faces().getJSONObject(0).getString("rlface_path")));

        slot(a, 0).findViewById(R.id.iv_person_face_del).performClick();
        // Deleting needs the confirm button of the dialog; after it the server holds no faces.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_submit).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, faces().length());
    }

    @Test
    public void paymentsListedAndContactSaved() throws Exception {
        member();
        PersonFaceActivity a = Robolectric.setupActivity(PersonFaceActivity.class);
        waitFor(() -> a.findViewById(R.id.rlsbxr_layout_vip).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.rlsbxr_vip_xf_time_tv).performClick();
        // The purchase made in member() is the one row of the service's payment list.
        assertEquals("人脸识别寻人开通（365天）", rowText(open(started(a, PersonFacePayListActivity.class)), R.id.tv_expense_title));

        a.findViewById(R.id.xlsbxr_vip_info_layout).performClick();
        Activity m = open(started(a, PersonMessageActivity.class));
        ((EditText) m.findViewById(R.id.ed_rluser_name)).setText("李四");
        ((EditText) m.findViewById(R.id.ed_rluser_phone)).setText("13900000000");
        m.findViewById(R.id.button_save_rluser).performClick();
        waitFor(m::isFinishing);
        // The saved contact is checked on the server, not only on screen.
        JSONObject info = post("getRLUserInfo", "u_id", uid).getJSONArray("obj").getJSONObject(0);
        assertEquals("李四", info.getString("rluser_name"));
        assertEquals("13900000000", info.getString("rluser_phone"));
    }

    @Test
    public void serviceNeedsLoginAndRenewalWhenExpired() throws Exception {
        SharedPreferencesUtils.put("id", "");
        Robolectric.setupActivity(PersonFaceActivity.class);
        // Opening the screen logged out only shows the login toast.
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

        member();
        // An expiry in the past makes the service expired for this member.
        post("setRLUserExptime", "u_id", uid, "rluser_exptime", "2020-01-01 00:00:00");
        PersonFaceActivity a = Robolectric.setupActivity(PersonFaceActivity.class);
        TextView state = a.findViewById(R.id.rlsbxr_vip_time_tv);
        waitFor(() -> "服务已过期".equals(state.getText().toString()));
        a.findViewById(R.id.xlsbxr_vip_info_layout).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("服务已过期", ((TextView) tip.findViewById(R.id.tv_tip_content)).getText().toString());
        // The tip dialog closes by itself, which must happen before the slot can be tapped.
        waitFor(() -> !tip.isShowing());
        slot(a, 0).findViewById(R.id.iv_person_face).performClick();
        pick(a, face());
        waitFor(() -> "服务已过期，请续费".equals(ShadowToast.getTextOfLatestToast()));
        // The server refuses adding a face directly too, with the same message the screen shows.
        assertEquals("服务已过期，请续费", post("addRLFace", "u_id", uid, "rlface_path", upload(face()), "rlface_id", "").getString("message"));
    }

    /** A logged-in user with the face-finding service bought from the wallet. */
    private void member() throws Exception {
        uid = loginNewUser(newPhone());
        TestSupport.topUp(uid, "100");
        // Buys the service on the server with paytype 3 after the top-up, so the screen starts as
        // a member.
        post("payRLDiscern", "u_id", uid, "paytype", "3");
    }

    private JSONArray faces() throws Exception {
        // The obj array holds one record per stored face, each with rlface_id and rlface_path.
        return post("getRLFace", "u_id", uid).getJSONArray("obj");
    }

    /** Takes the host off the network until the test puts DIRECT back: its connections are refused. */
    private static void down(String host) {
        // Port 1 on the local machine, used as an HTTP proxy so connections through it are
        // refused.
        Proxy refused = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Only an exact match of the host name is refused; every other host connects
                // directly.
                return List.of(host.equals(uri.getHost()) ? refused : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
    }

    /** Edu's face-age tab, opened from the Diary tab. */
    private static View ageTab(MainActivity main) {
        // The Diary tab must already be shown, since rl_edu is found in the main activity's views.
        main.findViewById(R.id.rl_edu).performClick();
        waitFor(() -> Edu.edu != null && Edu.edu.getView() != null);
        View v = Edu.edu.getView();
        v.findViewById(R.id.edu_title_cz).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.edu_cz_re).getVisibility());
        // While the age tab is shown, the Diary add button must be hidden.
        assertEquals(View.GONE, Diary.diary.getView().findViewById(R.id.iv_add_diary).getVisibility());
        return v;
    }

    /** Drags the age bar to the age and lets go. */
    private static void slide(View edu, int age) {
        SeekBar bar = edu.findViewById(R.id.edu_cz_jdt_seekbar);
        // setProgress alone does not reach the screen's handling, so the listener's stop-tracking
        // call is made directly, as when a finger lifts.
        bar.setProgress(age);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /** The next screen the activity started that is of the class (pickers are passed over). */
    static Intent started(Activity a, Class<?> c) {
        Intent i;
        // Each call pops an intent, so intents passed over here are used up and later calls cannot
        // see them; intents without a component, such as picker requests, are skipped.
        while ((i = shadowOf(a).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && c.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        fail("not started: " + c.getSimpleName());
        // fail throws, so this return only satisfies the return type.
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent i) throws Exception {
        // The class is loaded from the intent's component name, and setup takes the activity
        // through create, start and resume.
        return Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
    }

    private static void payFromWallet(Intent i) throws Exception {
        Activity pay = open(i);
        // Wallet is selected before paying; the pay screen finishing is taken as the payment
        // accepted.
        pay.findViewById(R.id.rl_wallet_pay).performClick();
        pay.findViewById(R.id.button_pay).performClick();
        waitFor(pay::isFinishing);
    }

    /** Answers the picker the activity opened last with the file, and waits for its upload. */
    static void pick(Activity a, File file) {
        // Delivers RESULT_OK with the file's URI to the pending picture request, as the picker
        // would.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        // The latest dialog is taken as the upload progress; waiting ends when there is none or it
        // has closed.
        Dialog d = ShadowDialog.getLatestDialog();
        waitFor(() -> d == null || !d.isShowing());
    }

    /** A new picture of 16x16 blocks of random greys, unlike any other. */
    static File face() throws Exception {
        Random random = new Random();
        // 64x64 pixels in 4x4 blocks gives a 16x16 grid, the 256 entries of blocks.
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] blocks = new int[256];
        for (int i = 0; i < blocks.length; i++) {
            // Multiplying by 0x010101 copies one byte into red, green and blue, so 0x80 becomes
            // grey 0x808080.
            blocks[i] = random.nextInt(256) * 0x010101;
        }
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                // Pixel (9, 5) lies in block 5 / 4 * 16 + 9 / 4 = 16 + 2 = 18.
                img.setRGB(x, y, blocks[y / 4 * 16 + x / 4]);
            }
        }
        // A new temp file per call, so each picture has its own path.
        File f = File.createTempFile("face", ".png");
        ImageIO.write(img, "png", f);
        return f;
    }

    /** Uploads the file as the app does, giving its address. */
    private static String upload(File f) throws Exception {
        // The server's answer holds the stored address as fullpath of the first obj entry.
        return TestSupport.postFile("uploadFile", Files.readAllBytes(f.toPath())).getJSONArray("obj").getJSONObject(0).getString("fullpath");
    }

    private static RecyclerView slots(Activity a) {
        // The service screen keeps its face slots in a list with this id too.
        return a.findViewById(R.id.rlss_recyclerview);
    }

    /** The face slot at the position, once the slots are shown. */
    private static View slot(Activity a, int position) {
        RecyclerView list = slots(a);
        // Waits until the row at the position has been laid out and bound.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A text of the first row of the screen's pay list. */
    private static String rowText(Activity a, int text) {
        return rowText(a, R.id.xr_pay_list, text);
    }

    private static String rowText(Activity a, int list, int text) {
        RecyclerView r = a.findViewById(list);
        waitFor(() -> r.findViewHolderForAdapterPosition(0) != null);
        // Reads the text view of the first row once that row exists.
        return ((TextView) r.findViewHolderForAdapterPosition(0).itemView.findViewById(text)).getText().toString();
    }
}
