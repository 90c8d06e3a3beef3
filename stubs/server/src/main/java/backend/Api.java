// Stand-in for the PHP backend's 68 endpoints under /index.php/Api/; members, orders, notices and money live in memory.
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

class Api {
    private static final int PAGE = 10;
    private static final String[] PRIVACY = {"set_info", "set_hidden_distance", "set_hidden_video", "set_hidden_account"};
    final JSONObject data;
    private final JSONObject set;
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    final Map<Integer, Member> members = new LinkedHashMap<>();
    private final Map<String, Member> tokens = new HashMap<>();
    final Map<String, Member> imTokens = new HashMap<>();
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final Map<Integer, Pic> pics = new HashMap<>();
    private final Map<String, BackendServer.Upload> files = new HashMap<>();
    private final Map<String, String> uploads = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final Set<String> inviteCodes = new HashSet<>();
    private final Map<String, String[]> binds = new HashMap<>();
    private final List<JSONObject> notices = new ArrayList<>();
    /** Applications, reports, feedback, withdrawals and payments, kept for the operator. */
    final List<JSONObject> records = new ArrayList<>();
    private final Map<String, String> cityNames = new HashMap<>(), expectNames = new HashMap<>(), friendNames = new HashMap<>();
    private final Map<String, JSONObject> cities = new LinkedHashMap<>();
    String base = "http://127.0.0.1";
    private int seq = 1000;

    static class Member {
        int id, balance, quota;
        String token, imToken, password = "", openid = "", verify = "";
        final JSONObject f = new JSONObject();
        final Set<Integer> likes = new LinkedHashSet<>(), blacks = new LinkedHashSet<>(), visitors = new HashSet<>(), seers = new HashSet<>(),
                chats = new HashSet<>(), albums = new HashSet<>(), paidPics = new HashSet<>(), burned = new HashSet<>();
        final List<Integer> album = new ArrayList<>();
        final List<JSONObject> bills = new ArrayList<>();
        final Map<String, Set<Integer>> ratings = new HashMap<>();
        final JSONObject push = new JSONObject(true);
        long created = System.currentTimeMillis(), seen = created, vipUntil;
        double canT, goldOne, goldTwo;

        String s(String k) {
            String v = f.getString(k);
            return v == null ? "" : v;
        }
    }

    static class Order {
        int id, member;
        String type, remarks, canComment, canSex, orderType = "", city = "", expect = "";
        long appointment, created = System.currentTimeMillis();
        List<String> pics;
        boolean published, ended;
        final Set<Integer> goods = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
        final List<Enlist> enlists = new ArrayList<>();
    }

    static class Comment {
        int id, member, parent, root, to;
        String content;
        long time;
    }

    static class Enlist {
        int member;
        String pic;
        long time;
    }

    static class Pic {
        int id, member;
        String url, type = "0", price = "0";
        boolean video;
    }

