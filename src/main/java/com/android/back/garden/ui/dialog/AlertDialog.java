/*
 * Builds a centered alert with an optional title, message and up to two buttons, in a chained
 * builder style. Visibility is decided late: init inflates the layout and hides every optional
 * part through setGone, each setter fills in text and raises a flag, and show calls setLayout to
 * make only the flagged parts visible. The content box is sized to 85% of the display width.
 * Button taps run the caller's listener first and then dismiss.
 */
package com.android.back.garden.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.back.garden.R;

public class AlertDialog extends Dialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener
{

    private Context context;

    /**
     * Read only once, to get the screen width for sizing the content box.
     */
    private Display display;

    private LinearLayout lLayout_bg;

    private TextView txt_title;

    private TextView txt_msg;

    private Button btn_neg;

    private Button btn_pos;

    private View img_line;

    /**
     * Record which parts a setter asked for; setLayout reads them when the dialog is shown, and
     * setGone clears them.
     */
    private boolean showTitle = false;
    private boolean showMsg   = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public AlertDialog(Context context)
    {
        super(context, R.style.ScaleDialogStyle);
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        init();
    }

    /**
     * Empty because the dialog registers itself as its own cancel and dismiss listener in init.
     */
    @Override
    public void onCancel(DialogInterface dialogInterface)
    {

    }

    @Override
    public void onDismiss(DialogInterface dialogInterface)
    {

    }

    private void init()
    {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_alert, null);
        lLayout_bg = view.findViewById(R.id.lLayout_bg);
        txt_title = view.findViewById(R.id.txt_title);
        txt_msg = view.findViewById(R.id.txt_msg);
        btn_neg = view.findViewById(R.id.btn_neg);
        btn_pos = view.findViewById(R.id.btn_pos);
        img_line = view.findViewById(R.id.img_line);
        setGone();
        setContentView(view);
        // The width is 85% of the display width, truncated to int: for example, a 1080 px display
        // gives 918 px. The height wraps the content.
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnCancelListener(this);
        setOnDismissListener(this);
    }

    public AlertDialog setGone(){
        // The null check skips the view changes if the views are not bound yet; the flags are
        // reset either way.
        if(lLayout_bg != null){
            txt_title.setVisibility(View.GONE);
            txt_msg.setVisibility(View.GONE);
            btn_neg.setVisibility(View.GONE);
            btn_pos.setVisibility(View.GONE);
            img_line.setVisibility(View.GONE);
        }
        showTitle = false;
        showMsg = false;
        showPosBtn = false;
        showNegBtn = false;
        return this;
    }

    public AlertDialog setTitle(String title)
    {
        showTitle = true;
        // A null or empty title is shown as empty text, but the flag still makes the title view
        // visible.
        if (TextUtils.isEmpty(title))
        {
            txt_title.setText("");
        }
        else
        {
            txt_title.setText(title);
        }
        return this;
    }

    public AlertDialog setMsg(String msg)
    {
        showMsg = true;
        if (TextUtils.isEmpty(msg))
        {
            txt_msg.setText("");
        }
        else
        {
            txt_msg.setText(msg);
        }
        return this;
    }

    public AlertDialog setPositiveButton(String text,
                                         final View.OnClickListener listener)
    {
        return setPositiveButton(text, -1, listener);
    }

    public AlertDialog setPositiveButton(String text, int color,
                                         final View.OnClickListener listener)
    {
        showPosBtn = true;
        // Only an exact empty string takes this branch; any other text, including null, goes to
        // setText as given.
        if ("".equals(text))
        {
            btn_pos.setText("");
        } else
        {
            btn_pos.setText(text);
        }
        // -1 is the "no color" marker and is replaced by the default; because 0xffffffff also
        // equals -1, passing opaque white also gives the default.
        if (color == -1) {
            color = 0xfff49c3f;
        }
        btn_pos.setTextColor(color);
        btn_pos.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The caller's listener runs first, and the dialog dismisses afterwards whether or
                // not a listener was given.
                if (listener != null)
                    listener.onClick(v);
                dismiss();
            }
        });
        return this;
    }

    public AlertDialog setNegativeButton(String text,
                                         final View.OnClickListener listener)
    {
        return setNegativeButton(text, -1, listener);
    }

    public AlertDialog setNegativeButton(String text, int color,
                                         final View.OnClickListener listener)
    {
        showNegBtn = true;
        if ("".equals(text))
        {
            btn_neg.setText("");
        }
        else
        {
            btn_neg.setText(text);
        }
        if (color == -1) {
            // Negative buttons get their own default text color, different from the positive
            // button's default.
            color = 0xff333333;
        }
        btn_neg.setTextColor(color);


        btn_neg.setOnClickListener(v -> {
            if (listener != null)
                listener.onClick(v);
            dismiss();
        });
        return this;
    }

    /**
     * Only turns views visible and never hides them, so a part shown once stays visible on later
     * shows unless setGone is called before reconfiguring.
     */
    private void setLayout()
    {
        if (!showTitle && !showMsg)
        {
            txt_title.setText("");
            txt_title.setVisibility(View.VISIBLE);
        }
        if (showTitle)
        {
            txt_title.setVisibility(View.VISIBLE);
        }
        if (showMsg)
        {
            txt_msg.setVisibility(View.VISIBLE);
        }
        // 都没有按钮时显示默认按钮
        if (!showPosBtn && !showNegBtn)
        {
            // With no buttons configured, the positive button is shown with empty text and only
            // dismisses, so the dialog still has a button that closes it.
            btn_pos.setText("");
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismiss();
                }
            });
        }
        // 两个按钮,按钮中间显示分隔线
        if (showPosBtn && showNegBtn)
        {
            btn_pos.setVisibility(View.VISIBLE);
            btn_neg.setVisibility(View.VISIBLE);
            img_line.setVisibility(View.VISIBLE);
        }
        // 只有一个按钮
        if (showPosBtn && !showNegBtn)
        {
            btn_pos.setVisibility(View.VISIBLE);
        }
        if (!showPosBtn && showNegBtn)
        {
            btn_neg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show()
    {
        // The guard stops a second show call on a visible dialog from running setLayout and show
        // again.
        if(!isShowing()) {
            setLayout();
            super.show();
        }
    }
}
