/*
 * Robolectric tests of the wallet screens: withdrawals, WeChat binding, Alipay recharge and
 * payment through ShadowPayTask, wallet-paid flyers, the record lists and freeze records. Each
 * test logs in fresh users and sets up money, orders and posts by calling the stub service
 * directly through TestSupport. It then drives the activities and checks toasts, shown text and
 * balances read back from the service. The helpers row, balance and both text methods are
 * package-visible so that other tests can use them. unpaid resets ShadowPayTask's static flag
 * after every test, so payments fail unless a test sets it again.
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.Gift.GiftSucceedActivity;
import com.example.birdnest.Activity.Wallet.DepositActivity;
import com.example.birdnest.Activity.Wallet.DepositDetailsActivity;
import com.example.birdnest.Activity.Wallet.ExpenseRecordActivity;
import com.example.birdnest.Activity.Wallet.GetRecordActivity;
import com.example.birdnest.Activity.Wallet.FreezeRecordActivity;
import com.example.birdnest.Activity.Wallet.DepositRecordActivity;
import com.example.birdnest.Activity.Wallet.MyWalletActivity;
import com.example.birdnest.Activity.Wallet.PayActivity;
import com.example.birdnest.Activity.Wallet.RechargeActivity;
import com.example.birdnest.Activity.Wallet.RechargeRecordActivity;
import com.example.birdnest.Activity.Wallet.RefundRecordActivity;
import com.example.birdnest.Adapter.FreezeMeAdapter;
import com.example.birdnest.Adapter.HeFreezeMeAdapter;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.example.birdnest.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @After
    public void unpaid() {
        // The flag is static and outlives the test, so without this reset one paying test would
        // make later tests' payments succeed.
        ShadowPayTask.paid = false;
    }

    @Test
    public void withdrawWithItsChecksThenRecordAndDetails() throws Exception {
        String id = TestSupport.loginNewUser(TestSupport.newPhone());
        TestSupport.topUp(id, "100");
        MyWalletActivity wallet = Robolectric.setupActivity(MyWalletActivity.class);
        // A top-up of "100" shows with two decimals and 元; nothing is frozen yet.
        waitFor(() -> "100.00元".equals(text(wallet, R.id.tv_my_wallet_balance)));
        assertEquals("冻结金额：0.00元", text(wallet, R.id.tv_wallet_freeze_price));
        Activity deposit = clickAndOpen(wallet, R.id.buttob_to_deposit);
        click(deposit, R.id.tv_unbound_wechat);
        // Waits for the row that marks WeChat as unbound after the unbind tap.
        waitFor(() -> deposit.findViewById(R.id.rl_is_no_bing).getVisibility() == View.VISIBLE);
        // Withdraw-all fills the amount with the whole balance, formatted "100.00".
        click(deposit, R.id.tv_deposit_all);
        assertEquals("100.00", text(deposit, R.id.ed_deposit_price));
        type(deposit, R.id.ed_deposit_ali_code, "payee@example.com");
        type(deposit, R.id.ed_deposit_ali_name, "张三");
        // These checks run in order on one screen: 100.01 exceeds the 100.00 balance, an empty
        // amount is refused, and 60 succeeds and closes the screen, leaving 100 − 60 = 40.00.
        apply(deposit, "100.01", "余额不足");
        apply(deposit, "", "请输入提现金额");
        apply(deposit, "60", "申请提现成功");
        assertTrue(deposit.isFinishing());
        assertEquals("40.00", balance(id));

        Activity records = Robolectric.setupActivity(DepositRecordActivity.class);
        View row = row(records, R.id.xr_get);
        assertEquals("提现到支付宝", text(row, R.id.tv_expense_title));
        assertEquals("60.00元", text(row, R.id.tv_expense_price));
        row.performClick();
        // The details screen is built from the intent that the row tap started.
        Activity details = Robolectric.buildActivity(DepositDetailsActivity.class, shadowOf(records).getNextStartedActivity()).setup().get();
        assertEquals("60.00", text(details, R.id.tv_deposit_price));
        assertEquals("支付宝", text(details, R.id.tv_deposit_details_pay_way));
    }

    @Test
    public void weChatBoundByAuthorizationTakesAWithdrawal() throws Exception {
        String id = TestSupport.loginNewUser(TestSupport.newPhone());
        TestSupport.topUp(id, "100");
        ActivityController<DepositActivity> c = Robolectric.buildActivity(DepositActivity.class,
                new Intent().putExtra("yue", "100.00")).setup();
        DepositActivity deposit = c.get();
        // Waits for the screen's own binding lookup to show the bound-WeChat row.
        waitFor(() -> deposit.findViewById(R.id.rl_is_bing_wechat).getVisibility() == View.VISIBLE);
        click(deposit, R.id.rl_deposit_to_wechat);
        assertEquals(View.VISIBLE, deposit.findViewById(R.id.view_deposit_to_wechat).getVisibility());
        assertEquals(View.GONE, deposit.findViewById(R.id.rl_is_no_bing).getVisibility());
        click(deposit, R.id.rl_bing_wechat);

        // WeChat answers the authorization with a code.
        c.pause();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // The code is derived from the user id; the openid that the entry activity obtains for it
        // is stored in the preferences.
        resp.code = "auth-" + id;
        WXEntryActivity entry = Robolectric.setupActivity(WXEntryActivity.class);
        entry.onResp(resp);
        waitFor(entry::isFinishing);
        String openid = (String) SharedPreferencesUtils.get("openid", "");
        assertFalse(openid.isEmpty());
        // Back on the withdrawal screen, it reloads and comes back with the Alipay option
        // selected.
        c.resume();
        waitFor(() -> deposit.findViewById(R.id.view_deposit_to_ali).getVisibility() == View.VISIBLE);

        // Came back bound with Alipay selected: the withdrawal goes out as Alipay.
        type(deposit, R.id.ed_deposit_ali_code, "ali@example.com");
        type(deposit, R.id.ed_deposit_ali_name, "张三");
        apply(deposit, "20", "申请提现成功");
        waitFor(deposit::isFinishing);
        // The record list's first row is the 20 withdrawal just made.
        assertEquals("提现到支付宝", text(row(Robolectric.setupActivity(DepositRecordActivity.class), R.id.xr_get), R.id.tv_expense_title));

        // A fresh screen whose binding lookup has found the new openid again.
        DepositActivity wechat = bound();
        click(wechat, R.id.rl_deposit_to_wechat);
        assertTrue(wechat.findViewById(R.id.ed_deposit_wechat_name).isShown());
        assertTrue(wechat.findViewById(R.id.tv_unbound_wechat).isShown());
        type(wechat, R.id.ed_deposit_wechat_name, "张三");
        apply(wechat, "30", "申请提现成功");
        waitFor(wechat::isFinishing);
        // Balance after both withdrawals: 100 − 20 − 30 = 50.00.
        assertEquals("50.00", balance(id));
        View row = row(Robolectric.setupActivity(DepositRecordActivity.class), R.id.xr_get);
        assertEquals("提现到微信", text(row, R.id.tv_expense_title));
        // The openid the service stored for the user matches the one the app saved after
        // authorization.
        assertEquals(openid, post("getUserOpenid", "u_id", id).getString("openid"));
        // A direct call naming an account other than the bound openid is refused by the service.
        assertEquals("请先绑定微信", post("userWithdrawal2", "u_id", id, "u_price", "1", "u_name", "张三",
                "paytype", "2", "zhanghu", "o-other").getString("message"));

        // Unbinding shows the unbound line; WeChat then takes no withdrawal from this screen.
        DepositActivity unbind = bound();
        click(unbind, R.id.rl_deposit_to_wechat);
        type(unbind, R.id.ed_deposit_wechat_name, "张三");
        click(unbind, R.id.tv_unbound_wechat);
        waitFor(() -> unbind.findViewById(R.id.rl_is_no_bing).getVisibility() == View.VISIBLE);
        assertFalse(unbind.findViewById(R.id.tv_unbound_wechat).isShown());
        // Unbinding clears the openid on the service as well.
        assertEquals("", post("getUserOpenid", "u_id", id).getString("openid"));
        // With WeChat unbound, the screen refuses the withdrawal and the balance stays at 50.00.
        apply(unbind, "1", "请先绑定微信");
        assertEquals("50.00", balance(id));
    }

    @Test
    public void weChatWithdrawalBeforeTheBindingIsKnownIsRefused() throws Exception {
        TestSupport.loginNewUser(TestSupport.newPhone());
        // Only onCreate runs and the looper is not idled, so the getUserOpenid reply is not yet
        // handled when the withdrawal is tried.
        DepositActivity deposit = Robolectric.buildActivity(DepositActivity.class, new Intent().putExtra("yue", "1.00")).create().get();
        click(deposit, R.id.rl_deposit_to_wechat);
        type(deposit, R.id.ed_deposit_wechat_name, "张三");
        apply(deposit, "1", "请填写收款账号和姓名");
    }

    /** A withdrawal screen once its getUserOpenid has found the binding and stored it again. */
    private static DepositActivity bound() {
        // Clearing the stored openid first makes the wait below pass only once this screen's own
        // lookup has stored the binding again.
        SharedPreferencesUtils.put("openid", "");
        DepositActivity deposit = Robolectric.buildActivity(DepositActivity.class, new Intent().putExtra("yue", "100.00")).setup().get();
        waitFor(() -> !SharedPreferencesUtils.get("openid", "").equals(""));
        return deposit;
    }

    @Test
    @Config(shadows = ShadowPayTask.class, instrumentedPackages = "com.alipay.sdk")
    public void rechargePaidByAlipayShowsInRecords() throws Exception {
        // Set inside the test because @After resets it; with it set, the shadow posts the payment
        // notice and answers "9000".
        ShadowPayTask.paid = true;
        String id = TestSupport.loginNewUser(TestSupport.newPhone());
        Activity pay = recharge("50");
        click(pay, R.id.button_pay);
        waitFor(pay::isFinishing);
        // The 50.00 comes from the notice that ShadowPayTask posted to the service, not from the
        // app.
        assertEquals("50.00", balance(id));
        View row = row(Robolectric.setupActivity(RechargeRecordActivity.class), R.id.xr_get);
        assertEquals("支付宝充值", text(row, R.id.tv_expense_title));
        assertEquals("50.00元", text(row, R.id.tv_expense_price));
    }

    @Test
    public void unpaidAlipayRechargeFailsAndCreditsNothing() throws Exception {
        String id = TestSupport.loginNewUser(TestSupport.newPhone());
        Activity pay = recharge("50");
        click(pay, R.id.button_pay);
        // Without a paid payment the screen shows 支付失败, stays open, and the service credits
        // nothing.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        assertEquals("0.00", balance(id));
    }

    @Test
    public void walletRowsOpenTheirScreens() throws Exception {
        TestSupport.loginNewUser(TestSupport.newPhone());
        MyWalletActivity wallet = Robolectric.setupActivity(MyWalletActivity.class);
        // rows and titles are parallel arrays: index i pairs a wallet row with the title its
        // screen must show.
        int[] rows = {R.id.rl_to_recharge_record, R.id.rl_to_deposit_record, R.id.rl_refund_record, R.id.rl_to_get_record,
                R.id.rl_to_expense_record, R.id.rl_freeze_record};
        String[] titles = {"充值记录", "提现记录", "退款记录", "领取记录", "消费记录", "冻结记录"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(titles[i], text(clickAndOpen(wallet, rows[i]), R.id.one_title));
        }
        // The recharge button is checked only by the class name of the activity it starts.
        assertEquals(RechargeActivity.class.getName(), open(wallet, R.id.button_recharge));
    }

    @Test
    public void flyerPaidFromWalletOnceBalanceSufficesThenInExpenses() throws Exception {
        String id = TestSupport.loginNewUser(TestSupport.newPhone());
        // order() makes a 5 yuan order, and "ismark" turns it into a flyer, so the title reads
        // 投放传单. The new user's wallet is empty.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, order(id, TestSupport.newPhone()).putExtra("ismark", true)).setup().get();
        waitFor(() -> "可用余额0.00元".equals(text(pay, R.id.tv_wallet_price)));
        assertEquals("投放传单", text(pay, R.id.tv_pay_title));
        click(pay, R.id.rl_wallet_pay);
        click(pay, R.id.button_pay);
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        // The top-up happens while the screen is still open, so the second tap finds 12 and pays
        // 5, leaving 7.00.
        TestSupport.topUp(id, "12");
        click(pay, R.id.button_pay);
        waitFor(pay::isFinishing);
        assertEquals("7.00", balance(id));
        Activity done = Robolectric.buildActivity(GiftSucceedActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
        assertEquals("传单投放成功", text(done, R.id.tv_gift_succeed));
        click(done, R.id.button_gift_succeed);
        assertTrue(done.isFinishing());

        ExpenseRecordActivity expense = Robolectric.setupActivity(ExpenseRecordActivity.class);
        click(expense, R.id.rl_expense_screen);
        Dialog screen = ShadowDialog.getLatestDialog();
        // The second filter choice selects 传单/祝福 and closes the dialog.
        screen.findViewById(R.id.tv_screen_two).performClick();
        assertFalse(screen.isShowing());
        assertEquals("传单/祝福", text(expense, R.id.tv_expense_screen));
        View row = row(expense, R.id.xr_expense);
        assertEquals("传单/祝福", text(row, R.id.tv_expense_title));
        assertEquals("5.00元", text(row, R.id.tv_expense_price));
    }

    @Test
    public void directPurchaseRefusedByTheWalletEndsItsLoading() throws Exception {
        TestSupport.loginNewUser(TestSupport.newPhone());
        // A direct purchase of 9.90 from an empty wallet.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("isRlbh", true)
                .putExtra("title", "人脸年龄变化").putExtra("price", "9.90")).setup().get();
        click(pay, R.id.rl_wallet_pay);
        click(pay, R.id.button_pay);
        // The loading dialog opened by the tap must close again once the wallet refuses.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !loading.isShowing());
        assertFalse(pay.isFinishing());
    }

    @Test
    @Config(shadows = ShadowPayTask.class, instrumentedPackages = "com.alipay.sdk")
    public void giftPaidByAlipayEndsOnTheSuccessScreen() throws Exception {
        ShadowPayTask.paid = true;
        String id = TestSupport.loginNewUser(TestSupport.newPhone());
        Intent order = order(id, TestSupport.newPhone()).putExtra("isgive", true);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, order).setup().get();
        click(pay, R.id.button_pay);
        waitFor(pay::isFinishing);
        Intent done = shadowOf(pay).getNextStartedActivity();
        assertEquals(GiftSucceedActivity.class.getName(), done.getComponent().getClassName());
        // The default is true, so this passes only if the intent carries "ismark" set to false.
        assertFalse(done.getBooleanExtra("ismark", true));
        // Code 200 from orderSuccess2 confirms that the service holds the order as paid.
        assertEquals(200, post("orderSuccess2", "order_id", order.getStringExtra("order_id")).getInt("code"));
    }

    @Test
    public void claimedGiftInGetAndRefundRecords() throws Exception {
        String phone = TestSupport.newPhone();
        String id = TestSupport.loginNewUser(phone);
        // Logging in the sender overwrites the stored "id", which is why it is put back to the
        // recipient's id below.
        String from = TestSupport.loginNewUser(TestSupport.newPhone());
        TestSupport.topUp(from, "5");
        // The sender pays the 5 yuan gift from the wallet; the recipient then receives it and
        // sends it back with back_type 1.
        post("userBuy", "u_id", from, "pay_type", "1", "pay_price", "5", "order_id", order(from, phone).getStringExtra("order_id"));
        post("userBuyBack", "u_id", id, "back_type", "1",
                "u_buyresultid", post("receiveGift", "u_id", id).getJSONArray("obj").getJSONObject(0).getString("buy_id"));
        SharedPreferencesUtils.put("id", id);
        for (Class<? extends Activity> screen : Arrays.asList(GetRecordActivity.class, RefundRecordActivity.class)) {
            View row = row(Robolectric.setupActivity(screen), R.id.xr_get);
            assertEquals("领取问候", text(row, R.id.tv_expense_title));
            // Both lists show the same claim row, with 4.50 rather than the 5 paid.
            assertEquals("4.50元", text(row, R.id.tv_expense_price));
        }
    }

    /** PayActivity's extras for a new order of a 5 yuan gift to the phone, as the gift screens pass them. */
    private static Intent order(String id, String to) throws Exception {
        GiftGiveTest.gift();
        // Takes the first gift of type 3 listed for the user.
        String gift = post("indexGiftListByUser", "u_id", id, "gift_type", "3").getJSONArray("obj").getJSONObject(0).getString("gift_id");
        JSONObject o = post("giftSend", "from_uerid", id, "gift_id", gift, "to_userphone", to)
                .getJSONArray("obj").getJSONObject(0);
        // The extras are copied from giftSend's reply: the price, the order id and the view price.
        return new Intent().putExtra("price", o.getString("orderprice")).putExtra("order_id", o.getString("orderid"))
                .putExtra("view_price", o.getString("view_price"));
    }

    @Test
    public void freezeRecordsOfOwnerAndLocker() throws Exception {
        String ownerPhone = TestSupport.newPhone();
        String owner = TestSupport.loginNewUser(ownerPhone);
        TestSupport.topUp(owner, "100");
        // Uploads a lost-person post with a 20 reward, whose file is just the bytes of "PNG".
        assertEquals(200, TestSupport.postFile("loseAdd", "PNG".getBytes(StandardCharsets.UTF_8), "u_id", owner, "offer_reward_name", "小明", "offer_reward_price", "20", "lose_date", "2020-05-01",
                "lose_place", "北京", "lose_desc", "蓝衣服", "lose_sex", "男", "lose_age", "2000-05-01", "offer_phone", ownerPhone).getInt("code"));
        String post = post("loseUser", "u_id", owner, "keyword", "", "lose_state", "", "page", "1")
                .getJSONArray("obj").getJSONObject(0).getString("offer_reward_id");
        post("loseDong", "u_id", owner, "offer_reward_id", post);
        String lockerPhone = TestSupport.newPhone();
        String locker = TestSupport.loginNewUser(lockerPhone);
        TestSupport.topUp(locker, "100");
        post("loseAddLock", "u_id", locker);
        // The second user locks the owner's post, which freezes 5.00 of that user's money, as
        // asserted below.
        post("loseDoLock", "u_id", locker, "offer_reward_id", post);

        FreezeRecordActivity freeze = Robolectric.setupActivity(FreezeRecordActivity.class);
        // the screen's own first list comes in before the tab is changed, so it can't replace the other list
        RecyclerView first = freeze.findViewById(R.id.rv_freeze);
        // Waiting for the first adapter lets the initial load finish before the tab switch.
        waitFor(() -> first.getAdapter() instanceof FreezeMeAdapter);
        click(freeze, R.id.tv_freeze_others);
        View row = row(freeze, R.id.rv_freeze);
        assertEquals("小明", text(row, R.id.tv_freezehe_title));
        assertEquals("20元", text(row, R.id.tv_freezehe_price));
        MyWalletActivity wallet = Robolectric.setupActivity(MyWalletActivity.class);
        // The locker's wallet shows the 5.00 frozen by the lock.
        waitFor(() -> "冻结金额：5.00元".equals(text(wallet, R.id.tv_wallet_freeze_price)));

        // Switches the stored user so the next screens show the owner's records.
        SharedPreferencesUtils.put("id", owner);
        freeze = Robolectric.setupActivity(FreezeRecordActivity.class);
        assertEquals("冻结悬赏小明", text(row(freeze, R.id.rv_freeze), R.id.tv_freezeme_title));
        click(freeze, R.id.tv_freezed_by_others);
        RecyclerView list = freeze.findViewById(R.id.rv_freeze);
        waitFor(() -> list.getAdapter() instanceof HeFreezeMeAdapter);
        assertEquals("冻结人：" + lockerPhone + "    被冻结人：" + ownerPhone, text(row(freeze, R.id.rv_freeze), R.id.tv_hefreezeme_title));
        // The owner's frozen amount equals the 20 reward.
        assertEquals("20.00", post("userBalance", "u_id", owner).getJSONArray("obj").getJSONObject(0).getString("user_dong"));
    }

    /**
     * Taps the view and returns the class name of the activity the tap started.
     */
    private static String open(Activity a, int id) {
        click(a, id);
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** PayActivity as RechargeActivity opens it for the amount. */
    private static Activity recharge(String amount) throws Exception {
        RechargeActivity recharge = Robolectric.setupActivity(RechargeActivity.class);
        type(recharge, R.id.ed_recharge_price, amount);
        Activity pay = clickAndOpen(recharge, R.id.button_recharge_pay);
        assertTrue(recharge.isFinishing());
        assertEquals("充值", text(pay, R.id.tv_pay_title));
        assertEquals(amount, text(pay, R.id.tv_pay_price));
        assertEquals(View.GONE, pay.findViewById(R.id.rl_wallet_pay).getVisibility());
        return pay;
    }

    /**
     * Types the amount, taps apply, and waits up to ten seconds for the expected text to be the
     * latest toast.
     */
    private static void apply(Activity deposit, String amount, String toast) {
        type(deposit, R.id.ed_deposit_price, amount);
        click(deposit, R.id.button_apply_deposit);
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Reads user_balance as the service formats it, for example "40.00".
     */
    static String balance(String id) throws Exception {
        return post("userBalance", "u_id", id).getJSONArray("obj").getJSONObject(0).getString("user_balance");
    }

    /** The list's first row, once it is loaded and laid out. */
    static View row(Activity a, int list) {
        RecyclerView rv = a.findViewById(list);
        waitFor(() -> rv.findViewHolderForAdapterPosition(0) != null);
        return rv.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * The view must be a TextView; any other type throws on the cast.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
