/*
 * Tests the Diary tab end to end under Robolectric. Each test starts MainActivity with or without
 * a fresh login, opens diary kinds by index k, and checks the list, add, read, edit and delete
 * screens against what the service stores. Screens that a click starts are built from the recorded
 * intent, pickers are answered with temporary files, and waits poll until the asynchronous replies
 * land. Service rows are added and read with posts named after each kind, so a test can set up
 * diaries without the UI.
 */
package com.example.birdnest;

import static com.example.birdnest.TestSupport.post;
import static com.example.birdnest.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.Diary.AddImgDiaryActivity;
import com.example.birdnest.Activity.Diary.CheckDiaryActivity;
import com.example.birdnest.Activity.Diary.EditDiaryActivity;
import com.example.birdnest.Activity.Gift.SelectVoiceActivity;
import com.example.birdnest.Activity.Login.LoginRegisterActivity;
import com.example.birdnest.Fragment.Diary;
import com.example.birdnest.Fragment.DingZhu;
import com.example.birdnest.Fragment.Edu;
import com.example.birdnest.Fragment.HomeTown;
import com.example.birdnest.Fragment.JiaShu;
import com.example.birdnest.Utils.Base64Object;
import com.example.birdnest.Utils.SharedPreferencesUtils;

import cn.qzb.richeditor.RichEditor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

/** The Diary tab: its four diary lists, writing, reading, editing and deleting diaries. */
@RunWith(RobolectricTestRunner.class)
public class DiaryTest {
    /**
     * The four arrays are indexed by the same k from 0 to 3. KINDS[k] names the service actions,
     * and TABS, ADDS and PAGES give that kind's tab, add button and fragment. Adding a kind means
     * extending all four arrays at the same position.
     */
    private static final String[] KINDS = {"Guxiang", "Yangyu", "Jiashu", "Dingzhu"};
    private static final int[] TABS = {R.id.rl_hometown, R.id.rl_edu, R.id.rl_jiashu, R.id.rl_dingzhu};
    private static final int[] ADDS = {R.id.tv_add_hometown, R.id.tv_add_edu, R.id.tv_add_jiashu, R.id.tv_add_dingzhu};
    private static final Class<?>[] PAGES = {HomeTown.class, Edu.class, JiaShu.class, DingZhu.class};

    private MainActivity main;
    private String id;

    private void start(boolean login) throws Exception {
        // A logged-out start stores an empty id.
        id = login ? TestSupport.loginNewUser(TestSupport.newPhone()) : "";
        SharedPreferencesUtils.put("id", id);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the Diary tab first, since page() reaches its child fragments through Diary.diary.
        main.findViewById(R.id.tv_tab_diary).performClick();
    }

    /** Opens the page of kind k on the Diary tab and gives its list, once it has n rows. */
    private RecyclerView page(int k, int n) {
        main.findViewById(TABS[k]).performClick();
        // Finds the page by its exact class among the tab's child fragments. get() throws if that
        // fragment was never created.
        Fragment f = Diary.diary.getChildFragmentManager().getFragments().stream()
                .filter(p -> p.getClass() == PAGES[k]).findFirst().get();
        // Kind 1 keeps its list under xr_edu, and the other kinds use xr_diary.
        return rows(f.getView().findViewById(k == 1 ? R.id.xr_edu : R.id.xr_diary), n);
    }

    /** The user's diaries of kind k on the stub service. */
    private JSONArray stored(int k) throws Exception {
        // Action names are built as "XL" + kind + "List", so k = 1 posts XLYangyuList. Only page 1
        // is read.
        return post("XL" + KINDS[k] + "List", "u_id", id, "page", "1").getJSONArray("obj");
    }

    private void addStored(int k, String... fields) throws Exception {
        // Prepends u_id and the title 标题k, so addStored(2) posts diary_title 标题2 to XLJiashuAdd,
        // followed by any extra field pairs.
        String[] all = new String[fields.length + 4];
        System.arraycopy(new String[]{"u_id", id, "diary_title", "标题" + k}, 0, all, 0, 4);
        System.arraycopy(fields, 0, all, 4, fields.length);
        post("XL" + KINDS[k] + "Add", all);
    }

