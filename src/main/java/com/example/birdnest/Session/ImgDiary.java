package com.example.birdnest.Session;

/**
 * One picture of a picture diary and the text written under it.
 */
public class ImgDiary {
    private String img;
    private String contnet;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getContnet() {
        return contnet;
    }

    public void setContnet(String contnet) {
        this.contnet = contnet;
    }
}
