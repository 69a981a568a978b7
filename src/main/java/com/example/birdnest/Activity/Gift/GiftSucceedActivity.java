/*
 * A confirmation screen whose heading and message depend on one intent flag; both the back icon
 * and the button simply close it.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Shown after a paid gift ("赠送祝福") or flyer ("投放传单", extra "ismark" true); 完成 closes it.
 */
@ContentView(R.layout.gift_succeed_activity)
public class GiftSucceedActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.one_back)
    private ImageView one_back;
    @ViewInject(R.id.one_title)
    private TextView one_title;
    @ViewInject(R.id.tv_gift_succeed)
    private TextView tv_gift_succeed;
    @ViewInject(R.id.button_gift_succeed)
    private Button button_gift_succeed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        AppUtil.setNativeLightStatusBar(this, true);
        // A missing extra counts as false, which gives the gift wording.
        boolean ismark = getIntent().getBooleanExtra("ismark", false);
        one_title.setText(ismark ? "投放传单" : "赠送祝福");
        tv_gift_succeed.setText(ismark ? "传单投放成功" : "祝福赠送成功");
        one_back.setOnClickListener(this);
        button_gift_succeed.setOnClickListener(this);
    }

    /**
     * Only the back icon and the button are given this listener, so any click here closes the
     * screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
