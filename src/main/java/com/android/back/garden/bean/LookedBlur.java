/*
 * Holds an int type together with a member id and an image id; the constructor sets all three, and
 * they stay public afterwards.
 */
package com.android.back.garden.bean;

public class LookedBlur {

    public int type;
    public String member_id;
    public String img_id;

    public LookedBlur(int type, String member_id, String img_id) {
        this.type = type;
        this.member_id = member_id;
        this.img_id = img_id;
    }
}
