/*
 * Pager adapter that reuses RankPageAdapter's titles and page arguments but replaces each page
 * with a MaMaPage carrying the url. MaMaPage fetches a whole page of the url and keeps only the
 * products whose type matches the page's type argument. It wraps them in a Response with only data
 * set.
 */
package com.calvomex.bargin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.calvomex.bargin.bean.Feature;
import com.calvomex.bargin.bean.MaMaResponse;
import com.calvomex.bargin.bean.Product;
import com.calvomex.bargin.bean.Response;
import com.calvomex.bargin.net.ApiManager;
import com.calvomex.bargin.ui.fragment.ProductListFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * The MaMa screens' features as pages, titled as RankPageAdapter titles them; each lists the
 * products of the MaMa page at url whose type is its feature's type. type is the screens' share
 * key and picks nothing here.
 */
public class MaMaCommonPageAdapter extends RankPageAdapter {
    private final String url;

    public MaMaCommonPageAdapter(FragmentManager fm, List<Feature> features, String url, String type) {
        super(fm, features);
        this.url = url;
    }

    @Override
    public Fragment getItem(int position) {
        // The parent's fragment is built only for its arguments bundle, which holds the type and
        // cid -1; url is added to that same bundle.
        Fragment fragment = new MaMaPage();
        fragment.setArguments(super.getItem(position).getArguments());
        fragment.getArguments().putString("url", url);
        return fragment;
    }

    /**
     * Page n of the list is page n + 1 of url ("{page}" in it), as the screens' own first load.
     */
    public static class MaMaPage extends ProductListFragment {

        @Override
        protected Observable<Response<List<Product>>> request(int page) {
            final int type = getArguments().getInt("type");
            // The list's pages count from 0 and the url's from 1: page 0 requests the url with
            // {page} replaced by 1.
            String url = getArguments().getString("url").replace("{page}", String.valueOf(page + 1));
            return ApiManager.getInstance().getService().load(url)
                    .map(new Func1<MaMaResponse, Response<List<Product>>>() {
                        @Override
                        public Response<List<Product>> call(MaMaResponse mama) {
                            Response<List<Product>> response = new Response<>();
                            response.data = new ArrayList<>();
                            // Products of other types are dropped, so a page may hold fewer items
                            // than the server returned, or none at all.
                            for (Product product : mama.products) {
                                if (product.type == type) {
                                    response.data.add(product);
                                }
                            }
                            return response;
                        }
                    });
        }
    }
}
