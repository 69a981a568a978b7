/*
 * Robolectric tests that drive the diary's profile screens: adding and editing a profile, the
 * check screen's thoughts, and its gift and mark dialog, with every change verified against the
 * service through TestSupport.post. Most tests log in a fresh user through profile(), so the
 * service lists only that user's profiles and row 0 is the one just made. The uid field links
 * profile() or loginNewUser to the later profiles() queries. The item helpers wait for
 * RecyclerView rows to be laid out. pick answers the last picker the activity opened, and
 * localeBack undoes the German locale one test sets.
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
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.Diary.AddZhifoActivity;
import com.example.birdnest.Activity.Diary.CheckZhiFoActivity;
import com.example.birdnest.Activity.Diary.WriteThinkingActivity;
import com.example.birdnest.Activity.Login.LoginRegisterActivity;
import com.example.birdnest.Modle.GetGiftList;
import com.example.birdnest.Modle.XlUserList;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ZhifoTest {
    /**
     * Captured once when the class loads, so localeBack can put it back after each test and the
     * German locale does not leak into later tests.
     */
    private static final Locale LOCALE = Locale.getDefault();
    /**
     * Set by loginNewUser in profile() or in the upload test, and read by profiles(), so one of
     * those must run before profiles() is called.
     */
    private String uid;

    @After
    public void localeBack() {
        Locale.setDefault(LOCALE);
    }

    @Test
    public void listOpensProfile() throws Exception {
        profile("小白");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_diary).performClick();
        // Row 0 is the only profile that profile() created for this new user.
        item(main, R.id.xr_zhifo, 0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CheckZhiFoActivity.class.getName(), next.getComponent().getClassName());
        // The check screen gets the whole profile as the Serializable extra "data".
        assertEquals("小白", ((XlUserList.ObjBean) next.getSerializableExtra("data")).getXluser_name());
    }

    @Test
    public void addWithUploadedPictureAndBackground() throws Exception {
        // on a device whose numbers have a decimal comma
        Locale.setDefault(Locale.GERMANY);
        uid = loginNewUser(newPhone());
        AddZhifoActivity a = Robolectric.buildActivity(AddZhifoActivity.class, new Intent().putExtra("isadd", true)).setup().get();
        ((EditText) a.findViewById(R.id.ed_zhifo_name)).setText("小白");
        a.findViewById(R.id.iv_add_zhifo_head).performClick();
        pick(a);
        // saving waits for the picture's upload
        a.findViewById(R.id.button_add_zhifo).performClick();
        // The picture is still uploading at this point, so the first save is expected to be
        // refused with this toast.
        assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
        // The draggable picture only appears once the upload has finished.
        waitFor(() -> a.findViewById(R.id.drag_add_zhifo_pic).getVisibility() == View.VISIBLE);
        item(a, R.id.xr_hlv_bg, 0).performClick();
        pick(a);
        waitFor(() -> a.findViewById(R.id.rl_add_zhifo_bg).getBackground() instanceof BitmapDrawable);
        a.findViewById(R.id.button_add_zhifo).performClick();
        waitFor(a::isFinishing);
        XlUserList.ObjBean b = profiles().get(0);
        assertEquals("小白", b.getXluser_name());
        // Both pictures went through pick and upload, so both stored paths are expected under
        // /upload/.
        assertTrue(b.getXluser_path().startsWith("/upload/") && b.getXluser_pathbg().startsWith("/upload/"));
        // Width and x are joined and must read as two numbers with one digit, a point and four
        // decimals, for example "0.3000" + "0.1000" = "0.30000.1000"; a value formatted with the
        // German default locale, such as "0,3000", fails. The message shows both values.
        assertTrue(b.getLocation_width() + " " + b.getLocation_x(), (b.getLocation_width() + b.getLocation_x()).matches("(\\d\\.\\d{4}){2}"));
        // Exactly one profile proves the refused first save added nothing.
        assertEquals(1, profiles().size());
    }

    @Test
    public void editWithListedBackground() throws Exception {
        CheckZhiFoActivity c = check(profile("小白")).get();
        c.findViewById(R.id.tv_edit_zhifo).performClick();
        // Built from the intent the edit button started, so the add screen gets whatever extras
        // the check screen sends.
        AddZhifoActivity a = Robolectric.buildActivity(AddZhifoActivity.class, shadowOf(c).getNextStartedActivity()).setup().get();
        EditText name = a.findViewById(R.id.ed_zhifo_name);
        assertEquals("小白", name.getText().toString());
        name.setText("小黑");
        // The third listed background; the path asserted below depends on it.
        item(a, R.id.xr_hlv_bg, 2).performClick();
        a.findViewById(R.id.button_add_zhifo).performClick();
        waitFor(a::isFinishing);
        // Saving an edit is expected to close the check screen as well.
        assertTrue(c.isFinishing());
        assertEquals("小黑", profiles().get(0).getXluser_name());
        assertEquals("/bg_1_2.png", profiles().get(0).getXluser_pathbg());
    }

    @Test
    public void delete() throws Exception {
        Bundle data = new Bundle();
        // With no "isadd" extra and only the profile, the add screen opens on an existing profile
        // that can be deleted.
        data.putSerializable("data", profile("小白"));
        AddZhifoActivity a = Robolectric.buildActivity(AddZhifoActivity.class, new Intent().putExtras(data)).setup().get();
        a.findViewById(R.id.iv_del_zhifo).performClick();
        waitFor(a::isFinishing);
        assertTrue(profiles().isEmpty());
    }

    @Test
    public void addEditAndDeleteThought() throws Exception {
        XlUserList.ObjBean b = profile("小白");
        // The controller is kept so the screen can be paused and resumed after the first thought
        // is written.
        ActivityController<CheckZhiFoActivity> cc = check(b);
        CheckZhiFoActivity c = cc.get();
        c.findViewById(R.id.button_send_thinking).performClick();
        WriteThinkingActivity w = write(shadowOf(c).getNextStartedActivity());
        w.findViewById(R.id.button_write_thinking).performClick();
        // An empty thought is refused with a toast and the screen stays open.
        assertEquals("请填写思念", ShadowToast.getTextOfLatestToast());
        ((EditText) w.findViewById(R.id.ed_thinking)).setText("想你");
        w.findViewById(R.id.button_write_thinking).performClick();
        waitFor(w::isFinishing);

        // After this resume the test expects the new thought as row 0 of the list.
        cc.pause().resume();
        item(c, R.id.xr_thinking, 0).performClick();
        // Kept and used twice: once to edit the thought and once to open it again for deletion.
        Intent edit = shadowOf(c).getNextStartedActivity();
        w = write(edit);
        EditText text = w.findViewById(R.id.ed_thinking);
        assertEquals("想你", text.getText().toString());
        text.setText("很想你");
        w.findViewById(R.id.button_write_thinking).performClick();
        waitFor(w::isFinishing);
        assertEquals("很想你", list("xlUserMsgList", b).getJSONObject(0).getString("xlusermsg_info"));

        // A new writing screen from the same intent, so it holds the same thought.
        w = write(edit);
        w.findViewById(R.id.iv_del_thinking).performClick();
        waitFor(w::isFinishing);
        assertEquals(0, list("xlUserMsgList", b).length());
    }

    @Test
    public void sendAndDeleteGift() throws Exception {
        XlUserList.ObjBean b = profile("小白");
        CheckZhiFoActivity c = check(b).get();
        // the fifth tab, then closed: the dialog opens again on the first
        c.findViewById(R.id.button_send_benediction).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog first loads category 1.
        gifts(c, "1");
        // Picking the fifth tab must load category 5.
        d.findViewById(R.id.rl_sacrifice_bendiction).performClick();
        gifts(c, "5");
        d.findViewById(R.id.iv_send_bendiction_cancel).performClick();
        c.findViewById(R.id.button_send_benediction).performClick();
        d = ShadowDialog.getLatestDialog();
        gifts(c, "1");
        // The second gift of category 1, so its stored path must end in "/gift_1_2.png".
        item(d.findViewById(R.id.xr_bendiction), 1).performClick();
        d.findViewById(R.id.button_give_benediction).performClick();
        // A long press on the first wish opens the dialog whose delete item is clicked further
        // down.
        item(c, R.id.xr_wish, 0).performLongClick();
        assertTrue(list("xlUserGiftList", b).getJSONObject(0).getString("xluser_gift").endsWith("/gift_1_2.png"));
        // A gift from the first tab leaves the profile's jisi mark as an empty string. In
        // setAndClearMark the fifth tab sets it to "1".
        assertEquals("", profiles().get(0).getXluser_jisi());

        ShadowDialog.getLatestDialog().findViewById(R.id.tv_del_zhifo).performClick();
        // Deletion finishes later, so the test waits for the success toast before it queries.
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list("xlUserGiftList", b).length());
    }

    /** Waits until the gift dialog's list holds the given category's gifts. */
    private static void gifts(CheckZhiFoActivity c, String type) {
        waitFor(() -> {
            // The activity keeps the gift reply in the private field GGL, read here by reflection;
            // it is null until the first load.
            GetGiftList g = ReflectionHelpers.getField(c, "GGL");
            // The category in the first path is matched, not just a non-null field, so the wait
            // does not pass on the list of the category loaded before.
            return g != null && g.getObj().get(0).getGift_path().contains("/gift_" + type + "_");
        });
    }

    @Test
    public void setAndClearMark() throws Exception {
        XlUserList.ObjBean b = profile("小白");
        CheckZhiFoActivity c = check(b).get();
        View jisi = c.findViewById(R.id.iv_jisi);
        c.findViewById(R.id.button_send_benediction).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The fifth tab, given with no gift row clicked, is what sets the mark.
        d.findViewById(R.id.rl_sacrifice_bendiction).performClick();
        d.findViewById(R.id.button_give_benediction).performClick();
        waitFor(() -> jisi.getVisibility() == View.VISIBLE);
        assertEquals("1", profiles().get(0).getXluser_jisi());

        jisi.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_del_zhifo).performClick();
        waitFor(() -> jisi.getVisibility() == View.GONE);
        // Clearing stores "0", not the empty string a profile starts with.
        assertEquals("0", profiles().get(0).getXluser_jisi());
    }

    @Test
    public void saveNeedsLoginNameAndPicture() {
        // An empty id counts as logged out, so saving opens the login dialog before it checks any
        // field.
        SharedPreferencesUtils.put("id", "");
        AddZhifoActivity a = Robolectric.buildActivity(AddZhifoActivity.class, new Intent().putExtra("isadd", true)).setup().get();
        View save = a.findViewById(R.id.button_add_zhifo);
        save.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("请登录再进行操作", ((TextView) d.findViewById(R.id.tv_dialog_title)).getText().toString());
        d.findViewById(R.id.tv_apply).performClick();
        assertEquals(LoginRegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Any non-empty id passes the login check here. The checks that follow run in this order:
        // name first, then picture.
        SharedPreferencesUtils.put("id", "1");
        save.performClick();
        assertEquals("请填写名字", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.ed_zhifo_name)).setText("小白");
        save.performClick();
        assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
    }

    /** A profile of a new logged-in user, added on the service as the add screen sends it. */
    private XlUserList.ObjBean profile(String name) throws Exception {
        uid = loginNewUser(newPhone());
        // The values are sent as strings, as the add screen sends them: the default head, no
        // background, and position and size as fractions with four decimals.
        post("xlUserAdd", "u_id", uid, "xluser_name", name, "xluser_path", "/default_head.png", "xluser_pathbg", "",
                "location_width", "0.3000", "location_height", "0.3000", "location_x", "0.1000", "location_y", "0.1000");
        return profiles().get(0);
    }

    private List<XlUserList.ObjBean> profiles() throws Exception {
        // Gson maps the reply's text onto XlUserList; the query uses the uid of the last login.
        return new Gson().fromJson(post("xlUserList", "u_id", uid).toString(), XlUserList.class).getObj();
    }

    private static JSONArray list(String action, XlUserList.ObjBean b) throws Exception {
        // org.json throws a JSONException if the reply has no "obj" array.
        return post(action, "xluser_id", b.getXluser_id()).getJSONArray("obj");
    }

    private static ActivityController<CheckZhiFoActivity> check(XlUserList.ObjBean b) {
        Bundle data = new Bundle();
        data.putSerializable("data", b);
        // setup() takes the screen through create, start and resume, so its first load has begun.
        return Robolectric.buildActivity(CheckZhiFoActivity.class, new Intent().putExtras(data)).setup();
    }

    private static WriteThinkingActivity write(Intent intent) {
        return Robolectric.buildActivity(WriteThinkingActivity.class, intent).setup().get();
    }

    /** Answers the picker the activity opened last with a new PNG file. */
    private static void pick(Activity a) throws Exception {
        // A new temp file on each call gives each pick its own file URI. The source path is
        // relative to the working directory.
        File f = File.createTempFile("pick", ".png");
        Files.copy(new File("stubs/server/pages/default_head.png").toPath(), f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The started intent is the picker the activity opened. The result comes back through the
        // activity's normal result handling, carrying the file's URI.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    private static View item(Activity a, int list, int position) {
        return item(a.findViewById(list), position);
    }

    /** The list's row at the position, once it is loaded and laid out. */
    private static View item(RecyclerView list, int position) {
        // The row exists only after the adapter has data and a layout pass has run. waitFor polls
        // until then, and the next line looks the row up again.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
