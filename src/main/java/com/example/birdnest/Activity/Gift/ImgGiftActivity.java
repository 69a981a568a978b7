/*
 * Supplies the picture-and-text gift kind to GiftKindActivity: type code "1", its title and
 * MakeImgGifiActivity as its make page, and keeps the most recently created instance in mActivity.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.os.Bundle;

//图文礼物：我的图文礼物，制作和赠送
public class ImgGiftActivity extends GiftKindActivity {
    public static Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set only after super.onCreate returns, so mActivity is not yet this instance while the
        // base class's onCreate runs.
        mActivity = this;
    }

    @Override
    protected String giftType() {
        return "1";
    }

    @Override
    protected String title() {
        return "图文礼物";
    }

    @Override
    protected Class<?> makePage() {
        return MakeImgGifiActivity.class;
    }
}
