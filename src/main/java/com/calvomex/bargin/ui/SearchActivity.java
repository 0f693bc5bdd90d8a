/*
 * Runs the product search screen: a paged grid of recommendations shows first, and the first
 * keyword search hides it behind a second grid of results. Every search goes through doSearch,
 * which checks the keyword and resets paging, then through search, which numbers the request and
 * fetches one page. That page comes either from a local SearchTask that loads and parses a search
 * URL or from the API service, as the app config chooses. Replies reach onResult on the main
 * thread, where pageNumber advances. Both grids load their next page when scrolling stops near the
 * end.
 */
package com.calvomex.bargin.ui;

import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.calvomex.bargin.R;
import com.calvomex.bargin.adapter.CommProductAdapter;
import com.calvomex.bargin.adapter.SearchAdapter;
import com.calvomex.bargin.bean.Product;
import com.calvomex.bargin.bean.Response;
import com.calvomex.bargin.bean.SearchResult;
import com.calvomex.bargin.callback.CompleteCallback;
import com.calvomex.bargin.databinding.ActivitySearchBinding;
import com.calvomex.bargin.image.ImageLoader;
import com.calvomex.bargin.net.ApiManager;
import com.calvomex.bargin.utils.CommonUtils;
import com.calvomex.bargin.utils.HttpUtils;
import com.calvomex.bargin.utils.ToastUtils;
import com.calvomex.bargin.widget.GridDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SearchActivity extends BaseFragmentActivity {
    /**
     * Feeds the recommendation grid; loadRecommend appends each page to it.
     */
    private SearchAdapter searchAdapter;
    /**
     * Zero-based page of the next recommendation request. It advances only after a non-empty
     * reply, so a failed or empty page is asked for again.
     */
    private int recommendPage = 0;
    private ActivitySearchBinding binding;
    /**
     * Page for the next search request. doSearch and search reset it to 0, and onResult adds one
     * for each non-empty page.
     */
    private int pageNumber;
    /**
     * Last visible position in the recommendation grid. It is updated on every scroll and read
     * when scrolling stops.
     */
    private int lastVisiblePosition;
    /**
     * Keyword of the results now listed; a different keyword starts a new result list.
     */
    private String lastKeyword;
    private CommProductAdapter productAdapter;
    /**
     * Last visible position in the result grid, kept the same way for its own scroll loads.
     */
    private int resultLastVisiblePosition;
    /**
     * Mode of the results now listed, set by each search call. Scroll loads pass it on, so the
     * next page keeps the same mode.
     */
    private boolean couponOnly = false;
    /**
     * Numbers the searches sent; only the reply to the latest one is shown.
     */
    private int searchCount;
    /**
     * True while a recommendation page is being fetched; a scroll load waits for it.
     */
    private boolean recommendLoading;
    /**
     * searchALiMaMa fills in {kw} and {page}; perPageSize asks for 40 items per page.
     */
    private static final String SEARCH_URL = "http://pub.alimama.com/items/search.json?q={kw}&toPage={page}&queryType=2&startTkRate=0" +
            "&endTkRate=100&startPrice=1&endPrice=30000&auctionTag=&perPageSize=40&_tb_token_=test&yxjh=-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "new_click_search_page");
        binding = DataBindingUtil.setContentView(this,R.layout.activity_search);
        initViews();
        // Only the first recommendation page is loaded here; later pages come from the grid's
        // scroll listener.
        loadRecommend();
    }

    private void initViews() {
        binding.searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch(false);
            }
        });

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this,2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        // Item 0 spans both columns of the two-column grid and every other item takes one, so
        // items 1 and 2 share the second row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        binding.recommendList.setLayoutManager(gridLayoutManager);
        binding.recommendList.addItemDecoration(new GridDecoration(10, false, true));
        binding.recommendList.setItemAnimator(new DefaultItemAnimator());
        // When the adapter reports a keyword, it is written into the search box and searched in
        // plain mode. It must go into the box first, because doSearch reads the keyword from
        // there.
        searchAdapter = new SearchAdapter(this, new CompleteCallback<String>() {
            @Override
            public void onComplete(String keyword) {
                fillKeyword(keyword);
            }

            private void fillKeyword(String keyword) {
                binding.searchEdit.setText(keyword);
                doSearch(false);
            }
        });
        binding.recommendList.setAdapter(searchAdapter);
        binding.recommendList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Loads more when scrolling stops within the last three items and no page is being
                // fetched. With 20 items, that means position 17 to 19. The size check keeps a list
                // of 10 items or fewer from loading more this way.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recommendLoading && lastVisiblePosition > searchAdapter.getItemCount() - 4 && searchAdapter.getItemCount() > 10) {
                    loadRecommend();
                }
                // Image requests pause while the user drags and resume once the list is idle; the
                // settling state changes neither.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ImageLoader.resumeRequests();
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ImageLoader.pauseRequests();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Recorded on every scroll, so the idle check compares against the latest
                // position.
                lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
            }
        });

        final GridLayoutManager searchGridLayoutManager = new GridLayoutManager(this, 2);
        searchGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        binding.resultList.setLayoutManager(searchGridLayoutManager);
        binding.resultList.addItemDecoration(new GridDecoration(10, false));
        binding.resultList.setItemAnimator(new DefaultItemAnimator());
        productAdapter = new CommProductAdapter(this, null);
        binding.resultList.setAdapter(productAdapter);
        binding.resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Same trigger as the recommendation grid, with no size check and no wait: a page
                // asked again drops the earlier reply. With 40 results it fires at position 37 to
                // 39. couponOnly keeps the next page in the mode of the current results.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && resultLastVisiblePosition > productAdapter.getItemCount() - 4) {
                    doSearch(couponOnly);
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ImageLoader.resumeRequests();
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ImageLoader.pauseRequests();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                resultLastVisiblePosition = searchGridLayoutManager.findLastVisibleItemPosition();
            }
        });

        binding.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; any other action returns false
                // and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch(false);
                    return true;
                }
                return false;
            }
        });

        binding.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Retry always searches in plain mode. After a failed coupon search, it therefore starts
        // over at page 0 without the coupon filter.
        binding.loadingView.setOnCliclListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch(false);
            }
        });

        binding.couponBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button hides itself and the list is cleared before the coupon search. search
                // shows the button again only on a later plain search.
                binding.couponBtn.setVisibility(View.GONE);
                productAdapter.clear();
                doSearch(true);
            }
        });
    }

    /**
     * Every search trigger on this screen comes through here. An empty keyword stops with a toast
     * and leaves both grids as they were. Otherwise the result grid replaces the recommendation
     * grid and the header before the request is sent.
     */
    private void doSearch(boolean coupon) {
        String keyword = binding.searchEdit.getText().toString();
        if (!validateKeyword(keyword)) {
            return;
        }

        binding.resultList.setVisibility(View.VISIBLE);
        binding.recommendList.setVisibility(View.GONE);
        binding.headerLayout.getRoot().setVisibility(View.GONE);

        // A new keyword, or a switch between plain and coupon results, starts over at page 0 with
        // an empty list. The same keyword in the same mode appends the next page.
        if (!keyword.equals(lastKeyword) || coupon != couponOnly) {
            lastKeyword = keyword;
            pageNumber = 0;
            productAdapter.clear();
        }
        CommonUtils.hideKeyboard(binding.searchEdit);

        search(keyword, coupon);
    }

    /**
     * TextUtils.isEmpty treats null and the empty string alike, so both show the prompt and return
     * false.
     */
    private boolean validateKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.show("请输入宝贝关键字");
            return false;
        }

        return true;
    }

    /**
     * Called on the main thread, only for the latest search. A non-empty page is appended and
     * moves pageNumber on, for example from 0 to 1 after the first 40 results. An empty page
     * leaves pageNumber as it is, so the next scroll asks for the same page, and it shows the
     * empty tip only when nothing is listed yet.
     */
    public void onResult(List<Product> products) {
        if (!CommonUtils.isEmpty(products)) {
            pageNumber++;
        }
        if (!CommonUtils.isEmpty(products)) {
            hide();
            productAdapter.addData(products);
        } else {
            if (productAdapter.getItemCount() == 0) {
                binding.loadingView.setEmptyTip("没有为您找到匹配的宝贝\n\n换个关键词或者缩短搜索词试试~");
                binding.loadingView.showEmpty();
            }
        }
    }



    /**
     * Only an empty list gets the full loading view, so appending a page keeps the current results
     * on screen.
     */
    public void showLoadingView() {
        if (productAdapter.getItemCount() == 0) {
            binding.loadingView.showLoading();
        }
    }

    public void stopLoadingView() {
        binding.loadingView.dismiss();
    }

    public void showRetry() {
        binding.loadingView.showRetry();
    }

    public void hide() {
        binding.loadingView.dismiss();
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

    /**
     * Fetches the page at pageNumber for kw. couponOnly is set first so that scroll loads repeat
     * this mode. The request number is taken before either path starts, and SearchTask copies
     * searchCount in its constructor, so both paths compare against the same number.
     */
    public void search(final String kw, final boolean coupon) {
        couponOnly = coupon;
        // The keyword reset of doSearch, for callers that reach search directly. After doSearch,
        // lastKeyword already matches kw.
        if (!kw.equals(lastKeyword)) {
            pageNumber = 0;
            productAdapter.clear();
        }
        if (productAdapter.getItemCount() == 0) {
            showLoadingView();
        }

        // The API service takes the mode as 1 for coupon results and 0 for plain ones.
        int type = coupon ? 1 : 0;

        // The coupon button is offered only while plain results are shown.
        if (!couponOnly) {
            binding.couponBtn.setVisibility(View.VISIBLE);
        }
        // A reply to an earlier search that is still out is dropped when it comes.
        final int request = ++searchCount;
        // The config flag picks the path. The local task loads and parses the search URL itself,
        // while the other path asks the API service for products that are already parsed.
        if (App.getInstance().config.isSearchUseLocal) {
            new SearchTask(kw,coupon,pageNumber).execute();
        }else {
            ApiManager.getInstance().getService().searchProducts(kw,type,pageNumber).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Response<SearchResult>>(){
                @Override
                public void onNext(Response<SearchResult> response) {
                    handleResult(response);
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // Retry is offered only when no results are listed. A failed later page leaves
                    // the list as it is, and the next scroll load asks again.
                    e.printStackTrace();
                    if(productAdapter.getItemCount() == 0){
                        showRetry();
                    }
                }
                private void handleResult(Response<SearchResult> response) {
                    // For example, search A takes number 1 and search B takes number 2. If A's
                    // reply arrives after B was sent, 1 differs from 2 and A's reply is ignored.
                    if (request == searchCount) {
                        onResult(response.data.products);
                    }
                }
            });
        }
    }

    /**
     * Fetches the page at recommendPage and appends it. The flag clears on both success and error,
     * so the scroll listener keeps at most one request out at a time. The page number moves only
     * after a non-empty reply, so an error or empty page is asked for again on the next scroll.
     */
    private void loadRecommend() {
        recommendLoading = true;
        ApiManager.getInstance().getService().getRecommendProducts(recommendPage)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Response<List<Product>>>() {
                    @Override
                    public void call(Response<List<Product>> response) {
                      handleRecommend(response);
                    }
                    private void handleRecommend(Response<List<Product>> response) {
                        recommendLoading = false;
                        if (!CommonUtils.isEmpty(response.data)) {
                            recommendPage += 1;
                            searchAdapter.addData(response.data);
                        }
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }
                    private void handleError( Throwable throwable) {
                        recommendLoading = false;
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Builds the search URL and returns the parsed products. The keyword is URI-encoded before it
     * replaces {kw}, and the page goes in as a decimal number; coupon mode appends two filter
     * parameters. It is called from SearchTask.doInBackground, so the HTTP get runs off the main
     * thread.
     */
    public List<Product> searchALiMaMa(String keyword, int page ,Boolean isCoupon) {
        String withKeyword = SEARCH_URL.replace("{kw}", Uri.encode(keyword));
        String url = withKeyword.replace("{page}", String.valueOf(page));
        if (isCoupon) {
            url+="&dpyhq=1&shopTag=dpyhq";
        }
        String content = HttpUtils.get(url);
        return parseJson(content,false);
    }


    /**
     * Returns an empty list for empty content. Because the exception is caught and the list is
     * returned afterwards, a failure partway through the loop still returns the products parsed so
     * far.
     */
    public List<Product> parseJson(String content,boolean isSupper) {
        List<Product> products=new ArrayList<>();
        if (CommonUtils.isEmpty(content)) {
            System.out.println("content is empty");
            return products;
        }
        try {
            // A missing "data" object makes getJSONObject throw, which also ends in the empty
            // list.
            JSONObject jsonObject = new JSONObject(content);
            JSONObject data = jsonObject.getJSONObject("data");
            // A missing "pageList" makes get() throw; the catch below then returns the empty list
            if (data.has("pageList") || data.get("pageList") == null) {
                JSONArray pageList = data.getJSONArray("pageList");
                JSONObject tempJson;
                for (int j = 0; j < pageList.length(); j++) {
                    tempJson = pageList.getJSONObject(j);

                    // optLong gives 0 for a missing id, and the same id goes both to the
                    // constructor and to productId.
                    Long id=tempJson.optLong("auctionId");
                    Product product = new Product(id);
                    product.productId=id;
                    // A missing zkPrice gives NaN from optDouble; missing volume and coupon
                    // amounts give 0.
                    product.price = (float) tempJson.optDouble("zkPrice");
                    product.volume = tempJson.optInt("biz30day");
                    product.coupon = tempJson.optInt("couponAmount");
                    product.sellerId = tempJson.optLong("sellerId");
                    String text = tempJson.optString("title");
                    product.productTitle = CommonUtils.formatTitle(text);
                    // Products whose formatted title contains this text are skipped and never
                    // added.
                    if(product.productTitle.contains("老年")){
                        continue;
                    }
                    product.pic = "https:" + tempJson.optString("pictUrl") + "_350x350q80";

                    // Without a marketing status the type comes from "includeDxjh", where 1 maps to 2
                    product.type = tempJson.optInt("tkMktStatus",0);
                    if (product.type == 0) {
                        product.type = tempJson.optInt("includeDxjh");
                        if (product.type == 1) {
                            product.type = 2;
                        }
                    }
                    products.add(product);
                }

            } else {
                System.out.println("pageList is empty");
            }
        } catch (Exception e) {
        }
        return products;
    }
    /**
     * Runs one local search. The network call and parsing happen in doInBackground on a worker
     * thread, then onPostExecute runs on the main thread. There the reply reaches onResult only if
     * no newer search has started. As an inner class, it reads searchCount and calls the
     * activity's methods directly.
     */
    class SearchTask extends AsyncTask<Void, Void, List<Product>> {

        private String keyword;
        private boolean coupon;
        private int page;
        private int request;

        public SearchTask(String kw, boolean isCoupon, int page) {
            keyword = kw;
            coupon = isCoupon;
            // The page and the search number are captured when the task is created, so later
            // changes to pageNumber do not affect this request, and a later search drops its reply.
            this.page=page;
            request = searchCount;
        }

        @Override
        protected List<Product> doInBackground(Void... v) {
            return  searchInBackground(v);
        }

        protected List<Product> searchInBackground(Void... v) {
            return searchALiMaMa(keyword, page, coupon);
        }

        @Override
        protected void onPostExecute(List<Product> products) {
            deliverResult(products);
        }

        protected void deliverResult( List<Product> searchResult) {
            if (request == searchCount) {
                onResult(searchResult);
            }
        }
    }



}
