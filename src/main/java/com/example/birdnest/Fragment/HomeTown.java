package com.example.birdnest.Fragment;

import com.example.birdnest.Utils.UrlHelp;

/**
 * The 家乡 diaries page of the Diary tab.
 */
public class HomeTown extends DiaryList {
    public HomeTown() {
        super(UrlHelp.XLGUXIANGLIST, UrlHelp.XLGUXIANGDELETE, 0);
    }
}
