/*
 * Shows evaluation items fetched from Url.commentList in a three-column grid. initView installs an
 * adapter over an empty list. initData posts an empty parameter map, parses the reply into
 * UserEvaluationBean items and swaps them into that adapter. Until the reply arrives, or if the
 * request fails, the grid stays empty.
 */
package com.android.back.garden.ui.dialog;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.back.garden.R;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.dialog.BaseDialog;
import com.android.back.garden.bean.UserEvaluationBean;
import com.android.back.garden.commot.help.FastJson;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.ui.adapter.UserEvaluationAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MineEvaluationDialog extends BaseDialog {
    private RecyclerView ue_list;
    private UserEvaluationAdapter userEvaluationAdapter;

    public MineEvaluationDialog(Context context) {
        super(context,R.style.ScaleDialogStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_user_mine;
    }

    @Override
    protected void initView() {
        ue_list = findViewById(R.id.ue_list);
        ue_list.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Starting from an empty list lets initData replace the contents later without creating a
        // new adapter.
        userEvaluationAdapter = new UserEvaluationAdapter(getContext(),new ArrayList<>());
        ue_list.setAdapter(userEvaluationAdapter);
    }

    @Override
    protected void initData() {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // No filter parameters are sent; this dialog passes its own context, where the other
        // dialogs pass null.
        OkHttpUtils.post(getContext(), true, Url.commentList, params, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                List<UserEvaluationBean> list = FastJson.toJsonArr(response, UserEvaluationBean.class);
                userEvaluationAdapter.replaceData(list);
                // Called after replaceData with the value "1"; its effect lies in
                // UserEvaluationAdapter.
                userEvaluationAdapter.issetle("1");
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
