/*
 * Shows an agreement page in a WebView titled 协议, loading whatever address the caller passes in
 * the "url" extra. The back icon is the only handled click and closes the screen.
 */
package com.example.birdnest.Activity.Login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.agreement_activity)
public class AgreementActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.one_back)
    private ImageView one_back;
    @ViewInject(R.id.one_title)
    private TextView one_title;
    @ViewInject(R.id.wv_agreement)
    private WebView wv_agreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        AppUtil.setNativeLightStatusBar(this, true);
        one_title.setText("协议");
        one_back.setOnClickListener(this);
        // The url extra is read once in onCreate, so the page shown is fixed by the intent that
        // started this screen.
        wv_agreement.loadUrl(getIntent().getStringExtra("url"));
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
