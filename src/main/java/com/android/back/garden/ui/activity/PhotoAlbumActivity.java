/*
 * Shows a member's photos and videos in a four-column grid and opens the matching viewer on tap.
 * startThis packs the member id, list, sex and avatar into the intent, and initView reads them
 * back, turning a missing list into an empty one. While open, the activity listens on the event
 * bus for LookedBlur events. It updates the matching item in the shared pics list, so the grid
 * shows photos that were viewed or paid for on the photo pages.
 */
package com.android.back.garden.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.back.garden.R;
import com.android.back.garden.base.activity.ToolbarBaseActivity;
import com.android.back.garden.bean.LookedBlur;
import com.android.back.garden.bean.UserDetailBean;
import com.android.back.garden.commot.utils.EventBusUtils;
import com.android.back.garden.ui.adapter.DetailsPhotoAdapter;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

/**
 * 相册：all of a member's photos and videos. A photo opens the photo pages, a video the player.
 */
public class PhotoAlbumActivity extends ToolbarBaseActivity {
    private ArrayList<UserDetailBean.PicsBean> pics;
    private String memberId;
    private String headPic;
    private DetailsPhotoAdapter adapter;

    public static void startThis(Context context, String memberId, ArrayList<UserDetailBean.PicsBean> pics, String sex, String headPic) {
        Intent intent = new Intent(context, PhotoAlbumActivity.class);
        intent.putExtra("member_id", memberId);
        intent.putParcelableArrayListExtra("pics", pics);
        intent.putExtra("sex", sex);
        intent.putExtra("headPic", headPic);
        context.startActivity(intent);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_photo_album;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        memberId = intent.getStringExtra("member_id");
        headPic = intent.getStringExtra("headPic");
        pics = intent.getParcelableArrayListExtra("pics");
        // A null list is replaced so that the adapter and the later lookups never see null.
        if (pics == null) pics = new ArrayList<>();
        // Only sex "1" gives the male title; any other value, or none, gives the female one.
        addTitleLayout("1".equals(intent.getStringExtra("sex")) ? "他的相册" : "她的相册");
        RecyclerView list = findViewById(R.id.pa_list);
        list.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new DetailsPhotoAdapter(getContext(), pics, true);
        list.setAdapter(adapter);
        // Paired with the unregister call in onDestroy.
        EventBusUtils.register(this);
    }

    @Override
    protected void obtainData() {
    }

    @Override
    protected void initEvent() {
        adapter.setOnRecyclerItemListener((v, position) -> {
            UserDetailBean.PicsBean picsBean = pics.get(position);
            // imgeType "1" marks a video.
            if ("1".equals(picsBean.imgeType)) {
                VideoActivity.startThis(getContext(), picsBean.url);
                return;
            }
            // Photos only, as on the details screen.
            ArrayList<UserDetailBean.PicsBean> picList = new ArrayList<>();
            int currentIndex = 0;
            for (UserDetailBean.PicsBean pic : pics) {
                if (!"1".equals(pic.imgeType)) {
                    // Items are matched by identity, and the index is taken before the add, so it
                    // is the photo's position among photos only. For [photo A, video B, photo C],
                    // tapping C gives picList [A, C] and currentIndex 1.
                    if (pic == picsBean) currentIndex = picList.size();
                    picList.add(pic);
                }
            }
            PhotoPageActivity.startThis(getContext(), memberId, picList, currentIndex, headPic);
        });
    }

    /**
     * Keeps the grid in step with photos seen or paid for on the photo pages.
     */
    @Subscribe
    public void event(LookedBlur lookedBlur) {
        // Events for other members are ignored.
        if (!lookedBlur.member_id.equals(memberId)) return;
        for (int i = 0; i < pics.size(); i++) {
            UserDetailBean.PicsBean picsBean = pics.get(i);
            if (lookedBlur.img_id.equals(picsBean.id)) {
                // type 0 marks the photo as seen and type 1 marks it as paid; any other type
                // changes no field, but the row is still refreshed.
                if (lookedBlur.type == 0) picsBean.have_see = "1";
                else if (lookedBlur.type == 1) picsBean.isPayRedEnvelope = "2";
                int current = i;
                // The row is redrawn on the UI thread because the event may arrive on the thread
                // that posted it; only the first item with a matching id is handled.
                runOnUiThread(() -> adapter.notifyItemChanged(current));
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }
}
