/*
 * Holds one bill line as three text fields: a label, an income flag and an amount.
 */
package com.android.back.garden.bean;

/**
 * Bill entry (MemberBill/billList). income "1" = money in.
 */
public class MingListBean {

    private String name;
    /**
     * A String rather than a boolean, so callers must interpret any value other than "1".
     */
    private String income;
    private String money;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
