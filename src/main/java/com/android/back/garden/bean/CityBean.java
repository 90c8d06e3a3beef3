/*
 * Holds one city row with id, index letter, name and coordinates, all as strings, plus a local
 * selection flag that the data itself does not carry.
 */
package com.android.back.garden.bean;

public class CityBean {

    /**
     * city_id : 110100
     * letter : B
     * region_name : 北京市
     * lng : 116.407526
     * lat : 39.904030
     */

    public String city_id;
    public String letter;
    public String region_name;
    public String lng;
    public String lat;

    /**
     * Local selection state, false until set; it has no accessor pair and is read and written
     * directly.
     */
    public boolean isSel;

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    /**
     * Wraps every string field in quotes and prints isSel bare; a null field prints as 'null'
     * inside the quotes.
     */
    @Override
    public String toString() {
        return "CityBean{" +
                "city_id='" + city_id + '\'' +
                ", letter='" + letter + '\'' +
                ", region_name='" + region_name + '\'' +
                ", lng='" + lng + '\'' +
                ", lat='" + lat + '\'' +
                ", isSel=" + isSel +
                '}';
    }
}
