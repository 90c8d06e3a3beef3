/*
 * Shows the signed-in user's own profile page. Each resume, and each time the tab becomes visible,
 * it fetches base profile data and the real-person verification status. It fills the header,
 * counters, invite codes and a horizontal photo strip from the answers, and copies id, sex and vip
 * into Const, shared preferences and RongIM's current user. Long-pressing a photo in the host
 * activity's viewer opens an action sheet whose items post a new visibility type for that photo,
 * and each successful change calls getMine again. Picking photos asks for storage permission (code
 * 3), then camera permission (code 2), then opens Matisse; phototype, set by the click that
 * started this chain, decides whether the result becomes the avatar or new gallery photos.
 */
package com.android.back.garden.ui.fragment.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.back.garden.R;
import com.android.back.garden.app.Const;
import com.android.back.garden.app.Url;
import com.android.back.garden.base.adapter.RecyclerBaseAdapter;
import com.android.back.garden.base.fragment.BaseFragment;
import com.android.back.garden.bean.MinePersonBean;
import com.android.back.garden.commot.help.rong.RongUserSp;
import com.android.back.garden.commot.network.OkHttpUtils;
import com.android.back.garden.commot.utils.SPUtils;
import com.android.back.garden.commot.utils.ToastUtils;
import com.android.back.garden.commot.utils.glide.GlideEngineEx;
import com.android.back.garden.commot.utils.glide.GlideUtil;
import com.android.back.garden.ui.activity.DynamicActivity;
import com.android.back.garden.ui.activity.MainActivity;
import com.android.back.garden.ui.activity.SchedulesActivity;
import com.android.back.garden.ui.activity.mine.BlackListActivity;
import com.android.back.garden.ui.activity.mine.CertificationActivity;
import com.android.back.garden.ui.activity.mine.EditPersonActivity;
import com.android.back.garden.ui.activity.mine.FeedBackActivity;
import com.android.back.garden.ui.activity.mine.MemberCenterActivity;
import com.android.back.garden.ui.activity.mine.MineLikeActivity;
import com.android.back.garden.ui.activity.mine.MinePromoActivity;
import com.android.back.garden.ui.activity.mine.MineTaskActivity;
import com.android.back.garden.ui.activity.mine.PrivacySettingsActivity;
import com.android.back.garden.ui.activity.mine.SettingActivity;
import com.android.back.garden.ui.activity.mine.WalletActivity;
import com.android.back.garden.ui.adapter.mine.MePhotoAdapter;
import com.android.back.garden.ui.dialog.ActionSheetDialog;
import com.android.back.garden.ui.dialog.AlertDialog;
import com.android.back.garden.ui.dialog.MineEvaluationDialog;
import com.android.back.garden.ui.dialog.PromotionDialog;
import com.android.back.garden.ui.dialog.RedBagDialog;
import com.android.back.garden.ui.dialog.ShareDialog;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 功    能：我的
 */
public class MeFragment extends BaseFragment {

