/*
 * Base for the app's pages. onCreateView inflates the layout and binds ButterKnife, onViewCreated
 * then runs the setup hooks, and onDestroyView unbinds. The permission helpers reuse
 * PermissionsActivity's denied and granted checks and end in authorizationSuccess or
 * authorizationFailure. The progress helpers pass their calls on to the hosting
 * ToolbarBaseActivity.
 */
package com.android.back.garden.base.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.back.garden.base.activity.PermissionsActivity;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.commot.utils.StatusBarUtils;

import java.util.List;

/**
 * Base page. Inflates setContentLayout(), binds ButterKnife, then runs initView, obtainData and
 * initEvent in that order. Also offers runtime permissions like PermissionsActivity.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Permission groups that subclasses pass to requestPermissions.
     */
    protected String[] externals = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    protected String[] cameras = {Manifest.permission.CAMERA};
    protected String[] locations = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Set by setUserVisibleHint, i.e. by the ViewPager that holds the page.
     */
    protected boolean isFragmentVisible;

    /**
     * Set in onCreateView, so findViewById and setStatusBar work only after that call.
     */
    private View rootView;
    private Unbinder unbinder;

    protected abstract int setContentLayout();

    protected abstract void initView();

    protected abstract void obtainData();

    protected abstract void initEvent();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(setContentLayout(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        obtainData();
        initEvent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the views ButterKnife bound, so they are not used once the view is gone.
        unbinder.unbind();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isFragmentVisible = isVisibleToUser;
    }

    protected <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Sizes the given placeholder view to the status bar height.
     */
    protected void setStatusBar(int viewId) {
        // Below KitKat the placeholder view is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View status = findViewById(viewId);
            status.setVisibility(View.VISIBLE);
            int height = StatusBarUtils.getStatusHeight(getContext());
            // The height is read first, and the resize runs in a posted task so the view has
            // layout params by the time it runs.
            status.post(() -> {
                ViewGroup.LayoutParams layoutParams = status.getLayoutParams();
                layoutParams.height = height;
                status.setLayoutParams(layoutParams);
            });
        }
    }

    protected void startActivity(Class<?> cls) {
        startActivity(new Intent(getContext(), cls));
    }

    public void showProgress(String message, boolean cancelTouch, boolean cancelBack) {
        // Does nothing when the host is not a ToolbarBaseActivity, or when the fragment is
        // detached and getActivity returns null.
        if (getActivity() instanceof ToolbarBaseActivity) {
            ((ToolbarBaseActivity) getActivity()).showProgress(message, cancelTouch, cancelBack);
        }
    }

    public void dismissProgress() {
        if (getActivity() instanceof ToolbarBaseActivity) {
            ((ToolbarBaseActivity) getActivity()).dismissProgress();
        }
    }

    /**
     * Calls authorizationSuccess at once when every permission is already granted.
     */
    protected void requestPermissions(int requestCode, String... permissions) {
        List<String> denied = PermissionsActivity.denied(getContext(), permissions);
        if (denied.isEmpty()) {
            authorizationSuccess(requestCode);
        } else {
            // Fragment.requestPermissions sends the answer to this fragment's
            // onRequestPermissionsResult with the same request code.
            requestPermissions(denied.toArray(new String[0]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which Android returns when the request is interrupted, counts as
        // a failure.
        if (PermissionsActivity.granted(grantResults)) {
            authorizationSuccess(requestCode);
        } else {
            authorizationFailure(requestCode);
        }
    }

    protected void authorizationSuccess(int requestCode) {
    }

    protected void authorizationFailure(int requestCode) {
    }

    /**
     * Opens the system location settings (code 41: location is switched off).
     */
    protected void permissionManager(int code) {
        // The outcome comes back through onActivityResult with this code.
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), code);
    }
}
