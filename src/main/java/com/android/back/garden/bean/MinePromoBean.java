/*
 * Holds promotion totals and an invite code as strings, plus a gold_list whose element type is
 * left open; every field has a plain getter and setter.
 */
package com.android.back.garden.bean;

import java.util.List;

public class MinePromoBean {

    /**
     * gold_all_count : 0
     * gold_two_count : 1
     * invite_code :
     * gold_one_count : 2
     * gold_list : []
     */

    private String gold_all_count;
    /**
     * The three counts are stored separately; gold_all_count is not computed from the other two
     * here.
     */
    private String gold_two_count;
    private String invite_code;
    private String gold_one_count;
    /**
     * Declared as List<?>, so elements can only be read as Object, and only null can be added
     * through the list the getter returns; setGold_list accepts a list of any element type.
     */
    private List<?> gold_list;

    public String getGold_all_count() {
        return gold_all_count;
    }

    public void setGold_all_count(String gold_all_count) {
        this.gold_all_count = gold_all_count;
    }

    public String getGold_two_count() {
        return gold_two_count;
    }

    public void setGold_two_count(String gold_two_count) {
        this.gold_two_count = gold_two_count;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getGold_one_count() {
        return gold_one_count;
    }

    public void setGold_one_count(String gold_one_count) {
        this.gold_one_count = gold_one_count;
    }

    public List<?> getGold_list() {
        return gold_list;
    }

    public void setGold_list(List<?> gold_list) {
        this.gold_list = gold_list;
    }
}