    private View rootView;
    private View cStatus;
    private LinearLayout llMembercenter, llWallet, llSetpromotion, llSetting, llMinepromo;
    private LinearLayout linearLayout, linearLayout2, udRealPeople;
    private TextView tvEvluation,tvFeedback,tvMylike,tvMinename,tvDynamic,tvProgramme,udJob,tvShare,tvTask,udPrivacy,tvViptime;
    private TextView tv_edperson,tv_scphoto,tv_yjhf,tv_numlook,tv_numlookphoto,tv_invite_code,tv_czcity,tv_banlance,tv_invite_code1;
    private TextView tv_chat;
    RedBagDialog redBagDialog;
    private ImageView udHead;
    private TextView udAddress;
    private TextView udYear;
    /**
     * 1 selects the avatar flow (one pick, posted to updateHead); any other value selects the
     * gallery flow (up to nine picks, uploaded and then registered). It is set before the
     * permission chain starts and read again in authorizationSuccess and onActivityResult.
     */
    int phototype = 1;
    /**
     * Index into minePersonBean.getPics() of the photo last long-pressed in the viewer.
     * setPhotoType and the gold-photo handler send that photo's id.
     */
    int im_posiiton =0;
    private MineEvaluationDialog mineEvaluationDialog;
    private ShareDialog shareDialog;
    private PromotionDialog promotionDialog;
    private ActionSheetDialog moreDialog;
    RecyclerView rts_photo;
    MePhotoAdapter releasePhotoAdapter;
    TextView tv_rzstatus,tv_blacklist;
    LinearLayout ll_certfication;
    /**
     * Verification status from Url.center, "0" to "3" as listed in Authentication. It stays ""
     * until that call answers, so before then the gold-photo check for sex "2" shows its refusal
     * toast.
     */
    String status = "";
MinePersonBean minePersonBean = new MinePersonBean(); // empty until Member/memberBaseData answers
    String img_paths = "";
    View vi_rz;
    /**
     * Host activity, whose iwHelper is the image viewer used for preview and for the long-press
     * callback.
     */
    MainActivity mainActivity;
    @Override
    protected int setContentLayout() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initView() {
        // Created empty here; initEvent adds its three items.
        moreDialog = new ActionSheetDialog();

        tv_chat = findViewById(R.id.tv_chat);
        tv_blacklist = findViewById(R.id.tv_blacklist);

        // The cast ties this fragment to MainActivity, because initEvent needs its iwHelper.
        mainActivity = (MainActivity)getActivity();
        tv_rzstatus = findViewById(R.id.tv_rzstatus);
        redBagDialog = new RedBagDialog(getContext());
        promotionDialog = new PromotionDialog(getContext());
        rts_photo = findViewById(R.id.rts_photo);
        vi_rz = findViewById(R.id.vi_rz);

        ll_certfication = findViewById(R.id.ll_certfication);
        tv_yjhf=findViewById(R.id.tv_yjhf);
        tv_edperson = findViewById(R.id.tv_edperson);
        tv_scphoto = findViewById(R.id.tv_scphoto);
        tv_numlookphoto = findViewById(R.id.tv_numlookphoto);
        tv_numlook = findViewById(R.id.tv_numlook);
        tv_invite_code = findViewById(R.id.tv_invite_code);
        tv_czcity = findViewById(R.id.tv_czcity);
        tv_banlance = findViewById(R.id.tv_banlance);
        tv_invite_code1 = findViewById(R.id.tv_invite_code1);
        tvViptime = findViewById(R.id.tv_viptime);
        tvFeedback=findViewById(R.id.tv_feedback);
        llSetting=findViewById(R.id.ll_setting);
        tvEvluation=findViewById(R.id.tv_Evluation);
        tvMylike=findViewById(R.id.tv_mylike);
        cStatus=findViewById(R.id.c_status);
        tvMinename=findViewById(R.id.tv_minename);
        udHead=findViewById(R.id.ud_head);
        udAddress=findViewById(R.id.ud_address);
        udYear=findViewById(R.id.ud_year);
        udJob=findViewById(R.id.ud_job);
        linearLayout=findViewById(R.id.linearLayout);
        linearLayout2=findViewById(R.id.linearLayout2);
        udRealPeople=findViewById(R.id.ud_realPeople);
        udPrivacy=findViewById(R.id.ud_privacy);
        llMembercenter=findViewById(R.id.ll_membercenter);
        llWallet=findViewById(R.id.ll_wallet);
        llSetpromotion=findViewById(R.id.ll_setpromotion);
        tvTask=findViewById(R.id.tv_task);
        tvShare=findViewById(R.id.tv_share);
        tvProgramme=findViewById(R.id.tv_programme);
        tvDynamic=findViewById(R.id.tv_dynamic);
        llMinepromo=findViewById(R.id.ll_minepromo);
        // Starts with an empty list; each successful getMine fills it through replaceData.
        releasePhotoAdapter=new MePhotoAdapter(getContext(), new ArrayList<>());
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // Horizontal orientation lays the photos out as a single sideways strip.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rts_photo.setLayoutManager(manager);
        rts_photo.setAdapter(releasePhotoAdapter);
        // The strip takes no part in nested scrolling with an enclosing scroll container.
        rts_photo.setNestedScrollingEnabled(false);
        setStatusBar(R.id.c_status);

    }

    @Override
    public void onResume(){
        super.onResume();

        // Both onResume and setUserVisibleHint send these two requests, so one return to the
        // screen can send them twice. Each answer only overwrites views and fields, so a repeated
        // answer leaves the same state.
        getMine();
        Authentication();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint of false does nothing; only becoming visible triggers a reload.
        if (isVisibleToUser){
            getMine();
            Authentication();
        }
    }



