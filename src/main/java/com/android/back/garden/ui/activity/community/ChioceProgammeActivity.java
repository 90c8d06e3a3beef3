/*
 * Shows a list of programme types and fixed options, and hands the picked title on to
 * SendProgammeActivity. initView sets up a four-column grid with an empty adapter and creates the
 * backing list. obtainData fills that list from Url.orderType and gives it to the adapter.
 * initEvent wires the grid items and several fixed text views so that each of them closes this
 * screen and opens the send screen with a "title" extra.
 */
package com.android.back.garden.ui.activity.community;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.R;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.base.adapter.RecyclerBaseAdapter;
import com.android.back.garden.bean.ChioceBean;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.ui.adapter.ProgammeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择计划
 */
public class ChioceProgammeActivity extends ToolbarBaseActivity {

    /**
     * These views are assigned by ChioceProgammeActivity_ViewBinding from the
     * activity_chioce_progamme layout, and binding throws if any id is missing there.
     */
    RecyclerView recyclerview;
    LinearLayout llTop;
    TextView tvJm;
    TextView tvJkyd;
    TextView tvSjjh;
    TextView tvCh;
    TextView tvVideo;
    TextView tvGame;
    TextView tvLx;
    TextView tvShop;


    ProgammeAdapter progammeAdapter;
    /**
     * Holds the parsed ChioceBean items in server order; the adapter is given this same list, so a
     * grid position indexes straight into it in the item click listener.
     */
    List<ChioceBean> list;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_chioce_progamme;
    }

    @Override
    protected void initView() {
        recyclerview.setLayoutManager(new GridLayoutManager(getContext(), 4));
        progammeAdapter = new ProgammeAdapter(getContext(), new ArrayList<>());
        recyclerview.setAdapter(progammeAdapter);
        list = new ArrayList<>();
    }

    @Override
    protected void obtainData() {


        // Posts to Url.orderType with no parameters; the response must be a JSON array whose
        // objects map onto ChioceBean by key.
        OkHttpUtils.post(getContext(), true, Url.orderType, null,
                new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        JSONArray jsonArray = JSON.parseArray(response);
                        for(int i = 0;i < jsonArray.size();i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Each element is turned back into text and parsed as a ChioceBean, so
                            // fields are matched by JSON key name.
                            ChioceBean chioceBean = JSON.parseObject(jsonObject.toString(), ChioceBean.class);
                            list.add(chioceBean);
                        }

                        // The adapter gets the data only after every element is parsed, so the
                        // grid refreshes once.
                        progammeAdapter.replaceData(list);
                    }

                    // A failed request leaves the grid empty and shows nothing to the user.
                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });




    }

    @Override
    protected void initEvent() {
        progammeAdapter.setOnRecyclerItemListener(new RecyclerBaseAdapter.OnRecyclerItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // finish() only asks the system to close this screen, so starting
                // SendProgammeActivity afterwards still works and the picker is not left behind it
                // in the back stack.
                finish();
               Intent intent = new Intent(getContext(), SendProgammeActivity.class);
               // The position comes from the adapter, whose data is list, so this reads the title
               // of the tapped ChioceBean.
               intent.putExtra("title",list.get(position).getTitle());
               startActivity(intent);
            }
        });

        // The fixed options below follow the same pattern as the grid but send the view's
        // displayed text as the title, so the title is whatever the layout shows.
        tvJkyd.setOnClickListener(view -> {
            finish();
            Intent intent = new Intent(getContext(), SendProgammeActivity.class);
            intent.putExtra("title",tvJkyd.getText().toString());
            startActivity(intent);
        });
        tvSjjh.setOnClickListener(view -> {
            finish();
            Intent intent = new Intent(getContext(), SendProgammeActivity.class);
            intent.putExtra("title",tvSjjh.getText().toString());
            startActivity(intent);
        });
        tvCh.setOnClickListener(view -> {
            finish();
            Intent intent = new Intent(getContext(), SendProgammeActivity.class);
            intent.putExtra("title",tvCh.getText().toString());
            startActivity(intent);
        });
        tvVideo.setOnClickListener(view -> {
            finish();
            Intent intent = new Intent(getContext(), SendProgammeActivity.class);
            intent.putExtra("title",tvVideo.getText().toString());
            startActivity(intent);
        });
        tvGame.setOnClickListener(view -> {
            finish();
            Intent intent = new Intent(getContext(), SendProgammeActivity.class);
            intent.putExtra("title",tvGame.getText().toString());
            startActivity(intent);
        });
        tvLx.setOnClickListener(view -> {

            finish();
            Intent intent = new Intent(getContext(), SendProgammeActivity.class);
            intent.putExtra("title",tvLx.getText().toString());
            startActivity(intent);
        });
        tvShop.setOnClickListener(view -> {
            finish();
            Intent intent = new Intent(getContext(), SendProgammeActivity.class);
            intent.putExtra("title",tvShop.getText().toString());
            startActivity(intent);
        });
    }
}
