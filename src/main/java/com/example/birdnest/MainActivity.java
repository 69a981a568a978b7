/*
 * Hosts the three top-level fragments in a paging container and switches between them through the
 * bottom tab views. The tabs array and the pager's fragment list use the same order, so tab i
 * shows page i. select keeps the pager and the selected state of the tabs in step.
 */
package com.example.birdnest;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.example.birdnest.Fragment.Diary;
import com.example.birdnest.Fragment.Home;
import com.example.birdnest.Fragment.Me;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.FramegentAdapter;
import com.example.birdnest.Utils.IndexViewPager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the app's top-level pages, one tab each.
 */
@ContentView(R.layout.main_activity)
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    @ViewInject(R.id.main_viewpager)
    private IndexViewPager main_viewpager;
    @ViewInject(R.id.tv_tab_home)
    private TextView tv_tab_home;
    @ViewInject(R.id.tv_tab_diary)
    private TextView tv_tab_diary;
    @ViewInject(R.id.tv_tab_me)
    private TextView tv_tab_me;

    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        AppUtil.setNativeLightStatusBar(this, true);
        List<Fragment> list = new ArrayList<>();
        list.add(new Home());
        list.add(new Diary());
        list.add(new Me());
        tabs = new TextView[]{tv_tab_home, tv_tab_diary, tv_tab_me};
        main_viewpager.setScanScroll(false);
        // The limit equals the number of pages, so switching tabs should not tear any of the three
        // fragments down, and their cached views and lists survive.
        main_viewpager.setOffscreenPageLimit(list.size());
        main_viewpager.setAdapter(new FramegentAdapter(getSupportFragmentManager(), list));
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        // Opens on the first page, with its tab selected.
        select(0);
    }

    @Override
    public void onClick(View v) {
        // Finds the clicked view by identity in the tabs array; its index is the page to show.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                select(i);
            }
        }
    }

    private void select(int page) {
        // false switches pages at once, without the scroll animation.
        main_viewpager.setCurrentItem(page, false);
        // Only the tab at the page index ends up selected; all others are cleared.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == page);
        }
    }
}
