// Stand-in for the RongCloud message server: the IM store under /im/ that the RongCloud client stand-in talks to,
// with the chat pictures kept among the uploads.
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.Api.obj;
import static backend.Api.str;

class Im {
    private final Api api;
    private final List<JSONObject> messages = new ArrayList<>();
    /** Per member and other member ("me:target"): unread count, hidden flag, messages deleted up to, last activity. */
    private final Map<String, long[]> convs = new HashMap<>();
    private long seq;

    Im(Api api) {
        this.api = api;
    }

    Object call(String name, Req r) {
        Api.Member me = api.imTokens.get(r.s("token"));
        if (me == null) throw new Fail(-1, "未知的IM令牌");
        String target = r.s("targetId");
        long[] c = target.isEmpty() ? null : conv(me.id, target);
        switch (name) {
            case "connect":
                return obj("userId", str(me.id));
            case "send": {
                Api.Member to = api.members.get(Api.toInt(target));
                if (to == null || to == me) throw new Fail("用户不存在");
                if (to.blacks.contains(me.id)) throw new Fail("对方已拒收你的消息");
                if (r.s("objectName").isEmpty()) throw new Fail("缺少消息类型");
                JSONObject m = obj("messageId", ++seq, "from", me.id, "to", to.id, "objectName", r.s("objectName"),
                        "content", r.s("content"), "sentTime", Api.now(), "read", false, "burn", r.s("burn").equals("1"));
                messages.add(m);
                long[] other = conv(to.id, str(me.id));
                other[0]++;
                other[1] = c[1] = 0;
                other[3] = c[3] = Api.now();
                return view(m, me.id);
            }
            case "conversations": {
                JSONArray a = new JSONArray();
                for (Map.Entry<String, long[]> e : convs.entrySet()) {
                    String[] k = e.getKey().split(":");
                    if (!k[0].equals(str(me.id)) || e.getValue()[1] == 1 || e.getValue()[3] == 0) continue;
                    List<JSONObject> msgs = between(me.id, k[1], e.getValue());
                    a.add(obj("targetId", k[1], "unreadCount", e.getValue()[0], "sentTime", e.getValue()[3],
                            "latest", msgs.isEmpty() ? null : view(msgs.get(msgs.size() - 1), me.id)));
                }
                a.sort((x, y) -> Long.compare(((JSONObject) y).getLongValue("sentTime"), ((JSONObject) x).getLongValue("sentTime")));
                return a;
            }
            case "messages": {
                JSONArray a = new JSONArray();
                for (JSONObject m : between(me.id, target, c)) a.add(view(m, me.id));
                // Burn after reading: once the receiver's chat has loaded it, the message is gone for both.
                messages.removeIf(m -> m.getBooleanValue("burn") && m.getIntValue("to") == me.id && str(m.get("from")).equals(target));
                return a;
            }
            case "upload": {
                List<String> urls = api.save(r);
                if (urls.isEmpty()) throw new Fail("缺少图片");
                return obj("url", urls.get(0));
            }
            case "read":
                c[0] = 0;
                for (JSONObject m : messages)
                    if (m.getIntValue("to") == me.id && str(m.get("from")).equals(target)) m.put("read", true);
                return null;
            case "poll": {
                JSONArray a = new JSONArray();
                for (JSONObject m : messages)
                    if (m.getIntValue("to") == me.id && m.getLongValue("messageId") > Api.toInt(r.s("after"))) a.add(view(m, me.id));
                return a;
            }
            case "deleteMessages":
                c[2] = seq;
                return null;
            case "removeConversation":
                c[0] = 0;
                c[1] = 1;
                return null;
            case "unread": {
                long n = 0;
                for (Map.Entry<String, long[]> e : convs.entrySet())
                    if (e.getKey().startsWith(me.id + ":") && e.getValue()[1] == 0) n += e.getValue()[0];
                return obj("count", n);
            }
            default:
                throw new Fail("未知的IM接口 " + name);
        }
    }

    private long[] conv(int member, String target) {
        return convs.computeIfAbsent(member + ":" + target, k -> new long[4]);
    }

    private List<JSONObject> between(int me, String target, long[] c) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject m : messages) {
            String from = str(m.get("from")), to = str(m.get("to"));
            if (m.getLongValue("messageId") > c[2] && (from.equals(str(me)) && to.equals(target) || from.equals(target) && to.equals(str(me)))) l.add(m);
        }
        return l;
    }

    private static JSONObject view(JSONObject m, int reader) {
        boolean sent = m.getIntValue("from") == reader;
        return obj("messageId", m.get("messageId"), "senderUserId", str(m.get("from")), "targetId", str(sent ? m.get("to") : m.get("from")),
                "objectName", m.get("objectName"), "content", m.get("content"), "sentTime", m.get("sentTime"),
                "direction", sent ? "SEND" : "RECEIVE", "read", m.get("read"));
    }
}
