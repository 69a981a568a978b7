package com.example.birdnest.Fragment;

import com.example.birdnest.Utils.UrlHelp;

/**
 * The 叮嘱 diaries page of the Diary tab.
 */
public class DingZhu extends DiaryList {
    public DingZhu() {
        super(UrlHelp.XLDINGZHULIST, UrlHelp.XLDINGZHUDELETE, 3);
    }
}
