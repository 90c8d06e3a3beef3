/*
 * Plain dialog that shows the dialog_loading layout with an optional message; both setText
 * overloads write to the layout's android.R.id.message view, make it visible and return this for
 * chaining.
 */
package com.android.back.garden.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.back.garden.R;

public class LoadingDialog extends Dialog {

    private TextView mTextView;

    public LoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_loading);
        // Null when the layout has no view with this id; the setters then do nothing.
        mTextView = findViewById(android.R.id.message);
    }

    public LoadingDialog setText(String text) {
        if (mTextView != null) {
            mTextView.setText(text);
            mTextView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Takes a string resource id instead of text.
     */
    public LoadingDialog setText(int textId) {
        if (mTextView != null) {
            mTextView.setText(textId);
            mTextView.setVisibility(View.VISIBLE);
        }
        return this;
    }

}
