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
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.Wallet.DepositDetailsActivity;
import com.example.birdnest.Activity.Wallet.ExpenseRecordActivity;
import com.example.birdnest.Activity.Wallet.FreezeRecordActivity;
import com.example.birdnest.Activity.Wallet.DepositRecordActivity;
import com.example.birdnest.Activity.Wallet.MyWalletActivity;
import com.example.birdnest.Activity.Wallet.RechargeActivity;
import com.example.birdnest.Activity.Wallet.RechargeRecordActivity;
import com.example.birdnest.Adapter.FreezeHeAdapter;
import com.example.birdnest.Adapter.FreezeMeAdapter;
import com.example.birdnest.Adapter.HeFreezeMeAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @After
    public void unpaid() {
        ShadowPayTask.paid = false;
    }

    @Test
    public void withdrawWithItsChecksThenRecordAndDetails() throws Exception {
        String id = TestSupport.loginNewUser(TestSupport.newPhone());
        TestSupport.topUp(id, "100");
        MyWalletActivity wallet = Robolectric.setupActivity(MyWalletActivity.class);
        waitFor(() -> "100.00元".equals(text(wallet, R.id.tv_my_wallet_balance)));
        assertEquals("冻结金额：0.00元", text(wallet, R.id.tv_wallet_freeze_price));
        Activity deposit = clickAndOpen(wallet, R.id.buttob_to_deposit);
        click(deposit, R.id.tv_unbound_wechat);
        waitFor(() -> deposit.findViewById(R.id.rl_is_no_bing).getVisibility() == View.VISIBLE);
        click(deposit, R.id.tv_deposit_all);
        assertEquals("100.00", text(deposit, R.id.ed_deposit_price));
        type(deposit, R.id.ed_deposit_ali_code, "payee@example.com");
        type(deposit, R.id.ed_deposit_ali_name, "张三");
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
        Activity details = Robolectric.buildActivity(DepositDetailsActivity.class, shadowOf(records).getNextStartedActivity()).setup().get();
        assertEquals("60.00", text(details, R.id.tv_deposit_price));
        assertEquals("支付宝", text(details, R.id.tv_deposit_details_pay_way));
    }

    @Test
    @Config(shadows = ShadowPayTask.class, instrumentedPackages = "com.alipay.sdk")
    public void rechargePaidByAlipayShowsInRecords() throws Exception {
        ShadowPayTask.paid = true;
        String id = TestSupport.loginNewUser(TestSupport.newPhone());
        Activity pay = recharge("50");
        click(pay, R.id.button_pay);
        waitFor(pay::isFinishing);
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
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        assertEquals("0.00", balance(id));
    }

    @Test
    public void walletRowsOpenTheirScreens() throws Exception {
        TestSupport.loginNewUser(TestSupport.newPhone());
        MyWalletActivity wallet = Robolectric.setupActivity(MyWalletActivity.class);
        int[] rows = {R.id.rl_to_recharge_record, R.id.rl_to_deposit_record, R.id.rl_refund_record, R.id.rl_to_get_record,
                R.id.rl_to_expense_record, R.id.rl_freeze_record};
        String[] titles = {"充值记录", "提现记录", "退款记录", "领取记录", "消费记录", "冻结记录"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(titles[i], text(clickAndOpen(wallet, rows[i]), R.id.one_title));
        }
        assertEquals(RechargeActivity.class.getName(), open(wallet, R.id.button_recharge));
    }

    @Test
    public void expenseFilterAndFreezeTabs() throws Exception {
        TestSupport.loginNewUser(TestSupport.newPhone());
        ExpenseRecordActivity expense = Robolectric.setupActivity(ExpenseRecordActivity.class);
        click(expense, R.id.rl_expense_screen);
        Dialog screen = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.tv_screen_three).performClick();
        assertFalse(screen.isShowing());
        assertEquals("人脸入库", text(expense, R.id.tv_expense_screen));

        FreezeRecordActivity freeze = Robolectric.setupActivity(FreezeRecordActivity.class);
        RecyclerView list = freeze.findViewById(R.id.rv_freeze);
        waitFor(() -> list.getAdapter() instanceof FreezeMeAdapter);
        click(freeze, R.id.tv_freeze_others);
        waitFor(() -> list.getAdapter() instanceof FreezeHeAdapter);
        click(freeze, R.id.tv_freezed_by_others);
        waitFor(() -> list.getAdapter() instanceof HeFreezeMeAdapter);
        assertEquals(0, list.getAdapter().getItemCount());
    }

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

    private static void apply(Activity deposit, String amount, String toast) {
        type(deposit, R.id.ed_deposit_price, amount);
        click(deposit, R.id.button_apply_deposit);
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String balance(String id) throws Exception {
        return post("userBalance", "u_id", id).getJSONArray("obj").getJSONObject(0).getString("user_balance");
    }

    /** The list's first row, once it is loaded and laid out. */
    static View row(Activity a, int list) {
        RecyclerView rv = a.findViewById(list);
        waitFor(() -> rv.findViewHolderForAdapterPosition(0) != null);
        return rv.findViewHolderForAdapterPosition(0).itemView;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
