/*
 * Supplies the viewer's loading indicator. initialView builds a ProgressBar that starts hidden,
 * and start and stop only switch the visibility of the view handed back to them, so the same bar
 * is shown and hidden for each load.
 */
package com.android.back.garden.widget.imagewatcher.helper;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.android.back.garden.widget.imagewatcher.ImageWatcher;

/**
 * A spinner shown while a picture of the viewer loads.
 */
public class LoadingUIProvider implements ImageWatcher.LoadingUIProvider {

    @Override
    public View initialView(Context context) {
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        return progressBar;
    }

    @Override
    public void start(View loadView) {
        loadView.setVisibility(View.VISIBLE);
    }

    @Override
    public void stop(View loadView) {
        loadView.setVisibility(View.GONE);
    }
}
