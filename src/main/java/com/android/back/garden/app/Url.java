/*
 * Holds the server endpoint URLs, each built by appending a controller/action path to the base
 * string port. As interface fields they are constants fixed when Url is first loaded, so every
 * endpoint shares one base and none can be redirected later at runtime. Nothing here sends a
 * request.
 */
package com.android.back.garden.app;

/**
 * Describe:接口
 */
public interface Url {

    /**
     * The base comes from the system property garden.api, with the built-in default as fallback.
     * It is read once, at class initialization, so the property must be set before any Url field
     * is first touched. Paths are joined with no separator, so an override must end with "/" as
     * the default does.
     */
    String port = System.getProperty("garden.api", "https://www.api-host.example/index.php/Api/");

    //登录/注册
    String login = port + "Member/login";

    //发送验证码
    String sendVerify = port + "Sms/sendVerify";
    //导入图形验证码
    String lookImage = port + "Index/lookImage";
    /**
     * Constant names do not always match their paths: userList maps to Index/index, lookAccount to
     * Index/isPay and changePush to Msg/msgSetting, so search by path when tracing a server call.
     */
    String resetPassword = port + "Member/resetPassword";
    //忘记密码
    String setLonLat = port + "Index/setLonLat";
    //经纬度
    String memberBaseData = port + "Member/memberBaseData";
    //修改基本资料
    String modBaseData = port + "Member/modBaseData";
    /**
     * memberInfo sits under the Index controller, while memberBaseData, modBaseData and most
     * member endpoints use Member.
     */
    String memberInfo = port + "Index/memberInfo";
    //个人详情
    String memberOList = port + "Member/memberOList";
    String getRyToken = port + "Member/getRyToken";
    //刷新融云Token
    String systemSet = port + "Member/systemSet";
    /**
     * billList uses the MemberBill controller, separate from goldList and myWallet under Member.
     */
    String billList = port + "MemberBill/billList";
    //账单明细
    String addCode = port + "Member/addCode";
    //填写分销码
    String registered = port + "Member/registered";
    //注册
    String index1 = port + "Expect/index1";
    /**
     * index1, index2 and index are three separate actions of the Expect controller, unrelated to
     * the Index/index path used by userList.
     */
    String index2 = port + "Expect/index2";
    String goldList = port + "Member/goldList";
    //金币明细列表
    String addGold = port + "Member/addGold";
    //增加金币
    String vipList = port + "vipMeal/vipList";
    //获取会员套餐
    //支付宝支付
    String aliPay = port + "Pay/aliPay";
    //微信支付
    String wxPay = port + "Pay/wxPay";
    //使用余额充值
    String balancePay = port + "Pay/balancePay";
    //系统消息
    String msgList = port + "Msg/msgList";
    //删除和读取单条消息
    String msgInfo = port + "Msg/msgInfo";
    //系统修改
    String changePush = port + "Msg/msgSetting";
    //建议举报
    String addFeedBack = port + "feedback/addFeedBack";
    //获取城市
    String province = port + "Region/province";

    /**
     * Controller segments are kept exactly as written, including case: most are capitalized, but
     * vipList, addFeedBack, vList, addVfeed and useCode start lowercase. Note that useCode's
     * "apply" differs from addApply's "Apply".
     */
    String privacy = port + "Member/privacy";
    //	隐私政策接口
    String city = port + "Region/city";
    //	下级城市
    String area = port + "Region/area";
    String center = port + "Authentication/center";
    String delDynamic = port + "Dynamic/delDynamic";
    //	删除动态
    String editVideo = port + "Authentication/editVideo";
    //	发布视频，正在编辑视频。
    String updateHead = port + "Member/updateHead";
    //	更换头像
    String oList = port + "Order/oList";
    //	发布的订单列表
    String orderType = port + "Order/orderType";
    //	发布订单类型
    String addOrder = port + "Order/addOrder";
    //	发布订单
    String orderInfo = port + "Order/orderInfo";
    //	订单详情
    String activityPrice = port + "Pay/activityPrice";
    //	活动支付金额查询
    String threeLogin = port + "Member/threeLogin";
    //	第三方登录
    String threeLoginBind = port + "Member/threeLoginBind";
    //	第三方绑定
    String changePassword = port + "Member/changePassword";
    //	修改密码
    String myWallet = port + "Member/myWallet";
    //	钱包日志档
    String moreUploadFile = port + "Index/moreUploadFile";
    //	多图。
    String likeList = port + "Mylike/likeList";
    //	收藏列表
    String endOrder = port + "Order/endOrder";
    //	订单结束
    String loginBanner = port + "Member/loginBanner";
    String index = port + "Expect/index";
    //	获取期望对象集合
    String vList = port + "feedback/vList";
    //	查看经纪人返回消息
    String changeRmb = port + "Pay/changeRmb";
    /**
     * myTask and the constants after it follow the same base-plus-path pattern, and no constant
     * here includes a query string.
     */
    String myTask = port + "Member/myTask";
    //	我的任务
    String editSex = port + "Member/editSex";
    //	性别
    String userList = port + "Index/index";
    //	主页
    String addComment = port + "Comment/addComment";
    //	增加评论
    String commentList = port + "Comment/commentList";
    //	评论列表
    String addDynamic = port + "Dynamic/addDynamic";
    //	动态写入
    String dynamicList = port + "Dynamic/dynamicList";
    //获取动态信息
    String uploadFile = port + "Index/uploadFile";
    // 文件上传
    String uploadImgLook = port + "Member/uploadImgLook";
    //  晒照图片上传
    String addBlack = port + "Member/addBlack";
    //  拉黑
    String delBlack = port + "Member/delBlack";
    //  删除拉黑
    String blackList = port + "Member/blackList";
    //  黑名单列表
    String checkFirst = port + "Member/checkFirst";
    //  检测是否初次登陆并且完善信息
    String replyImage = port + "ImageMember/replyImage";
    //  回复晒照邀请
    String addMylike = port + "Mylike/addMylike";
    //  添加关注
    String addOrderComment = port + "OrderComment/addOrderComment";
    //  发布订单评论。
    String addEnlist = port + "OrderEnlist/addEnlist";
    //  报名
    String addOrderGood = port + "OrderGood/addOrderGood";
    //  点赞。
    String addApply = port + "Apply/addApply";
    //  申请加入朋友圈
    String useCode = port + "apply/useCode";
    //  使用非新手分销码。
    String addVfeed = port + "feedback/addVfeed";
    //  提交视频认证章
    String lookAccount = port + "Index/isPay";
    //  亲友看号编辑，查看预览
    String addWithdraw = port + "MemberWithdraw/addWithdraw";


}
