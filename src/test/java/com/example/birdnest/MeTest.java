/*
 * Robolectric tests for the Me tab of MainActivity. me builds the launcher, selects the tab and
 * waits for the header name, and most tests start from it after logging in a fresh user. ROWS and
 * SCREENS pair each row with the activity its click should start. Other tests cover the last-login
 * and share dialogs and rows that do nothing while user info is missing. They also check that
 * every row goes to the login page once the id is cleared.
 */
package com.example.birdnest;

import static com.example.birdnest.AccountsTest.click;
import static com.example.birdnest.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.birdnest.Activity.Login.LoginRegisterActivity;
import com.example.birdnest.Activity.My.AdvertisingActivity;
import com.example.birdnest.Activity.My.HelpActivity;
import com.example.birdnest.Activity.My.JoinBirdVipActivity;
import com.example.birdnest.Activity.My.JoinHappyVipActivity;
import com.example.birdnest.Activity.My.MyProfileActivity;
import com.example.birdnest.Activity.My.PersonFaceActivity;
import com.example.birdnest.Activity.People.PeopleSearchActivity;
import com.example.birdnest.Activity.Setting.SettingActivity;
import com.example.birdnest.Activity.Wallet.MyWalletActivity;
import com.example.birdnest.Utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeTest {
    /**
     * ROWS[i] must open SCREENS[i], so a row added to one array needs its screen at the same index
     * in the other.
     */
    private static final int[] ROWS = {R.id.rl_to_my_data, R.id.rl_join_happy_vip, R.id.rl_join_bird_vip, R.id.rl_to_my_wallet,
            R.id.rl_to_people_search, R.id.rl_to_rlsb, R.id.rl_to_advertising, R.id.rl_to_help, R.id.rl_to_setting};
    private static final Class<?>[] SCREENS = {MyProfileActivity.class, JoinHappyVipActivity.class, JoinBirdVipActivity.class,
            MyWalletActivity.class, PeopleSearchActivity.class, PersonFaceActivity.class, AdvertisingActivity.class,
            HelpActivity.class, SettingActivity.class};

    /** The launcher with the Me tab selected, once the header shows the user's name. */
    static ActivityController<MainActivity> me(String phone) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get(), R.id.tv_tab_me);
        TextView name = main.get().findViewById(R.id.tv_my_name);
        // The expected name is 用户 plus the phone from index 7 on. For an 11-digit phone such as
        // 13800001234, that gives 用户1234.
        waitFor(() -> ("用户" + phone.substring(7)).contentEquals(name.getText()));
        return main;
    }

    @Test
    public void headerAndLastLoginDialog() throws Exception {
        String phone = TestSupport.newPhone();
        TestSupport.loginNewUser(phone);
        Activity main = me(phone).get();
        assertEquals(View.GONE, main.findViewById(R.id.iv_is_happy_vip_show).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iv_is_bird_vip_show).getVisibility());
        click(main, R.id.rl_to_lasttime_login);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The time line must show a four-digit year after its label. The IP line must end in a
        // non-empty part in parentheses.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_lastlogin_time)).getText().toString().matches("上次登录时间：\\d{4}-.*"));
        assertTrue(((TextView) dialog.findViewById(R.id.tv_lastlogin_ip)).getText().toString().matches("上次登录IP地址：.*\\(.+\\)"));
        dialog.findViewById(R.id.tv_lastlogin_sure).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareDialogRowsSendAndClose() throws Exception {
        String phone = TestSupport.newPhone();
        TestSupport.loginNewUser(phone);
        Activity main = me(phone).get();
        // The share dialog is reopened for each of the three rows, since every one of them, cancel
        // included, must dismiss it.
        for (int row : new int[]{R.id.rl_share_wechat, R.id.rl_share_friend, R.id.tv_cancel_share}) {
            click(main, R.id.rl_to_share);
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(row).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void rowsNeedingUserInfoWaitForIt() throws Exception {
        // The id is non-empty but is not one the tests registered, so the tab's user lookup ends
        // in the login toast.
        SharedPreferencesUtils.put("id", "unknown");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tv_tab_me);
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // These three rows need the loaded user info, so with none loaded they must start nothing.
        for (int row : new int[]{R.id.rl_to_my_data, R.id.rl_to_lasttime_login, R.id.rl_to_setting}) {
            click(main, row);
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        // The latest dialog is still null after all three clicks, so the last-login row opened no
        // dialog either.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rowsOpenTheirScreensOrTheLoginEntry() throws Exception {
        String phone = TestSupport.newPhone();
        TestSupport.loginNewUser(phone);
        Activity main = me(phone).get();
        for (int i = 0; i < ROWS.length; i++) {
            click(main, ROWS[i]);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(SCREENS[i].getName(), next.getComponent().getClassName());
            // Only the first row (profile) and the last (settings) are expected to pass the phone
            // as an extra.
            if (i == 0 || i == ROWS.length - 1) {
                assertEquals(phone, next.getStringExtra("phone"));
            }
        }
        // With the id cleared, every row must start LoginRegisterActivity instead. This includes
        // the last-login and share rows, which open dialogs when logged in.
        SharedPreferencesUtils.put("id", "");
        for (int row : new int[]{R.id.rl_to_my_data, R.id.rl_join_happy_vip, R.id.rl_join_bird_vip, R.id.rl_to_my_wallet, R.id.rl_to_people_search,
                R.id.rl_to_rlsb, R.id.rl_to_advertising, R.id.rl_to_help, R.id.rl_to_lasttime_login, R.id.rl_to_share, R.id.rl_to_setting}) {
            click(main, row);
            assertEquals(LoginRegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
