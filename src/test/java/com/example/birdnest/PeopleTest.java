/*
 * Robolectric tests for missing-person notices: issuing one, the paged search list, reward
 * deposits, freezing and thawing, and deleting. Notices are created either through
 * IssuePeopleActivity or directly with addPost. Results are read back from the backend with posts,
 * user and lockState. Balances follow from topUp: a 5-yuan deposit leaves 95 of 100, and freezing
 * a 20-yuan reward leaves 80. The dialog steps all use ShadowDialog.getLatestDialog, so each step
 * acts on the dialog the step before it opened.
 */
package com.example.birdnest;

import static com.example.birdnest.TestSupport.loginNewUser;
import static com.example.birdnest.TestSupport.newPhone;
import static com.example.birdnest.TestSupport.post;
import static com.example.birdnest.TestSupport.postFile;
import static com.example.birdnest.TestSupport.topUp;
import static com.example.birdnest.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.My.RewardListActivity;
import com.example.birdnest.Activity.People.IssuePeopleActivity;
import com.example.birdnest.Activity.People.PeopleSearchActivity;
import com.example.birdnest.Activity.SearchPeople.PeopleDetailsActivity;
import com.example.birdnest.Modle.LoseUserModle;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    @Test
    public void issueWithPhotoDatesSexAndReward() throws Exception {
        String uid = loginNewUser(newPhone());
        IssuePeopleActivity a = Robolectric.buildActivity(IssuePeopleActivity.class).setup().get();
        a.findViewById(R.id.iv_add_people_head).performClick();
        // The picked image is a temporary copy of a PNG from the stubs directory. It is returned
        // as the result of the intent that the head click started.
        File f = File.createTempFile("pick", ".png");
        Files.copy(new File("stubs/server/pages/default_head.png").toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // pickDate sets May 1st, so these calls give a birthday of 2000-05-01 and a last-seen date
        // of 2020-05-01, both checked at the end.
        pickDate(a, R.id.rl_select_birthday, 2000);
        pickDate(a, R.id.rl_last_time, 2020);
        a.findViewById(R.id.cb_sex_girl).performClick();
        a.findViewById(R.id.rl_set_reward_price).performClick();
        // The reward row opens a chooser. Its setting item opens a second dialog with the price
        // field, which then becomes the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_setting_reward).performClick();
        Dialog price = ShadowDialog.getLatestDialog();
        ((EditText) price.findViewById(R.id.edit_price)).setText("20");
        price.findViewById(R.id.tv_price_sure).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_is_reward_price).getVisibility());
        text(a, R.id.edit_people_name, "小明");
        text(a, R.id.edit_last_address, "北京");
        text(a, R.id.edit_last_desc, "蓝衣服");
        text(a, R.id.edit_my_phone, "13900000000");
        a.findViewById(R.id.button_issue).performClick();
        waitFor(a::isFinishing);

        // The first notice returned is taken to be the one just issued.
        LoseUserModle.ObjBean p = posts(uid).get(0);
        assertEquals("小明", p.getOffer_reward_name());
        // Ticking the girl box is stored as sex 2. addPost sends 1.
        assertEquals("2", p.getLose_sex());
        assertEquals("20", p.getOffer_reward_price());
        assertEquals("2020-05-01", p.getLose_date());
        // lose_age only has to start with the birthday. The photo path must contain /upload/,
        // which shows the picked image was uploaded.
        assertTrue(p.getLose_age().startsWith("2000-05-01") && p.getLose_filepath().contains("/upload/"));
    }

    @Test
    public void issueChecksPhotoFieldsAndPrice() {
        SharedPreferencesUtils.put("id", "1");
        IssuePeopleActivity a = Robolectric.buildActivity(IssuePeopleActivity.class).setup().get();
        a.findViewById(R.id.button_issue).performClick();
        // The missing-photo refusal is read with utilToast, while the missing-price refusal below
        // is a plain toast read with getTextOfLatestToast.
        assertEquals("请上传照片", utilToast());
        a.findViewById(R.id.rl_set_reward_price).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_setting_reward).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_price_sure).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());

        IssuePeopleActivity b = Robolectric.buildActivity(IssuePeopleActivity.class).setup().get();
        b.findViewById(R.id.iv_add_people_head).performClick();
        // The second form gets a photo (the stub PNG, used without copying) but no text, so the
        // refusal moves on to the incomplete-information toast.
        shadowOf(b).receiveResult(shadowOf(b).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("stubs/server/pages/default_head.png"))));
        b.findViewById(R.id.button_issue).performClick();
        assertEquals("请完善信息", utilToast());
    }

    @Test
    public void listLoadsMoreOpensAndDeletes() throws Exception {
        String uid = loginNewUser(newPhone());
        // Eleven notices are added, 小明0 to 小明10, and only 小明10 has price 0. The list first shows
        // ten, then eleven after loading more, with the newest at row 0.
        for (int i = 0; i <= 10; i++) {
            addPost(uid, "小明" + i, i == 10 ? "0" : "20");
        }
        PeopleSearchActivity a = Robolectric.buildActivity(PeopleSearchActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.xr_people_search);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(9);
        waitFor(() -> list.findViewHolderForAdapterPosition(9) != null);
        // Loading more on scroll idle is tried first with an unknown id, which must give the login
        // toast. It is then tried with the real id, which must bring the count to 11.
        SharedPreferencesUtils.put("id", "unknown");
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        SharedPreferencesUtils.put("id", uid);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> list.getAdapter().getItemCount() == 11);

        list.scrollToPosition(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // Row 0 is 小明10, whose price of 0 shows the no-reward label.
        assertEquals("暂无赏金", ((TextView) row.findViewById(R.id.tv_my_people_rewards)).getText().toString());
        // The row is tapped with a raw down/up pair at (10,10), 10 ms apart. The details intent
        // must carry ismy true and the tapped notice under data.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("ismy", false));
        assertEquals("小明10", ((LoseUserModle.ObjBean) next.getSerializableExtra("data")).getOffer_reward_name());

        // Deleting 小明10 brings the count back to 10, and the server's first notice becomes 小明9.
        row.findViewById(R.id.tv_del_my_people).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("小明9", posts(uid).get(0).getOffer_reward_name());
    }

    @Test
    public void depositLeadsToRewardList() throws Exception {
        String uid = loginNewUser(newPhone());
        PeopleSearchActivity a = Robolectric.buildActivity(PeopleSearchActivity.class).setup().get();
        // With no balance the deposit ends in the recharge toast. After topping up 100 it
        // succeeds, opens the reward list and leaves 95, since the second dialog states a 5-yuan
        // deposit.
        deposit(a);
        waitFor(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));

        topUp(uid, "100");
        deposit(a);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("冻结成功", ShadowToast.getTextOfLatestToast());
        assertEquals(RewardListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(95.0, user(uid).getDouble("balance"), 0.001);
        // lock_state 1 marks the deposit as held. The thaw in freezeOthersRewardAndUnfreeze brings
        // it back to 0.
        assertEquals("1", lockState(uid).getString("lock_state"));

        PeopleSearchActivity again = Robolectric.buildActivity(PeopleSearchActivity.class).setup().get();
        // The click sits inside the waited condition, so it is repeated until one of the clicks
        // starts an activity.
        waitFor(() -> {
            again.findViewById(R.id.button_freeze_reward).performClick();
            return shadowOf(again).getNextStartedActivity() != null;
        });
    }

    @Test
    public void freezeOthersRewardAndUnfreeze() throws Exception {
        String owner = loginNewUser(newPhone());
        topUp(owner, "100");
        addPost(owner, "小明", "20");
        // The owner tops up, posts a 20-yuan notice and freezes its reward with loseDong. A second
        // user then logs in, tops up and places the deposit with loseAddLock before opening the
        // list.
        String id = posts(owner).get(0).getOffer_reward_id();
        post("loseDong", "u_id", owner, "offer_reward_id", id);
        String uid = loginNewUser(newPhone());
        topUp(uid, "100");
        post("loseAddLock", "u_id", uid);

        RewardListActivity list = Robolectric.buildActivity(RewardListActivity.class).setup().get();
        // tv_reward_title is absent until the list has a row. Its parent, the row itself, is
        // clicked to open that notice.
        waitFor(() -> list.findViewById(R.id.tv_reward_title) != null);
        ((View) list.findViewById(R.id.tv_reward_title).getParent()).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        // The intent from the reward list must mark the notice as frozen and as not the user's own
        // freeze.
        assertTrue(next.getBooleanExtra("Freeze", false) && !next.getBooleanExtra("MyFreeze", true));
        PeopleDetailsActivity d = Robolectric.buildActivity(PeopleDetailsActivity.class, next).setup().get();
        d.findViewById(R.id.tv_apply_freeze_reward).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_apply_freeze_dialog).performClick();
        waitFor(d::isFinishing);
        assertEquals("冻结成功", ShadowToast.getTextOfLatestToast());
        // Finishing the details page must also have finished the reward list behind it.
        assertTrue(list.isFinishing());

        PeopleSearchActivity a = Robolectric.buildActivity(PeopleSearchActivity.class).setup().get();
        // Once loaded, the search page shows the user's own frozen reward, which opens the owner's
        // 小明 notice.
        waitFor(() -> a.findViewById(R.id.tv_my_freeze_reward).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.tv_my_freeze_reward).performClick();
        PeopleDetailsActivity mine = Robolectric.buildActivity(PeopleDetailsActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("小明", ((TextView) mine.findViewById(R.id.tv_people_details_title)).getText().toString());
        mine.findViewById(R.id.tv_thaw_reward).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_apply_freeze_dialog).performClick();
        waitFor(mine::isFinishing);
        assertEquals("解冻成功，保证金已退回", ShadowToast.getTextOfLatestToast());
        // Thawing returns the deposit, so the balance is back to 100 and lock_state is 0.
        assertEquals(100.0, user(uid).getDouble("balance"), 0.001);
        assertEquals("0", lockState(uid).getString("lock_state"));
    }

    @Test
    public void ownerPinsFreezesAndThaws() throws Exception {
        String uid = loginNewUser(newPhone());
        addPost(uid, "小明", "20");
        // The details page is opened with ismy true, matching what the list tap sends.
        PeopleDetailsActivity d = details(posts(uid).get(0), true).get();
        assertEquals("20元", ((TextView) d.findViewById(R.id.tv_people_details_price)).getText().toString());
        d.findViewById(R.id.tv_apply_top).performClick();
        confirm();
        // The pin request is confirmed, and the follow-up dialog must read 申请已提交.
        waitFor(() -> "申请已提交".equals(sureText()));

        TextView toggle = d.findViewById(R.id.tv_freeze_or_thaw_reward);
        // The same view switches between freeze and thaw. With no balance the freeze gives the
        // recharge toast. After a top-up of 100, it takes 20 and leaves 80, and the label turns to
        // the thaw text.
        assertEquals("冻结赏金", toggle.getText().toString());
        toggle.performClick();
        confirm();
        waitFor(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        topUp(uid, "100");
        toggle.performClick();
        confirm();
        waitFor(() -> "解冻赏金".equals(toggle.getText().toString()));
        assertEquals("赏金已添加（已冻结）", ((TextView) d.findViewById(R.id.tv_people_details_price_freeze)).getText().toString());
        assertEquals(80.0, user(uid).getDouble("balance"), 0.001);

        toggle.performClick();
        confirm();
        // The owner's thaw is checked only through the notice's status on the server, which
        // becomes the pending-thaw text.
        waitFor(() -> "解冻申请中".equals(posts(uid).get(0).getOffer_reward_status()));
    }

    @Test
    public void onlyOwnerDeletes() throws Exception {
        String owner = loginNewUser(newPhone());
        addPost(owner, "小明", "0");
        LoseUserModle.ObjBean p = posts(owner).get(0);
        // A second user is now logged in, so the first delete tap comes from a non-owner and must
        // be refused. Restoring the owner's id lets the second tap through.
        loginNewUser(newPhone());
        PeopleDetailsActivity d = details(p, true).get();
        d.findViewById(R.id.iv_is_del_my_people).performClick();
        waitFor(() -> "只有发布人能删除".equals(ShadowToast.getTextOfLatestToast()));

        SharedPreferencesUtils.put("id", owner);
        d.findViewById(R.id.iv_is_del_my_people).performClick();
        waitFor(d::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(posts(owner).isEmpty());
    }

    /** Taps the deposit button and goes through its two dialogs. */
    private static void deposit(PeopleSearchActivity a) {
        // The first dialog's apply item opens the second. The wait compares against the first
        // dialog, so it ends only once a new dialog exists.
        a.findViewById(R.id.button_freeze_reward).performClick();
        Dialog one = ShadowDialog.getLatestDialog();
        one.findViewById(R.id.tv_apply_freeze).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != one);
        Dialog two = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) two.findViewById(R.id.tv_freeze_dialog_content)).getText().toString().contains("5元"));
        two.findViewById(R.id.tv_freeze_apply).performClick();
    }

    /** Opens the date picker from the view and confirms May 1st of the year. */
    private static void pickDate(Activity a, int view, int year) {
        a.findViewById(view).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The picker is reached by child index: content's first child holds a row whose child 0 is
        // a button bar and child 1 the DatePicker. Month 4 is May, since months count from 0.
        ViewGroup panel = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        ((DatePicker) ((ViewGroup) panel.getChildAt(0)).getChildAt(1)).updateDate(year, 4, 1);
        ViewGroup bar = (ViewGroup) ((ViewGroup) panel.getChildAt(0)).getChildAt(0);
        // The bar's third child is clicked to confirm the chosen date.
        bar.getChildAt(2).performClick();
    }

    private static void text(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Always acts on the latest dialog, so it must follow the click that opened the confirm
     * dialog.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_apply).performClick();
    }

    private static String sureText() {
        TextView t = ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure_content);
        // Returns null while the latest dialog has no tv_sure_content, so a waited condition keeps
        // going until the result dialog appears.
        return t == null ? null : t.getText().toString();
    }

    private static ActivityController<PeopleDetailsActivity> details(LoseUserModle.ObjBean p, boolean ismy) {
        Bundle data = new Bundle();
        data.putSerializable("data", p);
        // The notice is passed as a Serializable under data, next to the ismy flag, the same
        // extras the list tap was checked to send.
        return Robolectric.buildActivity(PeopleDetailsActivity.class, new Intent().putExtra("ismy", ismy).putExtras(data)).setup();
    }

    private static List<LoseUserModle.ObjBean> posts(String uid) {
        try {
            // An empty keyword and state with page 1 list the user's notices, which Gson maps
            // through LoseUserModle. Checked exceptions are rethrown unchecked so this can be
            // called inside waited lambdas.
            return new Gson().fromJson(post("loseUser", "u_id", uid, "keyword", "", "lose_state", "", "page", "1").toString(),
                    LoseUserModle.class).getObj();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject user(String uid) throws Exception {
        // Returns the first entry of obj from the getUserInfo reply.
        return post("getUserInfo", "u_id", uid).getJSONArray("obj").getJSONObject(0);
    }

    private static JSONObject lockState(String uid) throws Exception {
        // Returns the first entry of obj from the loseCheckLock reply.
        return post("loseCheckLock", "u_id", uid).getJSONArray("obj").getJSONObject(0);
    }

    /** Posts a notice with a photo as the issue screen sends it (multipart). */
    private static void addPost(String uid, String name, String price) throws Exception {
        // The photo body is just the bytes of the text PNG, and only a 200 code is checked.
        assertEquals(200, postFile("loseAdd", "PNG".getBytes(StandardCharsets.UTF_8), "u_id", uid, "offer_reward_name", name, "offer_reward_price", price,
                "lose_date", "2020-05-01", "lose_place", "北京", "lose_desc", "蓝衣服", "lose_sex", "1",
                "lose_age", "2000-05-01", "offer_phone", "13900000000").getInt("code"));
    }

    /** The text of utilcode's latest toast (its own view, shown from the main looper). */
    private static String utilToast() {
        // The main looper is idled first so a toast posted to it is shown before it is read. The
        // text comes from the toast's own message view.
        shadowOf(Looper.getMainLooper()).idle();
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(android.R.id.message)).getText().toString();
    }
}
