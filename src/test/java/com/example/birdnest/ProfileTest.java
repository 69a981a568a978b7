/*
 * Robolectric tests of the profile screen against the stub service. Each test logs in a fresh user
 * through TestSupport, drives MyProfileActivity through its dialogs and pickers, and checks both
 * the screen's text views and what getUserInfo returns from the service. The first test chains its
 * edits through saved, which waits for the screen's GUI field to be replaced before the next edit
 * starts. confirm, find and wheel locate pickers, buttons and wheels by walking each dialog's view
 * tree. The second test edits before the profile has loaded and checks that the stored values
 * survive.
 */
package com.example.birdnest;

import static com.example.birdnest.AccountsTest.click;
import static com.example.birdnest.TestSupport.post;
import static com.example.birdnest.TestSupport.waitFor;
import static com.example.birdnest.WalletTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.birdnest.Activity.My.MyProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void nameSexBirthdayAddressAndAvatarAreSaved() throws Exception {
        String phone = TestSupport.newPhone();
        String id = TestSupport.loginNewUser(phone);
        MyProfileActivity p = Robolectric.setupActivity(MyProfileActivity.class);
        // The phone number appearing marks the first profile load as handled; only then do the
        // unfilled placeholders below say anything about a new user.
        waitFor(() -> phone.equals(text(p, R.id.tv_my_phone)));
        assertEquals("未填写", text(p, R.id.tv_sex));
        assertEquals("未填写", text(p, R.id.tv_address));

        saved(p, () -> {
            click(p, R.id.rl_my_profile_name);
            Dialog name = ShadowDialog.getLatestDialog();
            ((EditText) name.findViewById(R.id.ed_user_name)).setText("小明");
            name.findViewById(R.id.tv_confirm_name).performClick();
        });
        assertEquals("小明", info(id, "name"));

        saved(p, () -> {
            click(p, R.id.rl_sex);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_sex_woman).performClick();
        });
        assertEquals("女", text(p, R.id.tv_sex));

        saved(p, () -> {
            click(p, R.id.rl_birthday);
            // Any showing dialog differs from null, so this accepts the first picker the tap opens
            // with its default date.
            confirm(null);
        });
        assertTrue(text(p, R.id.tv_birthday).matches("\\d{4}-\\d\\d-\\d\\d"));
        // The service keeps the chosen birthday in its "sign" field, in the same yyyy-MM-dd form
        // the screen shows.
        assertEquals(text(p, R.id.tv_birthday), info(id, "sign"));

        saved(p, () -> {
            click(p, R.id.rl_address);
            Dialog picker = null;
            // The address takes three pickers in turn. Each confirm waits for a dialog other than
            // the one just confirmed, so three passes tap 确定 on three successive dialogs, keeping
            // their first entries, which the asserts expect to be 北京市, 北京市 and 东城区.
            for (int level = 0; level < 3; level++) {
                picker = confirm(picker);
            }
        });
        assertEquals("北京市北京市东城区", text(p, R.id.tv_address));
        assertEquals("东城区", info(id, "area"));
        assertEquals("小明", text(p, R.id.tv_my_profile_name));
        // The 女 choice made earlier is stored by the service as "2".
        assertEquals("2", info(id, "sex"));

        // Another province picked, then the city picker closed: the next edit keeps the saved address.
        Dialog area = ShadowDialog.getLatestDialog();
        click(p, R.id.rl_address);
        // `area` is the last address picker from the save above; a different, showing dialog is
        // the new province picker.
        waitFor(() -> ShadowDialog.getLatestDialog() != area && ShadowDialog.getLatestDialog().isShowing());
        // Moves the first wheel in the province picker to index 1, so a province other than the
        // saved one is selected.
        wheel(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setValue(1);
        // The province picker is already showing, so this wait passes at once and 确定 is tapped on
        // it.
        Dialog province = confirm(area);
        waitFor(() -> ShadowDialog.getLatestDialog() != province && ShadowDialog.getLatestDialog().isShowing());
        // Cancels the city picker, so the half-made province change never completes and must not
        // reach the next save.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
        saved(p, () -> {
            click(p, R.id.rl_my_profile_name);
            Dialog name = ShadowDialog.getLatestDialog();
            ((EditText) name.findViewById(R.id.ed_user_name)).setText("小红");
            name.findViewById(R.id.tv_confirm_name).performClick();
        });
        assertEquals("小红", info(id, "name"));
        assertEquals("北京市北京市东城区", text(p, R.id.tv_address));

        // The image is copied to a temp file so the pick result can carry a plain file URI.
        File f = File.createTempFile("head", ".png");
        Files.copy(new File("stubs/server/pages/default_head.png").toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        click(p, R.id.iv_my_profile_head);
        // Answers the image pick that tapping the head started, with RESULT_OK and the file's URI
        // as its data.
        shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(f)));
        // The upload is done once the stored image path points under "/upload/".
        waitFor(() -> info(id, "imgpath").contains("/upload/"));
    }

    @Test
    public void editBeforeTheProfileLoadsKeepsTheStoredOne() throws Exception {
        String id = TestSupport.loginNewUser(TestSupport.newPhone());
        // Sets the stored profile directly on the service before the screen exists, with empty
        // province, city and area ids.
        post("userUpdate", "u_id", id, "user_nickname", "小明", "user_sex", "1", "user_sign", "2000-01-01",
                "p_id", "", "c_id", "", "a_id", "");
        // Only onCreate runs and the main looper has not been idled yet, so the profile reply is
        // still unhandled when sex is chosen.
        MyProfileActivity p = Robolectric.buildActivity(MyProfileActivity.class).create().get();
        click(p, R.id.rl_sex);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sex_woman).performClick();
        waitFor(() -> "资料未加载，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // Neither the name nor the birthday was overwritten by the refused edit.
        assertEquals("小明", info(id, "name"));
        assertEquals("2000-01-01", info(id, "sign"));
    }

    /**
     * Makes an edit and waits for the screen's own reload after it (a new GUI), so that no reload
     * from one edit comes back while the next is being made.
     */
    private static void saved(MyProfileActivity p, Runnable edit) {
        // The comparison is by reference, so any fresh GUI object counts as a reload. If the edit
        // never causes one, waitFor fails after ten seconds.
        Object before = ReflectionHelpers.getField(p, "GUI");
        edit.run();
        waitFor(() -> ReflectionHelpers.getField(p, "GUI") != before);
    }

    /** Waits for a picker newer than `previous` and taps its 确定; returns it. */
    private static Dialog confirm(Dialog previous) {
        // isShowing rules out a dialog that was already dismissed but is still the latest one
        // created.
        waitFor(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        find(picker.getWindow().getDecorView(), "确定").performClick();
        return picker;
    }

    /**
     * Depth-first search for the first TextView, in child order, whose text equals `text`; returns
     * null if none matches.
     */
    private static View find(View v, String text) {
        // contentEquals compares against any CharSequence, such as styled text, not only a String.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first NumberPicker under v, or null. Callers use the result
     * without a null check.
     */
    private static NumberPicker wheel(View v) {
        if (v instanceof NumberPicker) {
            return (NumberPicker) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            NumberPicker found = wheel(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Fetches getUserInfo anew on each call and reads the field from the first element of "obj".
     * Checked exceptions are wrapped so the call can run inside the lambdas given to waitFor.
     */
    private static String info(String id, String field) {
        try {
            return post("getUserInfo", "u_id", id).getJSONArray("obj").getJSONObject(0).getString(field);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
