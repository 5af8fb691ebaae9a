/*
 * Integer ids in the 6000 range. All are public static final ints, so they are compile-time
 * constants: callers compiled against them hold the literal value, and they can be used as case
 * labels in a switch. The range sits far below the 100000-range codes of MessageIdConstant, so ids
 * from the two classes can be told apart in one handler. Adding an id equal to one already in use
 * makes the two indistinguishable, and a switch that names both as cases fails to compile.
 */
package com.norraria.lelailife.constant;

/**
 * Http通讯Id
 */

public class HttpRequestIdConstant {

    /**
     * 6000 is the lowest value here; the ids after it rise by one per line through 6020.
     */
    public final static int RequestId4Http = 6000;
    public final static int RequestUpLoadImage = 6001;
    public final static int RequestPhoneSigNum = 6002;
    public final static int RequestRegister = 6003;
    public final static int RequestLogin = 6004;
    public final static int RequestUserDetailInfo = 6005;
    public final static int RequestChangeUserName = 6006;
    public final static int RequestChangePassword = 6007;
    public final static int RequestChangeEmail = 6008;
    public final static int RequestChangePhoto = 6009;
    public final static int RequestLogout = 6010;
    public final static int RequestGetAddressBook = 6011;
    public final static int RequestAddAddressBook = 6012;
    public final static int RequestUpdateAddressBook = 6013;
    public final static int RequestSetDefaultAddressBook = 6014;
    public final static int RequestDeleteAddressBook = 6015;
    public final static int RequestGetAddressBookById = 6016;
    public final static int RequestGetCity = 6017;
    public final static int RequestAddCategeory = 6018;
    public final static int RequestGetCommunity = 6019;
    public final static int RequestGetHomeBanner = 6020;
    /**
     * The count jumps from 6020 to 6022; 6021 is not assigned in this class, and the ids rise by
     * one again from here.
     */
    public final static int RequestChangeUserDescription = 6022;
    public final static int RequestGetMyCar = 6023;
    public final static int RequestRemoveCartProduct = 6024;
    public final static int RequestClearCart = 6025;
    public final static int RequestAddProductToCart = 6026;
    public final static int RequestCreateOrders = 6027;
    public final static int RequestGetOrders = 6028;
    public final static int RequestGetOrderDetail = 6029;
    public final static int RequestCancelOrder = 6030;
    public final static int RequestProductById = 6031;
    public final static int RequestProductsByCategoryId = 6032;
    public final static int RequestProductsByShopId = 6033;
    public final static int RequestShopsByCategoryId = 6034;
    public final static int RequestShopCategory = 6035;
    public final static int RequestSubCategory = 6036;
    public final static int RequestGetHomePage = 6037;
    public final static int RequestStoreHome = 6038;
    public final static int RequestCategoryStores = 6039;
    public final static int RequestForgetPassword = 6040;
    public final static int RequestQuickLogin = 6041;
    public final static int RequestAddAttention = 6042;
    public final static int RequestRemoveAttention = 6043;
    public final static int RequestGetAttentionList = 6044;
    public final static int RequestUpdateCart = 6045;
    public final static int RequestOrderReview = 6046;
    public final static int RequestCreatReview = 6047;
    public final static int RequestGetStoreDetail = 6048;
    public final static int RequestShopDetail = 6049;
    public final static int RequestShopDetailCategory = 6050;
    public final static int RequestReviewList = 6051;
    public final static int RequestUdpate = 6052;
    public final static int RequestFeedback = 6053;
    public final static int RequestProductDetail = 6054;
    public final static int RequestStoreCategoryProduct = 6055;
    public final static int RequestStoreCategory = 6056;
    public final static int RequestSortCategory = 6057;
    public final static int RequestSearch = 6058;
    public final static int RequestSearchHot = 6059;
    public final static int RequestSearchLenvo = 6060;
    public final static int RequestApplyRefund = 6061;

    /**
     * The ids continue the same sequence at 6062 and 6063, right after RequestApplyRefund at 6061.
     */
    public final static int RequestPayOrder = 6062;
    public final static int RequestConfirmReceive = 6063;
    
    public final static int RequestPostDeviceToken = 6064;
    
    public final static int RequestCorrection = 6065;
    
    public final static int RequestYellowData = 6066;
    
    /**
     * From Config onward the names drop the Request prefix and some start lowercase, but the
     * values keep counting up from 6067; code matches on the value, not the name.
     */
    public final static int Config = 6067;
    public final static int RequestHome = 6068;
    public final static int RequestProductSearch = 6069;
    /**
     * ViewPagerTurn, cartItemsPrice and ShowFailedLocation share this numeric sequence with the
     * request ids, so a switch over these values sees one common space.
     */
    public final static int ViewPagerTurn = 6070;
    public final static int cartItemsPrice = 6071;
    public final static int ShowFailedLocation = 6072;
    
    public final static int eventReport = 6073;
    
    public final static int couponRedeem = 6074;
    public final static int couponList = 6075;
    
    public final static int getBalanceLog = 6076;
    public final static int getRedpoint = 6077;
    
    public final static int IsNeedEvaluation = 6078;
    
    public final static int SaveInviteRate = 6079;
    public final static int getInviteCustomerList = 6080;
    public final static int orderShareDialog = 6081;
    public final static int getOrderStatus = 6082;
    public final static int getHomeActivityBanner = 6083;
    public final static int loadBannerPageSuccess = 6084;
    
    public final static int subDetail = 6085;


    /**
     * Values from 6086 on continue the sequence after subDetail at 6085.
     */
    public final static int weiXinBinding = 6086;
    public final static int OrderCouponList = 6087;
    public final static int getTopicEventInfo = 6088;
    public final static int getCartInfo = 6089;
    public final static int payPull = 6089;


}
