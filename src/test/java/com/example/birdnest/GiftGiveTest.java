/*
 * Drives the gift-giving screens in Robolectric against the backend reached through
 * TestSupport.post. It covers a direct give to one phone paid from the wallet, and a flyer give to
 * users matched by interest, up to the payment screen. Each test logs in the receiver first and
 * the sender last, because gift() attaches the new gift to whatever id is stored under "id".
 * Screens are chained by taking the intent each one starts, through next(), and building the
 * following activity from it.
 */
package com.example.birdnest;

import static com.example.birdnest.TestSupport.loginNewUser;
import static com.example.birdnest.TestSupport.newPhone;
import static com.example.birdnest.TestSupport.post;
import static com.example.birdnest.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.example.birdnest.Activity.Gift.MarketActivity;
import com.example.birdnest.Activity.Gift.MarketGiveActivity;
import com.example.birdnest.Activity.Gift.SelectGiveGiftActivity;
import com.example.birdnest.Activity.Wallet.PayActivity;
import com.example.birdnest.Modle.IndexGiftListByUser;
import com.example.birdnest.Session.Interes;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Giving a gift to phones, paid, and sending it as a flyer, up to the payment. */
@RunWith(RobolectricTestRunner.class)
public class GiftGiveTest {
    @Test
    public void rebateToTheSenderPaidFromTheWallet() throws Exception {
        String to = newPhone();
        String toId = loginNewUser(to);
        // The new sender's wallet gets exactly the 5 yuan the gift costs, so the wallet payment
        // below can cover it.
        TestSupport.topUp(loginNewUser(newPhone()), "5");
        gift();
        // The isrebate flag and the phone extra put the screen in direct-give mode toward the
        // receiver.
        SelectGiveGiftActivity s = Robolectric.buildActivity(SelectGiveGiftActivity.class,
                new Intent().putExtra("isrebate", true).putExtra("phone", to)).setup().get();
        // Giving before any gift is selected must be refused with the "请选择礼物" toast.
        s.findViewById(R.id.button_give_gift).performClick();
        assertEquals("请选择礼物", ShadowToast.getTextOfLatestToast());
        // Row 0 is the gift just made by gift(), the new sender's only gift.
        GiftTest.item(s, R.id.rv_select_gift, 0).performClick();
        s.findViewById(R.id.button_give_gift).performClick();
        Intent pay = next(s);
        assertTrue(pay.getBooleanExtra("isgive", false));
        // The 5 yuan price arrives formatted to two decimals.
        assertEquals("5.00", pay.getStringExtra("price"));
        assertTrue(pay.getStringExtra("order_id").startsWith("G"));
        PayActivity p = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        p.findViewById(R.id.rl_wallet_pay).performClick();
        p.findViewById(R.id.button_pay).performClick();
        // Paying finishes the pay screen, and the select screen is expected to have closed with
        // it.
        waitFor(p::isFinishing);
        assertTrue(s.isFinishing());
        // The receiver's first received gift carries the name set in gift(), so the give reached
        // the right user.
        assertEquals("问候", post("receiveGift", "u_id", toId).getJSONArray("obj").getJSONObject(0).getString("gift_name"));
    }

    @Test
    public void flyerToMatchedUsersGoesToPayment() throws Exception {
        String to = newPhone();
        String toId = loginNewUser(to);
        // The interest name carries the receiver's phone, so no other user should match it. City
        // and area are left empty.
        post("addUserXQ", "u_id", toId, "province", "北京市", "city", "", "area", "", "xq_name", "钓鱼" + to);
        // The sender is logged in after the receiver so that gift() below uses the sender's id.
        loginNewUser(newPhone());
        gift();
        // Without the isrebate and phone extras, the screen offers the flyer button used below.
        SelectGiveGiftActivity s = Robolectric.buildActivity(SelectGiveGiftActivity.class).setup().get();
        GiftTest.item(s, R.id.rv_select_gift, 0).performClick();
        s.findViewById(R.id.button_give_market).performClick();
        MarketActivity m = Robolectric.buildActivity(MarketActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
        m.findViewById(R.id.tv_market_province).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The first item of the province dialog is taken.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ((EditText) m.findViewById(R.id.ed_market_interest)).setText("钓鱼" + to);
        m.findViewById(R.id.tv_market_add_interest).performClick();
        // The returned row is not clicked; the call only makes the test wait for the added
        // interest to appear.
        GiftTest.item(m, R.id.rv_market_interest, 0);
        m.findViewById(R.id.button_market_next).performClick();
        Intent give = next(m);
        // Exactly one user matched, and the phone extra is that user's phone.
        assertEquals(1, give.getIntExtra("number", 0));
        assertEquals(to, give.getStringExtra("phone"));

        MarketGiveActivity g = Robolectric.buildActivity(MarketGiveActivity.class, give).setup().get();
        EditText number = g.findViewById(R.id.ed_market_number);
        // Typing a count above the maximum of 1 is refused as soon as the text changes, without a
        // click.
        number.setText("2");
        assertEquals("投递数量不能大于最大数量", ShadowToast.getTextOfLatestToast());
        number.setText("1");
        g.findViewById(R.id.button_market_give_next).performClick();
        assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) g.findViewById(R.id.ed_market_give_my_name)).setText("张三");
        g.findViewById(R.id.button_market_give_next).performClick();
        // With a count of 1 and a name filled in, the next screen is payment for 1 × 5 = 5.00.
        Intent pay = next(g);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getBooleanExtra("ismark", false));
        assertEquals("5.00", pay.getStringExtra("price"));
    }

    @Test
    public void flyerCountClearedIsDropped() throws Exception {
        String uid = loginNewUser(newPhone());
        gift();
        // These extras are the ones MarketGiveActivity reads, built by hand here so that
        // MarketActivity is skipped: an empty interest list and the sender's first text gift.
        Bundle data = new Bundle();
        data.putSerializable("list", new ArrayList<Interes>());
        data.putSerializable("data", new Gson().fromJson(post("indexGiftListByUser", "u_id", uid, "gift_type", "3").toString(),
                IndexGiftListByUser.class).getObj().get(0));
        // Two comma-joined phones with a maximum of 2 recipients.
        MarketGiveActivity g = Robolectric.buildActivity(MarketGiveActivity.class, new Intent().putExtras(data)
                .putExtra("phone", newPhone() + "," + newPhone()).putExtra("number", 2)).setup().get();
        EditText number = g.findViewById(R.id.ed_market_number);
        number.setText("1");
        // The count is cleared after being set to 1. The price below is 2 × 5 = 10.00, so an empty
        // count falls back to every recipient.
        number.setText("");
        ((EditText) g.findViewById(R.id.ed_market_give_my_name)).setText("张三");
        g.findViewById(R.id.button_market_give_next).performClick();
        assertEquals("10.00", next(g).getStringExtra("price"));
    }

    /** Makes a 5 yuan text gift for the logged-in user. */
    static void gift() throws Exception {
        // The id comes from SharedPreferences, so the gift belongs to the user logged in most
        // recently.
        post("giftAdd2", "u_id", (String) SharedPreferencesUtils.get("id", ""), "gift_type", "3", "gift_name", "问候",
                "gift_price", "5", "gift_filetxt", "新年好");
    }

    private static Intent next(Activity a) {
        // peekNextStartedActivity leaves the intent queued while waiting. getNextStartedActivity
        // then removes it, so a later call sees the next start.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }
}
