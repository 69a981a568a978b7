/*
 * Hosts five diary tabs, each a child fragment in a pager, plus a floating add menu for creating
 * entries. Tapping a tab header moves the pager without animation, moves the underline indicator
 * through setitem and decides whether the add button shows, while page changes reported by the
 * pager move only the indicator. The add menu opens in steps: the add button reveals the panel, a
 * category choice sets typename and relabels the three media buttons, and a media button starts
 * AddImgDiaryActivity with a media type, an envelope flag and the category. The instance publishes
 * itself in the static diary field.
 */
package com.example.birdnest.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.birdnest.Activity.Diary.AddImgDiaryActivity;
import com.example.birdnest.Activity.Diary.AddZhifoActivity;
import com.example.birdnest.R;
import com.example.birdnest.Utils.FramegentAdapter;
import com.example.birdnest.Utils.IndexViewPager;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout comes from the ContentView annotation, and xUtils fills the ViewInject fields in
 * onCreateView, so none of them may be used before that.
 */
@ContentView(R.layout.diary)
public class Diary extends Fragment implements View.OnClickListener {
    private Activity mActivity;
    private View view;

    @ViewInject(R.id.rl_zhifo)
    private RelativeLayout rl_zhifo;
    @ViewInject(R.id.rl_hometown)
    private RelativeLayout rl_hometown;
    @ViewInject(R.id.rl_edu)
    private RelativeLayout rl_edu;
    @ViewInject(R.id.rl_jiashu)
    private RelativeLayout rl_jiashu;
    @ViewInject(R.id.rl_dingzhu)
    private RelativeLayout rl_dingzhu;

    @ViewInject(R.id.tv_add_zhifo)
    private TextView tv_add_zhifo;
    @ViewInject(R.id.tv_add_hometown)
    private TextView tv_add_hometown;
    @ViewInject(R.id.tv_add_edu)
    private TextView tv_add_edu;
    @ViewInject(R.id.tv_add_jiashu)
    private TextView tv_add_jiashu;
    @ViewInject(R.id.tv_add_dingzhu)
    private TextView tv_add_dingzhu;
    @ViewInject(R.id.tv_add_pic)
    private TextView tv_add_pic;
    @ViewInject(R.id.tv_add_vedio)
    private TextView tv_add_vedio;
    @ViewInject(R.id.tv_add_audio)
    private TextView tv_add_audio;

    @ViewInject(R.id.view_zhifo)
    private View view_zhifo;
    @ViewInject(R.id.view_hometown)
    private View view_hometown;
    @ViewInject(R.id.view_edu)
    private View view_edu;
    @ViewInject(R.id.view_jiashu)
    private View view_jiashu;
    @ViewInject(R.id.view_dingzhu)
    private View view_dingzhu;
    @ViewInject(R.id.iv_add_diary)
    private ImageView iv_add_diary;
    @ViewInject(R.id.iv_add_diary_show)
    private ImageView iv_add_diary_show;
    @ViewInject(R.id.ll_add_item)
    private LinearLayout ll_add_item;
    @ViewInject(R.id.rl_add_diary)
    private RelativeLayout rl_add_diary;


    /**
     * Child fragments in tab order: 0 ZhiFo, 1 HomeTown, 2 Edu, 3 JiaShu, 4 DingZhu; setitem and
     * setCurrentItem use the same indices.
     */
    private List<Fragment> list;
    private FramegentAdapter fragemtAdapter;
    /**
     * Category chosen in the add menu and sent as the typename extra; it starts empty and keeps
     * the last category tapped until another is chosen.
     */
    private String typename = "";

