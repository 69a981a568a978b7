package com.example.birdnest.Session;

/**
 * An uploaded file of a diary: the path stored on the server and the address it is shown from.
 */
public class Path {
    private final String savepath;
    private final String showpath;

    public Path(String savepath, String showpath) {
        this.savepath = savepath;
        this.showpath = showpath;
    }

    public String getSavepath() {
        return savepath;
    }

    public String getShowpath() {
        return showpath;
    }
}
