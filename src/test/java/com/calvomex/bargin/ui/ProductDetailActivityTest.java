package com.calvomex.bargin.ui;

import static com.calvomex.bargin.ui.ListedProducts.titles;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calvomex.bargin.R;
import com.calvomex.bargin.StubServer;
import com.calvomex.bargin.bean.Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    private static List<String> listed(Class<? extends Activity> screen) throws Exception {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        return titles((RecyclerView) activity.findViewById(R.id.recycler_view), 1);
    }

    @Test
    public void detailIsRecordedFavouredAndBought() throws Exception {
        // a product known by its id only is completed by the server
        Intent intent = new Intent(App.getInstance(), ProductDetailActivity.class)
            .putExtra("product", new Product(560000010010L)).putExtra("coupon", true).putExtra("from", "product_from_list");
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        TextView title = detail.findViewById(R.id.product_title);
        StubServer.waitUntil(() -> title.length() > 0);
        assertEquals("弹力牛仔裤男修身小脚", title.getText().toString());
        assertEquals("券 20元", ((TextView) detail.findViewById(R.id.product_coupon)).getText().toString());
        assertEquals(560000010010L, App.getInstance().viewedProducts.iterator().next().productId);

        TextView fav = detail.findViewById(R.id.fav_button);
        fav.performClick();
        assertEquals("已收藏", fav.getText().toString());

        detail.findViewById(R.id.buy_button).performClick();
        Intent buy = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("http://shop-api.example/coupon/560000010010", buy.getStringExtra("url"));

        assertEquals(asList("弹力牛仔裤男修身小脚"), listed(FooterActivity.class));
        assertEquals(asList("弹力牛仔裤男修身小脚"), listed(FavActivity.class));
    }
}
