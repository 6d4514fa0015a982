/*
 * Like and dislike state of one product. The three-argument constructor sets the flags only, so
 * likes and dislikes stay 0 until set.
 */
package ir.eltevan.app.chidane.Models;

public class ThumbViewModel {
    public long productId;
    public int likes;
    public int dislikes;
    public boolean liked;
    public boolean disliked;

    public ThumbViewModel() {
    }

    public ThumbViewModel(long productId, boolean liked, boolean disliked) {
        this.productId = productId;
        this.liked = liked;
        this.disliked = disliked;
    }
}
