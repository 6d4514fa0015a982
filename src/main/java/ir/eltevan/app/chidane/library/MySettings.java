/*
 * Holds the app's shop settings as mutable static fields that other classes read and overwrite at
 * run time. There is no instance state, and fields without an initializer start at Java defaults
 * (false, 0 or null). The notification classes use domain as both the request host and the cookie
 * domain. NotificationService.Notify checks isMall to choose between a system notification and an
 * in-app badge.
 */
package ir.eltevan.app.chidane.library;

import ir.eltevan.app.chidane.helper.Utils;

public class MySettings {
    public static String Currency;
    public static int CurrencyUnit;
    public static String LastUpdate;

    /**
     * Until assigned, these costs and the minimum order total read as 0.0.
     */
    public static double taxCost;
    public static double postCost;
    public static double MinTotalPriceOrder;
    public static boolean isFirst = true;
    public static boolean nationalCodeRequired;

    public static String ProductNotAvailableTex = "تمام شد";
    public static String ProductAvailableText = "موجود است";
    public static String ProductForbiddenText = "عدم دسترسی";
    public static String ForbidText = "عدم دسترسی";
    public static String ForbidPriceText = "عدم دسترسی";
    public static String Contact = "";
    public static String latitude = "";
    public static String longitude = "";
    public static String cell_number = "";
    /**
     * Host name that NotificationAlarm and NotificationAlarmMall use both in the polling URL and
     * as the cookie domain, so changing it moves both together.
     */
    public static String domain = "store-two.example";
    public static String shop_name = "";





    public static boolean enableWallet;

    public static int singleType =0;
    public static boolean showRate =true;
    public static boolean isMission = false;
    /**
     * Read by NotificationService.Notify and NotifyNew: when true, a new message only updates the
     * drawer badge and no system notification is posted.
     */
    public static boolean isMall = false;
    public static boolean isHolding = false;
    public static boolean isShoppingCenter = false;
    public static boolean showButtonListCategory = true;
    public static boolean showNews = true;
    public static boolean showGalleryShop = true;
    public static boolean showBrand = true;
    public static boolean showSettings = true;
    public static boolean showContactUs = true;
    public static boolean showMessage = true;
    public static boolean showListCategoryInDrawer = true;
    public static boolean showFavorites = true;
    public static boolean showSearch = true;
    public static boolean showPoll = false;
    public static boolean showCopyRight = false;
    public static boolean showBlog = true;
    public static boolean showFaq = true;
    public static boolean showSort=true;
    public static boolean showFilter=true;
    public static boolean showMap = true;
    public static boolean showUserRate=true;
    public static boolean showUserReagent=true;
    public static boolean  internalBrowser;

    public static boolean showShourtcutAddProduct=false;

    /**
     * Boxed Boolean, unlike the other flags, so it starts as null, and unboxing it before
     * assignment throws NullPointerException.
     */
    public static Boolean enableShopType;
    public static boolean showSpinner = true;


    public static boolean showCompaniesMenu =false;
    public static boolean ShowPoint = true;

    public static boolean ShowLatinNameDelivery = true;

    public static boolean ShowSelectProvince =false;
    public static boolean HideOrderDetailDelivery =false;
    public static boolean HidePostalCode;
    public static boolean showDecimal;
    public static String UserNameText ="شماره موبایل";
    public static boolean EnableTwoFactorVerification=false;
    public static boolean BackToMain=true;
    public static boolean loginRequired = false;


    public static boolean enableFullRegister;
    public static boolean enableGuild;
    public static boolean enableOrder;
    public static boolean PayLater;
    public static boolean deliverLocationEnabled;
    public static boolean deliverStatusEnabled;
    public static int deliveStatus;

    public static boolean isShowDiscount;
    public static boolean showPrice;


    public static String Phone1;
    public static String Phone2;

    public static String WelcomeText,DepotText;
    public static long DepotId;
    public static boolean SelectDepot;
    public static boolean DepotInProfile;

    /**
     * Evaluated once, when MySettings is first loaded, from whatever G.cookie holds at that
     * moment. Later changes to G.cookie do not update it unless the field is reassigned.
     */
    public static boolean isAuthenticated = !Utils.isNullOrWhitespace(G.cookie);

    public static boolean ShowCatsImg = true;

    public static int numFaqc;
    public static int ProductView = 1;
    public static int ModeCategory_MainPage = 2;
    public static boolean showVisitors = false;
    public static boolean showWholesalers = false;
    public static boolean showBottomShopInMain = true;
    public static boolean showOfferProduct = false;
    public static boolean showBetterBrands = false;
    public static boolean showGroupShop = false;
    public static boolean QrSearch = false;
    public static boolean saghebr = false;
    public static boolean shopRegister = false;
    public static int countryId=11;
    public static String username="shopuser4";
    public static boolean showDistrictAndHood=false;

}
