/*
 * Holds the backend endpoint addresses and the small builders that service classes use to reach
 * them. Several static fields read string resources through G.context while the class initializes,
 * so G.context must be set before anything first touches Urls. Fixed endpoints are constants. The
 * builder methods join those constants with ids, path segments and OData-style query options such
 * as $orderby, $skip and $top. Derived constants like PROVINCE are computed once at class load and
 * do not follow later changes to the values they were built from. A few builders also log the
 * finished address with Log.d under TAG.
 */
package ir.eltevan.app.chidane.library;

import android.util.Log;

import java.util.Locale;

import www.shixon.com.R;

public class Urls {
    /**
     * Prefix for the Log.d lines written by ORDERSApi, HoldingProductsCount and ProductDetail.
     */
    public static final String TAG = "MYURLS --> ";

    //=== base url's
    public static String SHOP_ID_Key = "shopid";
    /**
     * Header name that BaseService.setHeader pairs with DEVICE_TYPE on every async client it
     * builds.
     */
    public static final String DEVICE_TYPE_KEY = "device";

    /**
     * Query suffix that sorts by Sort in descending order, with %20 as the encoded space.
     * SlideUrl, GroupProduct and Shortcuts append it to their paths.
     */
    public static String ORDERBYSORT = "?$orderby=Sort%20desc";
    /**
     * The same descending Sort order, limited to ten rows with $top; ProductOfGroup appends it.
     */
    public static String ORDERBYSORTTAKE10 = "?$orderby=Sort%20desc&$top=10";
    /**
     * Sent as the value of the device header; setHeader passes it through String.valueOf, which
     * leaves the string unchanged.
     */
    public static String DEVICE_TYPE = "1";
    /**
     * Read from resources during static initialization, so a null G.context fails class loading.
     * It is the default shop id that BaseService sends when no other id is given. It is not final
     * and can be reassigned at run time.
     */
    public static String SHOP_ID = G.context.getResources().getString(R.string.shop_id);
    /**
     * Declared final without a value; the static block below assigns it from resources, after
     * SHOP_ID in textual order.
     */
    public static final String SHOP_ID_MALL;

    static {
        SHOP_ID_MALL = G.context.getResources().getString(R.string.shop_id_mall);
    }

    //=== images url's
    public static String IMAGE = G.context.getResources().getString(R.string.url_base_image);

    //=== home page url's
    public static final String SPLASH_SCREEN = "https://shop-backend.example/customer/getloading";
    public static final String POLL = "https://shop-backend.example/api/question/active";
    public static final String VOTE = "https://shop-backend.example/api/question";
    public static final String ADS = "https://shop-backend.example/api/ads";
    public static final String USER_RATE = "https://shop-backend.example/api/point/MyPoints";
    /**
     * Ends with "search=" so the caller appends the search value straight after it.
     */
    public static final String SEARCH = "https://shop-backend.example/api/product/search=";
    /**
     * Already carries its own $orderby on Date, so further query options must be joined with '&'
     * rather than '?'.
     */
    public static final String NEWS = "https://shop-backend.example/api/news?$orderby=Date%20desc";
    public static final String RoomAds = "https://shop-backend.example/api/roomads?$orderby=Date%20desc";
    /**
     * Also the base for HoldingShops(int), HoldingProducts and, through it, HoldingProductsCount.
     */
    public static final String HoldingShops = "https://shop-backend.example/api/Holding";
    public static final String DEPOT = "https://shop-backend.example/api/depot";
    public static final String BRAND = "https://shop-backend.example/api/brand";
    public static final String RatingProduct = "https://shop-backend.example/api/productrating";
    public static final String ThumbProduct = "https://shop-backend.example/api/productlike";


    /**
     * Used by getPage both as the $top size and as the multiplier for $skip.
     */
    public static final int HoldingProductPageSize = 20;

    //=== category url's
    public static final String CATEGORY = "https://shop-backend.example/api/category";
    /**
     * Holds the same address as CATEGORY.
     */
    public static final String ALL_CATEGORY = "https://shop-backend.example/api/category";

    //=== blog url's
    public static final String BLOG_CATEGORY = "https://shop-backend.example/api/blogcategory";
    public static final String BLOG_CANTENT = "https://shop-backend.example/api/blog";

