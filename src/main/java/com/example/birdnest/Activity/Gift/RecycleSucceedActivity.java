/*
 * Shows a confirmation layout whose only button closes the screen; the result is just dismissed,
 * with nothing returned to the caller.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//领取成功
@ContentView(R.layout.recycle_succeed_activity)
public class RecycleSucceedActivity extends Activity {
    @ViewInject(R.id.button_recycle_succeed)
    private Button button_recycle_succeed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection fills button_recycle_succeed from the layout, so it has to run before the
        // listener is set, or the field would still be null.
        x.view().inject(this);
        AppUtil.setNativeLightStatusBar(this, true);
        button_recycle_succeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
