/*
 * A plain holder of one integer code, set at construction.
 */
package com.zyldt.box.message;

public class BoxGuideMessage {
    public int code;

    public BoxGuideMessage(int code) {
        this.code = code;
    }
}