    //===  Customers  Info url's
    public static final String INFO_USER = "https://shop-backend.example/customer/info";
    /**
     * Places the username between the api/customer/ path and /info; for "u1" it yields
     * ...api/customer/u1/info. The username is inserted exactly as passed, with no encoding, and
     * only %s is used, so the default locale does not affect the result.
     */
    public static final String CustomerBalance(String username) {
        return String.format("%sapi/customer/%s/info", "https://shop-backend.example/", username);
    }

    //=== product url's
    public static final String PRODUCT = "https://shop-backend.example/api/product";
    public static final String SUBMIT_COMMENT = "https://shop-backend.example/api/comment";

    //=== related url's
    public static final String RELATED_PRODUCTS = "https://shop-backend.example/api/category/%d/relatedproducts";

    //=== delivery url's
    public static final String DELIVERY = "https://shop-backend.example/api/Delivery";

    //=== delivery orders
    public static final String DELIVERY_ORDERS = "https://shop-backend.example/api/delivery/orders";

    //=== shop category url's
    public static final String SHOP_CATEGORY = "https://shop-backend.example/api/shopcategory";

    //=== shop group url's
    public static final String SHOP_GROUP = "https://shop-backend.example/api/ShopGroup";

    //=== trace url's
    public static final String TRACE = "https://shop-backend.example/api/trace";


    //=== slideShow in category url's
    public static final String GROUP_LIST = "https://shop-backend.example/api/groupproduct";
    public static final String GROUP_GALLERY = "https://shop-backend.example/api/groupgallery";


    //=== search url's
    public static final String SEARCH_SHOP = "https://shop-backend.example/api/shop/shopsearch";
    public static final String SEARCH_PRODUCTS_MALL = "https://shop-backend.example/api/shop/search";

    //=== shopping url's
    public static final String SHOPPING_CART = "https://shop-backend.example/order/cart2";
    /**
     * Ends with a slash so an id and a sub-path can follow, as PROVINCE does.
     */
    public static final String CITY = "https://shop-backend.example/api/country/";
    /**
     * Built once at class load from MySettings.countryId. Changes to countryId after Urls has
     * loaded do not alter this value.
     */
    public static final String PROVINCE = CITY + MySettings.countryId + "/provinces";
    public static final String BUY = "https://shop-backend.example/order/add5";
    public static final String BANK_ACCOUNT = "https://shop-backend.example/api/bankaccount";
    public static final String BANK_PORTALS = "https://shop-backend.example/order/portals";


    //=== update url's
    public static final String UPDATE = "https://shop-backend.example/Notification/Version?tid=4";

    //=== rating url's
    public static final String RatingShop = "https://shop-backend.example/api/shoprating";

    //=== email url's
    public static final String SEND_MESSAGE = "https://shop-backend.example/api/message";

    //=== call request url's
    public static final String CallRequests = "https://shop-backend.example/api/callrequests";


    //=== tickets url's
    public static final String TicketSection = "https://shop-backend.example/api/support";
    /**
     * Also returned unchanged by the Tickets() method further down.
     */
    public static final String Tickets = "https://shop-backend.example/api/customerticket/filter";
    public static final String PostTickets = "https://shop-backend.example/api/customerticket";
    public static final String PostResponse = "https://shop-backend.example/api/customerticket/response";
    /**
     * Locale.US keeps %d in ASCII digits whatever the device locale. For example, ticId 42 gives
     * ...api/customerticket/42/responses.
     */
    public static String TicketResponses(long ticId) {
        return String.format(Locale.US, "%s%s%d%s", "https://shop-backend.example/", "api/customerticket/", ticId, "/responses");
    }
    /**
     * Returns the Tickets filter address as it is, with no arguments added.
     */
    public static final String Tickets() {
        return Tickets;
    }

