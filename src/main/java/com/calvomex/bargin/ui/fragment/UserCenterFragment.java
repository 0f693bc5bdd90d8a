/*
 * Builds the user-center screen from App's user and config, and rebuilds it whenever the fragment
 * resumes or a login started here completes. onCreateView must run first, because it stores the
 * root view and installs the grid adapter that refresh later reaches through view. refresh refills
 * the shared menus list, which the grid's MenuAdapter and its item-click handler both index by
 * position. So menus.get(position) in the click handler always matches the cell that was tapped.
 * The three fixed entries check for a user at tap time, so they need no rebuild.
 */
package com.calvomex.bargin.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvomex.bargin.R;
import com.calvomex.bargin.bean.AbsMenu;
import com.calvomex.bargin.bean.CarMenu;
import com.calvomex.bargin.bean.CodeMenu;
import com.calvomex.bargin.bean.ContactMenu;
import com.calvomex.bargin.bean.FavMenu;
import com.calvomex.bargin.bean.FooterMenu;
import com.calvomex.bargin.bean.InviteMenu;
import com.calvomex.bargin.bean.LoginMenu;
import com.calvomex.bargin.bean.MarkMenu;
import com.calvomex.bargin.bean.MobileMenu;
import com.calvomex.bargin.bean.OrderDescMenu;
import com.calvomex.bargin.bean.PartnerMenu;
import com.calvomex.bargin.bean.RedPacketMenu;
import com.calvomex.bargin.bean.ShareMenu;
import com.calvomex.bargin.bean.UpgradeMenu;
import com.calvomex.bargin.bean.User;
import com.calvomex.bargin.callback.CompleteCallback;
import com.calvomex.bargin.ui.App;
import com.calvomex.bargin.ui.OrderRedActivity;
import com.calvomex.bargin.ui.OrdersActivity;
import com.calvomex.bargin.ui.PartnerAccountActivity;
import com.calvomex.bargin.utils.LoginHelper;
import com.calvomex.bargin.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * "我的" tab: the user (or a login prompt) with the entries to the user's orders, order red packets
 * and partner account, above a grid of the menu entries. LoginMenu, listed only without a user,
 * does nothing itself, so a tap on it logs in here.
 */
public class UserCenterFragment extends Fragment {

    /**
     * The inflated root, kept so that refresh and openOnClick can find their child views after
     * onCreateView has returned.
     */
    private View view;
    /**
     * Emptied and refilled in place by refresh, and never replaced, because MenuAdapter and the
     * click listener read this same list.
     */
    private List<AbsMenu> menus = new ArrayList<>();

