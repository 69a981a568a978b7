/*
 * Lets the user pick one of four gift kinds. Each tap opens that kind's screen on top of this one,
 * and back closes it.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//赠送礼物：选择礼物种类
@ContentView(R.layout.give_gift_activity)
public class GiveGiftActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.iv_give_gift_back)
    private ImageView iv_give_gift_back;
    @ViewInject(R.id.tv_give_text_gift)
    private TextView tv_give_text_gift;
    @ViewInject(R.id.tv_give_img_gift)
    private TextView tv_give_img_gift;
    @ViewInject(R.id.tv_give_vedio_gift)
    private TextView tv_give_vedio_gift;
    @ViewInject(R.id.tv_give_audio_gift)
    private TextView tv_give_audio_gift;

    /**
     * Public and static, and set to the latest instance in onCreate. onClick uses it as the
     * context for every intent.
     */
    public static Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        AppUtil.setNativeLightStatusBar(mActivity, true);
        iv_give_gift_back.setOnClickListener(this);
        tv_give_text_gift.setOnClickListener(this);
        tv_give_img_gift.setOnClickListener(this);
        tv_give_vedio_gift.setOnClickListener(this);
        tv_give_audio_gift.setOnClickListener(this);
    }

    /**
     * The picture and audio entries open the GiftKindActivity subclasses shown here; for example,
     * audio goes to AudioGiftActivity, which lists type "6" gifts. No finish follows a kind's
     * launch, so back returns here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_give_gift_back:
                // Only the back icon closes this screen.
                finish();
                break;
            case R.id.tv_give_text_gift:
                startActivity(new Intent(mActivity, TextGifiActivity.class));
                break;
            case R.id.tv_give_img_gift:
                startActivity(new Intent(mActivity, ImgGiftActivity.class));
                break;
            case R.id.tv_give_vedio_gift:
                startActivity(new Intent(mActivity, VedioGiftActivity.class));
                break;
            case R.id.tv_give_audio_gift:
                startActivity(new Intent(mActivity, AudioGiftActivity.class));
                break;
        }
    }
}
