/*
 * Holds a quote's text, author, id and liked flag. The two-argument constructor leaves the id null
 * and like false.
 */
package com.bt.hdviralvideos.mishtiiishonah.View;

public class Quote {
    String id;
    String quote;
    String author;
    boolean like;

    public Quote(String id, String quote, String author, boolean like){
        this.id=id;
        this.quote=quote;
        this.author=author;
        this.like=like;
    }

    public Quote(String quote,String author) {
        this.quote = quote;
        this.author=author;
    }
}
