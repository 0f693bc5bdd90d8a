/*
 * Tests ProductDetailActivity against StubServer, which setUp starts for every test. The tests
 * cover completing id-only products, the coupon label, recording in the viewed and favourite
 * lists, and which page buy opens for server-search, local-search, pin and link-opened products.
 * The helpers chain together. searched() runs a search in SearchActivity and returns the intent
 * its second row starts. bought() opens a detail with a given intent, waits for the title, taps
 * buy and returns the started intent. No activity is really launched; assertions only read intents
 * recorded by Robolectric's shadows.
 */
package com.calvomex.bargin.ui;

import static com.calvomex.bargin.ui.ListedProducts.loadConfig;
import static com.calvomex.bargin.ui.ListedProducts.titles;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
public class ProductDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    /**
     * Builds the given list screen and reads its recycler view titles through
     * ListedProducts.titles, asking for one.
     */
    private static List<String> listed(Class<? extends Activity> screen) throws Exception {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        return titles((RecyclerView) activity.findViewById(R.id.recycler_view), 1);
    }

    /** The detail a tap on the second result of a search opens, as the result list starts it. */
    private static Intent searched(String keyword) throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_edit)).setText(keyword);
        search.findViewById(R.id.search_btn).performClick();
        RecyclerView results = search.findViewById(R.id.result_list);
        // titles is called here only so the two results are in place; its return value is dropped.
        titles(results, 2);
        RecyclerView.Adapter adapter = results.getAdapter();
        // Robolectric lays out no rows to tap, so a holder for position 1, the second result, is
        // created and bound by hand. Clicking its itemView runs the row's click handling.
        RecyclerView.ViewHolder row = adapter.createViewHolder(results, adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        row.itemView.performClick();
        return shadowOf(search).getNextStartedActivity();
    }

    /** Shows the detail the intent opens and, once its title is shown, taps buy: the page buy starts. */
    private static Intent bought(Intent intent) throws Exception {
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        TextView title = detail.findViewById(R.id.product_title);
        // The title fills in when the server reply arrives. Waiting for it keeps the buy tap after
        // the product is complete.
        StubServer.waitUntil(() -> title.length() > 0);
        detail.findViewById(R.id.buy_button).performClick();
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void detailIsRecordedFavouredAndBought() throws Exception {
        // a product known by its id only is completed by the server
        Intent intent = new Intent(App.getInstance(), ProductDetailActivity.class)
            .putExtra("product", new Product(560000010010L)).putExtra("coupon", true).putExtra("from", "product_from_list");
        // The product carries only its id. The coupon flag and the from value travel as separate
        // extras.
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        TextView title = detail.findViewById(R.id.product_title);
        StubServer.waitUntil(() -> title.length() > 0);
        assertEquals("弹力牛仔裤男修身小脚", title.getText().toString());
        // The coupon label shows the amount the server returned for this id.
        assertEquals("券 20元", ((TextView) detail.findViewById(R.id.product_coupon)).getText().toString());
        // Opening the detail records the product in App.viewedProducts; the first entry there is
        // this id.
        assertEquals(560000010010L, App.getInstance().viewedProducts.iterator().next().productId);

        TextView fav = detail.findViewById(R.id.fav_button);
        // Tapping fav switches the button text to the favoured label.
        fav.performClick();
        assertEquals("已收藏", fav.getText().toString());

        detail.findViewById(R.id.buy_button).performClick();
        Intent buy = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), buy.getComponent().getClassName());
        // Buy opens WebViewActivity at the stub server's coupon address, which ends in the product
        // id.
        assertEquals("http://shop-api.example/coupon/560000010010", buy.getStringExtra("url"));

        // Both FooterActivity and FavActivity list this product as their only title.
        assertEquals(asList("弹力牛仔裤男修身小脚"), listed(FooterActivity.class));
        assertEquals(asList("弹力牛仔裤男修身小脚"), listed(FavActivity.class));
    }

    @Test
    public void listedSearchedAndPinProductsBuyAtRealAddresses() throws Exception {
        // loadConfig must run first, because the loop below writes isSearchUseLocal on App's
        // config.
        loadConfig();
        // a listed (server search) result, then a local search result that has no address to buy at
        for (boolean local : new boolean[] {false, true}) {
            App.getInstance().config.isSearchUseLocal = local;
            // Whichever search source is used, the second result of this keyword buys at the
            // coupon address for 560000010010.
            Intent buy = bought(searched("牛仔"));
            assertEquals(WebViewActivity.class.getName(), buy.getComponent().getClassName());
            assertEquals("http://shop-api.example/coupon/560000010010", buy.getStringExtra("url"));
        }
        // a pin product as PinFragment lists it
        Product pin = new Product(88000000037L);
        pin.productTitle = "拼团苹果";
        // With pinProduct set, buy starts PinWebViewActivity at a goods address built from the id:
        // 88000000037 gives goods.html?goods_id=88000000037.
        pin.pinProduct = true;
        Intent buy = bought(new Intent(App.getInstance(), ProductDetailActivity.class).putExtra("product", pin));
        assertEquals(PinWebViewActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("https://mobile.yangkeduo.com/goods.html?goods_id=88000000037", buy.getStringExtra("url"));
    }

    @Test
    public void idOnlyProductsOfLinksAndUnknownIds() throws Exception {
        loadConfig();
        // WebViewActivity opens a coupon link's product by its id, without the "coupon" extra
        Intent buy = bought(new Intent(App.getInstance(), ProductDetailActivity.class)
            .putExtra("product", new Product(560000036036L)));
        // Even without the coupon extra, buy resolves to the coupon address for 560000036036.
        assertEquals("http://shop-api.example/coupon/560000036036", buy.getStringExtra("url"));

        Intent intent = new Intent(App.getInstance(), ProductDetailActivity.class).putExtra("product", new Product(1L));
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        // The server knows no product with id 1. The test waits for the not-found toast, after
        // which the buy button is hidden.
        StubServer.waitUntil(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, detail.findViewById(R.id.buy_button).getVisibility());
    }
}
