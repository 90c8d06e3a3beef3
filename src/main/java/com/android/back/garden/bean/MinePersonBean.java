/*
 * Holds one user profile as private string fields, each behind one getter and one setter, plus
 * nested lists of picture entries, expectation names and friend entries. Values that look numeric,
 * such as balance, account, age, lat and lon, stay strings, so callers must parse them and handle
 * empty text. Several facts appear in more than one field: expect_ids, expect_ids_list and
 * expect_ids_name, and the city_* and friend_* strings next to friend_list. No setter keeps these
 * in step, so whatever fills the bean decides which of them hold data.
 */
package com.android.back.garden.bean;

import java.util.List;

public class MinePersonBean {

    /**
     * age : 13
     * bind_code :
     * birthday : 2005-10-09
     * description : 啊哈哈哈
     * expect_ids :
     * is_have_head_pic : 0
     * job : 0
     * nickname : 会员
     * parent_id : 0
     * qq :
     * see : 0
     * set_hidden_distance : 0
     * set_hidden_video : 0
     * set_info : 0
     * set_info_money : 0
     * sex : 1
     * vip : 1
     * weight :
     */


    private String age;
    /**
     * Like every string field here, bind_code has no default, so it reads null until a setter sets
     * it; the empty strings in the sample are not the same as null.
     */
    private String bind_code;
    private String birthday;
    private String description;
    private String expect_ids;
    private String head_pic;
    private String height;
    private String city_now;
    private String is_have_head_pic;
    private String job;
    /**
     * lat and lon are text; Double.parseDouble throws on an empty or null value, so check before
     * converting.
     */
    private String lat;
    private String lon;
    private String nickname;
    private String parent_id;
    private String qq;
    private String see;
    /**
     * The set_hidden_* and set_info* strings are independent flags; nothing in this class ties one
     * to another.
     */
    private String set_hidden_account;
    private String set_hidden_distance;
    private String set_hidden_list;
    private String set_hidden_video;
    private String set_info;
    private String set_info_money;
    private String sex;
    private String vip;
    /**
     * vip and vip_time are stored separately; setting one leaves the other unchanged.
     */
    private String vip_time;
    private String weight;
    private String wx;


    /**
     * id : 2
     * account : 0.00
     */

    private String id;
    /**
     * This second block follows the same rules as the first: strings, null until set, one accessor
     * pair each.
     */
    private String xz;
    private String identification;
    /**
     * balance and account are separate strings with no conversion. Compared as text, "10.00" sorts
     * before "9.00", so parse them before any numeric comparison.
     */
    private String balance;
    /**
     * token and ry_token are plain strings with the same accessor pattern; nothing here checks or
     * derives them.
     */
    private String token;
    private String ry_token;
    private String history_count;
    private String img_status;
    private String invite_code;
    private String account;

    /**
     * Accessors return and store the field as it is, without copying or checking, so a setter
     * given null makes the matching getter return null.
     */
    public String getIs_have_head_pic() {
        return is_have_head_pic;
    }

    public void setIs_have_head_pic(String is_have_head_pic) {
        this.is_have_head_pic = is_have_head_pic;
    }

    public String getSet_info_money() {
        return set_info_money;
    }

    public void setSet_info_money(String set_info_money) {
        this.set_info_money = set_info_money;
    }

    public String getXz() {
        return xz;
    }

