/*
 * Video-gift variant of GiftKindActivity: it supplies type "2", its title and
 * MakeVedioGiftActivity as the make page, and its onCreate only records the static instance.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.os.Bundle;

//视频礼物：我的视频礼物，制作和赠送
public class VedioGiftActivity extends GiftKindActivity {
    public static Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
    }

    @Override
    protected String giftType() {
        return "2";
    }

    @Override
    protected String title() {
        return "视频礼物";
    }

    @Override
    protected Class<?> makePage() {
        return MakeVedioGiftActivity.class;
    }
}
