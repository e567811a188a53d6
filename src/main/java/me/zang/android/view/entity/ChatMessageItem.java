/*
 * Holds one chat message for display: sender and recipient in several formats, the text, the time
 * as strings and a Date, and a selection flag.
 */
package me.zang.android.view.entity;

import java.util.Date;

public class ChatMessageItem {
    public Owner owner;
    public long headerId;
    public String remoteId;
    public String name;
    public String from;
    public String to;
    public String from_international;
    public String from_e164;
    public String profileImageUrl;
    public String messageText;
    public String messageTime;
    public String stringDate;
    public Date date;
    public boolean selected;

    /**
     * Tells whether the message was sent by this side or the other.
     */
    public enum Owner {
        ME, OTHER
    }
}