    //个人信息
    final void getMine(){
        // Posts with no parameters; the answer is parsed into a fresh MinePersonBean that replaces
        // the field, and the photo handlers in initEvent read it.
        OkHttpUtils.post(getContext(), true, Url.memberBaseData, null,
                new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        if (getContext() == null) return; // the fragment has left its activity
                        minePersonBean = JSON.parseObject(response, MinePersonBean.class);
                        // The URL given to RongIM goes through Const.formatCircleUrl with the 48dp
                        // size in pixels. RongUserSp below keeps the raw head_pic URL.
                        String head_pic = Const.formatCircleUrl(minePersonBean.getHead_pic(), getResources().getDimensionPixelOffset(R.dimen.dp48));
                        //通知融云更新用户信息
                        UserInfo userInfo = new UserInfo(minePersonBean.getId(),  minePersonBean.getNickname(), Uri.parse(head_pic));
                        RongIM.getInstance().setCurrentUserInfo(userInfo);
                        // The id is kept both in Const and in preferences under "userId"; vip and
                        // sex get the same treatment below.
                        Const.UserId = minePersonBean.getId();
                        SPUtils.putString(getContext(), "userId", Const.UserId);
                        // The tag depends on sex. For sex "1" it is "1" when vip is "2"; for any
                        // other sex it is "2" when identification is "2"; otherwise it is "".
                        // Example: sex "2" with identification "2" gives "2", while sex "1" with
                        // vip "1" gives "".
                        String vip = "";
                        if ("1".equals(minePersonBean.getSex()))
                            vip = "2".equals(minePersonBean.getVip())?"1":"";
                        else
                            vip ="2".equals(minePersonBean.getIdentification())?"2":"";
                        RongUserSp.getSingleton().putAll(minePersonBean.getId(), minePersonBean.getNickname(), minePersonBean.getHead_pic(), vip);
                        Const.isVip = minePersonBean.getVip();
                        Const.UserSex = minePersonBean.getSex();
                        SPUtils.putString(getContext(), "userVip", Const.isVip);
                        SPUtils.putString(getContext(), "userSex", Const.UserSex);

                       //头像昵称，地址
                        GlideUtil.loadRound(getContext(), minePersonBean.getHead_pic(), R.dimen.dp80, udHead);
                        tvMinename.setText(minePersonBean.getNickname());
                        udAddress.setText(minePersonBean.getCity_now());
                        //年龄
                        udYear.setText((minePersonBean.getAge()));
                        udJob.setText(minePersonBean.getJob());
                        //会籍时限
                        if (minePersonBean.getVip().equals("1")){
                            tvViptime.setVisibility(View.GONE);
                        }else {
                            tvViptime.setVisibility(View.VISIBLE);
                            tvViptime.setText(minePersonBean.getVip_time());
                        }

                        tv_invite_code.setText(minePersonBean.getInvite_code());

                        // An empty bind code leaves the second invite label blank; otherwise the
                        // label reads "已绑定" followed by the code.
                        if (minePersonBean.getBind_code().equals("")){
                            tv_invite_code1.setText("");
                        }else {
                            tv_invite_code1.setText("已绑定" + minePersonBean.getBind_code());
                        }
                        // Balance, visitor count, burned-photo count and resident cities are each
                        // wrapped in fixed Chinese text.
                        tv_banlance.setText(minePersonBean.getBalance()+"金币");
                        tv_numlook.setText("有" + minePersonBean.getHistory_count() + "个人看过你");
                        tv_numlookphoto.setText("已有" + minePersonBean.getSee() + "人焚毁了你的照片");
                        tv_czcity.setText("常驻城市 : "+minePersonBean.getCity_ids_list());



                        // Sex "1" hides the verification row and its divider and shows the
                        // member-center entry; any other sex value does the reverse.
                        if (minePersonBean.getSex().equals("1")) {
                            ll_certfication.setVisibility(View.GONE);
                            vi_rz.setVisibility(View.GONE);
                            llMembercenter.setVisibility(View.VISIBLE);
                        } else {
                            ll_certfication.setVisibility(View.VISIBLE);
                            vi_rz.setVisibility(View.VISIBLE);
                            llMembercenter.setVisibility(View.GONE);

                        }

                        // Swaps the strip's data for the current pics. The click and long-press
                        // handlers index this same list through minePersonBean, so their positions
                        // match the strip.
                        releasePhotoAdapter.replaceData(minePersonBean.getPics());
                    }
                    // On failure the views keep whatever the last successful answer put there.
                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
    }


