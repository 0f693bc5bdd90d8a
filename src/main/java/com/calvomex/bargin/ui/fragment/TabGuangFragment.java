/*
 * Supplies the recommended-products feed to ProductListFragment, which calls request with the page
 * number it needs; newInstance just builds the fragment, with no arguments.
 */
package com.calvomex.bargin.ui.fragment;

import com.calvomex.bargin.bean.Product;
import com.calvomex.bargin.bean.Response;
import com.calvomex.bargin.net.ApiManager;

import java.util.List;

import rx.Observable;

/**
 * "逛逛" tab: the recommended products, paged like every product list.
 */
public class TabGuangFragment extends ProductListFragment {

    public static TabGuangFragment newInstance() {
        return new TabGuangFragment();
    }

    @Override
    protected Observable<Response<List<Product>>> request(int page) {
        return ApiManager.getInstance().getService().getRecommendProducts(page);
    }
}
