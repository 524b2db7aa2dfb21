/*
 * A plain holder of one integer code, set at construction.
 */
package com.zyldt.box.message;

public class ReviewMessageEvent {
    public int code;

    public ReviewMessageEvent(int code) {
        this.code = code;
    }
}
