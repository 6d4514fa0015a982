/*
 * Builds and runs the app's side navigation drawer inside a given DrawerLayout. The constructor
 * stores the host activity and drawer in static fields, then initialize looks up every menu view,
 * sets each item's first visibility from login state and MySettings flags, sets up the message
 * badge, and attaches click and touch listeners that open screens through activity.startActivity.
 * Tapping the header row switches the drawer between the main menu and an account menu, with
 * stateArrowDown recording which one is showing. The static fields, showControl and SetBadge let
 * other code refresh the drawer after it is built.
 */
package ir.eltevan.app.chidane.library;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jauker.widget.BadgeView;

import ir.eltevan.app.chidane.FirebaseStuff.LocationService;
import ir.eltevan.app.chidane.activity.AboutActivity;
import ir.eltevan.app.chidane.activity.AllCategoriesActivity;
import ir.eltevan.app.chidane.activity.BlogPostsActivity;
import ir.eltevan.app.chidane.activity.BrandsActivity;
import ir.eltevan.app.chidane.activity.DistributionCompanyActivity;
import ir.eltevan.app.chidane.activity.FaqActivity;
import ir.eltevan.app.chidane.activity.FaqCategoryActivity;
import ir.eltevan.app.chidane.activity.ListProductActivity;
import ir.eltevan.app.chidane.activity.MessagesActivity;
import ir.eltevan.app.chidane.activity.MissionActivity;
import ir.eltevan.app.chidane.activity.NewsActivity;
import ir.eltevan.app.chidane.activity.OrderTrackingActivity;
import ir.eltevan.app.chidane.activity.OrdersActivity;
import ir.eltevan.app.chidane.activity.PollActivity;
import ir.eltevan.app.chidane.activity.ProfileActivity;
import ir.eltevan.app.chidane.activity.RegisterShopActivity;
import ir.eltevan.app.chidane.activity.SettingsActivity;
import ir.eltevan.app.chidane.activity.ShopGalleryGroupActivity;
import ir.eltevan.app.chidane.activity.ShoppingCartActivity;
import ir.eltevan.app.chidane.activity.TicketsActivity;
import ir.eltevan.app.chidane.activity.UserRateActivity;
import ir.eltevan.app.chidane.activity.WalletActivity;
import ir.eltevan.app.chidane.activity.WelcomeActivity;
import ir.eltevan.app.chidane.adapter.SetMenuPart2;
import ir.eltevan.app.chidane.custom.ExpandableHeightListView;
import ir.eltevan.app.chidane.fragment.DeliverstatusFragment;
import ir.eltevan.app.chidane.helper.IntentFactory;

import java.io.File;

import www.shixon.com.R;

public class SetNavigationDrawer {
    /**
     * Host activity used to start every screen the drawer opens. It is static, so each new
     * SetNavigationDrawer replaces it for all listeners and static methods.
     */
    public static Activity activity;
    /**
     * Root layout in which initialize looks up every drawer view by id, so the drawer's views must
     * belong to this layout.
     */
    public static DrawerLayout drawerLayout;
    public static ImageView imgArrowDropDownDrawer;
    public static TextView txtHomeDrawer;
    public static TextView txtUserNameDrawer;
    public static TextView txtListCategoryDrawer;
    public static TextView txtListCompanyDrawer;
    public static TextView txtLoginDrawer;
    public static TextView txtLogoutDrawer;
    public static TextView txtContactDrawer;
    public static LinearLayout lnrLoginDrawer;
    public static LinearLayout lnrMainNavigationDrawer;
    public static TextView txtMessagesDrawer, txtGoFavorites;
    public static TextView txtGoNewsDrawer, txtVideoDrawer;
    public static TextView txtGoBlogDrawer;
    public static TextView txtGoBrands, txtGoPoll;
    public static TextView txtSettingsDrawer, txtShoppingCartDrawer;
    public static TextView txtOrderTrackingDrawer, txtShareAppDrawer;
    public static ScrollView scrollDrawer;
    public static TextView txtProfileDrawer;
    public static TextView txtGoOrdersDrawer;
    public static ExpandableHeightListView lstMenuPart1;
    public static ExpandableHeightListView lstMenuPart2;
    public static TextView txtGoMission;
    /**
     * Count bubble attached to the messages item. It is created in initialize and restyled and
     * updated by SetBadge.
     */
    public static BadgeView badge;
    public static TextView txtGoFaq;
    public static TextView txtGoUserRate;
    /**
     * True while the main menu is showing (arrow pointing down), false while the account menu is
     * showing. The header click reads it to pick which way to switch.
     */
    public static boolean stateArrowDown;
    /**
     * Rotation from 180 to 0 degrees that turns the arrow back to pointing down. It is played at
     * startup and when returning to the main menu.
     */
    public static RotateAnimation animDown;
    /**
     * Login state read once in initialize. It decides whether a header tap toggles the account
     * menu or opens WelcomeActivity, and it is cleared on logout.
     */
    boolean StateLogin;
    private TextView deliverStatus;
    /**
     * Rotation from 0 to 180 degrees played on the arrow when the account menu opens.
     */
    RotateAnimation animUp;
    private TextView walletMenu;
    private TextView shopRegister;
    private TextView ticketMenu;
    /**
     * Requires a non-null activity and a drawer layout that contains all the ids looked up in
     * initialize. Everything, including listener setup, happens in the constructor.
     */
    public SetNavigationDrawer(Activity act, DrawerLayout drawer) {
        activity = act;
        drawerLayout = drawer;
        initialize();
    }

