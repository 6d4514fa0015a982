package ir.eltevan.app.chidane.library;

/** How product pictures are scaled (the shop's PicSizing setting): 0 fit, 1 crop, 2 inside. */
public class PicType {

    private static int type;

    public static int getType() {
        return type;
    }

    public static void setType(int picSizing) {
        type = picSizing;
    }
}
