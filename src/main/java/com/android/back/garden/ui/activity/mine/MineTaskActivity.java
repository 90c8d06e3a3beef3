/*
 * Shows the user's task list. onCreate injects mineTask through ButterKnife, initView sets up the
 * RecyclerView with a MineTaskAdapter, and obtainData calls getMineTask. getMineTask posts an
 * empty parameter map to Url.myTask, converts each element of the returned JSON array into a
 * MineTaskBean, adds it to the shared list field and then passes that list to the adapter.
 */
package com.android.back.garden.ui.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.R;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.bean.MineTaskBean;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.ui.adapter.mine.MineTaskAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MineTaskActivity extends ToolbarBaseActivity {

  @Override
  protected int setContentLayout() {
    return R.layout.activity_mine_task;
  }

  RecyclerView mineTask;
  /**
   * Collects every parsed task; getMineTask adds to it and hands the same list to the adapter.
   */
  List<MineTaskBean> list;
  MineTaskAdapter mineTaskAdapter;

  @Override
  protected void initView() {
    addTitleLayout("我的任务");
    list = new ArrayList<>();
    // The adapter starts with its own empty list, separate from list, until the first response
    // replaces its data.
    mineTaskAdapter = new MineTaskAdapter(getContext(), new ArrayList<>());
    // mineTask comes from the ButterKnife binding, not from findViewById in this method.
    mineTask.setLayoutManager(new LinearLayoutManager(this));
    mineTask.setAdapter(mineTaskAdapter);
  }

  @Override
  protected void obtainData() {
    getMineTask();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
  }

  private void getMineTask() {
    LinkedHashMap<String, Object> parms = new LinkedHashMap<>();

    OkHttpUtils.post(getContext(), true, Url.myTask, parms, new OkHttpUtils.ResultCallback() {
      @Override
      public void onSuccess(String response) {
        // Expects the response body to be a JSON array at its top level.
        JSONArray array = JSON.parseArray(response);

        for (int i = 0, l = array.size(); i < l; i++) {
          JSONObject object = array.getJSONObject(i);
          // Each element is turned back into text and parsed on its own into a MineTaskBean.
          MineTaskBean mineTaskBean = JSON.parseObject(object.toString(), MineTaskBean.class);
          list.add(mineTaskBean);
        }

        // Called once, after the loop, with the whole collected list.
        mineTaskAdapter.replaceData(list);

      }

      @Override
      public void onFailure(int code, String msg) {

      }
    });
  }

  @Override
  protected void initEvent() {

  }
}
