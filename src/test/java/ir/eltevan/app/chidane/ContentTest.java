/*
 * Robolectric tests that open the app's content screens (news, blog, FAQ and the shop gallery)
 * from the navigation drawer. They wait for each list to fill from the test backend, tap rows and
 * check the intents and screens that follow. Every test enters through fromDrawer and taps rows
 * through clickItem, and relies on the inherited start, idleUntil and text helpers. Some state is
 * static and shared across tests: G.item_newslist, BlogPostsActivity.adapter, the gallery grid
 * fields and MySettings.numFaqc. The FAQ test leaves MySettings.numFaqc set to 0 when it ends.
 */
package ir.eltevan.app.chidane;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;

import ir.eltevan.app.chidane.activity.AboutActivity;
import ir.eltevan.app.chidane.activity.BlogContentActivity;
import ir.eltevan.app.chidane.activity.BlogListActivity;
import ir.eltevan.app.chidane.activity.BlogPostsActivity;
import ir.eltevan.app.chidane.activity.FaqActivity;
import ir.eltevan.app.chidane.activity.FaqCategoryActivity;
import ir.eltevan.app.chidane.activity.NewsActivity;
import ir.eltevan.app.chidane.activity.ShopGalleryActivity;
import ir.eltevan.app.chidane.activity.ShopGalleryGroupActivity;
import ir.eltevan.app.chidane.activity.ShopImageActivity;
import ir.eltevan.app.chidane.activity.ShopVideoActivity;
import ir.eltevan.app.chidane.activity.SingleProductActivity;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import www.shixon.com.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 13: news, blog, FAQ and the shop gallery. */
public class ContentTest extends AppTest {

    /** Clicks the drawer item of a drawer screen and starts the screen it opens. */
    private static <T extends android.app.Activity> T fromDrawer(int item) {
        // AboutActivity only hosts the drawer. Clicking a drawer entry does not switch screens in
        // Robolectric; it records an intent on the activity's shadow, and start then launches that
        // intent.
        AboutActivity a = start(new Intent(G.context, AboutActivity.class));
        a.findViewById(item).performClick();
        return start(shadowOf(a).getNextStartedActivity());
    }

