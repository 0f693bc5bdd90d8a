/*
 * Shows MainOther's tenProducts in a two-column grid. When App already holds a MainOther, its
 * products go straight to the adapter; otherwise load asks App.initMainOther, which stores the
 * result in App, so later views of this tab skip the request. The loading view shows progress
 * during load and a retry button on failure, and a tap on that button runs load again.
 */
package com.calvomex.bargin.ui.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvomex.bargin.R;
import com.calvomex.bargin.adapter.CommProductAdapter;
import com.calvomex.bargin.bean.MainOther;
import com.calvomex.bargin.callback.CompleteCallback;
import com.calvomex.bargin.databinding.TabBinding;
import com.calvomex.bargin.ui.App;
import com.calvomex.bargin.widget.GridDecoration;
import com.umeng.analytics.MobclickAgent;

/**
 * "心选" tab: the products of App's MainOther, loaded through App the first time.
 */
public class PerferenceFragment extends Fragment {

    private TabBinding binding;
    private CommProductAdapter adapter;

    public static PerferenceFragment newInstance() {
        return new PerferenceFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        binding = DataBindingUtil.bind(view);
        // Starts with no data; setData fills it later, from the cached MainOther or from load.
        adapter = new CommProductAdapter(getContext(), null);
        binding.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        binding.recyclerView.addItemDecoration(new GridDecoration(10, false));
        binding.recyclerView.setAdapter(adapter);
        binding.loadingView.setOnCliclListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        // A MainOther loaded earlier by any screen through App is reused, so it is not requested
        // again here.
        if (App.getInstance().mainOther == null) {
            load();
        } else {
            adapter.setData(App.getInstance().mainOther.tenProducts);
        }
        return view;
    }

    private void load() {
        binding.loadingView.showLoading();
        // initMainOther delivers its result on the main thread, so the callback can change the
        // views directly.
        App.getInstance().initMainOther(new CompleteCallback<MainOther>() {
            @Override
            public void onComplete(MainOther mainOther) {
                if (mainOther == null) {
                    // null means the request failed or brought no data; tapping retry calls load
                    // again.
                    binding.loadingView.showRetry();
                } else {
                    binding.loadingView.dismiss();
                    adapter.setData(mainOther.tenProducts);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause bracket the time on this tab.
        MobclickAgent.onPageStart("preference");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("preference");
    }
}