    /** The add screen as the Diary tab's add panel opens it for kind k and media option (图文/视频/音频). */
    private AddImgDiaryActivity openAdd(int k, int option) {
        // The add icon, the kind's button and the media option are tapped in this order, and the
        // last tap starts the add screen.
        main.findViewById(R.id.iv_add_diary).performClick();
        main.findViewById(ADDS[k]).performClick();
        main.findViewById(option).performClick();
        return Robolectric.buildActivity(AddImgDiaryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Taps the view that opens the picker and picks the file in it. */
    private static void pick(Activity a, int view, File file) {
        a.findViewById(view).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        // The picker is answered with RESULT_OK and an intent whose data is the file's uri.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Picking a file starts an upload, so the helper waits for the upload's dialog before
        // returning.
        uploaded();
    }

    /** Waits for the upload's progress dialog to close. */
    private static void uploaded() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A null dialog means none was ever shown, which counts as finished.
        waitFor(() -> d == null || !d.isShowing());
    }

    private static File file(String name) throws Exception {
        File f = File.createTempFile("diary", name);
        // Three bytes are enough, because the tests check only stored names and paths.
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        return f;
    }

    private static void click(Dialog d, int view) {
        d.findViewById(view).performClick();
    }

    /** The list, once it shows n rows. */
    private static RecyclerView rows(RecyclerView list, int n) {
        // Both the adapter's count and the laid-out children must equal n, so the rows exist as
        // views before getChildAt is used.
        waitFor(() -> list.getAdapter().getItemCount() == n && list.getChildCount() == n);
        return list;
    }

    private static void save(Activity a, int title, int button, String text) {
        ((EditText) a.findViewById(title)).setText("新标题");
        a.findViewById(button).performClick();
        waitFor(a::isFinishing);
        // The toast is read only after the screen finishes, so it is the save's toast.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** MediaStore with one piece of music, whose file is {@link #music}. */
    public static class Media extends ContentProvider {
        /**
         * Set before the provider is registered; query reports this file's path in any _data
         * column.
         */
        static File music;

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // Returns the same single row for any query, whatever the uri, filter or order. TITLE
            // gets 歌, _data gets the file's path, and every other column gets 7, so the _ID is 7.
            MatrixCursor c = new MatrixCursor(columns);
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = columns[i].equals(MediaStore.Audio.Media.TITLE) ? "歌" : columns[i].equals("_data") ? music.getPath() : 7;
            }
            c.addRow(row);
            return c;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded. The write and type methods below
            // are not used by the tests and return null or 0.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    @Test
    public void listsEachKindAndOpensADiaryWithItsType() throws Exception {
        start(true);
        for (int k = 0; k < 4; k++) {
            // Adds one diary to each kind, titled 标题0 to 标题3 by addStored.
            addStored(k);
        }
        for (int k = 0; k < 4; k++) {
            // Each kind's page must show exactly its one row.
            RecyclerView list = page(k, 1);
            assertEquals("标题" + k, ((TextView) list.getChildAt(0).findViewById(R.id.tv_diary_title)).getText());
            list.getChildAt(0).findViewById(R.id.rl_diary_item).performClick();
            Intent check = shadowOf(main).getNextStartedActivity();
            assertEquals(CheckDiaryActivity.class.getName(), check.getComponent().getClassName());
            // The read screen gets the kind through the int extra "type", which equals the tab
            // index.
            assertEquals(k, check.getIntExtra("type", -1));
        }
        // the 叮嘱 tab shows its tips, and "know" is kept
        click(ShadowDialog.getLatestDialog(), R.id.tv_jiashu_tip_know);
        // The flag is stored as an int, so it is read with an int default.
        assertEquals(1, SharedPreferencesUtils.get("jiashu_isknow", 0));
    }

    @Test
    public void addsEachKindWithAPickedFile() throws Exception {
        start(true);
        // 家乡, 图文: a picture in the text, a paper and a cover
        AddImgDiaryActivity a = openAdd(0, R.id.tv_add_pic);
        // The picked image is uploaded and inserted into the rich text as an img tag that points
        // into the upload folder.
        pick(a, R.id.rl_add_img_diary, file(".png"));
        a.findViewById(R.id.rl_add_img_paper).performClick();
        // The paper list shows three choices, and tapping the second (index 1) stores /paper2.png.
        rows(a.findViewById(R.id.hlv_paper), 3).getChildAt(1).performClick();
        a.findViewById(R.id.rl_add_img_envelope).performClick();
        // The cover is picked from the envelope panel and stored under /upload/.
        pick(a, R.id.iv_up_img_envelope, file(".jpg"));
        save(a, R.id.ed_imh_diary_title, R.id.tv_save_img_diary, "添加成功");
        JSONObject d = stored(0).getJSONObject(0);
        // The rich text comes back Base64-encoded, so it is decoded before the check.
        assertTrue(Base64Object.base64ToString(d.getString("diary_richtext")).contains("<img src=\"http://cdn.birdnest.example/upload/"));
        assertEquals("/paper2.png", d.getString("diary_pathpaper"));
        assertTrue(d.getString("diary_pathcover").startsWith("/upload/"));

        // 养育, 视频
        AddImgDiaryActivity v = openAdd(1, R.id.tv_add_vedio);
        pick(v, R.id.rl_add_img_diary, file(".mp4"));
        // The uploaded video must appear as one row before saving.
        rows(v.findViewById(R.id.xr_img_diary), 1);
        save(v, R.id.ed_imh_diary_title, R.id.tv_save_img_diary, "添加成功");
        assertTrue(stored(1).getJSONObject(0).getString("diary_pathvideo").startsWith("/upload/"));

        // 家书, 音频 picked in SelectVoiceActivity
        Media.music = file(".mp3");
        // Registers Media under the MediaStore authority, so SelectVoiceActivity's query returns
        // the one song.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        AddImgDiaryActivity s = openAdd(2, R.id.tv_add_audio);
        s.findViewById(R.id.rl_add_img_diary).performClick();
        // The audio button opens a dialog offering either picking or recording.
        click(ShadowDialog.getLatestDialog(), R.id.tv_select_audio);
        ShadowActivity.IntentForResult select = shadowOf(s).getNextStartedActivityForResult();
        SelectVoiceActivity voice = Robolectric.buildActivity(SelectVoiceActivity.class, select.intent).setup().get();
        ListView songs = voice.findViewById(R.id.lv_voice);
        // Tapping the first song sets the picker's result and finishes it. That result code and
        // intent are then passed to the add screen by hand.
        songs.performItemClick(null, 0, 0);
        assertTrue(voice.isFinishing());
        shadowOf(s).receiveResult(select.intent, shadowOf(voice).getResultCode(), shadowOf(voice).getResultIntent());
        rows(s.findViewById(R.id.xr_img_diary), 1);
        save(s, R.id.ed_imh_diary_title, R.id.tv_save_img_diary, "添加成功");
        // The stored audio path ends with the temporary file's name.
        assertTrue(stored(2).getJSONObject(0).getString("diary_pathaudio").endsWith(Media.music.getName()));

        // 叮嘱, 音频 recorded
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        AddImgDiaryActivity r = openAdd(3, R.id.tv_add_audio);
        r.findViewById(R.id.rl_add_img_diary).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.tv_record_audio);
        Dialog recorder = ShadowDialog.getLatestDialog();
        // The first tap starts recording, and the second stops it and adds the recording as a row.
        click(recorder, R.id.iv_record_start_or_stop);
        click(recorder, R.id.iv_record_start_or_stop);
        rows(r.findViewById(R.id.xr_img_diary), 1);
        save(r, R.id.ed_imh_diary_title, R.id.tv_save_img_diary, "添加成功");
        // The recording is stored under a name ending in .mp4.
        assertTrue(stored(3).getJSONObject(0).getString("diary_pathaudio").endsWith(".mp4"));
    }

    /** The record dialog as the add screen's audio button opens it. */
    private static Dialog recordDialog(AddImgDiaryActivity a) {
        a.findViewById(R.id.rl_add_img_diary).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.tv_record_audio);
        return ShadowDialog.getLatestDialog();
    }