    Api() {
        try {
            data = JSON.parseObject(new String(BackendServer.readAll(Api.class.getResourceAsStream("/backend/data.json")), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        set = data.getJSONObject("settings");
        for (Object p : data.getJSONArray("provinces"))
            for (Object c : ((JSONObject) p).getJSONArray("cities")) {
                cities.put(((JSONObject) c).getString("city_id"), (JSONObject) c);
                cityNames.put(((JSONObject) c).getString("city_id"), ((JSONObject) c).getString("region_name"));
            }
        for (Object o : data.getJSONArray("expect")) expectNames.put(((JSONObject) o).getString("id"), ((JSONObject) o).getString("name"));
        for (Object o : data.getJSONArray("expect1")) friendNames.put(((JSONObject) o).getString("id"), ((JSONObject) o).getString("name"));
        JSONObject cs = data.getJSONObject("service");
        newMember("", cs.getIntValue("id")).f.putAll(cs);
        session();
        discover();
        community();
        mine();
        money();
    }

    Object call(String name, Req r) {
        Function<Req, Object> h = routes.get(name);
        if (h == null) throw new Fail("未知的接口 " + name);
        return h.apply(r);
    }

    BackendServer.Upload file(String name) {
        return files.get(name);
    }

    private void on(String name, Function<Req, Object> h) {
        routes.put(name, h);
    }

    // ---- sign-in, registration, uploads, fixed lists

    private void session() {
        on("sms/sendverify", r -> {
            String phone = need(r, "account", "请输入手机号"), type = r.s("send_type");
            if (!Arrays.asList("login", "retrieve", "re_bind").contains(type)) throw new Fail("未知的短信类型");
            if (type.equals("retrieve") && byAccount(phone) == null) throw new Fail("该手机号未注册");
            String code = String.format("%04d", random.nextInt(10000));
            codes.put(type + ":" + phone, new String[]{code, str(now() + set.getIntValue("sms_minutes") * 60000L)});
            Sms.send(phone, "验证码 " + code + " (" + type + ")", code);
            return null;
        });
        on("member/login", r -> {
            Member m = byAccount(need(r, "account", "请输入账号"));
            if (m == null || m.password.isEmpty() || !m.password.equals(r.s("password"))) throw new Fail("账号或密码错误");
            return login(m);
        });
        on("member/checkfirst", r -> {
            String phone = need(r, "account", "请输入手机号");
            checkCode("login", phone, r.s("verify"));
            Member m = byAccount(phone);
            return login(m != null ? m : newMember(phone, 0));
        });
        on("member/resetpassword", r -> {
            String phone = need(r, "account", "请输入手机号");
            Member m = byAccount(phone);
            if (m == null) throw new Fail("该手机号未注册");
            checkCode("retrieve", phone, r.s("verify"));
            m.password = need(r, "password", "请输入密码");
            return null;
        });
        on("member/threelogin", r -> {
            String openid = need(r, "openid", "缺少openid");
            for (Member m : members.values()) if (openid.equals(m.openid)) return login(m);
            String bindId = hex(), token = hex();
            binds.put(bindId, new String[]{openid, token});
            return obj("account", "", "bind_id", bindId, "token", token);
        });
        on("member/threeloginbind", r -> {
            String[] b = binds.get(r.s("bind_id"));
            if (b == null || !b[1].equals(r.s("token")) && !tokens.containsKey(r.s("token"))) throw new Fail("绑定已失效，请重新登录");
            String phone = need(r, "account", "请输入手机号");
            checkCode("re_bind", phone, r.s("verify"));
            Member m = byAccount(phone);
            if (m == null) m = newMember(phone, 0);
            m.openid = b[0];
            binds.remove(r.s("bind_id"));
            return login(m);
        });
        on("member/loginbanner", r -> absList(data.getJSONArray("banners"), "img_url"));
        on("apply/usecode", r -> {
            Member me = me(r), owner = byInvite(need(r, "reg_code", "请填写邀请码"));
            if (owner == me) throw new Fail("不能使用自己的邀请码");
            if (owner != null && !owner.s("can_use").equals("1")) bindParent(me, owner);
            else if (!inviteCodes.remove(r.s("reg_code")) && !set.getJSONArray("seed_invite_codes").contains(r.s("reg_code")))
                throw new Fail("邀请码无效");
            me.f.put("can_use", "2");
            return null;
        });
        on("apply/addapply", r -> {
            Member me = me(r);
            String phone = need(r, "type_num", "请输入手机号");
            checkCode("login", phone, r.s("verify"));
            records.add(obj("kind", "apply", "member_id", me.id, "phone", phone, "city", need(r, "city", "请选择城市"),
                    "from_where", need(r, "from_where", "请输入信息渠道"), "type", r.s("type"), "time", now()));
            // No review desk here: the application is granted at once and its code goes out by SMS.
            String code = newCode();
            inviteCodes.add(code);
            Sms.send(phone, "邀请码 " + code, code);
            return null;
        });
        on("member/editsex", r -> {
            Member me = me(r);
            if (!Arrays.asList("1", "2").contains(r.s("sex"))) throw new Fail("请选择性别");
            me.f.put("sex", r.s("sex"));
            return null;
        });
        on("member/modbasedata", r -> {
            Member me = me(r);
            need(r, "nickname", "请输入昵称");
            for (String k : new String[]{"nickname", "city_list", "birthday", "expect_ids", "job", "friend_list", "qq", "wx",
                    "set_hidden_account", "height", "weight", "description"})
                if (r.p.containsKey(k)) me.f.put(k, r.s(k));
            if (r.s("type").equals("1")) {
                if (uploads.containsKey(r.s("head_pic"))) me.f.put("head_pic", uploads.get(r.s("head_pic")));
                if (!r.s("invite_code").isEmpty()) {
                    Member ref = byInvite(r.s("invite_code"));
                    if (ref == null || ref == me) throw new Fail("邀请码无效");
                    bindParent(me, ref);
                }
                me.f.put("first_login", 0);
            }
            return null;
        });
        on("member/memberbasedata", r -> mine(me(r)));
        on("member/getrytoken", r -> obj("ry_token", me(r).imToken));
        on("member/changepassword", r -> {
            Member me = me(r);
            if (me.password.isEmpty() || !me.password.equals(r.s("password"))) throw new Fail("原密码错误");
            String n = need(r, "npassword", "请输入新密码");
            if (!n.equals(r.s("spassword"))) throw new Fail("两次密码输入不一致");
            me.password = n;
            return null;
        });
        on("index/uploadfile", r -> {
            List<String> u = save(r);
            if (u.isEmpty()) throw new Fail("请选择图片");
            String id = str(next());
            uploads.put(id, u.get(0));
            return obj("id", id, "url", u.get(0));
        });
        on("index/moreuploadfile", r -> obj("pic", String.join(",", save(r))));
        on("expect/index", r -> data.getJSONArray("expect"));
        on("expect/index1", r -> data.getJSONArray("expect1"));
        on("expect/index2", r -> found(data.getJSONObject("jobs").getJSONArray(r.s("type")), "未知的类型"));
        on("region/province", r -> {
            JSONArray a = new JSONArray();
            for (Object p : data.getJSONArray("provinces"))
                a.add(pick((JSONObject) p, "province_id", "letter", "region_name"));
            return obj("choos", a);
        });
        on("region/city", r -> {
            for (Object p : data.getJSONArray("provinces"))
                if (((JSONObject) p).getString("province_id").equals(r.s("province_id"))) return ((JSONObject) p).getJSONArray("cities");
            throw new Fail("省份不存在");
        });
        on("order/ordertype", r -> absList(data.getJSONArray("order_types"), "img"));
        on("feedback/vlist", r -> data.getJSONArray("report_reasons"));
        on("vipmeal/viplist", r -> {
            JSONArray a = new JSONArray();
            for (Object o : data.getJSONArray("vip_plans")) {
                JSONObject p = pick((JSONObject) o, "v_id", "time", "price", "y_total");
                p.put("gold_price", str(gold(num(p.getString("price")))));
                a.add(p);
            }
            return obj("wx", set.getString("vip_wx"), "price_list", a);
        });
        on("member/addgold", r -> data.getJSONArray("gold_packages"));
    }

    // ---- members: lists, profiles, likes, black list, labels, unlocks

    private void discover() {
        on("index/index", r -> {
            Member me = me(r);
            locate(me, r);
            String sex = r.s("sex"), type = r.s("type"), city = r.s("city_id"), nick = r.s("nickname");
            List<Member> l = new ArrayList<>();
            for (Member m : members.values()) {
                if (m == me || !listed(m) || blocked(me, m) || !sex.isEmpty() && !sex.equals(m.s("sex"))) continue;
                if (type.equals("2") && !isNew(m) || type.equals("3") && !m.s("identification").equals("2") || type.equals("4") && !vip(m)) continue;
                if (cities.containsKey(city) && !split(m.s("city_list")).contains(city) || !m.s("nickname").contains(nick)) continue;
                l.add(m);
            }
            Comparator<Member> c = type.equals("1") ? Comparator.comparingDouble(m -> km(pos(me), pos(m))) : Comparator.comparingLong(m -> -m.created);
            if (r.s("is_online").equals("2")) c = Comparator.comparing((Member m) -> !online(m)).thenComparing(c);
            l.sort(c);
            return page(l, r, m -> card(m, me));
        });
        on("index/memberinfo", r -> {
            Member me = me(r), m = member(r.s("member_id"));
            locate(me, r);
            if (m != me) m.visitors.add(me.id);
            JSONObject o = card(m, me);
            o.putAll(pick(m.f, "height", "weight", "description", "set_hidden_account", "qq", "wx", "account_money", "set_info_money"));
            o.put("now_city", cityNow(m));
            o.put("city", names(cityNames, m.s("city_list")));
            o.put("friend_all", names(friendNames, m.s("friend_list")));
            o.put("expect_ids", names(expectNames, m.s("expect_ids")));
            o.put("identification_text", m.s("identification").equals("2") ? "真人认证" : "");
            o.put("is_pay_chat", m == me || me.chats.contains(m.id) ? "2" : "1");
            o.put("is_pay_sock", m == me || me.albums.contains(m.id) ? "2" : "1");
            o.put("have_act", has(m, "2") ? "2" : "1");
            o.put("have_dt", has(m, "1") ? "2" : "1");
            o.put("pics", album(m, me));
            return o;
        });
        on("index/ispay", r -> {
            Member me = me(r), m = other(me, r.s("cover_member_id"));
            int left = vip(me) ? me.quota : 0;
            if (r.s("do_type").equals("1")) return obj("vip_count", str(left));
            if (left <= 0) throw new Fail("免费次数已用完");
            if ((r.s("type").equals("3") ? me.albums : me.chats).add(m.id)) me.quota--;
            return null;
        });
        on("index/lookimage", r -> {
            Member me = me(r);
            Pic p = pic(r.s("img_id"));
            if (!p.type.equals("3")) throw new Fail("不是阅后即焚照片");
            if (p.member != me.id && me.burned.add(p.id)) members.get(p.member).seers.add(me.id);
            return null;
        });
        on("imagemember/replyimage", r -> {
            Member me = me(r);
            for (Member m : members.values()) m.burned.removeAll(me.album);
            me.seers.clear();
            return null;
        });
        on("mylike/addmylike", r -> {
            Member me = me(r), m = other(me, r.s("cover_member_id"));
            if (!me.likes.remove(m.id)) {
                me.likes.add(m.id);
                notice(m, 6, "1", str(me.id), me.s("sex"), head(me), me.s("nickname") + " 喜欢了你");
            }
            return null;
        });
        on("mylike/likelist", r -> {
            Member me = me(r);
            return page(reversed(me.likes), r, id -> card(members.get(id), me));
        });
        on("member/addblack", r -> {
            Member me = me(r), m = other(me, r.s("user_id"));
            me.blacks.add(m.id);
            me.likes.remove(m.id);
            return null;
        });
        on("member/delblack", r -> {
            Member me = me(r);
            if (!me.blacks.remove(member(r.s("user_id")).id)) throw new Fail("不在黑名单中");
            return null;
        });
        on("member/blacklist", r -> page(reversed(me(r).blacks), r, id -> {
            Member m = members.get(id);
            return obj("user_id", str(id), "nickname", m.s("nickname"), "head_pic", head(m), "city", names(cityNames, m.s("city_list")),
                    "age", age(m), "job", m.s("job"));
        }));
        on("comment/commentlist", r -> {
            Member me = me(r), m = r.s("member_id").isEmpty() ? me : member(r.s("member_id"));
            JSONArray a = new JSONArray();
            for (Object o : data.getJSONArray("labels")) {
                Set<Integer> raters = m.ratings.getOrDefault(((JSONObject) o).getString("label_id"), Collections.emptySet());
                JSONObject l = pick((JSONObject) o, "label_id", "label_name");
                l.put("count", raters.size());
                l.put("is_comment", raters.contains(me.id) ? "2" : "1");
                a.add(l);
            }
            return a;
        });
        on("comment/addcomment", r -> {
            Member me = me(r), m = other(me, r.s("cover_member_id"));
            List<String> ids = split(r.s("labels"));
            if (ids.isEmpty()) throw new Fail("请选择印象标签");
            for (String id : ids) if (find(data.getJSONArray("labels"), "label_id", id) == null) throw new Fail("标签不存在");
            for (String id : ids) m.ratings.computeIfAbsent(id, k -> new HashSet<>()).add(me.id);
            notice(m, 4, "2", str(me.id), me.s("sex"), head(me), me.s("nickname") + " 评价了你");
            return null;
        });
    }

    // ---- dynamics (type 1) and programmes (type 2)

    private void community() {
        on("dynamic/adddynamic", r -> publish(r, "1"));
        on("order/addorder", r -> publish(r, "2"));
        on("order/olist", r -> {
            Member me = me(r);
            String sex = r.s("sex"), city = r.s("city");
            List<Order> l = new ArrayList<>();
            for (Order o : orders.values()) {
                Member m = members.get(o.member);
                if (!o.published || o.ended || blocked(me, m) || (sex.equals("1") || sex.equals("2")) && !sex.equals(m.s("sex"))) continue;
                if (cities.containsKey(city) && !city.equals(o.city) || o.canSex.equals("1") && m != me && m.s("sex").equals(me.s("sex"))) continue;
                l.add(o);
            }
            Collections.reverse(l);
            if (r.s("times_select").equals("2"))
                l.sort(Comparator.comparingLong(o -> o.appointment == 0 ? Long.MAX_VALUE : o.appointment));
            return obj("index_list", page(l, r, o -> row(o, me)), "ad_list", absList(data.getJSONArray("ads"), "img_url"));
        });
        on("member/memberolist", r -> {
            Member me = me(r), m = r.s("user_id").isEmpty() ? me : member(r.s("user_id"));
            List<Order> l = new ArrayList<>();
            for (Order o : orders.values())
                if (o.member == m.id && o.type.equals(r.s("type")) && !o.ended && (o.published || m == me)) l.add(o);
            Collections.reverse(l);
            return page(l, r, o -> row(o, me));
        });
        on("order/orderinfo", r -> {
            Member me = me(r);
            Order o = order(r, me);
            JSONObject x = row(o, me);
            x.put("id", str(o.id));
            x.put("pics", o.pics);
            x.put("appointment_am", "");
            x.put("shield", "0");
            JSONArray goods = new JSONArray(), enlists = new JSONArray();
            for (int id : o.goods) goods.add(obj("id", str(id), "pic", head(members.get(id)), "sex", members.get(id).s("sex")));
            for (Enlist e : o.enlists) if (me.id == o.member || e.member == me.id) enlists.add(enlist(e, o));
            x.put("head_pic_good", goods);
            x.put("order_enlist", enlists);
            return x;
        });
        on("order/endorder", r -> {
            own(r, "2").ended = true;
            return null;
        });
        on("dynamic/deldynamic", r -> {
            orders.remove(own(r, "1").id);
            return null;
        });
        on("ordergood/addordergood", r -> {
            Member me = me(r);
            Order o = order(r, me);
            if (o.goods.add(me.id) && o.member != me.id)
                notice(members.get(o.member), 6, tz(o), str(o.id), "", head(me), me.s("nickname") + " 赞了你的" + what(o));
            return null;
        });
        on("ordercomment/addordercomment", r -> {
            Member me = me(r);
            Order o = order(r, me);
            String content = need(r, "content", "请输入评论内容");
            if (o.canComment.equals("2") && o.member != me.id) throw new Fail("发布者已关闭评论");
            Comment p = null;
            for (Comment c : o.comments) if (c.id == r.i("parent_id")) p = c;
            if (p == null && r.i("parent_id") != 0) throw new Fail("评论不存在");
            Comment c = new Comment();
            c.id = next();
            c.member = me.id;
            c.parent = p == null ? 0 : p.id;
            c.root = p == null ? 0 : p.root == 0 ? p.id : p.root;
            c.to = p == null ? o.member : p.member;
            c.content = content;
            c.time = now();
            o.comments.add(c);
            String text = me.s("nickname") + (p == null ? " 评论了你的" + what(o) : " 回复了你") + ": " + content;
            if (o.member != me.id) notice(members.get(o.member), 3, tz(o), str(o.id), "", head(me), text);
            if (p != null && p.member != me.id && p.member != o.member) notice(members.get(p.member), 3, tz(o), str(o.id), "", head(me), text);
            return obj("id", str(c.id), "nickname", me.s("nickname"), "two_nickname", p == null ? "" : members.get(p.member).s("nickname"),
                    "one_head_pic", head(me), "sex", me.s("sex"), "member_id", str(me.id));
        });
        on("orderenlist/addenlist", r -> {
            Member me = me(r);
            Order o = order(r, me);
            if (!o.type.equals("2") || o.ended) throw new Fail("该节目不可报名");
            if (o.member == me.id) throw new Fail("不能报名自己的节目");
            if (enlisted(o, me)) throw new Fail("已经报过名了");
            Enlist e = new Enlist();
            e.member = me.id;
            e.pic = need(r, "img", "请上传照片");
            e.time = now();
            o.enlists.add(e);
            notice(members.get(o.member), 5, "6", str(o.id), "", head(me), me.s("nickname") + " 报名了你的节目");
            return enlist(e, o);
        });
    }

    // ---- me: album, privacy, notices, promotion, certification, reports

    private void mine() {
        on("member/systemset", r -> {
            Member me = me(r);
            if (r.s("type").equals("2"))
                for (String k : PRIVACY) if (Arrays.asList("1", "2").contains(r.s(k))) me.f.put(k, r.s(k));
            return pick(me.f, PRIVACY);
        });
        on("member/updatehead", r -> {
            Member me = me(r);
            List<String> u = save(r);
            if (u.isEmpty()) throw new Fail("请选择头像");
            me.f.put("head_pic", u.get(0));
            return null;
        });
        on("member/uploadimglook", r -> {
            Member me = me(r);
            if (r.s("type").equals("1")) {
                List<String> u = split(r.s("img"));
                if (u.isEmpty()) throw new Fail("请选择照片");
                for (String url : u) addPic(me, url);
                return null;
            }
            Pic p = pic(r.s("id"));
            if (p.member != me.id) throw new Fail("照片不存在");
            if (r.s("is_see").equals("2")) p.type = "3";
            else if (r.s("is_pay").equals("2")) {
                if (num(r.s("money")) <= 0) throw new Fail("请输入金额");
                p.type = "2";
                p.price = fmt(num(r.s("money")));
            } else p.type = "0";
            return null;
        });
        on("member/addcode", r -> {
            Member me = me(r), ref = byInvite(need(r, "invite_code", "请输入邀请码"));
            if (ref == null || ref == me) throw new Fail("邀请码无效");
            if (!me.s("bind_code").isEmpty()) throw new Fail("已绑定过邀请码");
            bindParent(me, ref);
            return null;
        });
        on("member/goldlist", r -> {
            Member me = me(r);
            JSONArray list = new JSONArray();
            for (JSONObject b : me.bills) if (b.containsKey("promo")) list.add(b);
            return obj("gold_one_count", fmt(me.goldOne), "gold_two_count", fmt(me.goldTwo), "gold_all_count", fmt(me.goldOne + me.goldTwo),
                    "invite_code", me.s("invite_code"), "gold_list", list);
        });
        on("member/mytask", r -> {
            me(r);
            return absList(data.getJSONArray("tasks"), "t_img");
        });
        on("msg/msglist", r -> {
            Member me = me(r);
            List<JSONObject> groups = new ArrayList<>();
            for (Object o : data.getJSONArray("notice_groups")) {
                JSONObject g = (JSONObject) o, last = null;
                int unread = 0;
                for (JSONObject n : inGroup(me, g)) {
                    last = n;
                    if (n.getString("is_read").equals("0")) unread++;
                }
                groups.add(obj("id", g.getString("id"), "title", g.getString("title"), "msg_img", abs(g.getString("msg_img")),
                        "msg_title", last == null ? "" : last.getString("msg_title"), "create_time", last == null ? "" : last.getString("create_time"),
                        "msg_num", str(unread)));
            }
            return page(groups, r, g -> g);
        });
        on("msg/msginfo", r -> {
            Member me = me(r);
            List<JSONObject> l = inGroup(me, found(find(data.getJSONArray("notice_groups"), "id", r.s("id")), "分组不存在"));
            Collections.reverse(l);
            return page(l, r, n -> {
                JSONObject v = (JSONObject) n.clone();
                n.put("is_read", "1");
                return v;
            });
        });
        on("msg/msgsetting", r -> {
            Member me = me(r);
            if (r.s("edit").equals("2")) {
                if (!me.push.containsKey(r.s("type"))) throw new Fail("未知的设置");
                me.push.put(r.s("type"), me.push.getString(r.s("type")).equals("1") ? "0" : "1");
            }
            JSONArray a = new JSONArray();
            for (String k : me.push.keySet()) a.add(obj("type", k, "is_open", me.push.getString(k)));
            return a;
        });
        on("authentication/center", r -> {
            Member me = me(r);
            if (me.verify.isEmpty()) me.verify = String.format("%04d", random.nextInt(10000));
            return obj("verify_code", me.verify, "status", me.s("identification").equals("2") ? "2" : "0");
        });
        on("authentication/editvideo", r -> {
            Member me = me(r);
            List<String> u = save(r);
            if (u.isEmpty()) throw new Fail("请上传视频");
            // No review desk here: the video is approved at once and shown in the album.
            Pic p = addPic(me, u.get(0));
            p.type = "1";
            me.f.put("identification", "2");
            notice(me, 1, "0", "", "", abs("static/icon.png"), "真人认证已通过");
            return null;
        });
        on("feedback/addvfeed", r -> {
            Member me = me(r);
            found(find(data.getJSONArray("report_reasons"), "id", r.s("title")), "请选择举报原因");
            records.add(obj("kind", "report", "member_id", me.id, "reason", r.s("title"), "content", r.s("content"), "img", r.s("v_img"),
                    "reported", r.s("member_id"), "time", now()));
            return null;
        });
        on("feedback/addfeedback", r -> {
            Member me = me(r);
            records.add(obj("kind", "feedback", "member_id", me.id, "content", need(r, "content", "请输入反馈内容"), "star", r.s("star"),
                    "img", r.s("f_img"), "time", now()));
            return null;
        });
    }

    // ---- wallet, gold, VIP, payments

    private void money() {
        on("member/mywallet", r -> {
            Member me = me(r);
            return obj("balance", str(me.balance), "can_t", fmt(me.canT));
        });
        on("memberwithdraw/addwithdraw", r -> {
            Member me = me(r);
            String account = need(r, "ali_account", "请输入支付宝账号"), name = need(r, "ali_name", "请输入姓名");
            double m = num(r.s("org_money"));
            if (m <= 0 || m > me.canT + 1e-9) throw new Fail("可提现金额不足");
            me.canT -= m;
            bill(me, "提现到支付宝", false, fmt(m));
            records.add(obj("kind", "withdraw", "member_id", me.id, "ali_account", account, "ali_name", name, "money", fmt(m), "time", now()));
            return null;
        });
        on("memberbill/billlist", r -> {
            return page(reversed(me(r).bills), r, b -> b);
        });
        on("pay/activityprice", r -> obj("activity_price", found(set.getJSONObject("activity_price").getString(r.s("type")), "未知的类型")));
        on("pay/changermb", r -> obj("money", str(gold(num(r.s("money"))))));
        on("pay/balancepay", r -> {
            Member me = me(r);
            String type = r.s("type"), id = r.s("meal_id");
            if (type.equals("6")) throw new Fail("请使用微信或支付宝充值");
            double rmb = price(me, type, id);
            int gold = gold(rmb);
            if (me.balance < gold) throw new Fail("金币不足，请先充值");
            me.balance -= gold;
            bill(me, deliver(me, type, id, rmb), false, gold + "金币");
            if (type.equals("5")) promo(me, gold);
            record(me, type, id, rmb, "balance", "paid");
            return null;
        });
        // Billing stand-in: the order is recorded and stays unpaid.
        on("pay/wxpay", r -> {
            JSONObject p = payment(r, "wx");
            // Unlike WeChat Pay, where the merchant computes the sign from these fields with its
            // key and WeChat issues the prepay id, here appid, partnerid and sign are fixed
            // strings and the prepay id is just the record id with a prefix.
            return obj("order_id", p.getString("id"), "appid", "wx-standin", "partnerid", "standin", "prepayid", "prepay-" + p.getString("id"),
                    "package", "Sign=WXPay", "noncestr", hex(), "timestamp", str(now() / 1000), "sign", "standin");
        });
        on("pay/alipay", r -> {
            JSONObject p = payment(r, "ali");
            // Unlike the order string Alipay's app payment takes, this one is not signed: it
            // carries no sign or sign_type, only the record id, the formatted price and the Pay
            // type.
            return obj("order_id", p.getString("id"), "pay_string", "app_id=standin&out_trade_no=" + p.getString("id") + "&total_amount="
                    + p.getString("money") + "&subject=type" + p.getString("type"));
        });
    }

    private JSONObject payment(Req r, String method) {
        Member me = me(r);
        return record(me, r.s("type"), r.s("meal_id"), price(me, r.s("type"), r.s("meal_id")), method, "unpaid");
    }

    /** A payment kept in the records (the orders the provider's notice may mark paid). */
    private JSONObject record(Member me, String type, String id, double rmb, String method, String status) {
        JSONObject p = obj("kind", "payment", "id", str(next()), "member_id", me.id, "type", type, "meal_id", id, "money", fmt(rmb),
                "method", method, "status", status, "time", now());
        records.add(p);
        return p;
    }

    /** The RMB price of a purchase (Pay type, meal_id), checked before paying. */
    private double price(Member me, String type, String id) {
        switch (type) {
            case "1":
            case "4": {
                Member m = other(me, id);
                if ((type.equals("1") ? me.chats : me.albums).contains(m.id)) throw new Fail("已经解锁过了");
                return num(m.s(type.equals("1") ? "account_money" : "set_info_money"));
            }
            case "5":
                return num(found(find(data.getJSONArray("vip_plans"), "v_id", id), "套餐不存在").getString("price"));
            case "6":
                return num(found(find(data.getJSONArray("gold_packages"), "id", id), "套餐不存在").getString("money"));
            case "7": {
                Order o = ownOrder(me, id);
                if (o.published) throw new Fail("已经支付过了");
                return num(fee(o));
            }
            case "8": {
                Pic p = pic(id);
                if (p.member == me.id || !p.type.equals("2") || me.paidPics.contains(p.id)) throw new Fail("无需支付");
                return num(p.price);
            }
            default:
                throw new Fail("未知的支付类型");
        }
    }

    /** Hands over what was bought and credits the seller's share; returns the bill text. */
    String deliver(Member me, String type, String id, double rmb) {
        Member seller = null;
        String what;
        switch (type) {
            case "1":
                seller = member(id);
                me.chats.add(seller.id);
                what = "解锁联系方式";
                break;
            case "4":
                seller = member(id);
                me.albums.add(seller.id);
                what = "解锁相册";
                break;
            case "5":
                JSONObject plan = find(data.getJSONArray("vip_plans"), "v_id", id);
                me.vipUntil = Math.max(now(), me.vipUntil) + plan.getLongValue("days") * 86400000L;
                me.quota += plan.getIntValue("vip_count");
                what = "购买会员" + plan.getString("time");
                break;
            case "6":
                me.balance += find(data.getJSONArray("gold_packages"), "id", id).getIntValue("gold");
                what = "充值金币";
                break;
            case "7":
                ownOrder(me, id).published = true;
                what = "发布费用";
                break;
            default:
                Pic p = pic(id);
                me.paidPics.add(p.id);
                seller = members.get(p.member);
                what = "解锁红包照片";
        }
        if (seller != null) {
            double earn = rmb * set.getDoubleValue("seller_share");
            seller.canT += earn;
            bill(seller, what + "收益", true, fmt(earn));
            notice(seller, 7, "1", str(me.id), me.s("sex"), head(me), me.s("nickname") + " " + what + "，收益" + fmt(earn) + "元");
        }
        return what;
    }

    /** Referrers earn a share of the gold their invitees spend on VIP: one level and two levels up. */
    private void promo(Member me, int gold) {
        Member p = members.get(toInt(me.s("parent_id")));
        for (int level = 1; p != null && p != me && level <= 2; level++) {
            int g = (int) Math.round(gold * set.getDoubleValue(level == 1 ? "promo_one" : "promo_two"));
            p.balance += g;
            if (level == 1) p.goldOne += g;
            else p.goldTwo += g;
            bill(p, (level == 1 ? "一级" : "二级") + "推广收益", true, g + "金币").put("promo", "1");
            p = members.get(toInt(p.s("parent_id")));
        }
    }

    // ---- views

    private JSONObject login(Member m) {
        return obj("token", m.token, "id", str(m.id), "sex", m.s("sex"), "vip", vip(m) ? "2" : "1", "can_use", m.s("can_use"),
                "first_login", m.f.getIntValue("first_login"), "ry_token", m.imToken, "account", m.s("account"), "bind_id", "");
    }

    private JSONObject card(Member m, Member me) {
        return obj("id", str(m.id), "head_pic", head(m), "nickname", m.s("nickname"), "sex", m.s("sex"), "vip", vip(m) ? "2" : "1",
                "identification", m.s("identification"), "age", age(m), "region_name", names(cityNames, m.s("city_list")), "city_now", cityNow(m),
                "job", m.s("job"), "set_info", m.s("set_info"), "set_hidden_distance", m.s("set_hidden_distance"),
                "distance", pos(me) != null && pos(m) != null ? String.format("%.1fkm", km(pos(me), pos(m))) : "",
                "is_new", isNew(m) ? "2" : "1", "online", online(m) ? "2" : "1", "is_like", me.likes.contains(m.id) ? "1" : "2");
    }

    private JSONObject mine(Member m) {
        JSONObject o = pick(m.f, "account", "sex", "nickname", "birthday", "job", "qq", "wx", "height", "weight", "description", "set_info",
                "set_info_money", "set_hidden_account", "set_hidden_distance", "set_hidden_video", "set_hidden_list", "can_use", "identification",
                "invite_code", "bind_code", "parent_id", "lon", "lat", "expect_ids");
        o.putAll(obj("id", str(m.id), "head_pic", head(m), "is_have_head_pic", m.s("head_pic").startsWith("static/") ? "0" : "1",
                "age", age(m), "vip", vip(m) ? "2" : "1", "vip_time", vip(m) ? day(m.vipUntil) + "到期" : "", "balance", str(m.balance),
                "history_count", str(m.visitors.size()), "see", str(m.seers.size()), "token", m.token, "ry_token", m.imToken,
                "city_now", cityNow(m), "city_id_list", m.s("city_list"), "city_list", m.s("city_list"),
                "city_ids_list", names(cityNames, m.s("city_list")), "expect_ids_list", names(expectNames, m.s("expect_ids")),
                "expect_ids_name", pairs(expectNames, m.s("expect_ids")), "friend_id_list", m.s("friend_list"),
                "friend_ids_list", names(friendNames, m.s("friend_list")), "friend_list", pairs(friendNames, m.s("friend_list")),
                "img_status", "0", "agent", "0", "xz", "", "pics", album(m, m)));
        return o;
    }

    private JSONArray album(Member m, Member viewer) {
        JSONArray a = new JSONArray();
        for (int id : m.album) {
            Pic p = pics.get(id);
            a.add(obj("id", str(p.id), "pic", p.url, "url", p.url, "imgeType", p.type, "is_video", p.video ? "1" : "0", "status", "0",
                    "is_see", p.type.equals("3") ? "2" : "1", "redEnvelope", p.price, "have_see", viewer.burned.contains(p.id) ? "1" : "0",
                    "isPayRedEnvelope", viewer.id == p.member || viewer.paidPics.contains(p.id) ? "2" : "1"));
        }
        return a;
    }

    /** A list row of a dynamic or programme, as the feed and the member lists show it. */
    private JSONObject row(Order o, Member me) {
        Member m = members.get(o.member);
        JSONObject x = obj("order_id", str(o.id), "type", o.type, "member_id", str(m.id), "head_pic", head(m), "nickname", m.s("nickname"),
                "sex", m.s("sex"), "vip", vip(m) ? "2" : "1", "identification", m.s("identification"), "myself", m == me ? "1" : "2",
                "create_time", time(o.created), "remarks", o.remarks, "good", o.goods.contains(me.id) ? "2" : "1",
                "good_count", str(o.goods.size()), "can_comment", o.canComment, "can_sex", o.canSex, "comment_count", str(o.comments.size()),
                "order_type", o.orderType, "appointment_time", o.appointment == 0 ? "" : new SimpleDateFormat("M月d日").format(new Date(o.appointment)),
                "city", cityNames.getOrDefault(o.city, ""), "expect_ids", names(expectNames, o.expect), "baoming", enlisted(o, me) ? "1" : "2",
                "baoming_count", str(o.enlists.size()), "status", o.ended ? "2" : o.published ? "1" : "3");
        JSONArray pics = new JSONArray(), pingjia = new JSONArray();
        for (String u : o.pics) pics.add(obj("pic", u, "status", "0"));
        for (Comment c : o.comments) {
            if (c.parent != 0) continue;
            JSONArray sec = new JSONArray();
            for (Comment s : o.comments)
                if (s.root == c.id && seen(o, s, me)) {
                    JSONObject t = comment(s);
                    t.put("create_time", str(s.time / 1000));
                    t.put("pl_nickname", t.getString("nickname"));
                    t.put("mb_nickname", members.get(s.to).s("nickname"));
                    sec.add(t);
                }
            if (!seen(o, c, me) && sec.isEmpty()) continue;
            JSONObject t = comment(c);
            t.put("sec_comment", sec);
            pingjia.add(t);
        }
        x.put("pics", pics);
        x.put("pingjia", pingjia);
        return x;
    }

    private JSONObject comment(Comment c) {
        Member m = members.get(c.member);
        return obj("id", str(c.id), "content", c.content, "nickname", m.s("nickname"), "head_pic", head(m), "sex", m.s("sex"),
                "m_id", str(m.id), "member_id", str(m.id), "one_create_time", str(c.time / 1000));
    }

    /** Only the publisher sees every comment; others see their own and the replies to them. */
    private static boolean seen(Order o, Comment c, Member me) {
        return me.id == o.member || c.member == me.id || c.to == me.id;
    }

    private JSONObject enlist(Enlist e, Order o) {
        Member a = members.get(e.member);
        return obj("id", str(a.id), "head_pic", head(a), "nickname", a.s("nickname"), "sex", a.s("sex"), "pic", e.pic,
                "identification", a.s("identification"), "create_time", time(e.time), "vip", vip(a) ? "2" : "1",
                "is_chat", members.get(o.member).chats.contains(a.id) ? "2" : "1", "account_money", a.s("account_money"));
    }

    // ---- state helpers

    private Member newMember(String phone, int id) {
        Member m = new Member();
        m.id = id != 0 ? id : next();
        m.f.putAll(data.getJSONObject("member"));
        m.f.put("account", phone);
        m.f.put("invite_code", newCode());
        m.token = hex();
        m.imToken = "im-" + hex();
        for (int t = 1; t <= 5; t++) m.push.put(str(t), "1");
        members.put(m.id, m);
        tokens.put(m.token, m);
        imTokens.put(m.imToken, m);
        return m;
    }

    private Member me(Req r) {
        Member m = tokens.get(r.s("token"));
        if (m == null) throw new Fail(-1, "登录失效，请重新登录");
        m.seen = now();
        return m;
    }

    private Member member(String id) {
        Member m = members.get(toInt(id));
        if (m == null) throw new Fail("用户不存在");
        return m;
    }

    private Member other(Member me, String id) {
        Member m = member(id);
        if (m == me) throw new Fail("不能对自己操作");
        return m;
    }

    private Member byAccount(String phone) {
        for (Member m : members.values()) if (!phone.isEmpty() && phone.equals(m.s("account"))) return m;
        return null;
    }

    private Member byInvite(String code) {
        for (Member m : members.values()) if (code.equalsIgnoreCase(m.s("invite_code"))) return m;
        return null;
    }

    private static void bindParent(Member me, Member ref) {
        me.f.put("bind_code", ref.s("invite_code"));
        me.f.put("parent_id", str(ref.id));
    }

    private void checkCode(String type, String phone, String code) {
        String[] c = codes.get(type + ":" + phone);
        if (code.isEmpty()) throw new Fail("请输入验证码");
        if (c == null || !c[0].equals(code) || Long.parseLong(c[1]) < now()) throw new Fail("验证码错误或已过期");
        codes.remove(type + ":" + phone);
    }

    private Order order(Req r, Member me) {
        Order o = orders.get(toInt(r.s("order_id")));
        if (o == null || !o.published && o.member != me.id) throw new Fail("内容不存在或已删除");
        return o;
    }

    private Order ownOrder(Member me, String id) {
        Order o = orders.get(toInt(id));
        if (o == null || o.member != me.id) throw new Fail("内容不存在或已删除");
        return o;
    }

    private Order own(Req r, String type) {
        Order o = ownOrder(me(r), r.s("order_id"));
        if (!o.type.equals(type)) throw new Fail("内容不存在或已删除");
        return o;
    }

    private Object publish(Req r, String type) {
        Member me = me(r);
        Order o = new Order();
        o.id = next();
        o.member = me.id;
        o.type = type;
        o.remarks = type.equals("1") ? need(r, "remarks", "请输入内容") : r.s("remarks");
        o.canComment = r.s("can_comment").equals("2") ? "2" : "1";
        o.canSex = r.s("can_sex").equals("1") ? "1" : "2";
        o.pics = split(r.s("img"));
        if (type.equals("2")) {
            o.orderType = need(r, "order_type", "请选择节目类型");
            o.city = r.s("city");
            o.expect = r.s("expect_ids");
            o.appointment = stamp(need(r, "appointment_time", "请选择时间"));
        }
        // Women and VIP members publish free; others pay the fee (Pay type 7) first.
        o.published = me.s("sex").equals("2") || vip(me) || num(fee(o)) == 0;
        orders.put(o.id, o);
        return obj("status", o.published ? "1" : "3", "order_id", str(o.id));
    }

    private String fee(Order o) {
        return set.getJSONObject("activity_price").getString(o.type.equals("2") ? "1" : "2");
    }

    private boolean has(Member m, String type) {
        for (Order o : orders.values()) if (o.member == m.id && o.type.equals(type) && o.published && !o.ended) return true;
        return false;
    }

    private static boolean enlisted(Order o, Member me) {
        for (Enlist e : o.enlists) if (e.member == me.id) return true;
        return false;
    }

    private static String tz(Order o) {
        return o.type.equals("1") ? "4" : "6";
    }

    private static String what(Order o) {
        return o.type.equals("1") ? "动态" : "节目";
    }

    private Pic pic(String id) {
        Pic p = pics.get(toInt(id));
        if (p == null) throw new Fail("照片不存在");
        return p;
    }

    private Pic addPic(Member m, String url) {
        Pic p = new Pic();
        p.id = next();
        p.member = m.id;
        p.url = url;
        p.video = url.toLowerCase().matches(".*\\.(mp4|3gp|mov|avi|mkv|webm)$");
        pics.put(p.id, p);
        m.album.add(p.id);
        return p;
    }

    List<String> save(Req r) {
        List<String> urls = new ArrayList<>();
        for (BackendServer.Upload f : r.files) {
            int dot = f.name.lastIndexOf('.');
            String name = next() + (dot < 0 ? "" : f.name.substring(dot).replaceAll("[^.A-Za-z0-9]", ""));
            files.put(name, f);
            urls.add(r.base + "/uploads/" + name);
        }
        return urls;
    }

    private void notice(Member to, int type, String tz, String target, String sex, String img, String title) {
        notices.add(obj("to", to.id, "id", target, "type", str(type), "tz_type", tz, "sex", sex, "msg_img", img, "msg_title", title,
                "title", title, "create_time", time(now()), "is_read", "0", "type_id", target.isEmpty() ? "0" : str(next())));
    }

    private List<JSONObject> inGroup(Member me, JSONObject group) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject n : notices)
            if (n.getIntValue("to") == me.id && group.getJSONArray("types").contains(n.getIntValue("type"))) l.add(n);
        return l;
    }

    JSONObject bill(Member m, String name, boolean income, String money) {
        JSONObject b = obj("name", name, "income", income ? "1" : "2", "money", money, "create_time", time(now()));
        m.bills.add(b);
        return b;
    }

    private String newCode() {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789", code;
        do {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 6; i++) b.append(abc.charAt(random.nextInt(abc.length())));
            code = b.toString();
        } while (byInvite(code) != null || inviteCodes.contains(code));
        return code;
    }

