package com.android.back.garden.bean;

/**
 * EventBus event: a sign-up to a programme, with its new sign-up count.
 */
public class SignUp {
    public String order_id;
    public String baoming_count;

    public SignUp(String order_id, String baoming_count) {
        this.order_id = order_id;
        this.baoming_count = baoming_count;
    }
}
