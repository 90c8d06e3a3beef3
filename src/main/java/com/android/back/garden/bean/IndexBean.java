/*
 * One selectable choice with an id and a name, plus a selection mark kept on the client.
 */
package com.android.back.garden.bean;

/**
 * Choice item (Expect/index, index1, index2). industrySate 1 = selected, client-side.
 */
public class IndexBean {

    private String id;
    private String name;
    /**
     * An int that defaults to 0, so items start unselected; only 1 means selected.
     */
    private int industrySate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndustrySate() {
        return industrySate;
    }

    public void setIndustrySate(int industrySate) {
        this.industrySate = industrySate;
    }
}
