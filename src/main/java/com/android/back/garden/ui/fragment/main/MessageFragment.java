package com.android.back.garden.ui.fragment.main;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.android.back.garden.R;
import com.android.back.garden.base.fragment.BaseFragment;
import com.android.back.garden.ui.activity.message.NoticeSettingActivity;
import com.android.back.garden.ui.adapter.FragmentAdapter;
import com.android.back.garden.ui.fragment.message.NoticeFragment;
import com.android.back.garden.ui.fragment.message.RongConversationListFragment;
import com.android.back.garden.ui.listener.NoticeUnReadListener;
import com.flyco.tablayout.SlidingTabLayout;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Two tabs: Rong private conversations at index 0 and notices at index 1. The unread callbacks put
 * a dot on the tab with the matching index.
 */
public class MessageFragment extends BaseFragment implements
        IUnReadMessageObserver, NoticeUnReadListener.OnNoticeUnReadListener {

    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;

    @Override
    protected int setContentLayout() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initView() {
        setStatusBar(R.id.m_status);

        mTabLayout = findViewById(R.id.m_tabLayout);
        mViewPager = findViewById(R.id.m_viewPager);
    }

    @Override
    protected void obtainData() {
        RongConversationListFragment fragment = new RongConversationListFragment();
        // Each conversation type set to "false" is listed per conversation rather than grouped,
        // following the inline notes.
        Uri uri = Uri.parse("rong://" + getContext().getPackageName())
                .buildUpon().appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") // 设置私聊会话是否聚合显示
                .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")// 公共服务号
                .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")// 订阅号
                .build();
        fragment.setUri(uri);

        fragments.add(fragment);
        fragments.add(new NoticeFragment());
        mViewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(),
                fragments, Arrays.asList("私聊", "通知")));
        // A limit of 2 keeps both pages alive, so neither is destroyed when switching tabs.
        mViewPager.setOffscreenPageLimit(2);
        mTabLayout.setViewPager(mViewPager);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.m_noticeSetting).setOnClickListener(view -> startActivity(NoticeSettingActivity.class));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                
            }
        });

        // Only PRIVATE conversations count toward the dot on tab 0.
        RongIM.getInstance().addUnReadMessageCountChangedObserver(this, Conversation.ConversationType.PRIVATE);
        NoticeUnReadListener.addListener(this);
    }

    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public void onCountChanged(int count) {
        // A count of zero or less hides the dot.
        if (count > 0) mTabLayout.showDot(0);
        else mTabLayout.hideMsg(0);
    }

    @Override
    public void onUnRead(int unRead) {
        if (unRead > 0) mTabLayout.showDot(1);
        else mTabLayout.hideMsg(1);
    }

    @Override
    public void onDestroyView() {
        // Both observers are registered in initEvent and removed here with the view, because the
        // tab layout they update goes away with it.
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(this);
        NoticeUnReadListener.removeListener(this);
        super.onDestroyView();
    }
}
