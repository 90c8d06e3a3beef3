/*
 * Shows a contact card with a round avatar and two account strings, and copies either string to
 * the system clipboard when its row is tapped. Callers chain setWx, setQq and setHeadPic, which
 * write straight into views bound in initView, so initView must have run before any setter is
 * called. initEvent wires the close icon to dismiss and each copy row to a clipboard write
 * followed by a toast.
 */
package com.android.back.garden.ui.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.back.garden.R;
import com.android.back.garden.base.dialog.BaseDialog;
import com.android.back.garden.commot.utils.ToastUtils;
import com.android.back.garden.commot.utils.glide.GlideUtil;

public class AccountDialog extends BaseDialog
{
    private ImageView a_close;                        //关闭
    private ImageView a_head;                        //头像
    private TextView a_weiXin, a_qq;                   //公/订阅号
    private LinearLayout a_weiXinLl, a_qqLl;           //复制
    private ClipboardManager cm;
    private String wx;
    private String qq;

    public AccountDialog setQq(String qq)
    {
        // The value is kept in the field, but the copy handler reads the TextView instead, so the
        // text set on the next line is what gets copied.
        this.qq = qq;
        a_qq.setText(qq);
        return this;
    }

    public AccountDialog setWx(String wx)
    {
        this.wx = wx;
        a_weiXin.setText(wx);
        return this;
    }

    public AccountDialog setHeadPic(String headPic)
    {
        GlideUtil.loadCircle(getContext(), headPic, R.dimen.dp80, a_head);
        return this;
    }

    public AccountDialog(Context context)
    {
        super(context, R.style.ScaleDialogStyle);
    }

    @Override
    protected void initView()
    {
        //初始化控件
        a_close = findViewById(R.id.a_close);                       //关闭
        a_head = findViewById(R.id.a_head);                         //头像

        a_weiXin = findViewById(R.id.a_weiXin);                       //公/订阅号
        a_weiXinLl = findViewById(R.id.a_weiXinLl);                   //复制

        a_qq = findViewById(R.id.a_qq);                             //公/订阅号
        a_qqLl = findViewById(R.id.a_qqLl);                         //复制


        // 获取系统剪贴板
        cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    protected void initEvent()
    {
        a_close.setOnClickListener(view -> dismiss());
        a_weiXinLl.setOnClickListener(v -> {
            // "Label" is only a description attached to the clip; the pasted content is the
            // TextView's current text, so an empty view copies an empty string and replaces
            // whatever the clipboard held.
            ClipData cd = ClipData.newPlainText("Label", a_weiXin.getText().toString());
            cm.setPrimaryClip(cd);
            ToastUtils.show("复制成功快去加一个好友吧～");
        });
        a_qqLl.setOnClickListener(v -> {
            ClipData cd = ClipData.newPlainText("Label", a_qq.getText().toString());
            cm.setPrimaryClip(cd);
            ToastUtils.show("复制成功快去加一个好友吧～");
        });
    }

    /**
     * Nothing is loaded here; all content arrives through the chained setters.
     */
    @Override
    protected void initData()
    {
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.dialog_account;
    }

}