    /**
     * Sets up the drawer in a fixed order: build the animations, find the views, create the badge,
     * apply visibility for the current login state and settings, then attach listeners. Each step
     * uses fields filled by the steps before it. For example, SetBadge needs badge, and the arrow
     * animation needs imgArrowDropDownDrawer.
     */
    private void initialize() {
        // Global flag set as soon as a drawer is built, so other code can tell that one exists.
        G.isDrawer = true;
        // Pivots at 0.5 of the view's own width and height, so the arrow spins about its centre.
        // The rotation runs for 400 ms, the repeat count ends at 0 so it plays once, and
        // fill-after keeps the arrow in its final angle instead of snapping back.
        animUp = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animUp.setInterpolator(new LinearInterpolator());
        animUp.setRepeatCount(Animation.INFINITE);
        animUp.setDuration(400);
        animUp.setRepeatCount(0);
        animUp.setFillAfter(true);

        // START animation for arrow
        animDown = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animDown.setInterpolator(new LinearInterpolator());
        animDown.setRepeatCount(Animation.INFINITE);
        animDown.setDuration(400);
        animDown.setRepeatCount(0);
        animDown.setFillAfter(true);
        // Each lookup below returns null if the id is missing from drawerLayout, and the later
        // setVisibility calls on that view would then throw.
        txtLoginDrawer = drawerLayout.findViewById(R.id.txtLoginDrawer);

        ticketMenu = drawerLayout.findViewById(R.id.ticketMenu);
        txtHomeDrawer = drawerLayout.findViewById(R.id.txtGoHomeDrawer);
        txtVideoDrawer = drawerLayout.findViewById(R.id.txtVideoDrawer);
        txtUserNameDrawer = drawerLayout.findViewById(R.id.txtUserNameDrawer);
        txtListCategoryDrawer = drawerLayout.findViewById(R.id.txtListCategoryDrawer);
        txtListCompanyDrawer = drawerLayout.findViewById(R.id.txtListCompanyDrawer);
        txtLogoutDrawer = drawerLayout.findViewById(R.id.txtLogoutDrawer1);
        txtContactDrawer = drawerLayout.findViewById(R.id.txtContactDrawer);
        txtMessagesDrawer = drawerLayout.findViewById(R.id.txtMessagesDrawer);
        txtGoBrands = drawerLayout.findViewById(R.id.txtGoBrands);
        txtGoFavorites = drawerLayout.findViewById(R.id.txtGoFavorites);
        txtGoOrdersDrawer = drawerLayout.findViewById(R.id.txtGoOrdersDrawer);
        txtSettingsDrawer = drawerLayout.findViewById(R.id.txtSettingsDrawer);
        txtShareAppDrawer = drawerLayout.findViewById(R.id.txtShareAppDrawer1);
        txtOrderTrackingDrawer = drawerLayout.findViewById(R.id.txtOrderTrackingDrawer);
        txtGoNewsDrawer = drawerLayout.findViewById(R.id.txtGoNewsDrawer);
        txtProfileDrawer = drawerLayout.findViewById(R.id.txtProfileDrawer);
        deliverStatus = drawerLayout.findViewById(R.id.dStatTv);
        txtShoppingCartDrawer = drawerLayout.findViewById(R.id.txtShoppingCartDrawer);
        txtGoPoll = drawerLayout.findViewById(R.id.txtGoPoll);
        txtGoBlogDrawer = drawerLayout.findViewById(R.id.txtGoBlogDrawer);
        txtGoFaq = drawerLayout.findViewById(R.id.txtGoFaq);
        txtGoMission = drawerLayout.findViewById(R.id.txtGoMission);
        txtGoUserRate = drawerLayout.findViewById(R.id.txtGoUserRate);
        imgArrowDropDownDrawer = drawerLayout.findViewById(R.id.imgArrowDropDownDrawer);
        lnrLoginDrawer = drawerLayout.findViewById(R.id.lnrLoginDrawer);
        lnrMainNavigationDrawer = drawerLayout.findViewById(R.id.lnrMainNavigationDrawer);
        scrollDrawer = drawerLayout.findViewById(R.id.scrollDrawer);
        lstMenuPart1 = drawerLayout.findViewById(R.id.lstMenuPart1);
        lstMenuPart2 = drawerLayout.findViewById(R.id.lstMenuPart2);
        walletMenu = drawerLayout.findViewById(R.id.walletMenu);
        shopRegister = drawerLayout.findViewById(R.id.shopRegister);
        // The shop registration item is only made visible here. When MySettings.shopRegister is
        // false it keeps whatever visibility the layout gives it.
        if(MySettings.shopRegister){
            shopRegister.setVisibility(View.VISIBLE);
        }
        shopRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(activity,RegisterShopActivity.class));
            }
        });

        // Lets both menu lists show all their rows inside the drawer's scroll view instead of
        // scrolling on their own.
        lstMenuPart1.setExpanded(true);
        lstMenuPart2.setExpanded(true);
        // SetMenuPart2 is only created when this object is not a SetNavigationDrawerMall.
        if (!(this instanceof SetNavigationDrawerMall)) new SetMenuPart2();


        // The badge is attached to the messages item, so it follows that view's position in the
        // layout.
        badge = new BadgeView(G.context);
        badge.setTargetView(txtMessagesDrawer);

        // The global unread count is set from the number of pins when notification status is off
        // or the app runs as a mall. Otherwise the existing count is kept for SetBadge to show.
        if (!SharedPanel.ReadStatusNotification() || MySettings.isMall)
            G.iBadgeMessage = G.Pins.size();

        SetBadge();
        StateLogin = SharedPanel.ReadStateLogin();
        // The visibility calls from here on build the main menu as the starting view. The
        // account-only items (profile, logout, cart, user rate) start hidden, to match
        // stateArrowDown being true.
        if (MySettings.isMission)
            txtGoMission.setVisibility(View.VISIBLE);
        else
            txtGoMission.setVisibility(View.GONE);
        txtContactDrawer.setVisibility(View.VISIBLE);
        txtHomeDrawer.setVisibility(View.VISIBLE);
        lstMenuPart1.setVisibility(View.VISIBLE);
        lstMenuPart2.setVisibility(View.VISIBLE);
        if (MySettings.showFavorites)
            txtGoFavorites.setVisibility(View.VISIBLE);
        else
            txtGoFavorites.setVisibility(View.GONE);
        txtOrderTrackingDrawer.setVisibility(View.VISIBLE);
        txtGoOrdersDrawer.setVisibility(View.VISIBLE);
        txtProfileDrawer.setVisibility(View.GONE);
        txtLogoutDrawer.setVisibility(View.GONE);
        txtShoppingCartDrawer.setVisibility(View.GONE);
        txtGoUserRate.setVisibility(View.GONE);
        // Plays the 180-to-0 rotation so the arrow starts in its down position. Because of
        // fill-after it stays there until animUp runs.
        imgArrowDropDownDrawer.startAnimation(animDown);
        stateArrowDown = true;

        // If the user is not authenticated, a tap on tickets hides the item instead of opening
        // TicketsActivity. The wallet item below behaves the same way.
        ticketMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!MySettings.isAuthenticated){
                    ticketMenu.setVisibility(View.GONE);
                }else{
                    activity.startActivity(new Intent(activity, TicketsActivity.class));
                }
            }
        });
        walletMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!MySettings.isAuthenticated) {
                    walletMenu.setVisibility(View.GONE);
                }else{
                    activity.startActivity(new Intent(activity, WalletActivity.class));
                }
            }
        });
        // A logged-in user gets their first name in the header and the down arrow. A logged-out
        // user gets the login prompt and the up arrow, and favorites are hidden whatever
        // showFavorites says.
        if (StateLogin) {
            txtLoginDrawer.setVisibility(View.GONE);
            txtUserNameDrawer.setVisibility(View.VISIBLE);
            if (MySettings.showFavorites)
                txtGoFavorites.setVisibility(View.VISIBLE);
            else
                txtGoFavorites.setVisibility(View.GONE);
            imgArrowDropDownDrawer.setImageResource(R.drawable.ic_arrow_drop_down_white_24dp);
            if (MySettings.enableOrder)
                txtGoOrdersDrawer.setVisibility(View.VISIBLE);
            else
                txtGoOrdersDrawer.setVisibility(View.GONE);
            stateArrowDown = true;
            // Fills the header with the FirstName value stored under "User" in SharedPanel.
            txtUserNameDrawer.setText(SharedPanel.Read("User", "FirstName"));
        } else {
            txtLoginDrawer.setVisibility(View.VISIBLE);
            txtUserNameDrawer.setVisibility(View.GONE);
            txtGoFavorites.setVisibility(View.GONE);
            imgArrowDropDownDrawer.setImageResource(R.drawable.ic_arrow_drop_up_white_24dp);
        }

        // Order screens are hidden when ordering is off or G.checkStateLogin reports no login. The
        // next check can bring tracking back.
        if (!MySettings.enableOrder || !G.checkStateLogin()) {
            txtOrderTrackingDrawer.setVisibility(View.GONE);
            txtGoOrdersDrawer.setVisibility(View.GONE);
        }

        // Order tracking is shown whenever ordering is on and the device is online, even when
        // logged out. For example, with enableOrder true, logged out and online, the orders item
        // stays hidden but tracking is visible.
        if (MySettings.enableOrder && G.checkOnlineState())
            txtOrderTrackingDrawer.setVisibility(View.VISIBLE);
        // showControl runs after the visibility set above, so its settings flags win. For example,
        // contact is set VISIBLE earlier but ends up GONE if showContactUs is false.
        showControl();
        SetOnClick();
    }

    /**
     * Sets the optional menu items to match their MySettings flags, each flag mapping to VISIBLE
     * or GONE. It is static and uses only the static view fields, so other code can call it after
     * the flags change. A drawer must have been built first, or the fields are null.
     */
    public static void showControl() {
        if (MySettings.showFaq)
            txtGoFaq.setVisibility(View.VISIBLE);
        else
            txtGoFaq.setVisibility(View.GONE);

        if (MySettings.showBlog)
            txtGoBlogDrawer.setVisibility(View.VISIBLE);
        else
            txtGoBlogDrawer.setVisibility(View.GONE);

        if (MySettings.showPoll)
            txtGoPoll.setVisibility(View.VISIBLE);
        else
            txtGoPoll.setVisibility(View.GONE);

        if (MySettings.showNews)
            txtGoNewsDrawer.setVisibility(View.VISIBLE);
        else
            txtGoNewsDrawer.setVisibility(View.GONE);

        if (MySettings.showGalleryShop)
            txtVideoDrawer.setVisibility(View.VISIBLE);
        else
            txtVideoDrawer.setVisibility(View.GONE);

        if (MySettings.showBrand)
            txtGoBrands.setVisibility(View.VISIBLE);
        else
            txtGoBrands.setVisibility(View.GONE);

        if (MySettings.showSettings)
            txtSettingsDrawer.setVisibility(View.VISIBLE);
        else
            txtSettingsDrawer.setVisibility(View.GONE);

        if (MySettings.showContactUs)
            txtContactDrawer.setVisibility(View.VISIBLE);
        else
            txtContactDrawer.setVisibility(View.GONE);

        if (MySettings.showMessage)
            txtMessagesDrawer.setVisibility(View.VISIBLE);
        else
            txtMessagesDrawer.setVisibility(View.GONE);
        if(MySettings.showListCategoryInDrawer)
            txtListCategoryDrawer.setVisibility(View.VISIBLE);
        else
            txtListCategoryDrawer.setVisibility(View.GONE);

        if(MySettings.showCompaniesMenu)
            txtListCompanyDrawer.setVisibility(View.VISIBLE);
        else
            txtListCompanyDrawer.setVisibility(View.GONE);

    }

    /**
     * Attaches the listeners for every drawer item. Most listeners only start one activity, and
     * the header and logout listeners also change visibility and login state.
     */
    private void SetOnClick() {
        // The empty listener makes the main drawer panel clickable, so taps on empty parts of it
        // are consumed there and do not reach views behind it.
        lnrMainNavigationDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        txtGoUserRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(G.context, UserRateActivity.class);
                activity.startActivity(intent);
            }
        });

        txtGoMission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(G.context, MissionActivity.class);
                activity.startActivity(intent);

            }
        });
        // A tap on the header does one of three things. If logged out, it opens WelcomeActivity.
        // If logged in with the main menu showing, it switches to the account menu. If logged in
        // with the account menu showing, it switches back to the main menu. stateArrowDown is
        // updated at the end of each switch so the next tap goes the other way.
        lnrLoginDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StateLogin) {
                    if (stateArrowDown) {
                        // Switching to the account menu: the arrow turns up, the browsing items
                        // and both menu lists are hidden, and profile, logout, tickets and the
                        // optional wallet, delivery status, cart and user rate items are shown.
                        imgArrowDropDownDrawer.startAnimation(animUp);
                        txtContactDrawer.setVisibility(View.GONE);
                        txtHomeDrawer.setVisibility(View.GONE);
                        txtListCategoryDrawer.setVisibility(View.GONE);
                        txtVideoDrawer.setVisibility(View.GONE);
                        txtGoNewsDrawer.setVisibility(View.GONE);
                        txtGoFaq.setVisibility(View.GONE);
                        txtGoBlogDrawer.setVisibility(View.GONE);
                        txtGoPoll.setVisibility(View.GONE);
                        shopRegister.setVisibility(View.GONE);
                        if (MySettings.showMessage)
                            txtMessagesDrawer.setVisibility(View.VISIBLE);
                        else
                            txtMessagesDrawer.setVisibility(View.GONE);
                        txtGoBrands.setVisibility(View.GONE);
                        lstMenuPart1.setVisibility(View.GONE);
                        lstMenuPart2.setVisibility(View.GONE);
                        txtGoFavorites.setVisibility(View.GONE);
                        txtSettingsDrawer.setVisibility(View.GONE);
                        txtOrderTrackingDrawer.setVisibility(View.GONE);
                        txtGoOrdersDrawer.setVisibility(View.GONE);
                        txtProfileDrawer.setVisibility(View.VISIBLE);
                        txtLogoutDrawer.setVisibility(View.VISIBLE);
                        ticketMenu.setVisibility(View.VISIBLE);
                        if(MySettings.enableWallet){
                            walletMenu.setVisibility(View.VISIBLE);
                        }
                        // The delivery status item needs delivery status enabled, mission mode on
                        // and an authenticated user. Each time this branch runs, a fresh listener
                        // replaces the previous one.
                        if(MySettings.deliverStatusEnabled && MySettings.isMission && MySettings.isAuthenticated){
                            deliverStatus.setVisibility(View.VISIBLE);
                            deliverStatus.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The cast requires the host activity to be an
                                    // AppCompatActivity. The dialog is shown through its support
                                    // fragment manager under the tag "NOTAG".
                                    FragmentManager fm = ((AppCompatActivity) activity).getSupportFragmentManager();
                                    DeliverstatusFragment dialog = new DeliverstatusFragment();
                                    dialog.show(fm, "NOTAG");
                                }
                            });
                        }else{
                            deliverStatus.setVisibility(View.GONE);
                        }

                        // The cart item is only offered when ordering is enabled. Otherwise the
                        // orders item is also forced hidden.
                        if (MySettings.enableOrder)
                            txtShoppingCartDrawer.setVisibility(View.VISIBLE);
                        else {
                            txtGoOrdersDrawer.setVisibility(View.GONE);
                            txtShoppingCartDrawer.setVisibility(View.GONE);
                        }
                        if (MySettings.showUserRate)
                            txtGoUserRate.setVisibility(View.VISIBLE);
                        else
                            txtGoUserRate.setVisibility(View.GONE);
                        stateArrowDown = false;
                    } else {
                        // Switching back to the main menu: account-only items are hidden, browsing
                        // items follow their settings flags again, and showControl reapplies the
                        // remaining flags before the arrow turns back down.
                        if(MySettings.shopRegister){
                            shopRegister.setVisibility(View.VISIBLE);
                        }
                        if (MySettings.enableOrder) {
                            txtOrderTrackingDrawer.setVisibility(View.VISIBLE);
                            txtGoOrdersDrawer.setVisibility(View.VISIBLE);
                        }
                        ticketMenu.setVisibility(View.GONE);
                        walletMenu.setVisibility(View.GONE);
                        deliverStatus.setVisibility(View.GONE);
                        txtShoppingCartDrawer.setVisibility(View.GONE);
                        txtGoUserRate.setVisibility(View.GONE);
                        if (MySettings.showContactUs)
                            txtContactDrawer.setVisibility(View.VISIBLE);
                        else
                            txtContactDrawer.setVisibility(View.GONE);
                        txtHomeDrawer.setVisibility(View.VISIBLE);
                        if(MySettings.showListCategoryInDrawer)
                            txtListCategoryDrawer.setVisibility(View.VISIBLE);
                        else
                            txtListCategoryDrawer.setVisibility(View.GONE);
                        if (MySettings.showGalleryShop)
                            txtVideoDrawer.setVisibility(View.VISIBLE);
                        else
                            txtVideoDrawer.setVisibility(View.GONE);
                        if (MySettings.showNews)
                            txtGoNewsDrawer.setVisibility(View.VISIBLE);
                        else
                            txtGoNewsDrawer.setVisibility(View.GONE);
                        if (MySettings.showMessage)
                            txtMessagesDrawer.setVisibility(View.VISIBLE);
                        else
                            txtMessagesDrawer.setVisibility(View.GONE);
                        if (MySettings.showBrand)
                            txtGoBrands.setVisibility(View.VISIBLE);
                        else
                            txtGoBrands.setVisibility(View.GONE);
                        lstMenuPart1.setVisibility(View.VISIBLE);
                        lstMenuPart2.setVisibility(View.VISIBLE);
                        if (MySettings.showFavorites)
                            txtGoFavorites.setVisibility(View.VISIBLE);
                        else
                            txtGoFavorites.setVisibility(View.GONE);
                        if (MySettings.showSettings)
                            txtSettingsDrawer.setVisibility(View.VISIBLE);
                        else
                            txtSettingsDrawer.setVisibility(View.GONE);
                        txtProfileDrawer.setVisibility(View.GONE);
                        txtLogoutDrawer.setVisibility(View.GONE);
                        showControl();
                        imgArrowDropDownDrawer.startAnimation(animDown);
                        stateArrowDown = true;
                    }
                } else {
                    // A logged-out user tapping the header goes to the welcome screen. The drawer
                    // itself does not change.
                    Intent intent = new Intent(G.context, WelcomeActivity.class);
                    activity.startActivity(intent);
                }
            }
        });

        txtGoPoll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(G.context, PollActivity.class);
                activity.startActivity(intent);
            }
        });

        txtGoBlogDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(G.context, BlogPostsActivity.class);
                // Opens the posts list at ParentId 0 with the localized articles title.
                intent.putExtra("ParentId", 0);
                intent.putExtra("Title", G.context.getResources().getString(R.string.articles));
                activity.startActivity(intent);
            }
        });
        txtProfileDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(G.context, ProfileActivity.class);
                activity.startActivity(intent);
            }
        });
        txtGoNewsDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(G.context, NewsActivity.class);
                activity.startActivity(intent);
            }
        });

        txtGoFaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With at least one FAQ category (numFaqc > 0) the category list opens. Otherwise
                // FaqActivity opens directly with id 0.
                if (MySettings.numFaqc > 0) {
                    Intent intent = new Intent(G.context, FaqCategoryActivity.class);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(G.context, FaqActivity.class);
                    intent.putExtra("id", 0);
                    activity.startActivity(intent);
                }
            }
        });

        txtShoppingCartDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(G.context, ShoppingCartActivity.class);
                activity.startActivity(intent);
            }
        });

        txtOrderTrackingDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(G.context, OrderTrackingActivity.class);
                activity.startActivity(intent);
            }
        });
        txtContactDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(G.context, AboutActivity.class);
                activity.startActivity(intent);
            }
        });
        txtGoOrdersDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(G.context, OrdersActivity.class);
                activity.startActivity(intent);
            }
        });
        txtGoFavorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(G.context, ListProductActivity.class);
                // Reuses the product list screen, with the IsFavorite extra set so it shows
                // favorites.
                intent.putExtra("IsFavorite", true);
                activity.startActivity(intent);
            }
        });
        // Logout clears the stored session, deletes the cached orders.dll file if it exists, and
        // clears the saved login. It then resets the drawer to the logged-out main menu and sets
        // StateLogin to false, so the next header tap opens WelcomeActivity. Finally it marks the
        // user unauthenticated and stops LocationService.
        txtLogoutDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPanel.logOut();
                // The cached file sits under G.DIR_FILE_JSON. It is only deleted when present, so
                // logging out twice does no harm here.
                File file = new File(G.DIR_FILE_JSON + "orders.dll");
                if (file.exists()) {
                    file.delete();
                }
                G.saveLoginInfo(null, "", "");
                txtLoginDrawer.setVisibility(View.VISIBLE);
                txtUserNameDrawer.setVisibility(View.GONE);
                txtGoFavorites.setVisibility(View.GONE);
                if(MySettings.showContactUs)
                    txtContactDrawer.setVisibility(View.VISIBLE);
                else
                    txtContactDrawer.setVisibility(View.GONE);
                txtHomeDrawer.setVisibility(View.VISIBLE);
                if (MySettings.showListCategoryInDrawer)
                    txtListCategoryDrawer.setVisibility(View.VISIBLE);
                else
                    txtListCategoryDrawer.setVisibility(View.GONE);
                if (MySettings.showGalleryShop)
                    txtVideoDrawer.setVisibility(View.VISIBLE);
                else
                    txtVideoDrawer.setVisibility(View.GONE);
                if (MySettings.showNews)
                    txtGoNewsDrawer.setVisibility(View.VISIBLE);
                else
                    txtGoNewsDrawer.setVisibility(View.GONE);

                if (MySettings.showMessage)
                    txtMessagesDrawer.setVisibility(View.VISIBLE);
                else
                    txtMessagesDrawer.setVisibility(View.GONE);

                if (MySettings.showBrand)
                    txtGoBrands.setVisibility(View.VISIBLE);
                else
                    txtGoBrands.setVisibility(View.GONE);

                if (MySettings.showContactUs)
                    txtContactDrawer.setVisibility(View.VISIBLE);
                else
                    txtContactDrawer.setVisibility(View.GONE);
                if (MySettings.showSettings)
                    txtSettingsDrawer.setVisibility(View.VISIBLE);
                else
                    txtSettingsDrawer.setVisibility(View.GONE);
                lstMenuPart1.setVisibility(View.VISIBLE);
                lstMenuPart2.setVisibility(View.VISIBLE);
                txtProfileDrawer.setVisibility(View.GONE);
                txtLogoutDrawer.setVisibility(View.GONE);
                txtGoFavorites.setVisibility(View.GONE);
                txtShoppingCartDrawer.setVisibility(View.GONE);
                StateLogin = false;
                // When the app requires login, the current foreground activity is replaced by the
                // welcome screen. G.currentActivity is used rather than the drawer's host.
                if (MySettings.loginRequired) {
                    Intent intent = new Intent(G.context, WelcomeActivity.class);
                    G.currentActivity.startActivity(intent);
                    G.currentActivity.finish();
                }
                MySettings.isAuthenticated = false;
                // Stops the location service started elsewhere. The intent is built from the host
                // activity but sent through the application context.
                G.context.stopService(new Intent(activity, LocationService.class));
            }
        });
        txtMessagesDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(G.context, MessagesActivity.class);
                activity.startActivity(intent);
            }
        });
        txtSettingsDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(G.context, SettingsActivity.class);
                activity.startActivity(intent);
            }
        });
        txtGoBrands.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(G.context, BrandsActivity.class);
                activity.startActivity(intent);
            }
        });
        // Returning true consumes every touch event, so the item reacts only here and never as a
        // click. ACTION_DOWN shows the pressed colour. ACTION_UP restores the normal colour, opens
        // the main activity chosen by IntentFactory and finishes the current activity.
        txtHomeDrawer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        txtHomeDrawer.setBackgroundResource(R.color.selected_black);
                        break;
                    case MotionEvent.ACTION_UP:
                        txtHomeDrawer.setBackgroundResource(R.color.background_drawer);
                        Intent intent = new Intent(G.context, IntentFactory.mainActivity());
                        activity.startActivity(intent);
                        activity.finish();
                        break;
                }
                return true;
            }
        });
        // Same pressed-colour handling as the home item, but the current activity is not finished,
        // so it stays on the back stack under AllCategoriesActivity.
        txtListCategoryDrawer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        txtListCategoryDrawer.setBackgroundResource(R.color.selected_black);
                        break;
                    case MotionEvent.ACTION_UP:
                        txtListCategoryDrawer.setBackgroundResource(R.color.background_drawer);
                        Intent intent = new Intent(activity, AllCategoriesActivity.class);
                        activity.startActivity(intent);
                        break;
                }
                return true;
            }
        });
        // Works like the categories item, opening DistributionCompanyActivity on ACTION_UP and
        // leaving the current activity in place.
        txtListCompanyDrawer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        txtListCompanyDrawer.setBackgroundResource(R.color.selected_black);
                        break;
                    case MotionEvent.ACTION_UP:
                        txtListCompanyDrawer.setBackgroundResource(R.color.background_drawer);
                        Intent intent = new Intent(activity, DistributionCompanyActivity.class);
                        activity.startActivity(intent);
                        break;
                }
                return true;
            }
        });


        txtVideoDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ShopGalleryGroupActivity.class);
                // Passes a fixed title string rather than a string resource, so this title does
                // not follow the app's localization.
                intent.putExtra("Title", "گالری فروشگاه");
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Styles the badge, then shows G.iBadgeMessage when it is at least 1. Otherwise it hides the
     * badge and resets the count to 0. For example, 3 shows "3", while 0 or -2 hides it and stores
     * 0. It is static so message handlers can refresh the count, and any exception, such as a null
     * badge before a drawer exists, is caught and ignored.
     */
    public static void SetBadge() {
        try {
            badge.setMaxHeight(38);
            badge.setMaxWidth(38);
            badge.setTextSize(11);
            badge.setBadgeGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            // Right-to-left layout direction, together with START gravity, puts the bubble at the
            // start edge of the messages item as read in a right-to-left layout.
            badge.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            badge.setTextColor(G.context.getResources().getColor(R.color.white));
            badge.setBackgroundResource(R.drawable.circle_green);
            if (G.iBadgeMessage >= 1) {
                badge.setText("" + G.iBadgeMessage);
                badge.setVisibility(View.VISIBLE);
            } else {
                badge.setVisibility(View.GONE);
                badge.setText("0");
                G.iBadgeMessage = 0;
            }
        } catch (Exception ex) {
        }
    }
}