    //=== customer profile url's
    public static final String FAQCAT = "https://shop-backend.example/api/faqCategory?$orderby=Sort%20desc";
    public static final String FAQ = "https://shop-backend.example/api/faq";
    public static final String REGISTER = "https://shop-backend.example/customer/register";
    public static final String REGISTERCALL = "https://shop-backend.example/customer/registerCall";
    public static final String EDIT_PROFILE = "https://shop-backend.example/customer/edit";
    public static final String LOGIN = "https://shop-backend.example/customer/login";
    public static final String ALL_FAVORITE = "https://shop-backend.example/customer/favorites";
    public static final String ADD_FAVORITE = "https://shop-backend.example/customer/addtofavorite";
    public static final String REMOVE_FAVORITE = "https://shop-backend.example/customer/removefavorite";
    public static final String TransferWallet = "https://shop-backend.example/api/wallet/transfer";


    //=== order url's
    public static final String ORDERS = "https://shop-backend.example/customer/orders";
    public static final String ORDER_DETAILS = "https://shop-backend.example/customer/order";
    public static final String PAYMENT_TYPE = "https://shop-backend.example/order/paymenttypes";
    public static final String DISCOUNT_CODE = "https://shop-backend.example/order/checkcode";
    public static final String ORDER_REVIEW = "https://shop-backend.example/order/review";
    public static final String ORDER_TRACKING = "https://shop-backend.example/order/track";
    public static final String ORDER_INFO = "https://shop-backend.example/order/orderinfo";
    public static final String SET_RATE = "https://shop-backend.example/api/productrating";
    public static final String CHECK_CODE2 = "https://shop-backend.example/order/checkcode2";
    public static final String DISCOMPANIES = "https://shop-backend.example/api/distribution";

    /**
     * Puts the order id in the path; orderId 7 gives .../api/ReferOrder/7/suppliers.
     */
    public static final String Refers(long orderId) {
        return "https://shop-backend.example/api/ReferOrder/" + orderId + "/suppliers";
    }
    /**
     * The distribution id goes into the path and the order id into the oid query parameter.
     * Refer(7, 3) gives .../api/ReferOrder/3/supplier?oid=7, so the argument order differs from
     * the URL order.
     */
    public static final String Refer(long orderId, long disId) {
        return "https://shop-backend.example/api/ReferOrder/" + disId + "/supplier?oid=" + orderId;
    }

    //=== Wallet url's
    public static final String Wallet = "https://shop-backend.example/api/Wallet?$orderby=Date%20desc";

    //Getway Payment
    public static final String CHECKPAYED = "https://shop-backend.example/Customer/CheckOrder/";
    public static final String OrderSettings = "https://shop-backend.example/Order/OrderSettings";

    //Register

    public static final String VerifySMS = "https://shop-backend.example/customer/VerifySMS";
    public static final String SENDAGAINSMS = "https://shop-backend.example/customer/SendAgain";
    public static final String CHECKUSERNAME = "https://shop-backend.example/customer/checkusername";
    public static final String ForgetPass = "https://shop-backend.example/customer/forgotpassword";
    public static final String SHOP_INFO = "https://shop-backend.example/customer/shopinfo";

    //HoldingShopMembers
    public static final String ROOMMEMBERS = "https://shop-backend.example/api/roomads/members";

    //GCM TOKEN

    public static final String GCMTOKEN = "https://shop-backend.example/api/androiddevice/token";
    public static final String ANDROID_DEVICE= "https://shop-backend.example/api/androiddevice";
    public static final String Room="https://shop-backend.example/customer/room";
    /**
     * Ends with a slash so callers can append an id or sub-path.
     */
    public static final String NOTIFICATION= "https://shop-backend.example/api/notification/";


    // paging query for holding products
    private static String getPage(int pageIndex){
        // Builds the paging query for 1-based pages, with skip = (pageIndex - 1) * 20. Page 1
        // gives $skip=0&$top=20 and page 3 gives $skip=40&$top=20; page 0 would give $skip=-20.
        return  String.format(Locale.US,"?$orderby=Id&$skip=%d&$top=%d", (pageIndex -1 ) * HoldingProductPageSize,HoldingProductPageSize);
    }
    /**
     * Sends orderid as the ProductSerial filter value, ordered by Date descending, and logs the
     * finished address.
     */
    public static final String ORDERSApi(String orderid){
         String addr = "https://shop-backend.example/api/customer/orders/filter?$orderby=Date desc&ProductSerial="+orderid;
        Log.d(TAG, "ORDERSApi: "+addr);
        return addr;
    }
    public static String HoldingShops(int total) {
        // A total of 0 returns the bare Holding address. Any other value adds $top, so 5 gives
        // ...api/Holding?$top=5.
        return total == 0 ? Urls.HoldingShops : Urls.HoldingShops + "?$top=" + total;
    }

