/*
 * Robolectric tests for the Me tab rows that open their own pages: joining the happy old-age club,
 * joining the bird team, help topics and advertising. Each test either logs in a fresh user or
 * clears the stored id. It then drives the page with the click and type helpers from AccountsTest.
 * Results are checked on screen, in toasts, or read back through post from getUserInfo,
 * getHelpTypeList and getHelpInfo.
 */
package com.example.birdnest;

import static com.example.birdnest.AccountsTest.click;
import static com.example.birdnest.AccountsTest.clickAndOpen;
import static com.example.birdnest.AccountsTest.type;
import static com.example.birdnest.TestSupport.post;
import static com.example.birdnest.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.birdnest.Activity.My.AdvertisingActivity;
import com.example.birdnest.Activity.My.HelpActivity;
import com.example.birdnest.Activity.My.JoinBirdVipActivity;
import com.example.birdnest.Activity.My.JoinHappyVipActivity;
import com.example.birdnest.Utils.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeRowsTest {

    @Test
    public void joinHappyOldAgeShowsTheMarkOnMe() throws Exception {
        String phone = TestSupport.newPhone();
        TestSupport.loginNewUser(phone);
        ActivityController<MainActivity> main = MeTest.me(phone);
        Activity join = clickAndOpen(main.get(), R.id.rl_join_happy_vip);
        click(join, R.id.button_join_happy);
        waitFor(join::isFinishing);
        // The launcher goes through pause and resume after the join page finishes, so the header
        // is checked as it stands after a resume. The happy mark must be visible and the bird-team
        // mark gone.
        main.pause().resume();
        View mark = main.get().findViewById(R.id.iv_is_happy_vip_show);
        waitFor(() -> mark.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.tv_my_name_isvip).getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.iv_is_bird_vip_show).getVisibility());
    }

    @Test
    public void joinHappyOldAgeRefusedWhenNotLoggedIn() {
        SharedPreferencesUtils.put("id", "");
        Activity join = Robolectric.setupActivity(JoinHappyVipActivity.class);
        click(join, R.id.button_join_happy);
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // Without an id, the page must show the login toast and stay open.
        assertFalse(join.isFinishing());
    }

    @Test
    public void joinBirdTeamNeedsNameAndPhone() throws Exception {
        String id = TestSupport.loginNewUser(TestSupport.newPhone());
        Activity join = Robolectric.setupActivity(JoinBirdVipActivity.class);
        type(join, R.id.ed_volunteer_name, "张三");
        click(join, R.id.button_join_bird);
        // With only a name typed, the toast is checked right after the click with no wait, so the
        // missing-field check happens on the click itself.
        assertEquals("请填写姓名和联系电话", ShadowToast.getTextOfLatestToast());
        type(join, R.id.ed_volunteer_phone, "13800000000");
        click(join, R.id.button_join_bird);
        waitFor(join::isFinishing);
        // The volunteer flag is read back from the server rather than from the screen.
        assertTrue(post("getUserInfo", "u_id", id).getJSONArray("obj").getJSONObject(0).getBoolean("isvolunteer"));
    }

    @Test
    public void helpListsTopicsAndShowsOne() throws Exception {
        Activity help = Robolectric.setupActivity(HelpActivity.class);
        ListView list = help.findViewById(R.id.lv_help);
        waitFor(() -> list.getAdapter() != null);
        JSONObject first = post("getHelpTypeList").getJSONArray("obj").getJSONObject(0);
        // The first adapter item must equal the first help type's title, in the order the server
        // returns them.
        assertEquals(first.getString("title"), list.getAdapter().getItem(0));
        // A null view at position 0 is enough to fire the list's item listener. The test then
        // waits for the resulting dialog.
        list.performItemClick(null, 0, 0);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's message must match the content the server returns for that topic's id.
        assertEquals(post("getHelpInfo", "id", first.getString("id")).getJSONArray("obj").getJSONObject(0).getString("content"),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void advertisingHasTitleAndWayBack() {
        Activity ad = Robolectric.setupActivity(AdvertisingActivity.class);
        assertEquals("广告", ((TextView) ad.findViewById(R.id.one_title)).getText().toString());
        click(ad, R.id.one_back);
        // The back view finishes the page at once, with no wait.
        assertTrue(ad.isFinishing());
    }
}
