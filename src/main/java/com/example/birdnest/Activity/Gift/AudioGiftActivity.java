/*
 * Supplies the voice kind's type code, title and making screen to GiftKindActivity, which does all
 * the loading and navigation.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.os.Bundle;

//语音礼物：我的语音礼物，制作和赠送
public class AudioGiftActivity extends GiftKindActivity {
    public static Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so it holds the most recently created instance.
        mActivity = this;
    }

    @Override
    protected String giftType() {
        return "6";
    }

    @Override
    protected String title() {
        return "语音礼物";
    }

    @Override
    protected Class<?> makePage() {
        return MakeAudioGiftActivity.class;
    }
}
