/*
 * Drives the image, video and audio gift-making screens in Robolectric, together with the checks
 * those screens make on pictures, file size, name and price. Pickers and viewers are answered by
 * feeding a result intent back with receiveResult, so the maker screen handles it as if it came
 * from a real screen. submit() waits for the price hint to contain 元, the sign that the price
 * range has been loaded, then fills in the name and price, saves, and waits for the screen to
 * close. gift(type) then reads the stored gift back from the server. Test media are temp files:
 * png() copies a stub image and file() makes a file of a given size.
 */
package com.example.birdnest;

import static com.example.birdnest.TestSupport.loginNewUser;
import static com.example.birdnest.TestSupport.newPhone;
import static com.example.birdnest.TestSupport.post;
import static com.example.birdnest.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.Gift.CheckImgActivity;
import com.example.birdnest.Activity.Gift.MakeAudioGiftActivity;
import com.example.birdnest.Activity.Gift.MakeImgGifiActivity;
import com.example.birdnest.Activity.Gift.MakeVedioGiftActivity;
import com.example.birdnest.Activity.Video.VideoPlayActivity;
import com.example.birdnest.Utils.MusicLoader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/** Making each kind of gift, and the checks the making screens make. */
@RunWith(RobolectricTestRunner.class)
public class GiftMakeTest {
    private String uid;

    @Before
    public void login() throws Exception {
        // Each test gets a fresh user, so gift(type) finds only gifts made in that test.
        uid = loginNewUser(newPhone());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @Test
    public void imageGiftKeepsNinePicturesAndViewerDeletes() throws Exception {
        MakeImgGifiActivity a = Robolectric.buildActivity(MakeImgGifiActivity.class, new Intent().putExtra("isnew", true)).setup().get();
        RecyclerView grid = a.findViewById(R.id.xr_add_img);
        // The empty grid shows one tile, the add tile, and tapping it opens the picker.
        tiles(grid, 1).get(0).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        Intent picked = new Intent();
        // Ten URIs in all (1 + 9). The grid ends at nine tiles, and the viewer below receives nine
        // paths, so at nine pictures no add tile is left.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(png()));
        for (int i = 0; i < 9; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(png())));
        }
        picked.setClipData(clip);
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        List<View> tiles = tiles(grid, 9);
        assertTrue(tiles.stream().allMatch(t -> t.findViewById(R.id.iv_pic_item) != null));

        tiles.get(0).performClick();
        // Tapping a picture opens the viewer for a result, with the kept paths in savelist.
        Intent check = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(9, check.getStringArrayListExtra("savelist").size());
        CheckImgActivity c = Robolectric.buildActivity(CheckImgActivity.class, check).setup().get();
        c.findViewById(R.id.iv_check_img_del).performClick();
        // The viewer's result comes back with one picture deleted. Nine tiles remain, now eight
        // pictures plus the returned add tile.
        shadowOf(a).receiveResult(check, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        tiles(grid, 9);

        submit(a, R.id.ed_img_gifi_name, R.id.ed_img_gifi_price, R.id.button_make_img_gifi);
        JSONObject g = gift("1");
        // The saved gift stores the eight remaining paths, joined with commas.
        assertEquals(8, g.getString("gift_filepath").split(",").length);
    }

