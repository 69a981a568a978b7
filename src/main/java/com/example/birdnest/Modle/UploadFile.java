package com.example.birdnest.Modle;

import java.util.List;

/**
 * Reply of uploadFile: the stored path to send back, and its full address to show.
 */
public class UploadFile {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String path;
        private String fullpath;

        public String getPath() {
            return path;
        }

        public String getFullpath() {
            return fullpath;
        }
    }
}
