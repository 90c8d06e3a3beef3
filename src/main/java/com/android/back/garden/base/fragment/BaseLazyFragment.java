package com.android.back.garden.base.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Pager page that runs obtainData only once its view exists and it is first shown; initView and
 * initEvent run as soon as the view is created.
 */
public abstract class BaseLazyFragment extends BaseFragment {
    private boolean isPrepared;
    private boolean isLoaded;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Replaces BaseFragment's order; Fragment.onViewCreated itself is empty.
        initView();
        initEvent();
        isPrepared = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    @Override
    public void onDestroyView() {
        isPrepared = false;
        isLoaded = false;
        super.onDestroyView();
    }

    private void lazyLoad() {
        if (isPrepared && !isLoaded && getUserVisibleHint()) {
            isLoaded = true;
            obtainData();
        }
    }
}
