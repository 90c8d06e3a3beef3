/*
 * Bottom sheet for picking up to three cities across provinces. The province list loads once; on
 * success, the cities of the first province are fetched straight away, and each province's city
 * list is cached in cityMap after its first fetch. A selection is held in three places: cityIds
 * for order and membership checks, cityBeans keyed by city_id for the result, and a chip in
 * sa_selAddressLl whose tag is the city_id. Selecting or deselecting updates all three together,
 * and isSel flags are recomputed from cityIds whenever a list is shown. Confirm hands a copy of
 * the selected beans to OnCityListener and closes the dialog.
 */
package com.android.back.garden.ui.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.android.back.garden.commot.utils.CollectionUtils;
import com.android.back.garden.commot.utils.StatusBarUtils;
import com.android.back.garden.commot.utils.ToastUtils;
import com.android.back.garden.ui.adapter.AddressLeftAdapter;
import com.android.back.garden.ui.adapter.AddressRightMoreAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SelectAddressMoreDialog extends BaseDialog {
    private RecyclerView sa_leftList, sa_rightList;
    private TextView sa_sure;
    private LinearLayout sa_selAddressLl;

    private AddressLeftAdapter addressLeftAdapter;
    private AddressRightMoreAdapter addressRightAdapter;

    private Map<String, List<CityBean>> cityMap;

    private String curProvinceId = "";
    /**
     * Selected city ids in the order they were picked. The size of this list enforces the
     * three-city limit.
     */
    private List<String> cityIds = new ArrayList<>();
    /**
     * Selected beans keyed by city_id. Insertion order sets the order of the list given to the
     * listener.
     */
    private LinkedHashMap<String, CityBean> cityBeans = new LinkedHashMap<>();

    // -1: not loaded or failed, 0: loading, 1: loaded
    private int provinceRequest = -1;

    public SelectAddressMoreDialog(Context context) {
        super(context, R.style.NormalDialogStyle);
    }

    @Override
    protected int getDialogWight() {
        return StatusBarUtils.getScreenWidth(getContext());
    }

    @Override
    protected int getDialogHeight() {
        return (int) (StatusBarUtils.getScreenHeight(getContext()) * 0.7);
    }

    @Override
    protected void initView() {
        sa_leftList = findViewById(R.id.sa_leftList);
        sa_rightList = findViewById(R.id.sa_rightList);
        sa_selAddressLl = findViewById(R.id.sa_selAddressLl);
        sa_sure = findViewById(R.id.sa_sure);

        sa_leftList.setLayoutManager(new LinearLayoutManager(getContext()));
        addressLeftAdapter = new AddressLeftAdapter(getContext(), new ArrayList<ProvinceBean>());
        sa_leftList.setAdapter(addressLeftAdapter);

        sa_rightList.setLayoutManager(new LinearLayoutManager(getContext()));
        addressRightAdapter = new AddressRightMoreAdapter(getContext(), new ArrayList<CityBean>());
        sa_rightList.setAdapter(addressRightAdapter);

        cityMap = new LinkedHashMap();
    }

    @Override
    protected void initData() {
        // Starts the province load; its success also fetches the first province's cities.
        province();
    }

    @Override
    protected void initEvent() {
        addressLeftAdapter.setOnRecyclerItemListener((view, position) -> {
            if (addressLeftAdapter.setSelectIndex(position)) {
                ProvinceBean provinceBean = addressLeftAdapter.getItem(position);
                curProvinceId = provinceBean.province_id;

                if (cityMap.containsKey(curProvinceId)) {
                    List<CityBean> cityBeans = cityMap.get(curProvinceId);

                    // isSel is recomputed from cityIds before the list is shown, because chips may
                    // have been removed while this province's list was off screen.
                    if (!CollectionUtils.isEmpty(cityBeans)) {
                        for (CityBean cityBean : cityBeans) {
                            cityBean.isSel = cityIds.contains(cityBean.city_id);
                        }

                        addressRightAdapter.replaceData(cityBeans);
                    } else {
                        // A null or empty cached list just clears the right list.
                        addressRightAdapter.removeAll();
                    }
                } else {
                    // The right list stays empty until the fetch for this province returns.
                    addressRightAdapter.removeAll();
                    city(curProvinceId);
                }
            }
        });

        addressRightAdapter.setOnRecyclerItemListener((view, position) -> {
            CityBean cityBean = addressRightAdapter.getItem(position);
            String city_id = cityBean.city_id;

            boolean hasSel = cityIds.contains(city_id);
            // Limit check: when three ids are already chosen, tapping an unselected city only
            // shows a toast saying at most three cities can be chosen. Tapping an already selected
            // city still deselects it.
            if (cityIds.size() >= 3 && !hasSel) {
                ToastUtils.show("最多只能选择三个城市");
                return;
            }
            cityBean.isSel = !hasSel;

            if (cityBean.isSel) {
                cityBeans.put(city_id, cityBean);
                cityIds.add(city_id);
            } else {
                cityBeans.remove(city_id);
                cityIds.remove(city_id);
            }

            int size = cityIds.size();

            // Deselect path: scans the chip row for the child whose tag equals city_id, removes it
            // and stops at the first match.
            if (!cityBean.isSel) {
                int childCount = sa_selAddressLl.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = sa_selAddressLl.getChildAt(i);
                    String tag = String.valueOf(childAt.getTag());

                    if (tag.equals(city_id)) {
                        cityBeans.remove(tag);
                        cityIds.remove(tag);
                        sa_selAddressLl.removeView(childAt);
                        break;
                    }
                }
            } else {
                // Select path: builds a chip tagged with city_id, so both the deselect scan and
                // the chip's own click handler can map the chip back to its city.
                TextView textView = new TextView(getContext());
                textView.setTag(city_id);
                textView.setBackgroundResource(R.drawable.border_f49c3f_r4);
                // COMPLEX_UNIT_PX applies the value as raw pixels, not scaled sp.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimension(R.dimen.sp14));
                textView.setTextColor(0xfff49c3f);
                textView.setGravity(Gravity.CENTER);
                textView.setText(cityBean.region_name);
                textView.setPadding((int) getDimension(R.dimen.dp10), 0
                        , (int) getDimension(R.dimen.dp10), 0);
                LinearLayout.LayoutParams layoutParams
                        = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, (int) getDimension(R.dimen.dp28) );
                // The 10dp start margin spaces each chip from the one before it in the row.
                layoutParams.setMarginStart((int) getDimension(R.dimen.dp10));
                sa_selAddressLl.addView(textView, layoutParams);

                // Tapping a selected chip deselects its city
                textView.setOnClickListener(v -> {
                    String tag = String.valueOf(v.getTag());
                    cityBeans.remove(tag);
                    cityIds.remove(tag);
                    sa_selAddressLl.removeView(v);

                    // Clears isSel only if the city is in the right list currently on screen.
                    // Beans of other provinces are reset from cityIds when their list is next
                    // shown.
                    int itemCount = addressRightAdapter.getItemCount();
                    for (int i = 0; i < itemCount; i++) {
                        CityBean bean = addressRightAdapter.getItem(i);
                        if (tag.equals(bean.city_id)) {
                            bean.isSel = false;
                            addressRightAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                });
            }
            // Redraws the tapped row so its look matches isSel. This runs on both select and
            // deselect, but not after the limit toast.
            addressRightAdapter.notifyItemChanged(position);
        });

        sa_sure.setOnClickListener(view -> {
            Collection<CityBean> values = cityBeans.values();

            if (onCityListener != null) {
                // new ArrayList copies the values in selection order, so later changes to
                // cityBeans do not change the list the listener received.
                onCityListener.onCity(new ArrayList<>(values));
            }
            dismiss();
        });
    }

    @Override
    public void show() {
        // Retries the province load after a failure; does nothing while loading or once loaded.
        province();
        super.show();
    }

    private void province() {
        if (provinceRequest == 1 || provinceRequest == 0)
            return;
        // The state is set to loading before posting, so show() during the request returns early.
        provinceRequest = 0;

        OkHttpUtils.post(getContext(), Url.province, null
                , new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        provinceRequest = 1;

                        JSONObject jsonObject = JSON.parseObject(response);
                        List<ProvinceBean> provinceBeans = FastJson.toJsonArr(jsonObject.getJSONArray("choos"), ProvinceBean.class);

                        // The first province becomes current and its cities are fetched at once,
                        // so the right list fills without a tap.
                        curProvinceId = provinceBeans.get(0).province_id;
                        city(curProvinceId);

                        addressLeftAdapter.replaceData(provinceBeans);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        provinceRequest = -1;
                    }
                });
    }

    private void city(final String province_id) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("province_id", province_id);
        OkHttpUtils.post(getContext(), true, Url.city, params
                , new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        List<CityBean> jsonList = FastJson.toJsonArr(response, CityBean.class);

                        for (CityBean cityBean : jsonList) {
                            // Flags are set from cityIds before the list is cached, so a new list
                            // starts out matching the current selection.
                            cityBean.isSel = cityIds.contains(cityBean.city_id);
                        }

                        cityMap.put(province_id, jsonList);

                        // A reply for a province the user has since left is cached but not shown.
                        if (curProvinceId.equals(province_id)) {
                            addressRightAdapter.replaceData(jsonList);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });

    }

    @Override
    protected int getDialogGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_select_address_more;
    }

    private OnCityListener onCityListener;

    public void setOnCityListener(OnCityListener onCityListener) {
        this.onCityListener = onCityListener;
    }

    public interface OnCityListener {
        /**
         * Receives the chosen cities: at most three, and possibly an empty list.
         */
        void onCity(List<CityBean> cityBeans);
    }
}
