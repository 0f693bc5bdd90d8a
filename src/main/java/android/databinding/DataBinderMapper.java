/*
 * Maps layouts to their binding classes for the data binding runtime. getLayoutId turns a root
 * view's tag, such as layout/activity_brand_0, into a layout id. getDataBinder turns that id plus
 * the view into the matching binding through its static bind. Both switches must list the same
 * layouts; a layout listed in only one of them gets no binding. Several binding names differ from
 * their layout names: activity_aboutus, for example, is bound by OrderDescBinding.
 */
package android.databinding;

import android.view.View;

import com.calvomex.bargin.R;
import com.calvomex.bargin.databinding.ActivityBrandBinding;
import com.calvomex.bargin.databinding.ActivityFavBinding;
import com.calvomex.bargin.databinding.ActivitySearchBinding;
import com.calvomex.bargin.databinding.ActivitySplashBinding;
import com.calvomex.bargin.databinding.ActivityTopicBinding;
import com.calvomex.bargin.databinding.ActivityWebviewBinding;
import com.calvomex.bargin.databinding.MainActivityBinding;
import com.calvomex.bargin.databinding.MainCategoryActivityBinding;
import com.calvomex.bargin.databinding.OrderBinding;
import com.calvomex.bargin.databinding.OrderDescBinding;
import com.calvomex.bargin.databinding.PartnerAccountBinding;
import com.calvomex.bargin.databinding.PartnerDescBinding;
import com.calvomex.bargin.databinding.PinTeamActivityBinding;
import com.calvomex.bargin.databinding.RankBinding;
import com.calvomex.bargin.databinding.RedPacketBinding;
import com.calvomex.bargin.databinding.RedPacketInfoBinding;
import com.calvomex.bargin.databinding.SearchHeaderBinding;
import com.calvomex.bargin.databinding.SignBinding;
import com.calvomex.bargin.databinding.TabBinding;
import com.calvomex.bargin.databinding.TitleBinding;

/**
 * Layouts with a binding class, as the data binding compiler would list them.
 */
class DataBinderMapper {
    /** Read by ViewDataBinding: at 14 or more it keeps the binding in the root's tag. */
    static final int TARGET_MIN_SDK = 16;

    /**
     * Each bind checks the view's tag itself and throws if the tag does not name the same layout,
     * so a wrong id fails there rather than here; an id not listed returns null.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch (layoutId) {
            // activity_title is also included inside activity_brand, whose binding holds a
            // TitleBinding for it.
            case R.layout.activity_title:
                return TitleBinding.bind(view, bindingComponent);
            case R.layout.activity_main:
                return MainActivityBinding.bind(view, bindingComponent);
            case R.layout.activity_splash:
                return ActivitySplashBinding.bind(view, bindingComponent);
            case R.layout.activity_main_category:
                return MainCategoryActivityBinding.bind(view, bindingComponent);
            case R.layout.activity_search:
                return ActivitySearchBinding.bind(view, bindingComponent);
            case R.layout.search_header:
                return SearchHeaderBinding.bind(view, bindingComponent);
            case R.layout.activity_webview:
                return ActivityWebviewBinding.bind(view, bindingComponent);
            case R.layout.activity_fav:
                return ActivityFavBinding.bind(view, bindingComponent);
            case R.layout.activity_brand:
                return ActivityBrandBinding.bind(view, bindingComponent);
            case R.layout.activity_order:
                // activity_order is bound by OrderBinding, not an Activity-prefixed class; keep
                // these pairs intact when renaming.
                return OrderBinding.bind(view, bindingComponent);
            case R.layout.activity_aboutus:
                // The about-us layout's binding is OrderDescBinding.
                return OrderDescBinding.bind(view, bindingComponent);
            case R.layout.activity_sign:
                return SignBinding.bind(view, bindingComponent);
            case R.layout.fragment_tab:
                // fragment_tab is the only fragment layout listed; its binding is TabBinding.
                return TabBinding.bind(view, bindingComponent);
            case R.layout.pin_team_activity:
                return PinTeamActivityBinding.bind(view, bindingComponent);
            case R.layout.activity_topic:
                return ActivityTopicBinding.bind(view, bindingComponent);
            case R.layout.activity_rank:
                return RankBinding.bind(view, bindingComponent);
            case R.layout.activity_red_packet:
                return RedPacketBinding.bind(view, bindingComponent);
            case R.layout.activity_red_packet_info:
                return RedPacketInfoBinding.bind(view, bindingComponent);
            case R.layout.activity_partner_account:
                return PartnerAccountBinding.bind(view, bindingComponent);
            case R.layout.activity_partner_desc:
                // Adding a layout needs a case here and one in getLayoutId with the matching _0
                // tag.
                return PartnerDescBinding.bind(view, bindingComponent);
        }
        return null;
    }

    /**
     * Returns null for every layout, so no layout listed here is bound from several root views.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * Tags have the form layout/<layout name>_0, the same string each binding's bind compares
     * against; for example layout/activity_sign_0 gives R.layout.activity_sign.
     */
    int getLayoutId(String tag) {
        // A switch on a String throws NullPointerException for a null tag instead of returning 0.
        switch (tag) {
            case "layout/activity_title_0":
                return R.layout.activity_title;
            case "layout/activity_main_0":
                return R.layout.activity_main;
            case "layout/activity_splash_0":
                return R.layout.activity_splash;
            case "layout/activity_main_category_0":
                return R.layout.activity_main_category;
            case "layout/activity_search_0":
                return R.layout.activity_search;
            case "layout/search_header_0":
                return R.layout.search_header;
            case "layout/activity_webview_0":
                return R.layout.activity_webview;
            case "layout/activity_fav_0":
                return R.layout.activity_fav;
            case "layout/activity_brand_0":
                return R.layout.activity_brand;
            case "layout/activity_order_0":
                return R.layout.activity_order;
            case "layout/activity_aboutus_0":
                return R.layout.activity_aboutus;
            case "layout/activity_sign_0":
                return R.layout.activity_sign;
            case "layout/fragment_tab_0":
                return R.layout.fragment_tab;
            case "layout/pin_team_activity_0":
                return R.layout.pin_team_activity;
            case "layout/activity_topic_0":
                return R.layout.activity_topic;
            case "layout/activity_rank_0":
                return R.layout.activity_rank;
            case "layout/activity_red_packet_0":
                return R.layout.activity_red_packet;
            case "layout/activity_red_packet_info_0":
                return R.layout.activity_red_packet_info;
            case "layout/activity_partner_account_0":
                return R.layout.activity_partner_account;
            case "layout/activity_partner_desc_0":
                return R.layout.activity_partner_desc;
        }
        // 0 marks an unknown tag, a value no generated layout id takes.
        return 0;
    }

    /**
     * Only BR id 0 has a name, _all; any other id gives null.
     */
    String convertBrIdToString(int id) {
        return id == 0 ? "_all" : null;
    }
}
