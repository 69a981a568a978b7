/*
 * Shows a screen whose only content is a title bar set to "广告"; its back arrow closes the screen,
 * and nothing is loaded from the server.
 */
package com.example.birdnest.Activity.My;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.advertising_activity)
public class AdvertisingActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.one_back)
    private ImageView one_back;
    @ViewInject(R.id.one_title)
    private TextView one_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the layout named in @ContentView and fills the @ViewInject fields, so it has to
        // run before the title and back button are used below.
        x.view().inject(this);
        AppUtil.setNativeLightStatusBar(this, true);
        one_title.setText("广告");
        one_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_back:
                finish();
                break;
        }
    }
}
