/*
 * Holds one province row (id, index letter and name) plus a local isSel flag that starts false.
 */
package com.android.back.garden.bean;

public class ProvinceBean {

    /**
     * province_id : 110000
     * letter : B
     * region_name : 北京
     */

    public String province_id;
    public String letter;
    public String region_name;
    public boolean isSel = false;

}
