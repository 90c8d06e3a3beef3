package com.android.back.garden.ui.fragment.main;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.back.garden.R;
import com.android.back.garden.app.Const;
import com.android.back.garden.base.fragment.BaseFragment;
import com.android.back.garden.commot.baidu.BDLocationUtils;
import com.android.back.garden.commot.utils.LocationUtils;
import com.android.back.garden.ui.activity.SearchActivity;
import com.android.back.garden.ui.adapter.FragmentAdapter;
import com.android.back.garden.ui.dialog.SelectAddressDialog;
import com.android.back.garden.ui.fragment.home.NearFragment;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Home screen with two tab sets, one per list type, only one visible at a time. It listens for
 * location callbacks so that the first "附近" page of each set can be refreshed once a location fix
 * arrives.
 */
public class HomeFragment extends BaseFragment implements
        BDLocationUtils.OnBDCallBack {
    

    private ImageView hSearch;
    private ImageView hBoy;
    private ImageView hGirl;
    private TextView hNear;
    private TextView hOnlineFirst;
    private SlidingTabLayout hBoyTabLayout;
    private ViewPager hBoyViewPager;
    private LinearLayout hBoyLl;
    private SlidingTabLayout hGirlTabLayout;
    private ViewPager hGirlViewPager;
    private LinearLayout hGirlLl;

    private SelectAddressDialog selectAddressDialog;

    @Override
    protected int setContentLayout() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        setStatusBar(R.id.h_status);
        
        hSearch = findViewById(R.id.h_search);
        hBoy = findViewById(R.id.h_boy);
        hGirl = findViewById(R.id.h_girl);
        hNear = findViewById(R.id.h_near);
        hOnlineFirst = findViewById(R.id.h_onlineFirst);
        hBoyTabLayout = findViewById(R.id.h_boyTabLayout);
        hBoyViewPager = findViewById(R.id.h_boyViewPager);
        hBoyLl = findViewById(R.id.h_boyLl);
        hGirlTabLayout = findViewById(R.id.h_girlTabLayout);
        hGirlViewPager = findViewById(R.id.h_girlViewPager);
        hGirlLl = findViewById(R.id.h_girlLl);

        selectAddressDialog = new SelectAddressDialog(getContext());
        bdLocationUtils = BDLocationUtils.getInstance(getContext());
        bdLocationUtils.addOnBDCallBack(this);
        // When Const.UserSex is "1", isBoy starts true and the call below passes false, so the
        // girl set is shown first. Any other value shows the boy set first.
        isBoy = "1".equals(Const.UserSex);
        changeBoyAndGirl(!isBoy);
    }

    @Override
    protected void obtainData() {
        // The second argument is 1 for every boy page and 2 for every girl page, matching the
        // "1"/"2" passed to SearchActivity. Page order must match the tab titles and the get(0..2)
        // calls in initEvent, onCall and authorizationFailure.
        boyFragments.add(NearFragment.getInstance(1, 1));
        boyFragments.add(NearFragment.getInstance(4, 1));
        hBoyViewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), boyFragments,
                Arrays.asList("附近", "会员")));
        hBoyViewPager.setOffscreenPageLimit(2);
        hBoyTabLayout.setViewPager(hBoyViewPager);

        girlFragments.add(NearFragment.getInstance(1, 2));
        girlFragments.add(NearFragment.getInstance(3, 2));
        girlFragments.add(NearFragment.getInstance(2, 2));
        hGirlViewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), girlFragments,
                Arrays.asList("附近", "女神", "新人")));
        hGirlViewPager.setOffscreenPageLimit(3);
        hGirlTabLayout.setViewPager(hGirlViewPager);

        // With coordinates already stored, clearing isFirst here means a later location callback
        // or permission denial triggers no extra refresh.
        if (isFirst && Const.LATITUDE != 0 && Const.LONGITUDE != 0)
            isFirst = false;

        // Request code 4 is the one checked in authorizationSuccess and authorizationFailure.
        requestPermissions(4, locations);
    }

    @Override
    protected void initEvent() {
        hSearch.setOnClickListener(view -> {
            SearchActivity.startThis(getContext(), isBoy ? "1" : "2");
        });
        hBoy.setOnClickListener(view -> {
            changeBoyAndGirl(true);
        });
        hGirl.setOnClickListener(view -> {
            changeBoyAndGirl(false);
        });
        hNear.setOnClickListener(view -> selectAddressDialog.show());
        selectAddressDialog.setOnCityListener(city -> {
            if (city == null) hNear.setText("附近");
            else hNear.setText(city.region_name);
            // These indexes assume obtainData has added two boy pages and three girl pages. A null
            // city is passed unchanged to every page, after the label falls back to "附近".
            NearFragment boyF1 = (NearFragment) boyFragments.get(0);
            NearFragment boyF2 = (NearFragment) boyFragments.get(1);
            NearFragment girlF1 = (NearFragment) girlFragments.get(0);
            NearFragment girlF2 = (NearFragment) girlFragments.get(1);
            NearFragment girlF3 = (NearFragment) girlFragments.get(2);
            boyF1.setCity(city);
            boyF2.setCity(city);
            girlF1.setCity(city);
            girlF2.setCity(city);
            girlF3.setCity(city);
        });
        hOnlineFirst.setOnClickListener(view -> {
            // The button is disabled and re-enabled through mHandler 500 ms later, so rapid taps
            // cannot flip the filter repeatedly.
            hOnlineFirst.setEnabled(false);
            hOnlineFirst.setSelected(!hOnlineFirst.isSelected());

            boolean isSelected = hOnlineFirst.isSelected();
            hOnlineFirst.setTextColor(isSelected ? 0xFF333333 : 0xFFF49C3F);
            hOnlineFirst.setBackgroundResource(isSelected
                    ? R.drawable.round_f49c3f_r4
                    : R.drawable.border_f49c3f_r4);
    
            // Selected sends 2 and unselected sends 1, to all five pages.
            int onlineType = isSelected ? 2 : 1;
        
            NearFragment boyF1 = (NearFragment) boyFragments.get(0);
            NearFragment boyF2 = (NearFragment) boyFragments.get(1);
            NearFragment girlF1 = (NearFragment) girlFragments.get(0);
            NearFragment girlF2 = (NearFragment) girlFragments.get(1);
            NearFragment girlF3 = (NearFragment) girlFragments.get(2);
    
            boyF1.setOnline(onlineType);
            boyF2.setOnline(onlineType);
            girlF1.setOnline(onlineType);
            girlF2.setOnline(onlineType);
            girlF3.setOnline(onlineType);
            
            mHandler.postDelayed(() -> hOnlineFirst.setEnabled(true), 500);
        });
    }

    private boolean isBoy = true;
    
    private void changeBoyAndGirl(boolean isBoy) {
        this.isBoy = isBoy;
        hBoy.setImageResource(isBoy ? R.drawable.icon_boy_s : R.drawable.icon_boy);
        hGirl.setImageResource(!isBoy ? R.drawable.icon_girl_s : R.drawable.icon_girl);
        hBoyLl.setVisibility(isBoy ? View.VISIBLE : View.GONE);
        hGirlLl.setVisibility(isBoy ? View.GONE : View.VISIBLE);
    }

    private List<Fragment> boyFragments = new ArrayList<>();
    private List<Fragment> girlFragments = new ArrayList<>();
    private Handler mHandler = new Handler();

    private BDLocationUtils bdLocationUtils;
    
    @Override
    protected void authorizationSuccess(int requestCode) {
        if (requestCode == 4) {
            // A location request is made only when GPS or another location provider is on.
            // Otherwise permissionManager(41) is called instead.
            if (LocationUtils.isGpsEnabled(getContext()) || LocationUtils.isLocationEnabled(getContext())) {
                bdLocationUtils.doLocation();
            } else permissionManager(41);
        }
    }

    @Override
    protected void authorizationFailure(int requestCode) {
        // Without permission, the first pages are still refreshed once, without a location.
        if (requestCode == 4 && isFirst) {
            NearFragment boyF1 = (NearFragment) boyFragments.get(0);
            NearFragment girlF1 = (NearFragment) girlFragments.get(0);
            boyF1.refresh();
            girlF1.refresh();
            isFirst = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // BDLocationUtils comes from getInstance and keeps this callback, so it is removed here.
        // The null check covers a destroy before initView ran.
        if (bdLocationUtils != null)
            bdLocationUtils.removeOnBDCallBack(this);
    }

    /**
     * Cleared after the first refresh, or in obtainData when coordinates are already stored, so
     * onCall and authorizationFailure refresh the first pages at most once.
     */
    private boolean isFirst = true;
    
    @Override
    public void onCall() {
        if (isFirst) {
            NearFragment boyF1 = (NearFragment) boyFragments.get(0);
            NearFragment girlF1 = (NearFragment) girlFragments.get(0);
            boyF1.refresh();
            girlF1.refresh();
            isFirst = false;
        }
    }
}
