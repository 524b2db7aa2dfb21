package com.zyldt.box.message;

/**
 * 2: close the lottery page (message "key_my_page": show the user's page); 6: reload the boxes.
 */
public class MessageEvent {
    public int messageCode;
    public String message;

    public MessageEvent(int messageCode, String message) {
        this.messageCode = messageCode;
        this.message = message;
    }
}
