/*
 * Receives a Product parcel, decides once whether coupons apply, and wires the back, favourite and
 * buy buttons before any data is shown. When the product lacks a title or a buy address, it goes
 * to the server and the completed reply replaces the field before showProduct fills the views;
 * otherwise showProduct runs at once. buyUrl depends on both the product and the coupon flag, and
 * it is read for the completeness check and again when buy is tapped.
 */
package com.calvomex.bargin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calvomex.bargin.R;
import com.calvomex.bargin.bean.Config;
import com.calvomex.bargin.bean.Product;
import com.calvomex.bargin.bean.Response;
import com.calvomex.bargin.image.ImageLoader;
import com.calvomex.bargin.net.ApiManager;
import com.calvomex.bargin.utils.CommonUtils;
import com.calvomex.bargin.utils.PreferenceUtils;
import com.calvomex.bargin.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * One product: picture, title, price and coupon, a favourite toggle and a buy button, offered once
 * the product is shown. A product that carries only its id, or no address to buy at, is completed
 * by the server first; a pin product buys on its goods page in PinWebViewActivity. Every product
 * shown is recorded in the footprints and in App.viewedProducts.
 */
public class ProductDetailActivity extends BaseFragmentActivity {
    /**
     * Replaced by the server's copy after a successful query; every handler reads this field, so
     * all of them see the completed product.
     */
    private Product product;
    /**
     * Fixed in onCreate; it decides both the coupon label and which address buy opens.
     */
    private boolean coupon;
    private Button favButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        product = getIntent().getParcelableExtra("product");
        Config config = App.getInstance().config;
        // An explicit "coupon" extra wins; without it the config's showCoupon decides, and before
        // the config has loaded coupons are shown. E.g. no extra with showCoupon false gives
        // false.
        coupon = getIntent().getBooleanExtra("coupon", config == null || config.showCoupon);
        // "from" names where the product was opened from, e.g. "product_from_webview".
        String from = getIntent().getStringExtra("from");
        if (from != null) {
            // The event is logged only when the intent names a source.
            MobclickAgent.onEvent(this, from);
        }
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.app_title)).setText("宝贝详情");
        favButton = (Button) findViewById(R.id.fav_button);
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles against the stored favourites, then refreshes the label from the same
                // store, so it shows the state just saved.
                if (PreferenceUtils.isFavorite(product)) {
                    PreferenceUtils.removeFavorite(product);
                } else {
                    PreferenceUtils.addFavorite(product);
                }
                showFavorite();
            }
        });
        findViewById(R.id.buy_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pin products open PinWebViewActivity and others open WebViewActivity; both get
                // the address from buyUrl and the product title.
                Intent intent = new Intent(ProductDetailActivity.this,
                        product.pinProduct ? PinWebViewActivity.class : WebViewActivity.class);
                intent.putExtra("url", buyUrl());
                intent.putExtra("title", product.productTitle);
                startActivity(intent);
            }
        });
        // For a pin product buyUrl is never empty, so only a missing title sends it to the server.
        if (CommonUtils.isEmpty(product.productTitle) || CommonUtils.isEmpty(buyUrl())) {
            queryProduct();
        } else {
            showProduct();
        }
    }

    /**
     * Where buy goes: a pin product's goods page, else the coupon page where coupons are shown and
     * there is one, else the tk page.
     */
    private String buyUrl() {
        if (product.pinProduct) {
            // Built from productId alone; the coupon flag plays no part for pin products.
            return "https://mobile.yangkeduo.com/goods.html?goods_id=" + product.productId;
        }
        // The coupon address is used only when coupons apply and it is non-empty; otherwise tkUrl
        // is used, which may itself be empty. E.g. coupon true with an empty couponUrl falls back
        // to tkUrl.
        return coupon && !CommonUtils.isEmpty(product.couponUrl) ? product.couponUrl : product.tkUrl;
    }

    private void queryProduct() {
        // The whole product is sent as JSON together with the user's uid, and the reply replaces
        // it.
        ApiManager.getInstance().getService().queryProduct(JSON.toJSONString(product), App.getInstance().uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<Product>>() {
                    @Override
                    public void call(Response<Product> response) {
                        // A 200 reply without data counts as failure and shows msg; showProduct
                        // does not run, so the views stay unfilled.
                        if (response.code == 200 && response.data != null) {
                            product = response.data;
                            showProduct();
                        } else {
                            ToastUtils.show(response.msg);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    private void showProduct() {
        // Recorded as a footprint and in viewedProducts each time a product is shown, including
        // again after a query.
        PreferenceUtils.addFootprint(product);
        App.getInstance().viewedProducts.add(product);
        ImageLoader.display(product.pic, (ImageView) findViewById(R.id.product_pic));
        ((TextView) findViewById(R.id.product_title)).setText(product.productTitle);
        ((TextView) findViewById(R.id.product_price)).setText("¥" + product.price);
        // The coupon label appears only when coupons apply and the amount is positive, e.g. coupon
        // 5 shows "券 5元"; otherwise the label keeps its layout visibility.
        if (coupon && product.coupon > 0) {
            TextView couponText = (TextView) findViewById(R.id.product_coupon);
            couponText.setText("券 " + product.coupon + "元");
            couponText.setVisibility(View.VISIBLE);
        }
        showFavorite();
        // Buy is made visible here, once the product has been completed.
        findViewById(R.id.buy_button).setVisibility(View.VISIBLE);
    }

    private void showFavorite() {
        // Read from the stored favourites each time rather than kept in a field.
        favButton.setText(PreferenceUtils.isFavorite(product) ? "已收藏" : "收藏");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
