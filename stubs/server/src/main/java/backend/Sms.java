// Stand-in for the SMS gateway: prints each text on the server's console and keeps the last code per phone.
package backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Sms {
    private static final Map<String, String> last = new ConcurrentHashMap<>();

    static void send(String phone, String text, String code) {
        System.out.println("[SMS to " + phone + "] " + text);
        last.put(phone, code);
    }

    static String lastCode(String phone) {
        return last.get(phone);
    }
}