    /**
     * Joins the Holding address, the shop id and /products; shopId 12 gives
     * ...api/Holding/12/products.
     */
    public static String HoldingProducts(int shopId) {
        return String.format(Locale.US, "%s%s%s%s", Urls.HoldingShops, "/", shopId, "/products");
    }

    // category url's

    public static String SlideUrl(long id) {
        // A positive id is written as digits. Zero or a negative id puts the literal text "null"
        // in the path, so 0 gives category/null/slides?$orderby=Sort%20desc.
        return String.format(Locale.US, "%s%s%s%s%s", CATEGORY, "/", id > 0 ? String.valueOf(id) : "null", "/slides", ORDERBYSORT);
    }

    public static String GetCategories(int id) {
        // Unlike SlideUrl, this formats the id with %d directly, so zero or negative ids go into
        // the path as numbers.
        return String.format(Locale.US, "%s%s%d%s", CATEGORY, "/", id, "/products");
    }

    public static String GroupProduct(long catId) {
        // Uses the same positive-id-or-"null" rule as SlideUrl, on the groupproducts sub-path.
        return String.format(Locale.US, "%s%s%s%s%s", CATEGORY, "/", catId > 0 ? String.valueOf(catId) : "null", "/groupproducts", ORDERBYSORT);
    }

    public static String ProductOfGroup(long groupId) {
        // Built on GROUP_LIST instead of CATEGORY. It keeps the positive-id-or-"null" rule and
        // limits results to ten with ORDERBYSORTTAKE10.
        return String.format(Locale.US, "%s%s%s%s%s", GROUP_LIST, "/", groupId > 0 ? String.valueOf(groupId) : "null", "/products2", ORDERBYSORTTAKE10);
    }

    public static String HoldingProductsCount(int shopId, int pageIndex) {
        // Adds the paging query to the holding products path; shopId 12 and page 2 give
        // .../Holding/12/products?$orderby=Id&$skip=20&$top=20.
        String s = HoldingProducts(shopId)+getPage(pageIndex);
        Log.d(TAG, "HoldingProductsCount: "+s);
        return s;
    }
    public static String Shortcuts(long id) {
        // Uses the same positive-id-or-"null" rule as SlideUrl, on the shortcuts sub-path.
        return String.format(Locale.US, "%s%s%s%s%s", CATEGORY, "/", id > 0 ? String.valueOf(id) : "null", "/shortcuts", ORDERBYSORT);
    }

    public static String Product(long id) {
        // Base product address; ProductDetail, ProductSlides, ProductSpecifications,
        // ProductComments and ProductAttrs all extend it.
        return String.format(Locale.US, "%s%s%d", PRODUCT, "/", id);
    }
    public static String ProductDetail(long productId) {
        // Adds the capitalised "Details" segment and logs the result.
        String details = String.format(Locale.US, "%s%s%s", Product(productId), "/", "Details");
        Log.d(TAG, "ProductDetail: "+details);
        return details;
    }
    public static String ProductSlides(long productId) {
        return String.format(Locale.US, "%s%s%s", Product(productId), "/", "Gallery");
    }
    public static String ProductFavoriteAdd(long productId) {
        // Sends one product as the first element of the ids array parameter; 9 gives
        // ...addtofavorite?ids[0]=9.
        return String.format(Locale.US, "%s%s%d", ADD_FAVORITE, "?ids[0]=", productId);
    }
    public static String ProductFavoriteRem(long productId) {
        // Mirrors ProductFavoriteAdd using the remove-favorite address.
        return String.format(Locale.US, "%s%s%d", REMOVE_FAVORITE, "?ids[0]=", productId);
    }
    public static String ProductSpecifications(long productId) {
        return String.format(Locale.US, "%s%s", Product(productId), "/specifications");
    }

    public static String ProductComments(long productId) {
        return String.format(Locale.US, "%s%s", Product(productId), "/comments");
    }
    public static String ProductAttrs(long productId) {
        return String.format(Locale.US, "%s%s", Product(productId), "/things");
    }
}
