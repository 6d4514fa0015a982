package ir.eltevan.app.chidane.getjson;

import com.nostra13.universalimageloader.core.ImageLoader;

import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.Urls;

/** Shows the shop's logo, as the start loaded it, in the action bar. */
public class SetLogo {

    public SetLogo() {
        if (!GetShopInfo.info.isEmpty())
            ImageLoader.getInstance().displayImage(Urls.IMAGE + GetShopInfo.info.get(GetShopInfo.info.size() - 1).logo,
                    SetActionBar.imgLogoAction, G.options, GetShopInfo.animateFirstListener);
    }
}
