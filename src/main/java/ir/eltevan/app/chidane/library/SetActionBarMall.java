package ir.eltevan.app.chidane.library;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.widget.ImageView;

import ir.eltevan.app.chidane.getjson.SetLogoMall;

/** The action bar in mall mode: the same bar, with the mall's logo. */
public class SetActionBarMall extends SetActionBar {

    public static ImageView imgLogoAction;

    public SetActionBarMall(Activity activity, ActionBar actionBar, DrawerLayout drawerLayout) {
        super(activity, actionBar, drawerLayout);
        imgLogoAction = SetActionBar.imgLogoAction;
        new SetLogoMall();
    }
}