    /** The recorder the add screen holds, null when it holds none. */
    private static Object recorder(AddImgDiaryActivity a) throws Exception {
        Field f = AddImgDiaryActivity.class.getDeclaredField("mRecorder");
        // The field is private, so it is made accessible before it is read.
        f.setAccessible(true);
        return f.get(a);
    }

    @Test
    public void recordsWithBothPermissionsOnly_cancelDropsTheRecording() throws Exception {
        start(true);
        // Only storage is granted here, so the microphone check is what gets tested.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AddImgDiaryActivity r = openAdd(3, R.id.tv_add_audio);
        // without the microphone the first tap asks for it, and the second starts no recording
        Dialog d = recordDialog(r);
        click(d, R.id.iv_record_start_or_stop);
        assertTrue(Arrays.asList(shadowOf(r).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
        click(d, R.id.iv_record_start_or_stop);
        // Still without the microphone, the second tap must leave no recorder behind.
        assertNull(recorder(r));
        // granted: a recording goes into the SoundRecorder folder, cancel drops it, the next start records anew
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        d = recordDialog(r);
        click(d, R.id.iv_record_start_or_stop);
        // Starting a recording must create the SoundRecorder folder under external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "SoundRecorder").isDirectory());
        click(d, R.id.tv_record_cancel);
        // Runs the pending main-thread work so that the cancel has fully taken effect before the
        // recorder is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(recorder(r));
        d = recordDialog(r);
        click(d, R.id.iv_record_start_or_stop);
        // The dialog stays open while the new recording runs.
        assertTrue(d.isShowing());
        assertNotNull(recorder(r));
    }

    /** The read screen as a row of kind k's page opens it. */
    private CheckDiaryActivity openRow(int k) {
        // Expects exactly one row on the page, so each test adds one diary for each kind it opens.
        page(k, 1).getChildAt(0).findViewById(R.id.rl_diary_item).performClick();
        return Robolectric.buildActivity(CheckDiaryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void readsADiary() throws Exception {
        start(true);
        // The rich text is stored Base64-encoded, the same form the add test decodes.
        addStored(0, "diary_richtext", Base64Object.stringToBase64("<p>你好</p>"));
        // diary_pathvideo holds paths separated by commas, so two paths give two rows.
        addStored(2, "diary_text", "正文", "diary_pathvideo", "/upload/a.mp4,/upload/b.mp4");
        CheckDiaryActivity c = openRow(0);
        assertEquals("标题0", ((TextView) c.findViewById(R.id.tv_check_diary_title)).getText());
        assertTrue(((RichEditor) c.findViewById(R.id.editor_check_diary)).getHtml().contains("<p>你好</p>"));
        c = openRow(2);
        assertEquals("正文", ((TextView) c.findViewById(R.id.tv_check_diary_content)).getText());
        // On the read screen the video rows hide their delete button.
        assertEquals(View.GONE, rows(c.findViewById(R.id.xr_check_diary_diary), 2).getChildAt(0).findViewById(R.id.iv_del_vedio).getVisibility());
        // The read screen shows the edit link for this kind.
        assertTrue(c.findViewById(R.id.tv_edit_zhifo).isShown());
    }

    @Test
    public void editsADiary() throws Exception {
        start(true);
        // Stores two videos. The edit adds a third and then deletes the first.
        addStored(3, "diary_pathvideo", "/upload/a.mp4,/upload/b.mp4");
        CheckDiaryActivity c = openRow(3);
        c.findViewById(R.id.tv_edit_zhifo).performClick();
        EditDiaryActivity e = Robolectric.buildActivity(EditDiaryActivity.class, shadowOf(c).getNextStartedActivity()).setup().get();
        pick(e, R.id.rl_edit_img_diary, file(".mp4"));
        // The three rows are the two stored videos and the new upload. Deleting row 0 removes
        // /upload/a.mp4.
        rows(e.findViewById(R.id.xr_edit_img_diary), 3).getChildAt(0).findViewById(R.id.iv_del_vedio).performClick();
        save(e, R.id.ed_edit_diary_title, R.id.tv_save_edit_diary, "修改成功");
        JSONObject d = stored(3).getJSONObject(0);
        assertEquals("新标题", d.getString("diary_title"));
        // What remains is the second stored path, then the new upload, joined by a comma. The
        // upload's name still carries the temp file's "diary" prefix.
        assertTrue(d.getString("diary_pathvideo").matches("/upload/b.mp4,/upload/.*diary.*\\.mp4"));
    }

    @Test
    public void editKeepsTheStoredCoverUntilANewOneIsUploaded() throws Exception {
        start(true);
        addStored(1, "diary_pathvideo", "/upload/a.mp4", "diary_pathcover", "/upload/c.jpg");
        CheckDiaryActivity c = openRow(1);
        c.findViewById(R.id.tv_edit_zhifo).performClick();
        EditDiaryActivity e = Robolectric.buildActivity(EditDiaryActivity.class, shadowOf(c).getNextStartedActivity()).setup().get();
        e.findViewById(R.id.rl_edit_img_envelope).performClick();
        e.findViewById(R.id.iv_edit_envelope).performClick();
        Intent picker = shadowOf(e).getNextStartedActivityForResult().intent;
        // a new cover is picked, and the diary saved before its upload is answered
        shadowOf(e).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file(".jpg"))));
        save(e, R.id.ed_edit_diary_title, R.id.tv_save_edit_diary, "修改成功");
        // The stored cover keeps its old path, because the new cover has no server path yet.
        assertEquals("/upload/c.jpg", stored(1).getJSONObject(0).getString("diary_pathcover"));
    }

    @Test
    public void deletesADiary() throws Exception {
        start(true);
        addStored(0);
        // Deleting through the row's button reloads the page, which must then show no rows.
        page(0, 1).getChildAt(0).findViewById(R.id.tv_del_diary).performClick();
        page(0, 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stored(0).length());
    }

    @Test
    public void savingNeedsALoginAndATitle_videosOver20MAreRefused() throws Exception {
        start(false);
        AddImgDiaryActivity a = openAdd(0, R.id.tv_add_pic);
        ((EditText) a.findViewById(R.id.ed_imh_diary_title)).setText("标题");
        a.findViewById(R.id.tv_save_img_diary).performClick();
        // Saving without a stored id opens the login dialog instead of posting.
        Dialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请登录再进行操作", ((TextView) login.findViewById(R.id.tv_dialog_title)).getText());
        // The dialog's confirm button starts the entry screen.
        click(login, R.id.tv_apply);
        assertEquals(LoginRegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // id is updated so that stored(1) below reads this user's diaries.
        id = TestSupport.loginNewUser(TestSupport.newPhone());
        AddImgDiaryActivity v = openAdd(1, R.id.tv_add_vedio);
        v.findViewById(R.id.tv_save_img_diary).performClick();
        // With the title left empty, saving is refused with the title toast.
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        File big = file(".mp4");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // 22L << 20 is 23,068,672 bytes (22 MiB), which is over the 20M limit named in the
            // toast.
            f.setLength(22L << 20);
        }
        pick(v, R.id.rl_add_img_diary, big);
        assertEquals("文件大小超过20M,无法上传", ShadowToast.getTextOfLatestToast());
        // The oversized file adds no row, and no diary is stored.
        assertEquals(0, ((RecyclerView) v.findViewById(R.id.xr_img_diary)).getAdapter().getItemCount());
        assertEquals(0, stored(1).length());
    }
}
