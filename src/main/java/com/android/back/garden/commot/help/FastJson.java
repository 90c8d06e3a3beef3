package com.android.back.garden.commot.help;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * fastjson list parsing; always returns a mutable list, empty for null or empty input.
 */
public class FastJson {

    public static <T> List<T> toJsonArr(String json, Class<T> clazz) {
        List<T> list = json == null || json.isEmpty() ? null : JSON.parseArray(json, clazz);
        return list == null ? new ArrayList<>() : list;
    }

    public static <T> List<T> toJsonArr(JSONArray array, Class<T> clazz) {
        return array == null ? new ArrayList<>() : array.toJavaList(clazz);
    }
}
