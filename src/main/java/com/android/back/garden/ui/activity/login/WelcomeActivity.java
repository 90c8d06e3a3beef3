/*
 * Screen that takes a token from its starting intent and lets the user enter a code. Submitting
 * the code posts the token and the code to the useCode endpoint and, on success, opens
 * ChioceSexActivity. Two other views open MemberCenterActivity and InvitationcodeActivity, and
 * each is handed the same token. edCode and tvHuiy are filled by the ButterKnife binding in
 * onCreate, while the other views are looked up in initView.
 */
package com.android.back.garden.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.back.garden.R;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.utils.ToastUtils;
import com.android.back.garden.ui.activity.mine.MemberCenterActivity;

import java.util.LinkedHashMap;

public class WelcomeActivity extends ToolbarBaseActivity {
  EditText edCode;
  TextView tvHuiy;
  private TextView tvInvitation;
  private AppCompatTextView tvNextsex;
  /**
   * Starts empty but is replaced by the intent extra in initView, which is null if the caller put
   * no "token" extra.
   */
  String token = "";

  @Override protected int setContentLayout() {
    return R.layout.activity_welcome;
  }

  @Override protected void initView() {
    tvInvitation = this.findViewById(R.id.tv_invitation);
    addTitleLayout("欢迎");

    tvNextsex = this.findViewById(R.id.tv_nextsex);

    token = getIntent().getStringExtra("token");
  }

  @Override protected void obtainData() {

  }

  @Override protected void initEvent() {
    tvHuiy.setOnClickListener(view -> {
      Intent intent = new Intent(getContext(), MemberCenterActivity.class);
      intent.putExtra("token", token);
      intent.putExtra("head", "");
      startActivity(intent);
    });

    tvInvitation.setOnClickListener(view -> {
      Intent intent = new Intent(getContext(), InvitationcodeActivity.class);
      intent.putExtra("token", token);
      startActivity(intent);
    });

    tvNextsex.setOnClickListener(view -> {
      useCode();
    });
  }

  private void useCode() {
    // An empty code is rejected here with a toast and no request is sent; input made only of
    // spaces passes this check.
    if (edCode.getText().toString().equals("")) {
      ToastUtils.show("请填写邀请码");
      return;
    }
    // The progress dialog is dismissed in both callbacks, so either result of the request closes
    // it.
    showProgress("", false, true);
    LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();
    paramsMap.put("token", token);
    paramsMap.put("reg_code", edCode.getText().toString());
    OkHttpUtils.post(getContext(), true, Url.useCode, paramsMap,
        new OkHttpUtils.ResultCallback<String>() {

          @Override public void onSuccess(String response) {
            dismissProgress();
            Intent intent = new Intent(getContext(), ChioceSexActivity.class);
            intent.putExtra("token", token);
            startActivity(intent);
          }

          // On failure only the dialog closes and the user stays on this screen, so the code can
          // be sent again.
          @Override public void onFailure(int code, String msg) {
            dismissProgress();
          }
        });
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
  }
}
