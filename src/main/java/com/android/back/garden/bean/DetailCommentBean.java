/*
 * Holds one top-level comment with its author's name, picture and sex, and a list of nested
 * replies.
 */
package com.android.back.garden.bean;

import java.util.List;

public class DetailCommentBean {


    public String content;
    public String one_create_time;
    public String id;
    public String nickname;
    public String head_pic;
    public String sex;
    public String m_id;
    public List<SecCommentBean> sec_comment;

    /**
     * One reply under the comment, with two nickname fields, mb_nickname and pl_nickname, and its
     * own create_time.
     */
    public static class SecCommentBean {
        public String content;
        public String create_time;
        public String id;
        public String mb_nickname;
        public String pl_nickname;
        public String sex;
    }
}
