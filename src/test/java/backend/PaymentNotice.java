/*
 * Marks a test payment as paid on the running server. Under the Api's lock it finds the unpaid
 * record with this id, passes the delivered order to api.bill, and then sets the record to paid. A
 * second notice for the same id finds no unpaid record and fails.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

/** Tests only: what the payment provider's notice would do, delivering an unpaid Pay/wxPay or Pay/aliPay order. */
public class PaymentNotice {
    public static void paid(String paymentId) {
        Api api = BackendServer.current().api;
        synchronized (api) {
            for (JSONObject p : api.records)
                if (paymentId.equals(p.getString("id")) && "unpaid".equals(p.getString("status"))) {
                    Api.Member m = api.members.get(p.getIntValue("member_id"));
                    api.bill(m, api.deliver(m, p.getString("type"), p.getString("meal_id"), Api.num(p.getString("money"))), false, p.getString("money") + "元");
                    p.put("status", "paid");
                    return;
                }
        }
        throw new AssertionError("no unpaid order " + paymentId);
    }
}
