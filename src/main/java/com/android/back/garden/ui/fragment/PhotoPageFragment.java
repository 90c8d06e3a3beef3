/*
 * Shows one photo of a member inside the host PhotoPageActivity pager and enforces the photo's
 * access rule, read from its imgeType into tag. Red-envelope photos stay blurred under an overlay
 * until a coin payment succeeds. Burn-after-reading photos show clear only while held down, for a
 * countdown of maxTime seconds, and are then marked seen and covered. obtainData picks the image
 * and overlay; a touch listener posts mLongPressed, mLoosePressed and mClickPressed on one
 * Handler; the pager scroll callback and onDestroyView cancel that work.
 */
package com.android.back.garden.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.back.garden.R;
import com.android.back.garden.base.fragment.BaseFragment;
import com.android.back.garden.bean.LookedBlur;
import com.android.back.garden.bean.UserDetailBean;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.pay.PayListenerUtils;
import com.android.back.garden.commot.pay.PayResultListener;
import com.android.back.garden.commot.pay.PayUtils;
import com.android.back.garden.commot.utils.EventBusUtils;
import com.android.back.garden.commot.utils.NumberUtils;
import com.android.back.garden.commot.utils.SPUtils;
import com.android.back.garden.commot.utils.glide.GlideUtil;
import com.android.back.garden.ui.activity.PhotoPageActivity;
import com.android.back.garden.ui.dialog.CoinPayDialog;
import com.android.back.garden.widget.viewpager.NoScrollViewPager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.LinkedHashMap;

public class PhotoPageFragment extends BaseFragment implements ViewPager.OnPageChangeListener, PayResultListener {

    private TextView pp_time;
    private ProgressBar pp_progress;
    private RelativeLayout pp_root;
    private ImageView pp_img;

    private PhotoPageActivity photoPageActivity;
    private NoScrollViewPager ppViewPager;

    /**
     * Never null after obtainData, because a missing argument is replaced by an empty bean.
     */
    private UserDetailBean.PicsBean picsBean;
    private String headPic = "";
    private String member_id = "";
    private String url = "";

    private int tag;// 2：红包照片  3：阅后即焚  4：已解锁
    /**
     * True while the image shown is the blurred version; cleared when a payment succeeds.
     */
    private boolean isBlur = false;
    /**
     * Overlay added to pp_root for tags 2 and 3: the red-envelope price card, the burn notice, or
     * the burned notice.
     */
    private View blurView;

    /**
     * Set only once the clear burn-after-reading image has loaded; mLoosePressed uses it to decide
     * whether the photo is burned.
     */
    private boolean lookSuccess = false;


    private Handler mHandler = new Handler();

    /**
     * Static, so the value set by the most recent obtainData is shared by every instance of this
     * fragment.
     */
    private static int maxTime = 3;
    /**
     * Seconds left on the countdown; time() decrements it after each tick.
     */
    private int time = maxTime;

    private Runnable mCountdown = () -> {
        time();
    };

    /**
     * Shows the remaining seconds and re-posts itself every second. With maxTime 3 it shows 3, 2
     * and 1 at one-second steps. On the fourth run time is 0, so it posts mLoosePressed and ends
     * the view, leaving time at -1.
     */
    private void time() {
        if (time <= 0) {
            mHandler.post(mLoosePressed);
        } else {
            if (pp_time != null)
                pp_time.setText(time + "");
            mHandler.postDelayed(mCountdown, 1000);
        }
        time--;
    }