    @Override
    protected void initEvent() {

       tv_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a RongIM private chat with a fixed target id and title.
                RongIM.getInstance().startPrivateChat(getContext(), "440", "在线客服");
            }
        });
       tv_blacklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(BlackListActivity.class);
            }
        });
        releasePhotoAdapter.setOnRecyclerItemListener(new RecyclerBaseAdapter.OnRecyclerItemListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Each preview URI is the photo URL with an OSS image-processing query that asks
                // for a 50 percent resize. A list position therefore maps to the same strip
                // position.
                List<Uri> list = new ArrayList<>();
                for (int i = 0; i < minePersonBean.getPics().size(); i++) {
                    list.add(Uri.parse(minePersonBean.getPics().get(i).getPic()+"?x-oss-process=image/resize,p_50"));
                }
                for (int i = 0; i < minePersonBean.getPics().size(); i++) {

                    // One photo with status "1" blocks the viewer for every photo, not only for
                    // that one.
                    if (minePersonBean.getPics().get(i).getStatus().equals("1")){
                        ToastUtils.show("有照片审核中，不许查看设置");
                        return;
                    }
                }

                    mainActivity.iwHelper.show(position, list);
            }
        });

        // The sheet's items read im_posiiton only when clicked, so recording it after show() still
        // gives them the right photo.
        mainActivity.iwHelper.setOnPictureLongPressListener((draweeView, uri, position) -> {
            if (moreDialog!=null) {
                moreDialog.show(getFragmentManager());
            }
            im_posiiton = position;
        });


         // The three items post is_see 1, post is_see 2, or open the amount dialog for a paid
         // photo.
         moreDialog.addItem("普通照片", view -> setPhotoType(1)
        ).addItem("阅后即焚照片(查看3秒后焚毁)", view -> setPhotoType(2)
        ).addItem("金币照片(用户查看你将获得收益)", view -> {
            // Only sex "2" must have verification status "2" to set a gold photo; for other sex
            // values there is no check.
            if (minePersonBean.getSex().equals("2")) {
                if (!status.equals("2")){
                    ToastUtils.show("没有进行真人认证，不可设置");
                    return;
                }
            }

                redBagDialog.show();
                if (redBagDialog != null) {
                    // The listener is attached each time this item is chosen, and it captures the
                    // current im_posiiton when the user confirms.
                    redBagDialog.setOnPersonListener(new RedBagDialog.OnPersonListener() {
                        @Override
                        public void onSure(String str) {


                            // Same request as setPhotoType, plus is_pay 2 and the amount exactly
                            // as typed in the dialog.
                            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                            params.put("is_see",1);
                            params.put("type",2);
                            //长按的那张图片的id
                            params.put("id",minePersonBean.getPics().get(im_posiiton).getId());
                            params.put("is_pay",2);
                            params.put("money",str);
                            OkHttpUtils.post(getContext(), true, Url.uploadImgLook, params, new OkHttpUtils.ResultCallback() {

                                @Override
                                public void onSuccess(String response) {
                                    // On success the dialog closes and getMine reloads the photos
                                    // with their new type. On failure the dialog stays open.
                                    redBagDialog.dismiss();
                                    ToastUtils.show("设置成功");
                                    getMine();
                                    releasePhotoAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onFailure(int code, String msg) {

                                }
                            });
                        }
                    });
                }
            });


        //修改头像
        udHead.setOnClickListener(view -> {
            // Avatar flow: request code 3 asks for storage first; authorizationSuccess continues
            // with the camera.
            phototype = 1;
            requestPermissions(3, externals);

        });



        //修改个人资料
        tv_edperson.setOnClickListener(view -> {
            startActivity(EditPersonActivity.class);
        });


        //跳转会员中心
        llMembercenter.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), MemberCenterActivity.class);
            // Member center gets the current head picture URL from the last profile answer.
            intent.putExtra("head",minePersonBean.getHead_pic());
            startActivity(intent);
        });

        //钱包
        llWallet.setOnClickListener(view -> startActivity(WalletActivity.class));

        //隐私设置
        udPrivacy.setOnClickListener(view -> startActivity(PrivacySettingsActivity.class));

        //我的喜欢
        tvMylike.setOnClickListener(view -> startActivity(MineLikeActivity.class));

        //我的评价
        tvEvluation.setOnClickListener(view -> {
            // A new dialog is built on every click.
            mineEvaluationDialog = new MineEvaluationDialog(getContext());
            mineEvaluationDialog.show();

        });

        //设置
        llSetting.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), SettingActivity.class);
            // Settings receives the account from the last profile answer; before the first answer
            // this is the empty bean's value.
            intent.putExtra("account",minePersonBean.getAccount());
            startActivity(intent);
        });

        //推广设置
        llSetpromotion.setOnClickListener(view -> {
            promotionDialog.show();
        });
        if (promotionDialog != null) {
            promotionDialog.setOnPersonListener(new PromotionDialog.OnPersonListener() {
                @Override
                public void onSure(String str) {

                    // Sends the typed invite code to addCode. On success getMine reloads, so the
                    // bound code appears in tv_invite_code1. On failure the dialog stays open.
                    LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                    params.put("invite_code", str);
                    OkHttpUtils.post(getContext(), true, Url.addCode, params, new OkHttpUtils.ResultCallback() {
                        @Override
                        public void onSuccess(String response) {

                            ToastUtils.show("绑定成功");
                            getMine();
                            promotionDialog.dismiss();
                        }

                        @Override
                        public void onFailure(int code, String msg) {

                        }
                    });

                }
            });
        }


        //我的任务
        tvTask.setOnClickListener(view -> {
           startActivity(MineTaskActivity.class);

        });
        //我的方案
        tvProgramme.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), SchedulesActivity.class);
            // Both screens receive sex "3" as an extra.
            intent.putExtra("sex","3");
            startActivity(intent);
        });
        //我的动态
        tvDynamic.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), DynamicActivity.class);
            intent.putExtra("sex","3");
            startActivity(intent);
        });



        //分享
        tvShare.setOnClickListener(view -> {
        //应用分享
            shareDialog = new ShareDialog(getContext());
            shareDialog.show();

        });


        //推广上传页面
        llMinepromo.setOnClickListener(view -> startActivity(MinePromoActivity.class));


        //意见反馈
        tvFeedback.setOnClickListener(view -> startActivity(FeedBackActivity.class));

        //一键恢复照片
        tv_yjhf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // replyImage runs only from the positive button; cancelling does nothing.
                new AlertDialog(getContext()).setTitle("温馨提示")
                        .setMsg("确定恢复吗")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", view1 -> {
                            replyImage();
                        })
                        .show();
            }
        });

        //上传照片
        tv_scphoto.setOnClickListener(view -> {
            // Gallery flow: same permission chain as the avatar, but phototype 2 allows nine picks
            // and a different upload.
            phototype = 2;
            requestPermissions(3, externals);
        });

    }

    //普通照片 is_see 1, 阅后即焚照片 is_see 2
    private void setPhotoType(int is_see) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("is_see",is_see);
        params.put("type",2);
        //长按的那张图片的id
        params.put("id",minePersonBean.getPics().get(im_posiiton).getId());

        OkHttpUtils.post(getContext(), true, Url.uploadImgLook, params, new OkHttpUtils.ResultCallback() {
            @Override
            public void onSuccess(String response) {
                ToastUtils.show("设置成功");
                getMine();
                releasePhotoAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    private void replyImage() {
        // The request carries no parameters; success only toasts and reloads the profile.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();


        OkHttpUtils.post(getContext(), true, Url.replyImage, params, new OkHttpUtils.ResultCallback<String>() {


            @Override
            public void onSuccess(String response) {

                ToastUtils.show("恢复成功");
                getMine();
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }
    /**
     * Parses "status" from Url.center into the shared field and sets the label; a value outside
     * "0" to "3" leaves the label unchanged.
     */
    private void Authentication() {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();


        OkHttpUtils.post(getContext(), true, Url.center, params, new OkHttpUtils.ResultCallback<String>() {


            @Override
            public void onSuccess(String response) {

                JSONObject jsonObject = JSON.parseObject(response);
                status = jsonObject.getString("status");
//0 待认证 1 审核中 2审核通过 3 审核失败
                //真人认证
                if (status.equals("0")) {
                    tv_rzstatus.setText("未认证");
                }
                if (status.equals("1")) {
                    tv_rzstatus.setText("待审核");
                }
                if (status.equals("2")) {
                    tv_rzstatus.setText("审核通过");
                }
                if (status.equals("3")) {
                    tv_rzstatus.setText("审核失败");
                }


                // The row gets its click listener only after an answer arrives, replaced on each
                // answer. The listener reads status at click time.
                ll_certfication.setOnClickListener(view -> {
                    // Only "0" (not verified) or "3" (failed) may open the verification screen;
                    // "1" and "2" show a toast.
                    if (status.equals("0") || status.equals("3")) {
                        startActivity(CertificationActivity.class);
                    } else {
                        ToastUtils.show("审核中或者审核通过不可进入");

                    }
                });

            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    @Override
    protected void authorizationSuccess(int requestCode) {
        super.authorizationSuccess(requestCode);
        //存储权限通过后再请求相机权限，都通过后打开图片选择
        if (3 == requestCode) {
            requestPermissions(2, cameras);
        } else if (2 == requestCode) {

            // The two builders differ only in maxSelectable, 1 for the avatar and 9 for the
            // gallery. Both return under request code 12.
            if (phototype == 1) {
                Matisse.from(this)
                        .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG))//图片类型
                        .theme(R.style.Matisse_Dracula)//主题  暗色主题 R.style.Matisse_Dracula
                        .countable(true)//true:选中后显示数字;false:选中后显示对号
                        .capture(true)
                        .captureStrategy(new CaptureStrategy(true, getActivity().getPackageName() + ".FileProvider"))
                        .maxSelectable(1)//可选的最大数
                        .spanCount(3)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngineEx())
                        .forResult(12);
            }else {
                Matisse.from(this)
                        .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG))//图片类型
                        .theme(R.style.Matisse_Dracula)//主题  暗色主题 R.style.Matisse_Dracula
                        .countable(true)//true:选中后显示数字;false:选中后显示对号
                        .capture(true)
                        .captureStrategy(new CaptureStrategy(true, getActivity().getPackageName() + ".FileProvider"))
                        .maxSelectable(9)//可选的最大数
                        .spanCount(3)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngineEx())
                        .forResult(12);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick under code 12 is handled; a cancelled picker is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 12) {

            if (phototype == 1) {
                // The avatar picker allows one selection, so the first path is the whole result.
                String photpath = Matisse.obtainPathResult(data).get(0);

                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                // Maps the form field name to a local file path; the avatar goes up as "head_pic".
                LinkedHashMap<String, String> paths = new LinkedHashMap<>();
                paths.put("head_pic", photpath);
                // The progress indicator is dismissed in both callbacks of the upload.
                showProgress("", false, true);
                OkHttpUtils.postFile(getContext(), true, Url.updateHead, params, paths, new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        dismissProgress();
                        getMine();
                        ToastUtils.show("上传成功,等待审核");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        dismissProgress();
                    }
                }, (bytesWritten, contentLength, done) -> {

                });


            }else {



                // Each picked file gets its own field, img0, img1, and so on; three picks become
                // img0, img1 and img2.
                List<String> photpaths = Matisse.obtainPathResult(data);
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                LinkedHashMap<String, String> paths = new LinkedHashMap<>();
            for (int i = 0; i <photpaths.size() ; i++) {
                paths.put("img"+i,photpaths.get(i));
            }

                showProgress("", false, true);
                OkHttpUtils.postFile(getContext(), true, Url.moreUploadFile, params, paths, new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response){
                        // Only the "pic" string of the upload answer is read, and it is registered
                        // as the photo's img with is_see 1, type 1 and file_type 2.
                        JSONObject jsonObject = JSONObject.parseObject(response);


                        String im_url = jsonObject.getString("pic");
                        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                        params.put("img",im_url);
                        params.put("is_see",1);
                        params.put("type",1);
                        params.put("file_type",Integer.valueOf(2));
                        OkHttpUtils.post(getContext(), true, Url.uploadImgLook, params, new OkHttpUtils.ResultCallback() {
                            @Override
                            public void onSuccess(String response) {
                                ToastUtils.show("上传成功");
                                getMine();
                                // The progress indicator stays up until this second request
                                // answers, on success or failure.
                                dismissProgress();
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                dismissProgress();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        dismissProgress();
                    }
                }, (bytesWritten, contentLength, done) -> {

                });
            }

        }
    }

    /**
     * Loading happens in onResume and setUserVisibleHint rather than here.
     */
    @Override
    protected void obtainData() {

    }
}
