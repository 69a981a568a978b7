/*
 * Tests the home page's sent and received gift lists, the page for each gift kind, deleting, and
 * recycling, all against the backend through TestSupport.post. users() logs in the receiver and
 * then the sender, which leaves the sender current. give() makes a gift as the sender, sends it to
 * the receiver's phone and pays for it from the wallet. KINDS, PAGES and TITLES are parallel
 * arrays: row k pairs a gift_type code and its gift_path with the page class that shows that kind
 * and the view holding its title. Tests switch sides by writing the receiver's id under "id".
 * bean() and page() then load one gift from a list and open its page.
 */
package com.example.birdnest;

import static com.example.birdnest.TestSupport.loginNewUser;
import static com.example.birdnest.TestSupport.newPhone;
import static com.example.birdnest.TestSupport.post;
import static com.example.birdnest.TestSupport.topUp;
import static com.example.birdnest.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.Gift.GiveAudioGiftActivity;
import com.example.birdnest.Activity.Gift.GiveImgGiftActivity;
import com.example.birdnest.Activity.Gift.GiveTextGiftActivity;
import com.example.birdnest.Activity.Gift.GiveVedioGiftActivity;
import com.example.birdnest.Activity.Gift.RecycleActivity;
import com.example.birdnest.Activity.Gift.RecycleSucceedActivity;
import com.example.birdnest.Modle.IndexGiftListByUser;
import com.example.birdnest.Utils.SharedPreferencesUtils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Gifts sent and received on the home page: the lists, each kind's page, deleting, recycling. */
@RunWith(RobolectricTestRunner.class)
public class GiftListTest {
    /**
     * Type codes 1, 2, 3 and 6 with their paths: two image paths, a video, none for text, and an
     * audio file. Index k must mean the same kind in all three arrays.
     */
    private static final String[][] KINDS = {{"1", "/a.png,/b.png"}, {"2", "/v.mp4"}, {"3", ""}, {"6", "/s.mp3"}};
    private static final Class<?>[] PAGES = {GiveImgGiftActivity.class, GiveVedioGiftActivity.class, GiveTextGiftActivity.class, GiveAudioGiftActivity.class};
    private static final int[] TITLES = {R.id.tv_give_img_title, R.id.tv_give_vedio_title, R.id.tv_give_text_title, R.id.tv_give_audio_title};
    private String from;
    private String to;
    private String toPhone;

    @Before
    public void users() throws Exception {
        // Every player made from here on reports a 3000 ms source with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        toPhone = newPhone();
        to = loginNewUser(toPhone);
        // Logged in last, the sender is the current user when each test starts.
        from = loginNewUser(newPhone());
    }

