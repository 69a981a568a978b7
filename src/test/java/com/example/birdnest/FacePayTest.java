/*
 * Drives the face compare screen and the face-finding service screen through the pay screen under
 * Robolectric, with the Alipay pay call answered by ShadowPayTask according to its static paid
 * flag. The Alipay tests each try paying while the flag is false, expecting the failure toast and
 * the paid content still hidden, then set the flag and tap again, expecting the pay screen to
 * finish and the paid content to appear. The WeChat test answers through WXPayEntryActivity
 * instead, first with a cancel code and then, after posting a success notice for the order, with
 * an OK code. unpay resets the flag after every test.
 */
package com.example.birdnest;

import static com.example.birdnest.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.birdnest.Activity.Gift.RlsbRldbActivity;
import com.example.birdnest.Activity.My.PersonFaceActivity;
import com.example.birdnest.Activity.Wallet.PayActivity;
import com.example.birdnest.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Face compare and the face-finding service paid through Alipay: locked while unpaid, open once paid. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPayTask.class, instrumentedPackages = "com.alipay.sdk")
public class FacePayTest {

    @After
    public void unpay() {
        // The flag is static, so without this reset a test that set it would leave the next test
        // starting as already paid.
        ShadowPayTask.paid = false;
    }

    @Test
    public void compareLockedUntilAlipayPaid() throws Exception {
        RlsbRldbActivity a = compareReady();
        TextView start = a.findViewById(R.id.rldb_start_btn);
        start.performClick();
        Activity pay = alipay(a);
        // The pay screen must stay open and the comparison result hidden when the shadow reports
        // unpaid.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        assertEquals(View.GONE, a.findViewById(R.id.edu_cz_dbjg_layout).getVisibility());

        ShadowPayTask.paid = true;
        // A second tap starts a new pay screen, which alipay picks up as the next started
        // PayActivity intent.
        start.performClick();
        pay = alipay(a);
        waitFor(pay::isFinishing);
        TextView result = a.findViewById(R.id.edu_cz_dbjg_result);
        // compareReady picks the same file for both pictures, so a finished comparison reads
        // 100.00%.
        waitFor(() -> "100.00%".equals(result.getText().toString()));
    }

    @Test
    public void compareGoesOnWhenWeChatAnswersPaid() throws Exception {
        RlsbRldbActivity a = compareReady();
        a.findViewById(R.id.rldb_start_btn).performClick();
        // The controller is kept rather than only the activity, so weChatAnswers can pause and
        // resume it around WeChat's answer.
        ActivityController<PayActivity> pay = Robolectric.buildActivity(PayActivity.class,
                FaceTest.started(a, PayActivity.class)).setup();
        ((CheckBox) pay.get().findViewById(R.id.pay_wechat_cb)).setChecked(true);
        pay.get().findViewById(R.id.button_pay).performClick();
        // The order number is filled once the order exists; the notice posted below needs it.
        waitFor(() -> !pay.get().out_trade_no.isEmpty());

        // A cancel answer must leave the pay screen open and the result hidden.
        weChatAnswers(pay, BaseResp.ErrCode.ERR_USER_CANCEL);
        assertFalse(pay.get().isFinishing());
        assertEquals(View.GONE, a.findViewById(R.id.edu_cz_dbjg_layout).getVisibility());

        // The server is told the order succeeded before the OK answer arrives, and the pay screen
        // is then expected to finish.
        TestSupport.post("alipayNotify", "out_trade_no", pay.get().out_trade_no, "trade_status", "TRADE_SUCCESS");
        weChatAnswers(pay, BaseResp.ErrCode.ERR_OK);
        assertTrue(pay.get().isFinishing());
        TextView result = a.findViewById(R.id.edu_cz_dbjg_result);
        waitFor(() -> "100.00%".equals(result.getText().toString()));
    }

    @Test
    public void serviceLockedUntilAlipayPaid() throws Exception {
        TestSupport.loginNewUser(TestSupport.newPhone());
        PersonFaceActivity a = Robolectric.setupActivity(PersonFaceActivity.class);
        View buy = a.findViewById(R.id.rlsbxr_novip_buy);
        // Both the buy button and the price text must be ready before the tap.
        waitFor(() -> buy.isShown() && ((TextView) a.findViewById(R.id.rlsbxr_price_tv)).length() > 0);
        buy.performClick();
        alipay(a);
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, a.findViewById(R.id.rlsbxr_layout_vip).getVisibility());

        ShadowPayTask.paid = true;
        buy.performClick();
        Activity pay = alipay(a);
        waitFor(pay::isFinishing);
        waitFor(() -> a.findViewById(R.id.rlsbxr_layout_vip).getVisibility() == View.VISIBLE);
        assertEquals("服务生效中", ((TextView) a.findViewById(R.id.rlsbxr_vip_time_tv)).getText().toString());
    }

    /** The compare screen with the same face picked twice, its price shown. */
    private static RlsbRldbActivity compareReady() throws Exception {
        TestSupport.loginNewUser(TestSupport.newPhone());
        RlsbRldbActivity a = Robolectric.setupActivity(RlsbRldbActivity.class);
        File face = FaceTest.face();
        a.findViewById(R.id.rldb_pic_btn_1).performClick();
        FaceTest.pick(a, face);
        a.findViewById(R.id.rldb_pic_btn_2).performClick();
        FaceTest.pick(a, face);
        TextView start = a.findViewById(R.id.rldb_start_btn);
        // The button text ends with 元 once the price has loaded.
        waitFor(() -> start.getText().toString().endsWith("元"));
        return a;
    }

    /** WeChat hands its payment answer to the app's entry activity, then the pay screen comes back. */
    private static void weChatAnswers(ActivityController<PayActivity> pay, int errCode) {
        // Pausing first puts the pay screen in the state it would be in while WeChat is in front,
        // so resume comes after the answer.
        pay.pause();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        WXPayEntryActivity entry = Robolectric.setupActivity(WXPayEntryActivity.class);
        entry.onResp(resp);
        // The entry activity is expected to close itself after handing on the answer.
        assertTrue(entry.isFinishing());
        // Runs the tasks posted by the entry activity to the main thread before the pay screen
        // resumes to act on them.
        shadowOf(Looper.getMainLooper()).idle();
        pay.resume();
    }

    /** Opens the pay screen the comparison asked for and pays with Alipay, its default. */
    private static Activity alipay(Activity from) {
        Intent i = FaceTest.started(from, PayActivity.class);
        Activity pay = Robolectric.buildActivity(PayActivity.class, i).setup().get();
        pay.findViewById(R.id.button_pay).performClick();
        return pay;
    }
}
