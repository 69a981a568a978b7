package com.example.birdnest.Fragment;

import com.example.birdnest.Utils.UrlHelp;

/**
 * The 家书 diaries page of the Diary tab.
 */
public class JiaShu extends DiaryList {
    public JiaShu() {
        super(UrlHelp.XLJIASHULIST, UrlHelp.XLJIASHUDELETE, 2);
    }
}