    /**
     * Runs 500 ms after a touch down that has not been lifted. Only an unseen tag 3 photo on a
     * visible fragment is revealed. The clear image is loaded with the disk and memory caches off,
     * and the countdown starts and the view is reported only once that image is ready.
     */
    private Runnable mLongPressed = () -> { // 长按事件
        if (isBlur &&
                isFragmentVisible && tag == 3 && !"1".equals(picsBean.have_see)) {
            if (pp_img != null) {
                pp_progress.setVisibility(View.VISIBLE);
                lookSuccess = false;
                Glide.with(getContext())
                        .load(url)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                pp_progress.setVisibility(View.GONE);
                                lookSuccess = true;

                                time = maxTime;
                                time();

                                // Announces the view with type 0 (type 1 is sent after a payment),
                                // then records it on the server through lookImage.
                                EventBusUtils.postEvent(new LookedBlur(0, member_id, picsBean.id));

                                lookImage(member_id, picsBean.id);

                                return false;
                            }
                        })
                        .into(pp_img);
            }
            Log.d("PhotoPageFragment", "长按处理: " + isBlur + "  " + tag);
            // The overlay is hidden at once, before the clear image is ready, while the progress
            // bar shows.
            if (blurView != null)
                blurView.setVisibility(View.GONE);
        }
    };

    /**
     * Also reached when the countdown ends or the pager scrolls. It restores the blurred image and
     * overlay for blurred photos. A tag 3 photo that was actually shown is marked seen locally and
     * its overlay is swapped for the burned layout, so a later long press fails the have_see
     * check.
     */
    private Runnable mLoosePressed = () -> { // 松手停止事件
        if (isBlur && pp_img != null)
            Glide.with(getContext()).load(url + "?x-oss-process=image/blur,r_50,s_50").into(pp_img);
        if (blurView != null)
            blurView.setVisibility(View.VISIBLE);
        if (null != pp_progress) {
            pp_progress.setVisibility(View.GONE);
        }


        if (tag == 3 && lookSuccess) {
            picsBean.have_see = "1";
            pp_root.removeView(blurView);
            blurView = LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_burned, pp_root, false);
            pp_root.addView(blurView);
            // Leaves no countdown running; mCountdown is also removed just below.
            time = 0;
        }

        if (null != pp_time)
            pp_time.setText("");
        mHandler.removeCallbacks(mCountdown);
    };

    private long lastDownTime = 0;

    /**
     * A short tap closes the whole photo page.
     */
    private Runnable mClickPressed = () -> {
        if (getActivity() != null)
            getActivity().finish();
    };

    @Override
    protected int setContentLayout() {
        return R.layout.fragment_photo_page;
    }

    /**
     * The argument keys used here must match those read in obtainData.
     */
    public static PhotoPageFragment getInstance(String memberId, UserDetailBean.PicsBean picsBean, String headPic) {
        PhotoPageFragment f = new PhotoPageFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("picsBean", picsBean);
        bundle.putString("headPic", headPic);
        bundle.putString("member_id", memberId);
        f.setArguments(bundle);

        return f;
    }


    @Override
    protected void initView() {
        pp_time = findViewById(R.id.pp_time);
        pp_progress = findViewById(R.id.pp_progress);
        pp_root = findViewById(R.id.pp_root);
        pp_img = findViewById(R.id.pp_img);

        // The cast requires the host to be PhotoPageActivity; ppViewPager from it is used in
        // initEvent and onDestroyView.
        photoPageActivity = ((PhotoPageActivity) getActivity());
        if (photoPageActivity != null) {
            ppViewPager = photoPageActivity.ppViewPager;
        }
    }

    @Override
    protected void obtainData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            picsBean = arguments.getParcelable("picsBean");
            headPic = arguments.getString("headPic", "");
            member_id = arguments.getString("member_id", "");
        }
        if (picsBean == null) {
            picsBean = new UserDetailBean.PicsBean();
        }

        url = picsBean.pic;
        // tag comes from imgeType through NumberUtils.toInt, and the kinds listed in the field
        // comment drive the branches below.
        tag = NumberUtils.toInt(picsBean.imgeType);

        // A stored userVip of "2" gives a 6-second countdown; any other value gives 3.
        maxTime = "2".equals(SPUtils.getString(getContext(), "userVip", "")) ? 6 : 3;


        // A red-envelope photo with isPayRedEnvelope "2" counts as paid, so it loads clear and
        // becomes tag 4. A tag 3 photo always starts blurred until it is held.
        boolean isRed = "2".equals(picsBean.isPayRedEnvelope);
        isBlur = (tag == 2 && !isRed) || (tag == 3);
        if (isBlur)
            Glide.with(getContext()).load(url + "?x-oss-process=image/blur,r_50,s_50").into(pp_img);
        else
            Glide.with(getContext()).load(url).into(pp_img);

        Log.w("PhotoPageFragment", "obtainData: " + isBlur + "  " + tag);
        if (tag == 2) {
            if (isRed) {
                tag = 4;
            } else {
                blurView = LayoutInflater.from(getContext())
                        .inflate(R.layout.layout_red_envelope, pp_root, false);

                TextView re_price = blurView.findViewById(R.id.re_price);
                ImageView reHeadView = blurView.findViewById(R.id.re_head);

                GlideUtil.loadCircle(getContext(), headPic, R.dimen.dp120, reHeadView);

                pp_root.addView(blurView);
                // Asks the server for the coin price of picsBean.redEnvelope and writes it into
                // the overlay. On failure the price text stays as the layout sets it.
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                params.put("money", picsBean.redEnvelope);
                OkHttpUtils.post(null, true, com.android.back.garden.app.Url.changeRmb, params, new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        String money = JSON.parseObject(response).getString("money");
                        re_price.setText(String.format("%s金币解锁看照片", money));
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });

                CoinPayDialog payDialog = new CoinPayDialog(getContext());
                // This fragment registers for pay results only once a pay type is chosen;
                // onPaySuccess and onPayError unregister it.
                payDialog.setOnPayListener(payType -> {
                    PayListenerUtils.getInstance().addListener(this);

                    PayUtils.getInstance(getActivity()).pay(payType, 8, picsBean.id, picsBean.redEnvelope);
                });

                // Tapping the overlay opens the payment dialog with the red-envelope amount.
                blurView.setOnClickListener(view -> payDialog.setMoney(picsBean.redEnvelope).show());
            }
        } else if (tag == 3) {
            // An already seen burn photo gets the burned overlay instead of the reading one, and
            // mLongPressed will not reveal it.
            if (!"1".equals(picsBean.have_see)) {
                blurView = LayoutInflater.from(getContext())
                        .inflate(R.layout.layout_burn_after_reading, pp_root, false);
                pp_root.addView(blurView);
            } else {
                blurView = LayoutInflater.from(getContext())
                        .inflate(R.layout.layout_burned, pp_root, false);
                pp_root.addView(blurView);
            }
        }
    }

    @Override
    protected void initEvent() {
        // Returns true to consume every event, so ACTION_UP reaches this listener. A down
        // schedules the long press for 500 ms, and an up cancels it. If under 500 ms have passed
        // since the down, the up counts as a tap, otherwise as releasing a hold. For example,
        // lifting after 300 ms posts mClickPressed, and lifting after 2 s posts mLoosePressed.
        pp_img.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastDownTime = System.currentTimeMillis();
                mHandler.postDelayed(mLongPressed, 500);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mHandler.removeCallbacks(mLongPressed);
                if (System.currentTimeMillis() - lastDownTime < 500) {
                    mHandler.post(mClickPressed);
                } else {
                    mHandler.post(mLoosePressed);
                }
            }
            Log.e("PhotoPageFragment", "setOnTouchListener: " + event.getAction());

            return true;
        });
        ppViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Any sideways drag cancels a pending hold and ends a running view, so a burn photo swiped
        // during its countdown is burned just as on release.
        if (positionOffset != 0) {
            mHandler.removeCallbacks(mLongPressed);
            mHandler.post(mLoosePressed);
        }
        Log.e("PhotoPageFragment", "onPageScrolled: " + positionOffset);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PayListenerUtils.getInstance().removeListener(this);
        ppViewPager.removeOnPageChangeListener(this);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Reports to the server that this member's photo was viewed; the response is ignored.
     */
    private void lookImage(String member_id, String pic_id) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("img_id", pic_id);
        params.put("cover_member_id", member_id);
        OkHttpUtils.post(getContext(), com.android.back.garden.app.Url.lookImage, params, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    @Override
    public void onPayStart() {
        photoPageActivity.showProgress("", false, true);

    }

    @Override
    public void onPaySuccess() {
        photoPageActivity.dismissProgress();
        PayListenerUtils.getInstance().removeListener(this);

        isBlur = false;
        tag = 4;

        Glide.with(getContext()).load(url).into(pp_img);

        pp_root.removeView(blurView);

        EventBusUtils.postEvent(new LookedBlur(1, member_id, picsBean.id));
    }

    @Override
    public void onPayError() {
        photoPageActivity.dismissProgress();
        PayListenerUtils.getInstance().removeListener(this);
    }


}
