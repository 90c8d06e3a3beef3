/*
 * Pairs a user id with a like value; the constructor accepts any object as the value and stores
 * its text form.
 */
package com.android.back.garden.bean;

public class Like {
    public String userId = "";
    public String is_like = "";

    public Like(String userId, Object is_like) {
        this.userId = userId;
        // String.valueOf turns any value into text, so 1 becomes "1", true becomes "true", and
        // null becomes "null".
        this.is_like = String.valueOf(is_like);
    }
}
