/*
 * Reads and toggles per-category push settings through the changePush endpoint, and keeps the
 * private-chat setting only on the device. Each response is a list of type and is_open pairs, and
 * the success callback sets each matching view selected or unselected. The views therefore follow
 * the server's last answer. Opening the screen sends edit 1, and clicking a server-backed category
 * sends edit 2 with that category's type.
 */
package com.android.back.garden.ui.activity.message;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.R;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.utils.SPUtils;

import java.util.LinkedHashMap;

/**
 * 信息推送设置
 */

public class NoticeSettingActivity extends ToolbarBaseActivity implements View.OnClickListener {
  /**
   * A view's selected state shows that its setting is on.
   */
  private TextView nsPrivateChat, nsDatingSquare, nsNewLike, nsNewComment, nsNewRadio, nsInviteCode;

  @Override protected int setContentLayout() {
    return R.layout.activity_notice_setting;
  }

  @Override protected void initView() {
    addTitleLayout("消息推送设置");
    nsPrivateChat = findViewById(R.id.ns_privateChat);
    nsDatingSquare = findViewById(R.id.ns_datingSquare);
    nsNewLike = findViewById(R.id.ns_newLike);
    nsNewComment = findViewById(R.id.ns_newComment);
    nsNewRadio = findViewById(R.id.ns_newRadio);
    nsInviteCode = findViewById(R.id.ns_inviteCode);
  }

  @Override protected void obtainData() {
    changePush(1, -1);
    // Private chat is kept locally under "privateChatNotice" and counts as on when nothing has
    // been saved.
    nsPrivateChat.setSelected(
        SPUtils.getBoolean(getContext(), "privateChatNotice", true));
  }

  @Override protected void initEvent() {
    nsPrivateChat.setOnClickListener(this);
    nsDatingSquare.setOnClickListener(this);
    nsNewLike.setOnClickListener(this);
    nsNewComment.setOnClickListener(this);
    nsNewRadio.setOnClickListener(this);
    nsInviteCode.setOnClickListener(this);
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.ns_datingSquare:
        // These type numbers match the ones the response handler maps back: 1 dating square, 2 new
        // like, 3 new comment, 4 new radio, 5 invite code.
        changePush(2, 1);
        break;
      case R.id.ns_inviteCode:
        changePush(2, 5);
        break;
      case R.id.ns_newComment:
        changePush(2, 3);
        break;
      case R.id.ns_newLike:
        changePush(2, 2);
        break;
      case R.id.ns_newRadio:
        changePush(2, 4);
        break;
      case R.id.ns_privateChat:
        // Private chat flips and is saved at once, and no request is sent for it.
        nsPrivateChat.setSelected(!nsPrivateChat.isSelected());
        SPUtils.putBoolean(getContext(), "privateChatNotice",
            nsPrivateChat.isSelected());
        break;
    }
  }

  private void changePush(int edit, int type) {
    showProgress("", false, true);
    LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();
    paramsMap.put("edit", edit);
    // A type of -1 leaves the "type" key out of the request entirely.
    if (type != -1) paramsMap.put("type", type);

    OkHttpUtils.post(getContext(), true, Url.changePush, paramsMap,
        new OkHttpUtils.ResultCallback<String>() {

          @Override public void onSuccess(String response) {
            dismissProgress();
            JSONArray j_array = JSON.parseArray(response);
            for (int i = 0; i < j_array.size(); i++) {
              JSONObject json = j_array.getJSONObject(i);
              String type = json.getString("type");
              // Only the string "1" counts as open, so any other or missing is_open leaves the
              // view unselected; types outside 1 to 5 are ignored.
              boolean isOpen = "1".equals(json.getString("is_open"));
              switch (type) {
                case "1":
                  nsDatingSquare.setSelected(isOpen);
                  break;
                case "2":
                  nsNewLike.setSelected(isOpen);
                  break;
                case "3":
                  nsNewComment.setSelected(isOpen);
                  break;
                case "4":
                  nsNewRadio.setSelected(isOpen);
                  break;
                case "5":
                  nsInviteCode.setSelected(isOpen);
                  break;
              }
            }
          }

          @Override public void onFailure(int code, String msg) {
            dismissProgress();
          }
        });
  }
}
