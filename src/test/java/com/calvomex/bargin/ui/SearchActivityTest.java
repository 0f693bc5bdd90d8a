/*
 * Checks SearchActivity: server and local search, the coupon filter, dropping replies to older
 * searches, the empty-keyword case, and parseJson's rules. setUp starts StubServer and loads the
 * config. search() builds a fresh activity, types the keyword and taps search, and leaves activity
 * and results in fields for the assertions. ListedProducts.titles reads the listed titles for the
 * expected count, and settle() lets outstanding work finish before counts are checked.
 */
package com.calvomex.bargin.ui;

import static com.calvomex.bargin.ui.ListedProducts.loadConfig;
import static com.calvomex.bargin.ui.ListedProducts.titles;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.calvomex.bargin.R;
import com.calvomex.bargin.StubServer;
import com.calvomex.bargin.bean.Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private SearchActivity activity;
    private RecyclerView results;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        loadConfig();
    }

    /**
     * Each call replaces both fields with a new activity and its list.
     */
    private void search(String keyword) {
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        results = activity.findViewById(R.id.result_list);
        ((EditText) activity.findViewById(R.id.search_edit)).setText(keyword);
        activity.findViewById(R.id.search_btn).performClick();
    }

    @Test
    public void serverSearchFindsTitlesAndFiltersCoupons() throws Exception {
        search("牛仔");
        assertEquals(asList("牛仔外套女短款春秋新款", "弹力牛仔裤男修身小脚"), titles(results, 2));

        // Tapping coupon hides the button and narrows the two results to the one with a coupon.
        activity.findViewById(R.id.coupon_btn).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.coupon_btn).getVisibility());
        assertEquals(asList("弹力牛仔裤男修身小脚"), titles(results, 1));

        // The same keyword in plain mode again lists the plain results from their first page.
        activity.findViewById(R.id.search_btn).performClick();
        assertEquals(asList("牛仔外套女短款春秋新款", "弹力牛仔裤男修身小脚"), titles(results, 2));
    }

    @Test
    public void onlyTheLatestSearchIsListed() throws Exception {
        search("牛仔");
        ListedProducts.stopScrolls(results, 2); // its first page asked again before it is back
        titles(results, 2);
        // After settling, the count is still 2, so the repeated first page was not appended to the
        // list a second time.
        ListedProducts.settle();
        assertEquals(2, results.getAdapter().getItemCount());

        EditText edit = activity.findViewById(R.id.search_edit);
        edit.setText("T恤");
        activity.findViewById(R.id.search_btn).performClick();
        // The T恤 search is superseded before it answers. After settling, only the 衬衫 titles are
        // listed.
        edit.setText("衬衫"); // before the T恤 reply is back
        activity.findViewById(R.id.search_btn).performClick();
        titles(results, 2);
        ListedProducts.settle();
        assertEquals(asList("男士长袖衬衫商务免烫白衬衣", "条纹衬衫男休闲韩版修身"), titles(results, 2));
    }

    @Test
    public void emptyKeywordOnlyToasts() throws Exception {
        // An empty keyword only toasts; neither the list nor the loading view becomes visible.
        search("");
        assertEquals("请输入宝贝关键字", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void localSearchReadsTheAlimamaPage() throws Exception {
        // The config flag sends the search through the local path, which yields the same two
        // titles from the stub.
        App.getInstance().config.isSearchUseLocal = true;
        search("牛仔 "); // the space, like the rest, reaches the page encoded
        assertEquals(asList("牛仔外套女短款春秋新款", "弹力牛仔裤男修身小脚"), titles(results, 2));
    }

    @Test
    public void parseJsonRules() {
        // parseJson is called on a bare instance with no lifecycle, so it needs no views.
        SearchActivity parser = new SearchActivity();
        // Empty input gives an empty list rather than an exception.
        assertTrue(parser.parseJson("", false).isEmpty());
        // Of the three entries, the second (no tkMktStatus and no includeDxjh) is left out, so ids
        // 11 and 13 remain in input order.
        List<Product> products = parser.parseJson("{\"data\":{\"pageList\":["
            + "{\"auctionId\":11,\"title\":\"<span class=\\\"H\\\">牛仔</span>裤\",\"pictUrl\":\"//img.example/a.png\","
            + "\"tkMktStatus\":0,\"includeDxjh\":1,\"zkPrice\":9.9,\"couponAmount\":3},"
            + "{\"auctionId\":12,\"title\":\"<span>老</span>年鞋\"},"
            + "{\"auctionId\":13,\"title\":\"T恤\",\"tkMktStatus\":5,\"includeDxjh\":1}]}}", false);
        assertEquals(2, products.size());
        Product first = products.get(0);
        assertEquals(11, first.productId);
        // The span tags are stripped from the title and their text is kept.
        assertEquals("牛仔裤", first.productTitle);
        // The protocol-relative picture gains an https: prefix and a _350x350q80 suffix.
        assertEquals("https://img.example/a.png_350x350q80", first.pic);
        // tkMktStatus 0 gives type 2, while the third entry's 5 gives type 5; couponAmount 3
        // becomes coupon 3.
        assertEquals(2, first.type);
        assertEquals(3, first.coupon);
        assertEquals(5, products.get(1).type);
    }
}
