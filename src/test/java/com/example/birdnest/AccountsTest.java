/*
 * Drives the login, registration, password and account-closing screens under Robolectric, checking
 * toasts, stored preferences and which screen each click starts. Account state is checked by
 * posting straight to the service through TestSupport.post; login, for example, returns the
 * reply's code for a phone and password. Helpers type text, click views, and open the screen that
 * a click asked for by building it from the recorded intent. code() waits until a screen's private
 * code field is filled from the send-code reply, so no SMS is needed.
 */
package com.example.birdnest;

import static com.example.birdnest.TestSupport.post;
import static com.example.birdnest.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.birdnest.Activity.Login.AgreementActivity;
import com.example.birdnest.Activity.Login.LoginActivity;
import com.example.birdnest.Activity.Login.LoginRegisterActivity;
import com.example.birdnest.Activity.Login.RegisterActivity;
import com.example.birdnest.Activity.Login.SettingPasswordActivity;
import com.example.birdnest.Activity.Setting.SettingActivity;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Test
    public void registerThroughEntryAndSetPassword() throws Exception {
        // Clears any id left by an earlier test before the entry screen starts.
        SharedPreferencesUtils.put("id", "");
        Activity entry = Robolectric.setupActivity(LoginRegisterActivity.class);
        Activity reg = clickAndOpen(entry, R.id.button_to_register);
        String phone = TestSupport.newPhone();
        type(reg, R.id.ed_register_phone, phone);
        // Tapping send makes the screen request a code, and code() then reads the value the screen
        // kept.
        click(reg, R.id.tv_register_send_code);
        type(reg, R.id.ed_register_code, code(reg));
        ((CheckBox) reg.findViewById(R.id.cb_register_agreement)).setChecked(true);
        // With the code typed and the agreement ticked, the register button starts the password
        // screen, built here from that intent.
        Activity pwd = clickAndOpen(reg, R.id.buttob_to_register);
        type(pwd, R.id.ed_password_one, "abc123");
        type(pwd, R.id.ed_password_two, "abc123");
        click(pwd, R.id.button_setting_password);
        // The password screen finishes once the account is saved. The register screen must have
        // finished too, and the new password must then log in with 200.
        waitFor(pwd::isFinishing);
        assertTrue(reg.isFinishing());
        assertEquals(200, login(phone, "abc123"));
    }

    @Test
    public void registerRefusals() throws Exception {
        String taken = TestSupport.newPhone();
        // Registers the number through the service first, so the screen finds it taken.
        post("userRegister", "phone", taken, "password", "123456");
        Activity reg = Robolectric.setupActivity(RegisterActivity.class);
        type(reg, R.id.ed_register_phone, taken);
        TextView send = reg.findViewById(R.id.tv_register_send_code);
        // Typing a taken number is enough to change the send button's text. waitFor polls until
        // the check's reply has arrived.
        waitFor(() -> "用户已存在".contentEquals(send.getText()));
        String phone = TestSupport.newPhone();
        type(reg, R.id.ed_register_phone, phone);
        click(reg, R.id.tv_register_send_code);
        String code = code(reg);
        // A code sent to one number is then tried with a different number, which must be refused.
        type(reg, R.id.ed_register_phone, TestSupport.newPhone());
        type(reg, R.id.ed_register_code, code);
        click(reg, R.id.buttob_to_register);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.ed_register_phone, phone);
        // Appending "0" gives a code that cannot equal the one sent.
        type(reg, R.id.ed_register_code, code + "0");
        click(reg, R.id.buttob_to_register);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.ed_register_code, code);
        click(reg, R.id.buttob_to_register);
        // With the right number and code but the agreement box unticked, registration stops at the
        // agreement toast.
        assertEquals("请认真阅读并勾选协议", ShadowToast.getTextOfLatestToast());

        Activity pwd = Robolectric.setupActivity(SettingPasswordActivity.class);
        type(pwd, R.id.ed_password_one, "abc123");
        type(pwd, R.id.ed_password_two, "abc124");
        click(pwd, R.id.button_setting_password);
        // Opened directly, the password screen refuses two entries that differ.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginStoresIdAndPushIdAndClosesEntry() throws Exception {
        String phone = registered();
        SharedPreferencesUtils.put("id", "");
        // The controller is kept so the entry screen can be paused and resumed later.
        ActivityController<LoginRegisterActivity> entry = Robolectric.buildActivity(LoginRegisterActivity.class).setup();
        Activity login = clickAndOpen(entry.get(), R.id.button_to_login);
        type(login, R.id.ed_login_phone, phone);
        type(login, R.id.ed_login_password, "123456");
        click(login, R.id.buttob_to_login);
        // The first tap is made before the agreement box is ticked, so it must be refused.
        assertEquals("请阅读并同意才可进行登录", ShadowToast.getTextOfLatestToast());
        ((CheckBox) login.findViewById(R.id.cb_login_agreement)).setChecked(true);
        click(login, R.id.buttob_to_login);
        waitFor(login::isFinishing);
        // The screen stores the user id that the server returned. The service's user info for that
        // id must show this phone and the device's JPush registration id.
        String id = (String) SharedPreferencesUtils.get("id", "");
        assertEquals(phone, post("getUserInfo", "u_id", id).getJSONArray("obj").getJSONObject(0).getString("phone"));
        assertEquals(JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication()),
                post("getUserInfo", "u_id", id).getJSONArray("obj").getJSONObject(0).getString("registerid"));
        // Coming back to the entry screen after a login makes it finish itself.
        entry.pause().resume();
        assertTrue(entry.get().isFinishing());
    }

    @Test
    public void agreementShowsServedPage() throws Exception {
        Activity page = clickAndOpen(Robolectric.setupActivity(LoginActivity.class), R.id.tv_user_agreement);
        // The agreement screen's WebView loads a fixed address. The test then reads that page with
        // URL.openStream and looks for the agreement title.
        String url = shadowOf((WebView) page.findViewById(R.id.wv_agreement)).getLastLoadedUrl();
        assertEquals("http://cdn.birdnest.example/admin/xieyi.htm", url);
        assertTrue(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("用户协议"));
    }

    @Test
    public void forgetPasswordCheckedByServer() throws Exception {
        String phone = registered();
        Activity forget = clickAndOpen(Robolectric.setupActivity(LoginActivity.class), R.id.tv_forget);
        type(forget, R.id.ed_forget_phone, phone);
        click(forget, R.id.tv_forget_send_code);
        String code = code(forget);
        type(forget, R.id.ed_forget_password_one, "new111");
        type(forget, R.id.ed_forget_password_two, "new222");
        click(forget, R.id.button_forget);
        // The code field is still empty here, and the password-mismatch toast is the one that
        // appears.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.ed_forget_password_two, "new111");
        type(forget, R.id.ed_forget_code, code + "0");
        click(forget, R.id.button_forget);
        // A wrong code is judged by the server, so its toast arrives later and is polled for.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(forget, R.id.ed_forget_code, code);
        click(forget, R.id.button_forget);
        waitFor(forget::isFinishing);
        // On success the screen starts the login screen and closes.
        assertEquals(LoginActivity.class.getName(), shadowOf(forget).getNextStartedActivity().getComponent().getClassName());
        assertEquals(200, login(phone, "new111"));
    }

    @Test
    public void settingChangesPasswordAndLogsOut() throws Exception {
        String phone = TestSupport.newPhone();
        TestSupport.loginNewUser(phone);
        Activity setting = setting(phone);
        Activity alter = clickAndOpen(setting, R.id.rl_change_password);
        // The change-password screen opened from settings comes with the phone passed to the
        // settings screen already filled in.
        assertEquals(phone, ((EditText) alter.findViewById(R.id.ed_forget_phone)).getText().toString());
        type(alter, R.id.ed_forget_password_one, "alt123");
        type(alter, R.id.ed_forget_password_two, "alt123");
        click(alter, R.id.button_forget);
        // Saving before any code has been sent is refused with the code toast.
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        click(alter, R.id.tv_forget_send_code);
        type(alter, R.id.ed_forget_code, code(alter));
        click(alter, R.id.button_forget);
        waitFor(alter::isFinishing);
        assertEquals(200, login(phone, "alt123"));
        // Logging out clears the stored id and finishes the settings screen.
        click(setting, R.id.button_exit_login);
        assertEquals("", SharedPreferencesUtils.get("id", ""));
        assertTrue(setting.isFinishing());
    }

    @Test
    public void frozenAccountIsRefusedAtLogin() throws Exception {
        // Freezes a new account. A later login with its password must show the frozen toast and
        // store no id.
        String phone = closeAccount(R.id.rl_freeze_account, R.id.tv_freeze_send_code, R.id.ed_freeze_code, R.id.button_freeze);
        Activity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.ed_login_phone, phone);
        type(login, R.id.ed_login_password, "123456");
        ((CheckBox) login.findViewById(R.id.cb_login_agreement)).setChecked(true);
        click(login, R.id.buttob_to_login);
        waitFor(() -> "该账号已冻结，请联系客服".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", SharedPreferencesUtils.get("id", ""));
    }

    @Test
    public void deletedAccountFreesThePhone() throws Exception {
        String phone = closeAccount(R.id.rl_logout_account, R.id.tv_logout_send_code, R.id.ed_logout_code, R.id.button_logout);
        // After the account is deleted, the register check for its phone answers 200 and a login
        // with the old password answers 400.
        assertEquals(200, post("checkIsRegister", "phone", phone).getInt("code"));
        assertEquals(400, login(phone, "123456"));
    }

    /** Freezes or deletes a new user's account from the settings screen; an empty and a wrong code come first. */
    private static String closeAccount(int row, int send, int edit, int button) throws Exception {
        String phone = TestSupport.newPhone();
        TestSupport.loginNewUser(phone);
        Activity screen = clickAndOpen(setting(phone), row);
        click(screen, send);
        String code = code(screen);
        // The first press comes with the code field empty and must be refused with the enter-code
        // toast.
        click(screen, button);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(screen, edit, code + "0");
        click(screen, button);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(screen, edit, code);
        click(screen, button);
        waitFor(screen::isFinishing);
        // A closed account leads back to the entry screen with the stored id cleared.
        assertEquals(LoginRegisterActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SharedPreferencesUtils.get("id", ""));
        return phone;
    }

    private static Activity setting(String phone) {
        // The phone goes in as the "phone" extra, and the change-password test checks that it
        // reaches the next screen.
        return Robolectric.buildActivity(SettingActivity.class, new Intent().putExtra("phone", phone)).setup().get();
    }

    private static String registered() throws Exception {
        String phone = TestSupport.newPhone();
        // Requests an SMS code, then registers with password 123456, the password the login steps
        // type.
        post("registerSMSCode", "phone", phone);
        post("userRegister", "phone", phone, "password", "123456");
        return phone;
    }

    private static int login(String phone, String password) throws Exception {
        // Posts the password through AppUtil.MD5Decode and returns only the reply's code field:
        // 200 when the login works, 400 for the deleted account.
        return post("userlogin", "user_name", phone, "user_pwd", AppUtil.MD5Decode(password), "user_ip", "").getInt("code");
    }

    /** The SMS code the screen kept from the service's reply. */
    private static String code(Activity screen) {
        // Polls until the private field is no longer "", then reads it by reflection.
        waitFor(() -> !"".equals(ReflectionHelpers.getField(screen, "code")));
        return ReflectionHelpers.getField(screen, "code");
    }

    /**
     * setText fires the field's text watchers just as typing does, which is how the taken-number
     * check gets triggered.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        // performClick runs the view's click listener at once, on the test thread.
        a.findViewById(id).performClick();
    }

    /** Clicks the view and starts the screen that the click asked for. */
    @SuppressWarnings("unchecked")
    static Activity clickAndOpen(Activity a, int id) throws Exception {
        click(a, id);
        // This throws NullPointerException if the click started no screen, because the recorded
        // intent is null.
        Intent next = shadowOf(a).getNextStartedActivity();
        // The class named in the intent is built with that same intent, so its extras reach the
        // new screen.
        return Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
    }
}
