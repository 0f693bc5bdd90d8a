/*
 * Starts MainCategoryActivity, CategoryActivity and TopicActivity with intent extras against the
 * stub server and reads the shown product titles with ListedProducts.titles. The tests cover a
 * failed load retried through the loading view, closing when config or the named feature is
 * missing, clicks on category entries, and a topic whose pages must each be fetched once.
 */
package com.calvomex.bargin.ui;

import static com.calvomex.bargin.ui.ListedProducts.loadConfig;
import static com.calvomex.bargin.ui.ListedProducts.titles;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.calvomex.bargin.R;
import com.calvomex.bargin.StubServer;
import com.calvomex.bargin.bean.Category;
import com.calvomex.bargin.bean.Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * MainCategoryActivity, CategoryActivity and TopicActivity: product lists of a feature, a
 * category and a topic from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryScreensTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @Test
    public void mainCategoryRetriesThenListsFeatureAndOpensItsCategories() throws Exception {
        // Config is loaded before the proxy is closed, so only the activity's own product request
        // fails.
        loadConfig();
        StubServer.closeProxy();
        MainCategoryActivity activity = Robolectric.buildActivity(MainCategoryActivity.class,
            new Intent(App.getInstance(), MainCategoryActivity.class).putExtra("text", "女装")).setup().get();
        StubServer.waitUntil(() -> "加载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // Restores the proxy before the tap, so the retry reaches the server.
        StubServer.start();
        activity.findViewById(R.id.loading_view).performClick();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // 女装 is type 1: products #1..#6, after the category header
        List<String> shown = titles(list, 7);
        assertEquals(6, shown.size());
        assertEquals("夏季碎花连衣裙女中长款雪纺裙", shown.get(0));
        GridView categories = activity.findViewById(R.id.category);

        // The entry at position 1 opens CategoryActivity with fid 1 and the Category whose cid is
        // 102.
        categories.performItemClick(null, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("fid", 0));
        assertEquals(102, ((Category) next.getParcelableExtra("category")).cid);

        categories.performItemClick(null, 3, 3); // 今日秒杀, type -1
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // An entry of type -1 opens its url in WebViewActivity instead of a category screen.
        assertEquals("http://m.sqkb.com/seckill?use_wk=1", next.getStringExtra("url"));
    }

    @Test
    public void mainCategoryClosesWithoutConfigOrFeature() throws Exception {
        Intent intent = new Intent(App.getInstance(), MainCategoryActivity.class).putExtra("text", "女装");
        // Without config the activity finishes during setup and shows the initialisation toast.
        assertTrue(Robolectric.buildActivity(MainCategoryActivity.class, intent).setup().get().isFinishing());
        assertEquals("App初始化异常，请退出App重试", ShadowToast.getTextOfLatestToast());

        loadConfig();
        // With config present, a feature text that matches nothing also finishes, with a different
        // toast.
        intent.putExtra("text", "没有这个");
        assertTrue(Robolectric.buildActivity(MainCategoryActivity.class, intent).setup().get().isFinishing());
        assertEquals("页面异常，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoryListsItsProducts() throws Exception {
        Intent intent = new Intent(App.getInstance(), CategoryActivity.class).putExtra("fid", 1)
            .putExtra("category", new Category("T恤", "", 102));
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        // Waits until the list view exists before reading the title and products.
        StubServer.waitUntil(() -> activity.findViewById(R.id.recycler_view) != null);
        assertEquals("T恤", ((TextView) activity.findViewById(R.id.app_title)).getText().toString());
        assertEquals(asList("纯棉短袖T恤女宽松百搭上衣", "韩版印花T恤女学生半袖"),
            titles((RecyclerView) activity.findViewById(R.id.recycler_view), 2));
    }

    @Test
    public void topicListsItsProductsUnderTheFirstTitle() throws Exception {
        // With no product extra the activity finishes at once.
        assertTrue(Robolectric.buildActivity(TopicActivity.class).setup().get().isFinishing());

        Product topic = new Product();
        topic.topicId = 8;
        topic.topicFrom = "topic";
        TopicActivity activity = Robolectric.buildActivity(TopicActivity.class,
            new Intent(App.getInstance(), TopicActivity.class).putExtra("product", topic)).setup().get();
        assertEquals(asList("弹力牛仔裤男修身小脚", "快充充电宝20000毫安", "苹果数据线快充编织线", "手机支架桌面懒人支架"),
            titles((RecyclerView) activity.findViewById(R.id.recycler_view), 4));
        // The screen title is the first product's title.
        assertEquals("弹力牛仔裤男修身小脚", ((TextView) activity.findViewById(R.id.app_title)).getText().toString());
    }

    @Test
    public void topicAsksEachPageOnce() throws Exception {
        // The first page request fails, so its reply is still pending when the scrolls are
        // stopped.
        StubServer.closeProxy();
        Product topic = new Product();
        topic.topicId = 8;
        TopicActivity activity = Robolectric.buildActivity(TopicActivity.class,
            new Intent(App.getInstance(), TopicActivity.class).putExtra("product", topic)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        ListedProducts.retryWithServer(activity.findViewById(R.id.loading_view));
        ListedProducts.stopScrolls(list, 2); // before the first page is back
        titles(list, 4);
        ListedProducts.settle();
        // Four items means the page requested by scrolling and the first page were not both
        // appended.
        assertEquals(4, list.getAdapter().getItemCount());
    }
}
