/*
 * Holds an image's URL, id and liked flag. The one-argument constructor leaves the id null and
 * like false.
 */
package com.bt.hdviralvideos.mishtiiishonah.View;

public class Image {
    String imgURL;
    boolean like;
    String id;

    public Image(String imgURL) {
        this.imgURL = imgURL;
    }

    public Image(String id, String imgURL, boolean like){
        this.imgURL=imgURL;
        this.id=id;
        this.like=like;
    }
}
