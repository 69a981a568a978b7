package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.squareup.picasso.Picasso;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.util.ArrayList;

/**
 * Views the pictures "list" from index "int"; a tap on the picture shows the next. Unless "check"
 * (view only), the shown picture can be deleted from "list" and "savelist" (the server paths), and
 * both lists go back on RESULT_OK, deleted from or not.
 */
@ContentView(R.layout.check_img_activity)
public class CheckImgActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.iv_check_img_back)
    private ImageView iv_check_img_back;
    @ViewInject(R.id.tv_check_img_num)
    private TextView tv_check_img_num;
    @ViewInject(R.id.iv_check_img)
    private ImageView iv_check_img;
    @ViewInject(R.id.iv_check_img_del)
    private ImageView iv_check_img_del;

    private Activity mActivity;
    private ArrayList<String> piclist = new ArrayList<>();
    private ArrayList<String> savepiclist = new ArrayList<>();
    private int p = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        AppUtil.setNativeLightStatusBar(mActivity, true);
        piclist.addAll(mActivity.getIntent().getStringArrayListExtra("list"));
        if (mActivity.getIntent().getStringArrayListExtra("savelist") != null) {
            savepiclist.addAll(mActivity.getIntent().getStringArrayListExtra("savelist"));
        }
        p = mActivity.getIntent().getIntExtra("int", 0);
        boolean check = mActivity.getIntent().getBooleanExtra("check", true);
        iv_check_img_del.setVisibility(check ? View.GONE : View.VISIBLE);
        if (!check) {
            // Leaving with no delete still gives the lists back, since the caller took its add
            // tile out of them for this screen and puts it back on RESULT_OK.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("list", piclist).putStringArrayListExtra("savelist", savepiclist));
        }
        iv_check_img_back.setOnClickListener(this);
        iv_check_img.setOnClickListener(this);
        iv_check_img_del.setOnClickListener(this);
        show();
    }

    private void show() {
        tv_check_img_num.setText((p + 1) + "/" + piclist.size());
        if (!piclist.get(p).equals("")) {
            Picasso.get().load(piclist.get(p)).into(iv_check_img);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_check_img_back:
                finish();
                break;
            case R.id.iv_check_img:
                p = (p + 1) % piclist.size();
                show();
                break;
            case R.id.iv_check_img_del:
                piclist.remove(p);
                if (p < savepiclist.size()) {
                    savepiclist.remove(p);
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("list", piclist).putStringArrayListExtra("savelist", savepiclist));
                if (piclist.isEmpty()) {
                    finish();
                } else {
                    p = Math.min(p, piclist.size() - 1);
                    show();
                }
                break;
        }
    }
}
