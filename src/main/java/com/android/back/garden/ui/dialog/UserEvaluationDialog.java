/*
 * Shows a dialog where the user picks impression labels for another member, given by member_id,
 * and then either submits them or goes on to report that member. The label list is fetched from
 * Url.commentList into a three-column grid adapter. The request state guards that fetch so it runs
 * once per successful load, and both setMember_id and show trigger it. Submitting joins the
 * selected label ids, posts them to Url.addComment, dismisses, and resets the state so the list is
 * fetched again.
 */
package com.android.back.garden.ui.dialog;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.back.garden.R;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.dialog.BaseDialog;
import com.android.back.garden.bean.UserEvaluationBean;
import com.android.back.garden.commot.help.FastJson;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.utils.ToastUtils;
import com.android.back.garden.ui.activity.ReportActivity;
import com.android.back.garden.ui.adapter.UserEvaluationAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class UserEvaluationDialog extends BaseDialog {

    private RecyclerView ue_list;
    private TextView ue_evaluation;
    private TextView ue_report;

    private UserEvaluationAdapter userEvaluationAdapter;

    private String member_id;

    /**
     * Stores the target member and starts the label fetch at once. If a fetch for this instance is
     * already running or has already succeeded, the guard in commentList skips it, even when the
     * id has changed.
     */
    public UserEvaluationDialog setMember_id(String member_id) {
        this.member_id = member_id;
        commentList();
        return this;
    }

    public UserEvaluationDialog(Context context) {
        super(context, R.style.ScaleDialogStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_user_evaluation;
    }

    @Override
    protected void initView() {
        ue_list = findViewById(R.id.ue_list);
        ue_evaluation = findViewById(R.id.ue_evaluation);
        ue_report = findViewById(R.id.ue_report);

        // Three labels per row.
        ue_list.setLayoutManager(new GridLayoutManager(getContext(), 3));
        userEvaluationAdapter = new UserEvaluationAdapter(getContext(), new ArrayList<>());
        ue_list.setAdapter(userEvaluationAdapter);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        // Builds a comma-separated list of the ids of the selected labels, in adapter order. For
        // example, selected labels with ids 3 and 7 give "3,7". The separator is added only once
        // the builder is non-empty, so there is no leading comma.
        ue_evaluation.setOnClickListener(view -> {
            List<UserEvaluationBean> dataList = userEvaluationAdapter.getDataList();
            StringBuilder stringBuilder = new StringBuilder();
            for (UserEvaluationBean userEvaluationBean : dataList) {
                if (userEvaluationBean.isSel) {
                    if (!stringBuilder.toString().equals(""))
                        stringBuilder.append(",");
                    stringBuilder.append(userEvaluationBean.label_id);
                }
            }

            // With nothing selected, a toast asks the user to choose an impression and no request
            // is sent.
            if (stringBuilder.toString().equals("")) {
                ToastUtils.show("请选择你对ta的印象");
                return;
            }

            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("cover_member_id", member_id);
            params.put("labels", stringBuilder.toString());
            OkHttpUtils.post(getContext(), true, Url.addComment, params, new OkHttpUtils.ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    dismiss();
                    ToastUtils.show("评价成功");

                    // Setting the state back to -1 lets commentList pass its guard and reload the
                    // labels from the server.
                    request = -1;
                    commentList();
                }

                @Override
                public void onFailure(int code, String msg) {

                }
            });
        });

        ue_report.setOnClickListener(view -> {
            ReportActivity.startThis(getContext(), member_id);
            dismiss();
        });
    }

    // -1 未请求 0 正在请求  1 请求已完成
    int request = -1;

    /**
     * Fetches the label list for member_id and replaces the adapter data with it. It returns at
     * once while a request is running (0) or after one has succeeded (1), so repeated show calls
     * do not reload. A failure sets -1 so the next call retries.
     */
    final void commentList() {
        if (request == 1 || request == 0)
            return;
        request = 0;
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("member_id", member_id);
        OkHttpUtils.post(getContext(), true, Url.commentList, params,
                new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        request = 1;
                        List<UserEvaluationBean> beans = FastJson.toJsonArr(response, UserEvaluationBean.class);
                        userEvaluationAdapter.replaceData(beans);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        request = -1;

                    }
                });
    }

    @Override
    public void show() {
        // Loads the labels, if they are not yet loaded, before the dialog appears.
        commentList();
        super.show();
    }
}
