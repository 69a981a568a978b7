package com.example.birdnest.Modle;

import java.util.List;

/**
 * Reply of doRLDiscern: the faces found like the one sent.
 */
public class DoRldiscern {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
    }
}
