/*
 * Robolectric tests for the gift screens, which check results both on screen and through the
 * backend that TestSupport.post reaches. homeEntries logs in a fresh user and clicks three
 * launcher entries in turn. makeTextGift fills the text-gift form, sees a price of 2000 refused
 * and 5 accepted, then finds the new gift in the list and on the server. item waits until a row is
 * bound before it returns that row.
 */
package com.example.birdnest;

import static com.example.birdnest.TestSupport.loginNewUser;
import static com.example.birdnest.TestSupport.newPhone;
import static com.example.birdnest.TestSupport.post;
import static com.example.birdnest.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.Gift.GiveGiftActivity;
import com.example.birdnest.Activity.Gift.RlsbRldbActivity;
import com.example.birdnest.Activity.Gift.RlsbRlssActivity;
import com.example.birdnest.Activity.Gift.TextGifiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GiftTest {
    @Test
    public void homeEntries() throws Exception {
        loginNewUser(newPhone());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] entries = {R.id.tv_home_make_gift, R.id.tv_home_rldb, R.id.tv_home_rlss};
        // entries and pages are parallel arrays: clicking entries[i] must start pages[i], so both
        // need the same length and order.
        Class<?>[] pages = {GiveGiftActivity.class, RlsbRldbActivity.class, RlsbRlssActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity its own click started.
            assertEquals(pages[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void makeTextGift() throws Exception {
        String uid = loginNewUser(newPhone());
        GiveGiftActivity g = Robolectric.buildActivity(GiveGiftActivity.class).setup().get();
        g.findViewById(R.id.tv_give_text_gift).performClick();
        // The text-gift screen is built from the intent the click recorded, so it receives
        // whatever extras GiveGiftActivity put on it.
        TextGifiActivity t = Robolectric.buildActivity(TextGifiActivity.class, shadowOf(g).getNextStartedActivity()).setup().get();
        ((EditText) t.findViewById(R.id.ed_text_gift_name)).setText("问候");
        ((EditText) t.findViewById(R.id.ed_text_gift_content)).setText("新年好");
        ((EditText) t.findViewById(R.id.ed_text_gift_price)).setText("2000");
        t.findViewById(R.id.button_text_gift).performClick();
        // The out-of-range toast for 2000 must appear before the valid price of 5 is tried on the
        // same form.
        waitFor(() -> "金额超出范围".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) t.findViewById(R.id.ed_text_gift_price)).setText("5");
        t.findViewById(R.id.button_text_gift).performClick();
        View row = item(t, R.id.rv_gift_kind, 0);
        assertEquals("问候", ((TextView) row.findViewById(R.id.tv_gift_item_name)).getText().toString());
        // Reads the first gift_type 3 entry for this user, so it expects the new text gift to be
        // listed first.
        assertEquals("新年好", post("indexGiftListByUser", "u_id", uid, "gift_type", "3").getJSONArray("obj").getJSONObject(0).getString("gift_filetxt"));
    }

    /** The list's row at the position, once it is loaded and laid out. */
    static View item(Activity a, int list, int position) {
        RecyclerView rv = a.findViewById(list);
        // findViewHolderForAdapterPosition gives null until the adapter has data and the row is
        // laid out, so the wait must come before the dereference below.
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