    public static UserCenterFragment newInstance() {
        return new UserCenterFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user_center, container, false);
        view.findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        // The screen class is only passed here; the login check happens later, at tap time, so
        // these listeners stay right after a login or logout without being set again.
        openOnClick(R.id.taobao_orders, OrdersActivity.class);
        openOnClick(R.id.order_red, OrderRedActivity.class);
        openOnClick(R.id.partner_account, PartnerAccountActivity.class);
        GridView grid = (GridView) view.findViewById(R.id.menu_grid);
        grid.setAdapter(new MenuAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                AbsMenu menu = menus.get(position);
                // Every menu runs its own click first, LoginMenu included; only after that does
                // the fragment add its login for LoginMenu.
                menu.executeClick(getActivity());
                if (menu instanceof LoginMenu) {
                    login();
                }
            }
        });
        return view;
    }

    /**
     * As PartnerMenu: only a logged-in user reaches the screen; otherwise a toast asks to log in
     * and nothing opens.
     */
    private void openOnClick(int id, final Class<?> screen) {
        view.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.getInstance().user == null) {
                    ToastUtils.show("请先登录");
                } else {
                    startActivity(new Intent(getActivity(), screen));
                }
            }
        });
    }

    private void login() {
        new LoginHelper().login(new CompleteCallback<User>() {
            @Override
            public void onComplete(User user) {
                // The reply can arrive after the fragment has been removed; isAdded skips refresh
                // then, so getActivity and the view aren't touched while detached.
                if (isAdded()) {
                    refresh();
                }
            }
        }, true);
    }

    /**
     * Shows the current App.user and rebuilds the menus that depend on it.
     */
    private void refresh() {
        User user = App.getInstance().user;
        TextView name = (TextView) view.findViewById(R.id.user_name);
        TextView money = (TextView) view.findViewById(R.id.user_money);
        View loginButton = view.findViewById(R.id.login_button);
        // Cleared before rebuilding, so a second refresh (each onResume plus each login) doesn't
        // append the entries again.
        menus.clear();
        // Read from App's config on every refresh, so a config change shows up the next time the
        // tab resumes.
        view.findViewById(R.id.partner_account)
                .setVisibility(App.getInstance().config.showPartner ? View.VISIBLE : View.GONE);
        // The two branches differ in one grid cell each: logged out adds LoginMenu first, logged
        // in adds CodeMenu after ShareMenu. The 12 shared menus therefore give 13 cells either
        // way, but the positions after the first cell shift.
        if (user == null) {
            name.setText("未登录");
            money.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
            menus.add(new LoginMenu());
        } else {
            name.setText(user.name);
            money.setText("累计提现 " + user.totalMoney + "元    余额 " + user.remain + "元");
            money.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
        }
        menus.add(new FavMenu());
        menus.add(new FooterMenu());
        menus.add(new CarMenu());
        menus.add(new RedPacketMenu());
        menus.add(new OrderDescMenu());
        menus.add(new MobileMenu());
        menus.add(new PartnerMenu());
        menus.add(new ShareMenu());
        if (user != null) {
            CodeMenu codeMenu = new CodeMenu();
            // The user's code is shown in the cell's tips text; MenuAdapter shows tips only when
            // the menu's showText is set.
            codeMenu.tips = String.valueOf(user.code);
            menus.add(codeMenu);
        }
        menus.add(new InviteMenu());
        menus.add(new MarkMenu());
        menus.add(new ContactMenu());
        menus.add(new UpgradeMenu());
        ((BaseAdapter) ((GridView) view.findViewById(R.id.menu_grid)).getAdapter()).notifyDataSetChanged();
    }

    /**
     * One cell per menu: its icon (none for 0), its tips when it shows text, and its text.
     */
    class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads the live list, so after refresh's notifyDataSetChanged the grid picks up the
            // new count, 13 cells in both login states.
            return menus.size();
        }

        @Override
        public Object getItem(int position) {
            return menus.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is only the position, so it doesn't identify a menu across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are recycled, so the code below sets every field on every call and leaves
            // nothing from the menu the view showed before.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false);
            }
            AbsMenu menu = menus.get(position);
            ImageView icon = (ImageView) convertView.findViewById(R.id.menu_icon);
            TextView tips = (TextView) convertView.findViewById(R.id.menu_tips);
            // Visibility is set both ways because a recycled view may have hidden the icon for an
            // earlier menu whose iconRes was 0.
            icon.setVisibility(menu.iconRes == 0 ? View.GONE : View.VISIBLE);
            if (menu.iconRes != 0) {
                icon.setImageResource(menu.iconRes);
            }
            tips.setVisibility(menu.showText ? View.VISIBLE : View.GONE);
            // The text is set even when tips are hidden, so a recycled cell never carries an old
            // tip into a later cell that shows text.
            tips.setText(menu.tips);
            ((TextView) convertView.findViewById(R.id.menu_text)).setText(menu.text);
            return convertView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user may have changed elsewhere (login, bound mobile), so the view follows App here.
        refresh();
        // Paired with onPageEnd in onPause under the same page name, so the Umeng analytics count
        // this page only while it is visible.
        MobclickAgent.onPageStart("user_center");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("user_center");
    }
}
