/*
 * Lists the titles of the music MusicLoader finds and returns the tapped entry to the caller via
 * setResult. The back icon finishes without setting a result.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.MusicLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the music on the device; a tap returns that piece as the "entity" extra (MusicLoader.MusicInfo).
 */
@ContentView(R.layout.select_voice_activity)
public class SelectVoiceActivity extends Activity {
    @ViewInject(R.id.iv_select_voice_back)
    private ImageView iv_select_voice_back;
    @ViewInject(R.id.lv_voice)
    private ListView lv_voice;
    @ViewInject(R.id.tv_no_voice)
    private TextView tv_no_voice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        AppUtil.setNativeLightStatusBar(this, true);
        // titles is filled in the same order as musiclist, so a list position indexes musiclist
        // directly when an item is tapped.
        List<MusicLoader.MusicInfo> musiclist = MusicLoader.getMusicList(this);
        List<String> titles = new ArrayList<>();
        for (MusicLoader.MusicInfo info : musiclist) {
            titles.add(info.getTitle());
        }
        // When MusicLoader finds no music, the adapter is empty and the ListView shows tv_no_voice
        // in its place.
        lv_voice.setEmptyView(tv_no_voice);
        lv_voice.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        lv_voice.setOnItemClickListener((parent, view, position, id) -> {
            // Sets RESULT_OK before finish, so the caller receives the chosen entry in its result.
            setResult(RESULT_OK, new Intent().putExtra("entity", musiclist.get(position)));
            finish();
        });
        iv_select_voice_back.setOnClickListener(v -> finish());
    }
}
