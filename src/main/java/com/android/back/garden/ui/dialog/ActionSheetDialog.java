/*
 * Builds an action sheet from items queued before its view exists. Three parallel lists hold each
 * row's text, color and click listener, and initView turns them into centered text rows separated
 * by thin dividers. Tapping a row dismisses the sheet and then runs that row's listener, if one
 * was given; the cancel button only dismisses. Rows are created only in initView, so addItem or
 * removeItem calls made after that have no effect on the sheet already on screen.
 */
package com.android.back.garden.ui.dialog;

import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.back.garden.R;
import com.android.back.garden.base.dialog.BaseDialogFragment;
import com.android.back.garden.commot.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetDialog extends BaseDialogFragment
{
    private LinearLayout   asSelectLl;                        //item容器
    private AppCompatTextView asCancel;                          //取消
    private List<String>   strList     = new ArrayList<>();  //item数据
    private List<Integer>  colorList   = new ArrayList<>();  //item字颜色
    private List<View.OnClickListener> listenerList = new ArrayList<>();  //item监听 size一定要和strList相等
    private String         cancelStr;                          //取消字样
    /**
     * An opaque ARGB color; addItem without a color gives rows this same value, so rows and the
     * cancel button match unless a color is passed.
     */
    private int            cancelColor = 0xfff49c3f;           //取消颜色

    /**
     * 设置取消
     */
    public ActionSheetDialog setCancel(String cancelStr, int cancelColor)
    {
        this.cancelStr = cancelStr;
        this.cancelColor = cancelColor;
        return this;
    }

    public ActionSheetDialog setCancel(String cancelStr)
    {
        this.cancelStr = cancelStr;
        return this;
    }

    /**
     * 添加选择item
     */
    public ActionSheetDialog addItem(String item, int color, View.OnClickListener listener)
    {
        strList.add(item);
        colorList.add(color);
        listenerList.add(listener);
        return this;
    }

    public ActionSheetDialog addItem(String title, View.OnClickListener listener)
    {
        strList.add(title);
        colorList.add(0xfff49c3f);
        listenerList.add(listener);
        return this;
    }

    /**
     * 删除某项
     *
     * @param index 下标
     * @return
     */
    public ActionSheetDialog removeItem(int index)
    {
        // All three lists shift together, so index i keeps pointing at one row's text, color and
        // listener; an index outside 0..size-1 throws IndexOutOfBoundsException at the first
        // remove.
        strList.remove(index);
        // Because index is an int, this is remove(int), which drops by position rather than
        // searching for an Integer equal to index.
        colorList.remove(index);
        listenerList.remove(index);
        return this;
    }

    @Override
    public void initView(View view)
    {
        asSelectLl = view.findViewById(R.id.as_selectLl);
        asCancel = view.findViewById(R.id.as_cancel);
        AppCompatTextView textView;
        int size = strList.size();
        for (int i = 0; i < size; i++)
        {
            textView = new AppCompatTextView(getContext());
            textView.setHeight((int) getResources().getDimension(R.dimen.dp40));
            textView.setWidth(-1);
            textView.setText(strList.get(i));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(colorList.get(i));//颜色
            // A copy of i is captured because the lambda needs an effectively final value; each
            // row looks up its own listener only when tapped.
            int itemIndex = i;
            textView.setOnClickListener(v -> {
                dismiss();
                if (listenerList.get(itemIndex) != null)
                    listenerList.get(itemIndex).onClick(v);
            });
            textView.setGravity(Gravity.CENTER);
            asSelectLl.addView(textView);
            //添加分割线
            if (i != size - 1)
            {
                // Dividers go only between rows: with three items, one follows row 0 and one
                // follows row 1, and none follows the last.
                View divide = new View(getContext());
                divide.setBackgroundColor(0xffeeeeee);
                asSelectLl.addView(divide, ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.dp1));
            }
        }
    }

    @Override
    public void initData()
    {
        // An empty or unset cancelStr keeps the text the layout gives the cancel button; the color
        // is applied in either case.
        if (!StringUtils.isEmpty(cancelStr))
            asCancel.setText(cancelStr);
        asCancel.setTextColor(cancelColor);//颜色
    }

    @Override
    public void initEvent()
    {
        asCancel.setOnClickListener(v -> {
            dismiss();
        });
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.dialog_action_sheet;
    }

    @Override
    public void onDestroyView()
    {
        // Clears the generated rows and dividers from the container before the view is torn down.
        asSelectLl.removeAllViews();
        super.onDestroyView();
    }
}
