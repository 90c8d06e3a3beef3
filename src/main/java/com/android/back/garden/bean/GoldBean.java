/*
 * Describes one gold coin package. The id, the gold amount and the price are strings, and isckeck
 * marks the package the user picked.
 */
package com.android.back.garden.bean;

/**
 * Gold coin package (Member/addGold). isckeck is the client-side selection.
 */
public class GoldBean {

    private String id;
    private String gold;
    private String money;
    /**
     * Starts false, so no package is picked until the setter is called.
     */
    private boolean isckeck;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public boolean isIsckeck() {
        return isckeck;
    }

    public void setIsckeck(boolean isckeck) {
        this.isckeck = isckeck;
    }
}
