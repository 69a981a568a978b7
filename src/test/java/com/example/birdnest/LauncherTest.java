/*
 * Checks the Me tab with no logged-in user: after the stored id is cleared, opening the tab must
 * show the login toast and put the login/register label in both the VIP and name views. The test
 * waits on the VIP label before checking the rest.
 */
package com.example.birdnest;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.example.birdnest.Utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void meShowsLoginPromptWhenNobodyIsLoggedIn() {
        // The tests use an empty id to mean that nobody is logged in.
        SharedPreferencesUtils.put("id", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_me).performClick();
        TextView isvip = main.findViewById(R.id.tv_my_name_isvip);
        TestSupport.waitFor(() -> "登录/注册".contentEquals(isvip.getText()));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals("登录/注册", ((TextView) main.findViewById(R.id.tv_my_name)).getText().toString());
    }
}
