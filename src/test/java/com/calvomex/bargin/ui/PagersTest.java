/*
 * Robolectric tests of the tabbed pages, each a TabLayout over a ViewPager whose fragments hold
 * product lists: rank, hot brand, pin and MaMa pages. tabs waits for the tab strip, and list finds
 * a page's RecyclerView by its fragment tag. page waits on that list and reads its titles, so it
 * is called only after tabs once the fragments exist. api makes direct blocking calls to seed App
 * or to check what an activity saved on the server.
 */
package com.calvomex.bargin.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvomex.bargin.R;
import com.calvomex.bargin.StubServer;
import com.calvomex.bargin.net.ApiManager;
import com.calvomex.bargin.net.ApiService;
import com.calvomex.bargin.ui.fragment.PinFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PagersTest {

    private final ApiService api = ApiManager.getInstance().getService();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @Test
    public void rankTabsPerFeatureAfterRetry() throws Exception {
        // The proxy is closed before the activity starts, so its first load fails and shows the
        // retry text.
        StubServer.closeProxy();
        Intent intent = new Intent(App.getInstance(), RankActivity.class).putExtra("type", 1).putExtra("title", "榜单");
        RankActivity rank = Robolectric.buildActivity(RankActivity.class, intent).setup().get();
        View loading = rank.findViewById(R.id.loadingLayout);
        waitText(loading, "加载失败，点击重试");
        StubServer.start();
        loading.performClick();
        // Type 1 gives two tabs once the retried load succeeds.
        assertEquals(Arrays.asList("吃货必买", "居家必备"), tabs(rank, 2));
        assertEquals("榜单", ((TextView) rank.findViewById(R.id.app_title)).getText().toString());
        List<String> titles = page(rank, 0, 7);
        assertEquals(7, titles.size());
        assertEquals("网红零食大礼包一整箱", titles.get(0));
    }

    @Test
    public void hotBrandTabsFromBrandCategories() throws Exception {
        // The categories are fetched and added to App.brandHotCats before the activity is built,
        // since its tabs are expected to match them.
        App.getInstance().brandHotCats.addAll(api.getCategories("dapai_cate").toBlocking().first().data);
        HotBrandActivity brand = Robolectric.buildActivity(HotBrandActivity.class).setup().get();
        assertEquals(Arrays.asList("大牌连衣裙", "品牌衬衫", "进口零食", "大牌护肤", "品牌耳机"), tabs(brand, 5));
        assertEquals(Arrays.asList("夏季碎花连衣裙女中长款雪纺裙", "法式复古方领连衣裙收腰显瘦"), page(brand, 0, 2));
        assertEquals(Arrays.asList("男士长袖衬衫商务免烫白衬衣", "条纹衬衫男休闲韩版修身"), page(brand, 1, 2));
    }

    @Test
    public void pinFirstTabListsRecommendByPages() throws Exception {
        PinDuoDuoActivity pin = Robolectric.buildActivity(PinDuoDuoActivity.class).setup().get();
        List<String> tabs = tabs(pin, 16);
        assertEquals(Arrays.asList("精选", "水果", "服饰"), tabs.subList(0, 3));
        List<String> titles = page(pin, 0, 10);
        assertEquals(10, titles.size());
        assertEquals("加厚抽纸24包整箱", titles.get(0));
        assertEquals("冰丝阔腿裤女夏季薄款", titles.get(9));
        // Scrolling to the last of the ten items and then letting two seconds of looper time pass
        // makes the tab ask for its second page.
        list(pin, 0).smoothScrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        titles = page(pin, 0, 20);
        assertEquals(20, titles.size());
        assertEquals("陈皮话梅糖果", titles.get(10));
    }

    @Test
    public void pinTabAsksEachPageOnceAndPagesOnAfterARefresh() throws Exception {
        PinDuoDuoActivity pin = Robolectric.buildActivity(PinDuoDuoActivity.class).setup().get();
        tabs(pin, 16);
        RecyclerView list = list(pin, 0);
        page(pin, 0, 10);
        list.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Two scroll events at the end, made before the second page is back, must still give a
        // single request. After settling, the list holds 20 items, not 30.
        ListedProducts.stopScrolls(list, 2);
        page(pin, 0, 20);
        ListedProducts.settle();
        assertEquals(20, list.getAdapter().getItemCount());
        // A later page with no data leaves the list as it is.
        PinFragment tab = (PinFragment) pin.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
        // Called directly on the first tab's fragment, which is found by the pager's fragment tag.
        tab.onProductsLoaded(false, null);
        assertEquals(20, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The pull reloads from the first page, so the list drops back to its first ten items.
        ListedProducts.pull(tab.getView().findViewById(R.id.refresh_layout));
        ListedProducts.settle();
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListedProducts.stopScrolls(list, 1);
        // Item 10 matches the second page seen before the refresh, so paging restarted at page two
        // after the reload.
        assertEquals("陈皮话梅糖果", page(pin, 0, 20).get(10));
    }

    @Test
    public void maMaCommonLoadsCachesThenReadsShareData() throws Exception {
        // A fresh type on each run keeps share data saved by earlier tests or activities from
        // being found.
        final String type = "t" + System.nanoTime();
        MaMaCommonActivity first = maMa(type, "20k");
        assertEquals(Arrays.asList("女装", "居家", "数码"), tabs(first, 3));
        StubServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The server answers code 200 for type + "0" once the first activity has saved its
                // tabs as share data. The wait polls this with blocking calls.
                return api.getShareData(type + "0").toBlocking().first().code == 200;
            }
        });
        // The share data answers now; the page url (unknown to the server) is not loaded.
        assertEquals(Arrays.asList("女装", "居家", "数码"), tabs(maMa(type, "none"), 3));
        // A new type with the unknown page URL has no share data to fall back on, so the other
        // failure text shows.
        waitText(maMa("t" + System.nanoTime(), "none").findViewById(R.id.loadingLayout), "加载失败，开发GG正在努力修复中...");

        StubServer.closeProxy();
        // With the proxy closed, even the known type fails at first. After a retry its tabs come
        // back.
        MaMaCommonActivity failed = maMa(type, "none");
        View loading = failed.findViewById(R.id.loadingLayout);
        waitText(loading, "加载失败，点击重试");
        StubServer.start();
        loading.performClick();
        assertEquals(Arrays.asList("女装", "居家", "数码"), tabs(failed, 3));
    }

    @Test
    public void maMaNineShowsSupperTabsAndCachesThem() throws Exception {
        // App's config is set first, fetched for device id d, and only then is the activity built.
        App.getInstance().config = api.getConfig("d", null, null).toBlocking().first().data;
        MaMaNineActivity nine = Robolectric.buildActivity(MaMaNineActivity.class).setup().get();
        assertEquals(Arrays.asList("超值女装", "超值美食", "超值数码"), tabs(nine, 3));
        StubServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // supper0 is the share-data key checked for this page, in the same way as for the
                // common page.
                return api.getShareData("supper0").toBlocking().first().code == 200;
            }
        });
        assertEquals("好货精选", ((TextView) nine.findViewById(R.id.app_title)).getText().toString());
    }

    @Test
    public void maMaTabListsThePageProductsOfItsTypeByPages() throws Exception {
        MaMaCommonActivity nine = maMa("t" + System.nanoTime(), "9k9");
        assertEquals(Arrays.asList("九块九美食", "九块九数码"), tabs(nine, 2));
        // The 9k9 page holds two products a page at 9.9 or less; its first page has one of type 3.
        assertEquals(Arrays.asList("柠檬片泡水喝冻干蜂蜜柠檬茶"), page(nine, 0, 1));
        // Scrolling 500 pixels down the one-item list reaches its end and loads the next page,
        // which adds the second product.
        list(nine, 0).smoothScrollBy(0, 500);
        assertEquals(Arrays.asList("柠檬片泡水喝冻干蜂蜜柠檬茶", "海苔脆片独立小包装休闲零食"), page(nine, 0, 2));
    }

    private static MaMaCommonActivity maMa(String type, String page) {
        // The URL keeps a {page} placeholder for the page number. The page argument picks the
        // server path, such as 9k9 or none.
        Intent intent = new Intent(App.getInstance(), MaMaCommonActivity.class).putExtra("title", "九块九")
            .putExtra("type", type).putExtra("url", "http://shop-api.example/mama/" + page + "?page={page}");
        return Robolectric.buildActivity(MaMaCommonActivity.class, intent).setup().get();
    }

    private static void waitText(View loading, final String text) throws Exception {
        final TextView tip = (TextView) ((ViewGroup) loading).getChildAt(1);
        StubServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tip.getVisibility() == View.VISIBLE && text.equals(tip.getText().toString());
            }
        });
    }

    /** The tab titles, once there are n. */
    private static List<String> tabs(FragmentActivity activity, final int n) throws Exception {
        final TabLayout tab = activity.findViewById(R.id.tab);
        StubServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait is for exactly n tabs, so a strip holding more never satisfies it.
                return tab.getTabCount() == n;
            }
        });
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            titles.add(tab.getTabAt(i).getText().toString());
        }
        return titles;
    }

    /** The product titles of page pos, once it lists at least n. */
    private static List<String> page(FragmentActivity activity, int pos, final int n) throws Exception {
        final RecyclerView list = list(activity, pos);
        StubServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() >= n;
            }
        });
        // Every row is read, with no view type skipped as in ListedProducts.titles.
        return titles(list, R.id.title);
    }

    private static RecyclerView list(FragmentActivity activity, int pos) {
        // android:switcher:<pager id>:<position> is the tag FragmentPagerAdapter gives its
        // fragments. The fragment must already exist, or getView fails on null.
        String tag = "android:switcher:" + R.id.viewPager + ":" + pos;
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.recycler_view);
    }

    /** The texts of view id in every row of the list, bound for reading. */
    static List<String> titles(RecyclerView list, int id) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Every row must hold a TextView with the given id, because each one is cast and read
            // with no check.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(id)).getText().toString());
        }
        return titles;
    }
}