    private AlertDialog dialog;
    private Gson mGson;
    @ViewInject(R.id.diary_viewpager)
    private IndexViewPager diary_viewpager;
    /**
     * Set to the most recently created instance once its view is built, and null until then.
     */
    public static Diary diary = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and kept in a field, so later calls, such as when the fragment's
        // view is recreated, return the same view with its listeners and pager already set up.
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            mActivity = getActivity();
            mGson = new Gson();
            initivew();
            diary = this;
        }

        return view;
    }

    private void initivew() {
        rl_zhifo.setOnClickListener(this);
        rl_hometown.setOnClickListener(this);
        rl_edu.setOnClickListener(this);
        rl_jiashu.setOnClickListener(this);
        rl_dingzhu.setOnClickListener(this);
        iv_add_diary.setOnClickListener(this);
        tv_add_zhifo.setOnClickListener(this);
        tv_add_hometown.setOnClickListener(this);
        tv_add_edu.setOnClickListener(this);
        tv_add_jiashu.setOnClickListener(this);
        tv_add_dingzhu.setOnClickListener(this);
        tv_add_pic.setOnClickListener(this);
        tv_add_vedio.setOnClickListener(this);
        tv_add_audio.setOnClickListener(this);
        iv_add_diary_show.setOnClickListener(this);

        list = new ArrayList<>();
        ZhiFo zhiFo = new ZhiFo();
        list.add(zhiFo);
        HomeTown homeTown = new HomeTown();
        list.add(homeTown);
        Edu edu = new Edu();
        list.add(edu);
        JiaShu jiaShu = new JiaShu();
        list.add(jiaShu);
        DingZhu dingzhu = new DingZhu();
        list.add(dingzhu);


        diary_viewpager.setScanScroll(false);
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        fragemtAdapter = new FramegentAdapter(getChildFragmentManager(), list);
        diary_viewpager.setAdapter(fragemtAdapter);
        diary_viewpager.setCurrentItem(0, false);
        // The indicator is set by hand for page 0 because the page change listener is attached
        // only afterwards.
        setitem(0);
        diary_viewpager.setOnPageChangeListener(new MyPagerChangeListener());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl_zhifo:
                setitem(0);
                setAddView(true);
                diary_viewpager.setCurrentItem(0, false);

                break;
            case R.id.rl_hometown:
                setitem(1);
                setAddView(true);
                diary_viewpager.setCurrentItem(1, false);
                break;
            case R.id.rl_edu:
                setitem(2);
                // The Edu tab reads the static Edu.edu instance: the add button hides only when
                // that instance exists and its type is 2, and it shows otherwise, including when
                // no Edu instance has been created yet.
                if (Edu.edu != null){
                    if (Edu.edu.type == 2){
                        setAddView(false);
                    }else {
                        setAddView(true);
                    }
                }else {
                    setAddView(true);
                }


                diary_viewpager.setCurrentItem(2, false);

                break;
            case R.id.rl_jiashu:
                setitem(3);
                setAddView(true);
                diary_viewpager.setCurrentItem(3, false);
                break;
            case R.id.rl_dingzhu:
                setitem(4);
                setAddView(true);
                diary_viewpager.setCurrentItem(4, false);
                // Each tap on this tab inflates and shows a fresh tips dialog.
                showtips();
                break;

            case R.id.iv_add_diary:
                // Only opens the panel; the category row ll_add_item keeps its current visibility
                // until a category is picked.
                rl_add_diary.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_add_diary_show:
                rl_add_diary.setVisibility(View.GONE);
                ll_add_item.setVisibility(View.GONE);
                break;
            case R.id.tv_add_zhifo:
                rl_add_diary.setVisibility(View.GONE);
                ll_add_item.setVisibility(View.GONE);
                startActivity(new Intent(mActivity, AddZhifoActivity.class).putExtra("isadd", true));
                break;
            case R.id.tv_add_hometown:
                // Example: after this tap setadditem prefixes the hometown label, so if it reads
                // 家乡 the media buttons read 图文家乡, 视频家乡 and 音频家乡, and a media tap later sends
                // typename 家乡 with isenvelope true.
                typename = "家乡";
                setadditem(tv_add_hometown.getText().toString());
                break;
            case R.id.tv_add_edu:
                typename = "养育";
                setadditem(tv_add_edu.getText().toString());
                break;
            case R.id.tv_add_jiashu:
                typename = "家书";
                setadditem(tv_add_jiashu.getText().toString());
                break;
            case R.id.tv_add_dingzhu:
                typename = "叮嘱";
                setadditem(tv_add_dingzhu.getText().toString());
                break;
            case R.id.tv_add_pic:
                // Both panels close before the activity starts, so the menu is reset when the user
                // comes back.
                rl_add_diary.setVisibility(View.GONE);
                ll_add_item.setVisibility(View.GONE);
                // The envelope flag comes from the current button label, not from typename: only
                // the 家书 and 叮嘱 labels send isenvelope false and every other label sends true;
                // type is 0 here, 1 for the video button and 2 for the audio button.
                if (tv_add_pic.getText().toString().equals("图文家书") || tv_add_pic.getText().toString().equals("图文叮嘱")) {
                    startActivity(new Intent(mActivity, AddImgDiaryActivity.class).putExtra("type", 0).putExtra("isenvelope", false).putExtra("typename", typename));
                } else {
                    startActivity(new Intent(mActivity, AddImgDiaryActivity.class).putExtra("type", 0).putExtra("isenvelope", true).putExtra("typename", typename));
                }
                break;
            case R.id.tv_add_vedio:
                rl_add_diary.setVisibility(View.GONE);
                ll_add_item.setVisibility(View.GONE);
                if (tv_add_vedio.getText().toString().equals("视频家书") || tv_add_vedio.getText().toString().equals("视频叮嘱")) {
                    startActivity(new Intent(mActivity, AddImgDiaryActivity.class).putExtra("type", 1).putExtra("isenvelope", false).putExtra("typename", typename));
                } else {
                    startActivity(new Intent(mActivity, AddImgDiaryActivity.class).putExtra("type", 1).putExtra("isenvelope", true).putExtra("typename", typename));
                }
                break;
            case R.id.tv_add_audio:
                rl_add_diary.setVisibility(View.GONE);
                ll_add_item.setVisibility(View.GONE);
                if (tv_add_audio.getText().toString().equals("音频家书") || tv_add_audio.getText().toString().equals("音频叮嘱")) {
                    startActivity(new Intent(mActivity, AddImgDiaryActivity.class).putExtra("type", 2).putExtra("isenvelope", false).putExtra("typename", typename));
                } else {
                    startActivity(new Intent(mActivity, AddImgDiaryActivity.class).putExtra("type", 2).putExtra("isenvelope", true).putExtra("typename", typename));
                }
                break;
        }

    }

    /**
     * Public, so code outside this class can call it, for example through the static diary field;
     * true shows the add button and false hides it with GONE, which also removes it from layout.
     */
    public void setAddView(boolean isvisible) {
        if (isvisible) {
            iv_add_diary.setVisibility(View.VISIBLE);
        } else {
            iv_add_diary.setVisibility(View.GONE);
        }
    }


    /**
     * Shows only the indicator under tab i and hides the other four; any i outside 0 to 4 hides
     * all of them.
     */
    private void setitem(int i) {
        view_zhifo.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
        view_hometown.setVisibility(i == 1 ? View.VISIBLE : View.GONE);
        view_edu.setVisibility(i == 2 ? View.VISIBLE : View.GONE);
        view_jiashu.setVisibility(i == 3 ? View.VISIBLE : View.GONE);
        view_dingzhu.setVisibility(i == 4 ? View.VISIBLE : View.GONE);

    }

    /**
     * Shows the media row and builds each label from a media prefix plus the category label passed
     * in, so name 家书 gives 图文家书, 视频家书 and 音频家书; those exact labels later decide the envelope flag.
     */
    private void setadditem(String name) {
        ll_add_item.setVisibility(View.VISIBLE);
        tv_add_pic.setText("图文" + name);
        tv_add_vedio.setText("视频" + name);
        tv_add_audio.setText("音频" + name);
    }


    private class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the indicator in step with the page for positions 0 to 4, and other positions
            // change nothing; the add button's visibility is updated only in the tab handlers, not
            // here.
            switch (position) {
                case 0:
                    setitem(0);
                    break;
                case 1:
                    setitem(1);
                    break;
                case 2:
                    setitem(2);
                    break;
                case 3:
                    setitem(3);
                    break;
                case 4:
                    setitem(4);
                    break;

            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private void showtips() {
        // Inflated without a parent because the AlertDialog supplies the window.
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.jiashu_tips_dialog, null);
        dialog = new AlertDialog.Builder(mActivity)
                .setView(inflate)
                .create();
        TextView tv_jaishu_tips_content = inflate.findViewById(R.id.tv_jaishu_tips_content);
        TextView tv_jiashu_tip_know = inflate.findViewById(R.id.tv_jiashu_tip_know);

        // Touching outside does not close the dialog, and the transparent window background lets
        // the inflated layout's own background show instead of the default dialog frame.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        tv_jiashu_tip_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog held in the field at click time, then stores 1 under
                // jiashu_isknow in shared preferences.
                dialog.dismiss();
                SharedPreferencesUtils.put("jiashu_isknow", 1);
            }
        });
        dialog.show();
    }

}
