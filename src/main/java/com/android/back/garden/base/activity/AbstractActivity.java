/*
 * Declares the hooks a concrete activity supplies: the content layout id, view setup, event wiring
 * and data loading.
 */
package com.android.back.garden.base.activity;

import android.support.v7.app.AppCompatActivity;

public abstract class AbstractActivity extends AppCompatActivity {

    /**
     * 页面布局
     */
    protected abstract int setContentLayout();

    /**
     * 初始化View
     */
    protected abstract void initView();

    /**
     * 初始化事件
     */
    protected abstract void initEvent();

    /**
     * 获取数据
     */
    protected abstract void obtainData();
}
