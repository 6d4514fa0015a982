package ir.eltevan.app.chidane.adapter;

/** Holds the fade-in listener that lists of bought products share. */
public class AdapterBought {

    static class AnimateFirstDisplayListener extends OrderProductAdapter.AnimateFirstDisplayListener {
    }
}