    public void setXz(String xz) {
        this.xz = xz;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBind_code() {
        return bind_code;
    }

    public void setBind_code(String bind_code) {
        this.bind_code = bind_code;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExpect_ids() {
        return expect_ids;
    }

    public void setExpect_ids(String expect_ids) {
        this.expect_ids = expect_ids;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getCity_now() {
        return city_now;
    }

    public void setCity_now(String city_now) {
        this.city_now = city_now;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getSee() {
        return see;
    }

    public void setSee(String see) {
        this.see = see;
    }

    public String getSet_hidden_account() {
        return set_hidden_account;
    }

    public void setSet_hidden_account(String set_hidden_account) {
        this.set_hidden_account = set_hidden_account;
    }

    public String getSet_hidden_distance() {
        return set_hidden_distance;
    }

    public void setSet_hidden_distance(String set_hidden_distance) {
        this.set_hidden_distance = set_hidden_distance;
    }

    public String getSet_hidden_list() {
        return set_hidden_list;
    }

    public void setSet_hidden_list(String set_hidden_list) {
        this.set_hidden_list = set_hidden_list;
    }

    public String getSet_hidden_video() {
        return set_hidden_video;
    }

    public void setSet_hidden_video(String set_hidden_video) {
        this.set_hidden_video = set_hidden_video;
    }

    public String getSet_info() {
        return set_info;
    }

    public void setSet_info(String set_info) {
        this.set_info = set_info;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getVip_time() {
        return vip_time;
    }

    public void setVip_time(String vip_time) {
        this.vip_time = vip_time;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRy_token() {
        return ry_token;
    }

    public void setRy_token(String ry_token) {
        this.ry_token = ry_token;
    }

    public String getHistory_count() {
        return history_count;
    }

    public void setHistory_count(String history_count) {
        this.history_count = history_count;
    }

    public String getImg_status() {
        return img_status;
    }

    public void setImg_status(String img_status) {
        this.img_status = img_status;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * These fields are single strings, not lists; any splitting into items is left to callers.
     */
    private String city_id_list;
    private String city_ids_list;
    private String city_list;
    private String expect_ids_list;
    private String friend_id_list;
    private String friend_ids_list;
    /**
     * The structured counterpart of the id strings; it is not built from expect_ids or
     * expect_ids_list.
     */
    private List<ExpectIdsNameBean> expect_ids_name;
    private List<PicsBean> pics;

    public String getCity_id_list() {
        return city_id_list;
    }

    public void setCity_id_list(String city_id_list) {
        this.city_id_list = city_id_list;
    }

    public String getCity_ids_list() {
        return city_ids_list;
    }

    public void setCity_ids_list(String city_ids_list) {
        this.city_ids_list = city_ids_list;
    }

    public String getCity_list() {
        return city_list;
    }

    public void setCity_list(String city_list) {
        this.city_list = city_list;
    }

    public String getExpect_ids_list() {
        return expect_ids_list;
    }

    public void setExpect_ids_list(String expect_ids_list) {
        this.expect_ids_list = expect_ids_list;
    }

    public String getFriend_id_list() {
        return friend_id_list;
    }

    public void setFriend_id_list(String friend_id_list) {
        this.friend_id_list = friend_id_list;
    }

    public String getFriend_ids_list() {
        return friend_ids_list;
    }

    public void setFriend_ids_list(String friend_ids_list) {
        this.friend_ids_list = friend_ids_list;
    }

    /**
     * Returns the stored list itself, so adding to it or removing from it changes this bean.
     */
    public List<ExpectIdsNameBean> getExpect_ids_name() {
        return expect_ids_name;
    }

    public void setExpect_ids_name(List<ExpectIdsNameBean> expect_ids_name) {
        this.expect_ids_name = expect_ids_name;
    }

    /**
     * Returns the same live reference; setPics replaces the list object rather than copying its
     * entries.
     */
    public List<PicsBean> getPics() {
        return pics;
    }

    public void setPics(List<PicsBean> pics) {
        this.pics = pics;
    }

    /**
     * agent sits apart from the other fields but follows the same null-until-set accessor pattern.
     */
    private String agent;

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    /**
     * One expectation entry, stored as an id and name pair of strings.
     */
    public static class ExpectIdsNameBean {
        /**
         * id : 136
         * name : 聊天
         */

        private String id;
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * One picture entry of the profile. pic, url and status are independent strings, and is_see,
     * imgeType and is_video are extra flags that the code does not link to each other.
     */
    public static class PicsBean {
        public String getIs_see() {
            return is_see;
        }

        public void setIs_see(String is_see) {
            this.is_see = is_see;
        }

        /**
         * id
         * pic
         * url
         * <p>
         * status
         * <p>
         */

        private String is_see;
        private String id;
        private String pic;
        private String url;
        private String status;
        private String imgeType;

        /**
         * imgeType and is_video are separate fields; setting one does not change the other.
         */
        public String getImgeType() {
            return imgeType;
        }

        public void setImgeType(String imgeType) {
            this.imgeType = imgeType;
        }

        /**
         * 图片类型(0、图片 1、视频)
         */
        private String is_video;

        /**
         * Kept as a string, so compare it as text: "1".equals(getIs_video()) also copes with null.
         */
        public String getIs_video() {
            return is_video;
        }

        public void setIs_video(String is_video) {
            this.is_video = is_video;
        }


        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * status is kept as free text with no checking of its value.
         */
        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * friend_list : [{"id":"2","name":"测试"},{"id":"1","name":"情歌"}]
     */

    private List<FriendListBean> friend_list;

    /**
     * 	1正常 0禁止
     */
    private String can_use;

    /**
     * Uses the same text comparison as is_video; "1".equals(getCan_use()) is false both for null
     * and for "0".
     */
    public String getCan_use() {
        return can_use;
    }

    public void setCan_use(String can_use) {
        this.can_use = can_use;
    }

    /**
     * Returns the live list; friend_id_list and friend_ids_list are separate strings and are not
     * derived from it.
     */
    public List<FriendListBean> getFriend_list() {
        return friend_list;
    }

    public void setFriend_list(List<FriendListBean> friend_list) {
        this.friend_list = friend_list;
    }

    /**
     * One friend entry, stored as an id and name pair.
     */
    public static class FriendListBean {
        /**
         * id : 2
         * name : 测试
         */

        private String id;
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