    private static void clickItem(AdapterView<?> list, int position) {
        // performItemClick needs a row view. Building a fresh one from the adapter with a null
        // convertView lets the tap fire even when the list has laid out no child rows.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    @Test
    public void newsListsTheNewestProductsFirstAndOpensOneAsType2() {
        NewsActivity a = fromDrawer(R.id.txtGoNewsDrawer);
        ListView list = (ListView) a.findViewById(R.id.lstNews);
        // The adapter is set only after the backend answers, so reading it earlier would find
        // null.
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(6, list.getAdapter().getCount());
        clickItem(list, 0);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(SingleProductActivity.class.getName(), i.getComponent().getClassName());
        // These are the extras the news row puts on the product intent: the product id, Type 2
        // (the value this list sends) and the tapped position.
        assertEquals(106, i.getIntExtra("IdProduct", 0));
        assertEquals(2, i.getIntExtra("Type", 0));
        assertEquals(0, i.getIntExtra("Position", -1));
        // The shared list is read directly. Its first entry must be the newest product, which
        // shows the sort order the list used.
        assertEquals("مدل قدیمی", G.item_newslist.get(0).description);
    }

    @Test
    public void blogListsPostsByCategoryFiltersAndOpensAPost() {
        BlogPostsActivity a = fromDrawer(R.id.txtGoBlogDrawer);
        ListView posts = (ListView) a.findViewById(R.id.lstBlogPosts);
        ListView categories = (ListView) a.findViewById(R.id.lstBlogCategories);
        // The posts and the categories load on their own, so the test waits for both adapters.
        idleUntil(() -> posts.getAdapter() != null && categories.getAdapter() != null);
        assertEquals("راهنمای خرید", categories.getAdapter().getItem(0));
        // Filtering the static adapter by a term that no post matches empties the list at once,
        // with no wait.
        BlogPostsActivity.adapter.filter("کفش");
        assertEquals(0, posts.getAdapter().getCount());
        // Tapping the first category reloads the posts for that category asynchronously, hence the
        // wait for a count of 1.
        clickItem(categories, 0);
        idleUntil(() -> posts.getAdapter().getCount() == 1);
        clickItem(posts, 0);
        BlogContentActivity c = start(shadowOf(a).getNextStartedActivity());
        // The title is filled only once the post has loaded, so an empty title means the post is
        // still pending.
        idleUntil(() -> !text(c, R.id.txtTitleBlogContent).isEmpty());
        assertEquals("انتخاب سایز پیراهن", text(c, R.id.txtTitleBlogContent));
        // The blog list is started directly rather than from the drawer. It shows every post in
        // one list, and the seed data holds a single post.
        BlogListActivity l = start(new Intent(G.context, BlogListActivity.class));
        assertEquals(G.context.getString(R.string.title_activity_blog_list), l.getTitle());
        ListView all = (ListView) l.findViewById(R.id.lstBlog);
        idleUntil(() -> all.getAdapter() != null);
        assertEquals(1, all.getAdapter().getCount());
    }

    @Test
    public void faqOpensCategoriesWhenThereAreSomeElseAllQuestions() {
        // Any value above zero makes the drawer's FAQ entry open the category screen; the second
        // half sets 0 to reach the plain question list.
        MySettings.numFaqc = 2;
        FaqCategoryActivity c = fromDrawer(R.id.txtGoFaq);
        ListView cats = (ListView) c.findViewById(R.id.lstFaq);
        idleUntil(() -> cats.getAdapter() != null);
        assertEquals("ارسال", cats.getAdapter().getItem(0));
        // The second category is tapped. Its question screen must list one question and take the
        // category name as its title.
        clickItem(cats, 1);
        FaqActivity f = start(shadowOf(c).getNextStartedActivity());
        ListView questions = (ListView) f.findViewById(R.id.lstFaq);
        idleUntil(() -> questions.getAdapter() != null);
        assertEquals(1, questions.getAdapter().getCount());
        assertEquals("پرداخت", f.getTitle());
        MySettings.numFaqc = 0;
        // With no categories, the same drawer entry opens FaqActivity directly, and it lists both
        // seeded questions.
        FaqActivity all = fromDrawer(R.id.txtGoFaq);
        ListView list = (ListView) all.findViewById(R.id.lstFaq);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void galleryGroupOpensItsImagesFullSizeWithShareAndPlaysAVideo() throws Exception {
        ShopGalleryGroupActivity g = fromDrawer(R.id.txtVideoDrawer);
        // The grids are static fields on the activity classes, so they are read without a
        // reference to the activity.
        idleUntil(() -> ShopGalleryGroupActivity.gridViewGroupGallery.getAdapter() != null);
        clickItem(ShopGalleryGroupActivity.gridViewGroupGallery, 0);
        ShopGalleryActivity s = start(shadowOf(g).getNextStartedActivity());
        assertEquals("فروشگاه", s.getTitle());
        idleUntil(() -> ShopGalleryActivity.gridViewShopGallery.getAdapter() != null);
        assertEquals(3, ShopGalleryActivity.gridViewShopGallery.getAdapter().getCount());
        // Tapping item 1 of the three-item grid opens the image pager. It holds two pages and
        // opens on page 1.
        clickItem(ShopGalleryActivity.gridViewShopGallery, 1);
        ShopImageActivity i = start(shadowOf(s).getNextStartedActivity());
        ViewPager pager = (ViewPager) i.findViewById(R.id.pagerGalleryShopImage);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Putting bytes in the image loader's disk cache under the image link gives the share
        // action a cached file, so it does not have to download anything.
        ImageLoader.getInstance().getDiskCache().save(G.item_shop_image.get(1).link, new ByteArrayInputStream(new byte[]{1, 2}), null);
        i.findViewById(R.id.imgShareImageGalleryShop).performClick();
        // The share action sends a chooser, so the assertion unwraps EXTRA_INTENT to reach the
        // ACTION_SEND intent inside it. The intent is read from the gallery activity's shadow.
        Intent share = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Item 2 is a video. Tapping it sends its path in the VideoPath extra instead of opening
        // the pager.
        clickItem(ShopGalleryActivity.gridViewShopGallery, 2);
        Intent video = shadowOf(s).getNextStartedActivity();
        assertTrue(video.getStringExtra("VideoPath").endsWith("data/g1c.mp4"));
        // setClass makes sure the recorded intent starts the video screen, which must show a
        // dialog.
        start(video.setClass(G.context, ShopVideoActivity.class));
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