    private boolean vip(Member m) {
        return m.vipUntil > now();
    }

    private boolean isNew(Member m) {
        return now() - m.created < set.getLongValue("new_days") * 86400000L;
    }

    private boolean online(Member m) {
        return now() - m.seen < set.getLongValue("online_minutes") * 60000L;
    }

    private static boolean listed(Member m) {
        return Arrays.asList("1", "2").contains(m.s("sex")) && !m.s("nickname").isEmpty() && !m.s("can_use").equals("1");
    }

    private static boolean blocked(Member a, Member b) {
        return a.blacks.contains(b.id) || b.blacks.contains(a.id);
    }

    private static void locate(Member me, Req r) {
        if (toDouble(r.s("lon")) != 0 && toDouble(r.s("lat")) != 0) {
            me.f.put("lon", r.s("lon"));
            me.f.put("lat", r.s("lat"));
        }
    }

    private static double[] pos(Member m) {
        double lon = toDouble(m.s("lon")), lat = toDouble(m.s("lat"));
        return lon == 0 && lat == 0 ? null : new double[]{lon, lat};
    }

    private static double km(double[] a, double[] b) {
        if (a == null || b == null) return Double.MAX_VALUE;
        double dLat = Math.toRadians(b[1] - a[1]), dLon = Math.toRadians(b[0] - a[0]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.pow(Math.sin(dLon / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    /** The city nearest to the member's last position, else the first of their cities. */
    private String cityNow(Member m) {
        String best = "";
        double min = Double.MAX_VALUE;
        double[] at = pos(m);
        for (JSONObject c : cities.values()) {
            double d = km(at, new double[]{c.getDoubleValue("lng"), c.getDoubleValue("lat")});
            if (d < min) {
                min = d;
                best = c.getString("region_name");
            }
        }
        List<String> ids = split(m.s("city_list"));
        return !best.isEmpty() || ids.isEmpty() ? best : cityNames.getOrDefault(ids.get(0), "");
    }

    private static String age(Member m) {
        String[] b = m.s("birthday").split("-");
        try {
            return str(Period.between(LocalDate.of(Integer.parseInt(b[0]), Integer.parseInt(b[1]), Integer.parseInt(b[2])), LocalDate.now()).getYears());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static String names(Map<String, String> names, String ids) {
        List<String> l = new ArrayList<>();
        for (String id : split(ids)) if (names.containsKey(id)) l.add(names.get(id));
        return String.join("/", l);
    }

    private static JSONArray pairs(Map<String, String> names, String ids) {
        JSONArray a = new JSONArray();
        for (String id : split(ids)) if (names.containsKey(id)) a.add(obj("id", id, "name", names.get(id)));
        return a;
    }

    private String head(Member m) {
        return abs(m.s("head_pic"));
    }

    private String abs(String u) {
        return u == null || u.isEmpty() || u.startsWith("http") ? u : base + "/" + u;
    }

    private JSONArray absList(JSONArray list, String key) {
        JSONArray a = new JSONArray();
        for (Object o : list) {
            JSONObject c = (JSONObject) ((JSONObject) o).clone();
            c.put(key, abs(c.getString(key)));
            a.add(c);
        }
        return a;
    }

    private static JSONObject find(JSONArray list, String key, String value) {
        for (Object o : list) if (((JSONObject) o).getString(key).equals(value)) return (JSONObject) o;
        return null;
    }

    private static <T> T found(T value, String message) {
        if (value == null) throw new Fail(message);
        return value;
    }

    private static <T> JSONArray page(List<T> l, Req r, Function<T, Object> f) {
        JSONArray a = new JSONArray();
        for (int i = (Math.max(1, r.i("page")) - 1) * PAGE; i < l.size() && a.size() < PAGE; i++) a.add(f.apply(l.get(i)));
        return a;
    }

    private static <T> List<T> reversed(Collection<T> s) {
        List<T> l = new ArrayList<>(s);
        Collections.reverse(l);
        return l;
    }

    private static JSONObject pick(JSONObject from, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) o.put(k, from.get(k) == null ? "" : from.get(k));
        return o;
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static String need(Req r, String key, String message) {
        if (r.s(key).isEmpty()) throw new Fail(message);
        return r.s(key);
    }

    private static List<String> split(String s) {
        List<String> l = new ArrayList<>();
        for (String x : s.split(",")) if (!x.trim().isEmpty()) l.add(x.trim());
        return l;
    }

    private static long stamp(String s) {
        try {
            long v = Long.parseLong(s);
            return v < 100000000000L ? v * 1000 : v;
        } catch (NumberFormatException e) {
            try {
                return new SimpleDateFormat("yyyy-M-d").parse(s).getTime();
            } catch (ParseException p) {
                throw new Fail("时间格式不正确");
            }
        }
    }

    private int gold(double rmb) {
        return (int) Math.round(rmb * set.getDoubleValue("gold_per_rmb"));
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            throw new Fail("金额不正确");
        }
    }

    private static double toDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String fmt(double d) {
        return new BigDecimal(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static String time(long t) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(t));
    }

    private static String day(long t) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
    }

    static String str(Object o) {
        return String.valueOf(o);
    }

    private String hex() {
        return new BigInteger(128, random).toString(16);
    }

    private int next() {
        return ++seq;
    }

    static long now() {
        return System.currentTimeMillis();
    }
}
