package com.bt.hdviralvideos.mishtiiishonah.View;

/**
 * One video from the Parse table. url holds the YouTube video id. A serial of 0 marks the
 * placeholder row shown while the next page loads.
 */
public class Video {
    String url;
    String title;
    int serial;
    int likes;
    int views;
    boolean liked;

    public Video(String url, String title, int serial) {
        this.url = url;
        this.title = title;
        this.serial = serial;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getSerial() {
        return serial;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    /**
     * The YouTube thumbnail of this video.
     */
    public String getThumbURL() {
        return "https://img.youtube.com/vi/" + url + "/hqdefault.jpg";
    }
}
