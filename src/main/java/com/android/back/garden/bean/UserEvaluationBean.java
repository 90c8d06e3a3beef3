package com.android.back.garden.bean;

/**
 * Evaluation label (Comment/commentList). is_comment "2" = already given by me; isSel is the
 * client-side selection.
 */
public class UserEvaluationBean {
    public String label_id;
    public String label_name;
    public String is_comment;
    public int count;
    public boolean isSel;
}
