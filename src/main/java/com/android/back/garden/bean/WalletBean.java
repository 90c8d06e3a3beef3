package com.android.back.garden.bean;

/**
 * Wallet (Member/myWallet). can_t is the withdrawable amount as text.
 */
public class WalletBean {

    private String balance;
    private String can_t;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCan_t() {
        return can_t;
    }

    public void setCan_t(String can_t) {
        this.can_t = can_t;
    }
}