    @Test
    public void videoGiftWithPreviewThatRemoves() throws Exception {
        MakeVedioGiftActivity a = Robolectric.buildActivity(MakeVedioGiftActivity.class, new Intent().putExtra("isnew", true)).setup().get();
        pickVideo(a, file(".mp4", 1000));
        // The add label hides once the video is taken. The loading dialog must then close before
        // the preview can be tapped.
        waitFor(() -> a.findViewById(R.id.tv_add_vedio).getVisibility() == View.GONE);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        a.findViewById(R.id.iv_add_vedio).performClick();
        Intent play = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        VideoPlayActivity v = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        v.findViewById(R.id.iv_video_play_del).performClick();
        // The player's result code and intent are passed back to the maker, which shows the add
        // label again.
        shadowOf(a).receiveResult(play, shadowOf(v).getResultCode(), shadowOf(v).getResultIntent());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_add_vedio).getVisibility());

        submit(a, R.id.ed_vedio_gifi_name, R.id.ed_vedio_gifi_price, R.id.button_make_vedio_gifi);
        assertTrue(gift("2").getString("gift_filepath").endsWith(".mp4"));
    }

    @Test
    public void videoOverTheLimitIsRefused() throws Exception {
        MakeVedioGiftActivity a = Robolectric.buildActivity(MakeVedioGiftActivity.class, new Intent().putExtra("isnew", true)).setup().get();
        // A file of exactly 20 × 1048576 bytes is refused already, so the limit excludes 20 MiB
        // itself. The toast text starts with a space.
        pickVideo(a, file(".mp4", 20 * 1048576));
        assertEquals(" 文件过大只能上传20M以内的文件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void audioGiftFromAPickedPiece() throws Exception {
        MakeAudioGiftActivity a = Robolectric.buildActivity(MakeAudioGiftActivity.class, new Intent().putExtra("isnew", true)).setup().get();
        pickAudio(a);
        // The audio row appears once a picked track is returned.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_new_audio).getVisibility());
        submit(a, R.id.ed_audio_gifi_name, R.id.ed_audio_gifi_price, R.id.button_make_audio_gifi);
        assertTrue(gift("6").getString("gift_filepath").endsWith(".mp3"));
    }

    @Test
    public void audioGiftSavedBeforeThePriceRangeAndAgainAfterARefusal() throws Exception {
        // create() alone runs none of the replies queued for the screen, so the range is not in.
        MakeAudioGiftActivity a = Robolectric.buildActivity(MakeAudioGiftActivity.class, new Intent().putExtra("isnew", true)).create().get();
        pickAudio(a);
        EditText price = a.findViewById(R.id.ed_audio_gifi_price);
        ((EditText) a.findViewById(R.id.ed_audio_gifi_name)).setText("礼物");
        // 2000 is refused with 金额超出范围 instead of the range messages seen in the price test.
        price.setText("2000");
        a.findViewById(R.id.button_make_audio_gifi).performClick();
        waitFor(() -> "金额超出范围".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, a valid price must still save and close the screen.
        price.setText("5");
        a.findViewById(R.id.button_make_audio_gifi).performClick();
        waitFor(a::isFinishing);
        assertTrue(gift("6").getString("gift_filepath").endsWith(".mp3"));
    }

    @Test
    public void recordingCancelledKeepsNothingAndTheNextStartsAfresh() throws Exception {
        // The record dialog needs storage and microphone permissions granted to the app.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        MakeAudioGiftActivity a = Robolectric.buildActivity(MakeAudioGiftActivity.class, new Intent().putExtra("isnew", true)).setup().get();
        Dialog first = recordDialog(a);
        first.findViewById(R.id.iv_record_start_or_stop).performClick();
        // A recording is started and then cancelled.
        first.findViewById(R.id.tv_record_cancel).performClick();
        Dialog again = recordDialog(a);
        again.findViewById(R.id.iv_record_start_or_stop).performClick();
        // One tap starts a recording without closing the dialog. Nothing from the cancelled
        // recording shows as an audio row.
        assertTrue(again.isShowing());
        assertEquals(View.GONE, a.findViewById(R.id.rl_new_audio).getVisibility());
        // A second tap stops the recording, and the new audio row appears.
        again.findViewById(R.id.iv_record_start_or_stop).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_new_audio).getVisibility());
    }

    @Test
    public void imageGiftAddTileStaysLastThroughTheViewer() throws Exception {
        MakeImgGifiActivity a = Robolectric.buildActivity(MakeImgGifiActivity.class, new Intent().putExtra("isnew", true)).setup().get();
        RecyclerView grid = a.findViewById(R.id.xr_add_img);
        tiles(grid, 1).get(0).performClick();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(png()));
        clip.addItem(new ClipData.Item(Uri.fromFile(png())));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, picked);
        // Two pictures plus the add tile give three tiles. Tile 1 is the second picture.
        tiles(grid, 3).get(1).performClick();
        Intent check = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(2, check.getStringArrayListExtra("list").size());
        CheckImgActivity c = Robolectric.buildActivity(CheckImgActivity.class, check).setup().get();
        c.findViewById(R.id.iv_check_img_back).performClick();
        // The viewer is left with back, and its result code and intent are returned to the maker.
        shadowOf(a).receiveResult(check, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        tiles(grid, 3).get(2).performClick();
        // Tile 2 still opens the same picker, so the add tile stayed last.
        assertEquals(picker.getAction(), shadowOf(a).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void priceOutsideTheRangeAndEmptyName() throws Exception {
        MakeImgGifiActivity a = Robolectric.buildActivity(MakeImgGifiActivity.class, new Intent().putExtra("isnew", true)).setup().get();
        EditText price = a.findViewById(R.id.ed_img_gifi_price);
        // The hint is checked before saving, so the refusal below is about the missing pictures
        // and not a range still loading.
        waitFor(() -> String.valueOf(price.getHint()).contains("元"));
        View save = a.findViewById(R.id.button_make_img_gifi);
        save.performClick();
        assertEquals("请至少选一张图片", ShadowToast.getTextOfLatestToast());

        MakeVedioGiftActivity v = Robolectric.buildActivity(MakeVedioGiftActivity.class, new Intent().putExtra("isnew", true)).setup().get();
        pickVideo(v, file(".mp4", 1000));
        waitFor(() -> v.findViewById(R.id.tv_add_vedio).getVisibility() == View.GONE);
        EditText vprice = v.findViewById(R.id.ed_vedio_gifi_price);
        waitFor(() -> String.valueOf(vprice.getHint()).contains("元"));
        v.findViewById(R.id.button_make_vedio_gifi).performClick();
        assertEquals("请填写名称", ShadowToast.getTextOfLatestToast());
        ((EditText) v.findViewById(R.id.ed_vedio_gifi_name)).setText("礼");
        // 0.05 is below the 0.1 minimum, which is reported in a tip dialog and not a toast.
        vprice.setText("0.05");
        v.findViewById(R.id.button_make_vedio_gifi).performClick();
        assertEquals("金额不能小于0.1", tip());
        // 1001 is above the 1000 maximum.
        vprice.setText("1001");
        v.findViewById(R.id.button_make_vedio_gifi).performClick();
        assertEquals("金额不能大于1000", tip());
    }

    private static void pickAudio(Activity a) throws Exception {
        a.findViewById(R.id.iv_add_audio).performClick();
        // The add button opens a choice dialog, where the select item starts the track picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_audio).performClick();
        ShadowActivity.IntentForResult select = shadowOf(a).getNextStartedActivityForResult();
        // The result carries a MusicInfo with a name and the string form of a 1000-byte .mp3
        // file's URI.
        shadowOf(a).receiveResult(select.intent, Activity.RESULT_OK,
                new Intent().putExtra("entity", new MusicLoader.MusicInfo("歌", Uri.fromFile(file(".mp3", 1000)).toString())));
    }

    /** Opens the record dialog from the add button and its "record" choice. */
    private static Dialog recordDialog(Activity a) {
        a.findViewById(R.id.iv_add_audio).performClick();
        // The record item replaces the choice dialog with the record dialog, which is then the
        // latest one.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_record_audio).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** The tip dialog's text, once its timer has closed it. */
    private static String tip() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog closes itself on a timer. Its views can still be read after it closes.
        waitFor(() -> !d.isShowing());
        return ((TextView) d.findViewById(R.id.tv_tip_content)).getText().toString();
    }

    private static void pickVideo(Activity a, File f) {
        a.findViewById(R.id.iv_add_vedio).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        // The picked video goes back as the intent's data URI.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    /** Fills name and price once the price range is in, saves, and waits for the screen to close. */
    private static void submit(Activity a, int name, int price, int button) {
        EditText p = a.findViewById(price);
        // Until the range is in, the hint has no 元 and a save could be judged against a range that
        // is not yet set.
        waitFor(() -> String.valueOf(p.getHint()).contains("元"));
        ((EditText) a.findViewById(name)).setText("礼物");
        p.setText("5");
        a.findViewById(button).performClick();
        waitFor(a::isFinishing);
        // A save counts as done only when the screen has closed and the success toast has shown.
        assertEquals("制作成功", ShadowToast.getTextOfLatestToast());
    }

    private JSONObject gift(String type) throws Exception {
        // Takes the first gift of the type; each test saves at most one per type.
        return post("indexGiftListByUser", "u_id", uid, "gift_type", type).getJSONArray("obj").getJSONObject(0);
    }

    /** The grid's tiles, once it shows n of them. */
    private static List<View> tiles(RecyclerView grid, int n) {
        List<View> tiles = new ArrayList<>();
        waitFor(() -> {
            // The list is rebuilt on every poll, so views that have left the grid are not kept.
            tiles.clear();
            for (int i = 0; i < grid.getChildCount(); i++) {
                // Only children holding iv_pic_item count as tiles, and the add tile is one of
                // them.
                if (grid.getChildAt(i).findViewById(R.id.iv_pic_item) != null) {
                    tiles.add(grid.getChildAt(i));
                }
            }
            return tiles.size() == n;
        });
        return tiles;
    }

    private static File png() throws Exception {
        File f = File.createTempFile("pick", ".png");
        // The stub image path is relative to the directory the tests run from.
        Files.copy(new File("stubs/server/pages/default_head.png").toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return f;
    }

    private static File file(String suffix, long size) throws Exception {
        File f = File.createTempFile("gift", suffix);
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            // setLength gives the file its size without writing content; this is enough for the
            // size checks.
            r.setLength(size);
        }
        return f;
    }
}
