/*
 * Bottom sheet for picking one city. The left list holds provinces fetched from Url.province, with
 * a "nearby" entry added at the top. The right list shows the cities of the tapped province, which
 * are fetched on that province's first tap and cached in cityMap. A city reply is shown only if
 * its province is still the current one. The confirm button passes the chosen CityBean to
 * OnCityListener and closes the dialog; the value is null when nothing was picked or when nearby
 * was chosen last. provinceRequest stops initData and show from starting a second province request
 * while one is running or after one has succeeded.
 */
package com.android.back.garden.ui.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.R;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.dialog.BaseDialog;
import com.android.back.garden.bean.CityBean;
import com.android.back.garden.bean.ProvinceBean;
import com.android.back.garden.commot.help.FastJson;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.utils.StatusBarUtils;
import com.android.back.garden.ui.adapter.AddressLeftAdapter;
import com.android.back.garden.ui.adapter.AddressRightAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SelectAddressDialog extends BaseDialog {
    private RecyclerView sa_leftList, sa_rightList;
    private TextView sa_selAddress, sa_sure;

    private AddressLeftAdapter addressLeftAdapter;
    private AddressRightAdapter addressRightAdapter;

    /**
     * Cached city lists keyed by province_id. Key "-1" is seeded with an empty list in initData,
     * so tapping the nearby entry never sends a city request.
     */
    private Map<String, List<CityBean>> cityMap;

    /**
     * Province whose cities the right list should show. Each city reply compares its own
     * province_id with this value to drop stale replies.
     */
    private String curProvinceId = "";
    /**
     * Pick handed to the listener on confirm. It stays null until a city is tapped and is reset to
     * null when nearby is chosen.
     */
    private CityBean cityBean;
    // -1: not loaded or failed, 0: loading, 1: loaded
    private int provinceRequest = -1;

    public SelectAddressDialog(Context context) {
        super(context, R.style.NormalDialogStyle);
    }

    @Override
    protected int getDialogWight() {
        return StatusBarUtils.getScreenWidth(getContext());
    }

    @Override
    protected int getDialogHeight() {
        // Sheet height is 70% of the screen height; for example, a 1920 px screen gives (int)
        // 1344.0 = 1344 px.
        return (int) (StatusBarUtils.getScreenHeight(getContext()) * 0.7);
    }

    @Override
    protected void initView() {
        sa_leftList = findViewById( R.id.sa_leftList );
        sa_rightList = findViewById( R.id.sa_rightList );
        sa_selAddress = findViewById( R.id.sa_selAddress );
        sa_sure = findViewById( R.id.sa_sure );

        sa_leftList.setLayoutManager( new LinearLayoutManager( getContext() ) );
        addressLeftAdapter = new AddressLeftAdapter( getContext(), new ArrayList<ProvinceBean>() );
        sa_leftList.setAdapter( addressLeftAdapter );

        sa_rightList.setLayoutManager( new LinearLayoutManager( getContext() ) );
        addressRightAdapter = new AddressRightAdapter( getContext(), new ArrayList<CityBean>() );
        sa_rightList.setAdapter( addressRightAdapter );

        // initData writes the nearby key into this map, so it relies on this line having run
        // first.
        cityMap = new LinkedHashMap();
    }

    @Override
    protected void initData() {
        // "-1" is the "nearby" entry, which has no cities
        cityMap.put( "-1", new ArrayList<CityBean>() );
        // Because of the guard in province(), this call and the one in show() share a single
        // request.
        province();
    }

    @Override
    protected void initEvent() {
        addressLeftAdapter.setOnRecyclerItemListener( (view, position) -> {
            // The block runs only when setSelectIndex returns true; otherwise the tap changes
            // nothing here.
            if ( addressLeftAdapter.setSelectIndex( position ) ) {
                ProvinceBean provinceBean = addressLeftAdapter.getItem( position );
                curProvinceId = provinceBean.province_id;

                // A cached province, including the seeded nearby key, fills the right list at
                // once. Otherwise the list is cleared and the cities are fetched.
                if ( cityMap.containsKey( curProvinceId ) ) {
                    List<CityBean> cityBeans = cityMap.get( curProvinceId );
                    addressRightAdapter.replaceData( cityBeans );
                    // Nearby has an empty city list, so the label is set here directly and any
                    // earlier city pick is dropped.
                    if ( "-1".equals( curProvinceId ) ) {
                        sa_selAddress.setText( "附近" );
                        cityBean = null;
                    }
                } else {
                    addressRightAdapter.removeAll();
                    city( curProvinceId );
                }
            }
        } );

        addressRightAdapter.setOnRecyclerItemListener( (view, position) -> {
            if ( addressRightAdapter.setSelectIndex( position ) ) {
                CityBean cityBean2 = addressRightAdapter.getItem( position );
                cityBean = cityBean2;
                sa_selAddress.setText( cityBean2.region_name );
            }
        } );

        sa_sure.setOnClickListener( view -> {
            if ( onCityListener != null ) {
                // cityBean may be null here if no city was tapped, or if nearby was chosen after a
                // city.
                onCityListener.onCity( cityBean );
            }
            dismiss();
        } );
    }

    @Override
    public void show() {
        // Tries the province load again on each show after a failure (state -1), and does nothing
        // while a load is running or once it has succeeded.
        province();
        super.show();
    }

    private void province() {
        if ( provinceRequest == 1 || provinceRequest == 0 )
            return;
        // The state is set to loading before posting, so a second call during the request returns
        // early.
        provinceRequest = 0;

        OkHttpUtils.post( getContext(), Url.province, null
                , new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        provinceRequest = 1;

                        JSONObject jsonObject = JSON.parseObject( response );
                        // Provinces are read from the "choos" array of the response object.
                        List<ProvinceBean> provinceBeans = FastJson.toJsonArr( jsonObject.getJSONArray( "choos" ), ProvinceBean.class );

                        ProvinceBean recentFriend = new ProvinceBean();
                        recentFriend.letter = "F";
                        recentFriend.province_id = "-1";
                        recentFriend.region_name = "附近";
                        // The nearby entry goes in at index 0 with id "-1", which matches the key
                        // seeded in initData.
                        provinceBeans.add( 0, recentFriend );

                        addressLeftAdapter.replaceData( provinceBeans );
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Resetting to -1 lets the next show() retry.
                        provinceRequest = -1;
                    }
                } );
    }

    private void city(final String province_id) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put( "province_id", province_id );
        OkHttpUtils.post( getContext(), true, Url.city, params
                , new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        List<CityBean> jsonList = FastJson.toJsonArr( response, CityBean.class );
                        // The list is cached even if the user has moved on, so coming back to this
                        // province needs no request.
                        cityMap.put( province_id, jsonList );

                        // Only the reply for the current province replaces the right list. For
                        // example, if the user taps A and then B before A's reply arrives, A's
                        // reply is cached but B's list stays on screen.
                        if ( curProvinceId.equals( province_id ) ) {
                            addressRightAdapter.replaceData( jsonList );
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                } );

    }

    @Override
    protected int getDialogGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_select_address;
    }

    private OnCityListener onCityListener;

    public void setOnCityListener(OnCityListener onCityListener) {
        this.onCityListener = onCityListener;
    }

    /**
     * Receives the single chosen city, which may be null.
     */
    public interface OnCityListener {
        void onCity(CityBean cityBean);
    }
}