    @Test
    public void listsAndOpensEachKind() throws Exception {
        for (int k = 0; k < KINDS.length; k++) {
            // One gift of each kind, named 礼物0 to 礼物3 in KINDS order.
            give(KINDS[k][0], "礼物" + k, "5");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = rows(main, KINDS.length);
        // The sent list labels its rows with 受赠人 and shows the receiver as 用户 followed by the
        // phone from its eighth character on.
        assertTrue(who(list, 0).startsWith("受赠人：用户" + toPhone.substring(7)));

        SharedPreferencesUtils.put("id", to);
        main.findViewById(R.id.tv_home_receive).performClick();
        // The tab switch has happened once row 0 shows the giver label 赠送人 instead of the receiver
        // label.
        waitFor(() -> who(list, 0).startsWith("赠送人"));
        for (int k = 0; k < KINDS.length; k++) {
            // The received list shows the newest gift first. The gift of kind k sits at row 3 - k,
            // so audio (k = 3) is at row 0 and image at row 3.
            int row = KINDS.length - 1 - k;
            list.findViewHolderForAdapterPosition(row).itemView.performClick();
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(PAGES[k].getName(), open.getComponent().getClassName());
            // The default is true, so a false result shows the page was opened in received mode.
            assertFalse(open.getBooleanExtra("isgive", true));
            Activity page = Robolectric.buildActivity((Class<? extends Activity>) PAGES[k], open).setup().get();
            // Each page shows the name given in give(), which proves the row and the page class
            // line up.
            assertEquals("礼物" + k, ((TextView) page.findViewById(TITLES[k])).getText().toString());
        }
    }

    @Test
    public void deletesSentAndReceived() throws Exception {
        give("1", "图", "5");
        give("2", "影", "5");
        // In the sent list the newest gift comes first, so row 1 is the image gift given before
        // the video.
        IndexGiftListByUser.ObjBean img = bean("sendGift", from, 1);
        GiveImgGiftActivity i = page(GiveImgGiftActivity.class, true, img);
        i.findViewById(R.id.iv_give_img_gift_del).performClick();
        waitFor(i::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // One sent gift, the video, is left after the delete.
        assertEquals(1, post("sendGift", "u_id", from).getJSONArray("obj").length());

        SharedPreferencesUtils.put("id", to);
        // The receiver's row 0 is the newest received gift, the video.
        GiveVedioGiftActivity v = page(GiveVedioGiftActivity.class, false, bean("receiveGift", to, 0));
        v.findViewById(R.id.iv_give_vedio_gift_del).performClick();
        waitFor(v::isFinishing);
        assertEquals(1, post("receiveGift", "u_id", to).getJSONArray("obj").length());
    }

    @Test
    public void videoAndAudioThatFailToLoadSaySo() throws Exception {
        give("2", "影", "5");
        give("6", "歌", "5");
        // Players made after this point get a preparation delay of -1 instead of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, -1));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each player's shadow is collected, so the test can fire errors on the player a page has
        // just made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        page(GiveVedioGiftActivity.class, true, bean("sendGift", from, 1));
        Dialog loading = ShadowDialog.getLatestDialog();
        // An error on the video page's player must close its loading dialog and show a toast.
        players.get(players.size() - 1).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertFalse(loading.isShowing());
        assertEquals("视频加载失败", ShadowToast.getTextOfLatestToast());

        // Row 0 of the sent list is the audio gift, the last one given.
        page(GiveAudioGiftActivity.class, true, bean("sendGift", from, 0));
        Dialog audioLoading = ShadowDialog.getLatestDialog();
        players.get(players.size() - 1).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertFalse(audioLoading.isShowing());
        assertEquals("音频加载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recyclesAReceivedGift() throws Exception {
        give("3", "问候", "60");
        SharedPreferencesUtils.put("id", to);
        GiveTextGiftActivity t = page(GiveTextGiftActivity.class, false, bean("receiveGift", to, 0));
        t.findViewById(R.id.button_text_recycle).performClick();
        RecycleActivity r = Robolectric.buildActivity(RecycleActivity.class, shadowOf(t).getNextStartedActivity()).setup().get();
        TextView price = r.findViewById(R.id.tv_recycle_price);
        waitFor(() -> price.getText().length() > 0);
        // The 60 yuan gift buys back for 48.00, which is 60 × the 80.0% ratio shown below.
        assertEquals("48.00", price.getText().toString());
        assertEquals("80.0%", ((TextView) r.findViewById(R.id.tv_recycle_ratio)).getText().toString());
        r.findViewById(R.id.button_recycle).performClick();
        waitFor(r::isFinishing);
        assertEquals(RecycleSucceedActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        // A recycle closes both the recycle screen and the text gift page that opened it.
        assertTrue(t.isFinishing());
        // After the recycle, the received gift's gift_buyback flag reads "1".
        assertEquals("1", bean("receiveGift", to, 0).getGift_buyback());
    }

    /** The sender makes a gift of the kind and gives it to the receiver, paying from the wallet. */
    private void give(String kind, String name, String price) throws Exception {
        // Maps the type code to its KINDS row: "1" → 0, "2" → 1, "3" → 2, and any other code, such
        // as "6", → 3.
        String path = KINDS[kind.equals("1") ? 0 : kind.equals("2") ? 1 : kind.equals("3") ? 2 : 3][1];
        post("giftAdd2", "u_id", from, "gift_type", kind, "gift_name", name, "gift_price", price,
                "gift_filetxt", "新年好", "gift_path", path, "gift_path_firstpic", "");
        JSONArray mine = post("indexGiftListByUser", "u_id", from, "gift_type", kind).getJSONArray("obj");
        // The gift's id is taken from the last entry of the sender's list for that kind. giftSend
        // returns the order id that is paid below.
        String order = post("giftSend", "from_uerid", from, "gift_id", mine.getJSONObject(mine.length() - 1).getString("gift_id"),
                "to_userphone", toPhone, "message", "", "send_sms", "0", "from_name", "", "offer_reward_id", "", "gift_count", "1")
                .getJSONArray("obj").getJSONObject(0).getString("orderid");
        // The wallet is topped up by exactly the price, then the order is paid with pay_type 1.
        topUp(from, price);
        post("userBuy", "u_id", from, "pay_type", "1", "pay_price", price, "order_id", order);
    }

    private static IndexGiftListByUser.ObjBean bean(String action, String uid, int row) throws Exception {
        // The whole response is parsed with the IndexGiftListByUser model; this serves both
        // sendGift and receiveGift.
        return new com.google.gson.Gson().fromJson(post(action, "u_id", uid).toString(), IndexGiftListByUser.class).getObj().get(row);
    }

    private static <T extends Activity> T page(Class<T> page, boolean isgive, IndexGiftListByUser.ObjBean bean) {
        android.os.Bundle data = new android.os.Bundle();
        data.putSerializable("data", bean);
        // Each page reads its gift from the Serializable "data" extra, and its mode from isgive.
        return Robolectric.buildActivity(page, new Intent().putExtra("isgive", isgive).putExtras(data)).setup().get();
    }

    private static RecyclerView rows(Activity a, int n) {
        RecyclerView list = a.findViewById(R.id.rv_home_gift);
        // Waits until the adapter holds n items and n rows are laid out, because who() reads the
        // bound view holders.
        waitFor(() -> list.getAdapter().getItemCount() == n && list.getChildCount() == n);
        return list;
    }

    private static String who(RecyclerView list, int row) {
        // The row must be laid out; findViewHolderForAdapterPosition returns null for a row
        // without a bound holder.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_gift_item_who)).getText().toString();
    }
}
