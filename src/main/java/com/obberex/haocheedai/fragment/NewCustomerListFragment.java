/*
 * Shows the user's new customers in a pull-to-refresh list. It keeps a local copy of the data that
 * the adapter reads, and shows a no-data message when that list is empty. The host activity must
 * implement NewCustomerListListener: onAttach stores it, and the refresh and pull gestures forward
 * to it. Tapping a row opens that customer's detail in CustomerManagerActivity. updateCustomers
 * must run after onActivityCreated, which creates the views and the adapter.
 */
package com.obberex.haocheedai.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obberex.haocheedai.R;
import com.obberex.haocheedai.adapter.CustomerAdapter2;
import com.obberex.haocheedai.activity.CustomerManagerActivity;
import com.obberex.haocheedai.bean.CustomerBean;
import com.obberex.haocheedai.common.AppUtils;
import com.obberex.haocheedai.common.LogUtil;
import com.obberex.haocheedai.common.PreferenceStore;
import com.obberex.haocheedai.common.ToastUtil;
import com.obberex.haocheedai.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class NewCustomerListFragment extends BaseFragment {
	public XListView listView;
	private CustomerAdapter2 adapter;

	private TextView noDataView;

	/**
	 * The adapter holds this same instance, so updateCustomers clears and refills it rather than
	 * replacing it.
	 */
	private List<CustomerBean> customers = new ArrayList<CustomerBean>();

	/**
	 * A null list is ignored and the current rows stay. An empty list shows the no-data text.
	 */
	public final void updateCustomers(List<CustomerBean> newList) {
		if (null != newList) {
			if (newList.size() == 0) {
				noDataView.setVisibility(View.VISIBLE);
			} else {
				noDataView.setVisibility(View.INVISIBLE);
			}
			customers.clear();
			customers.addAll(newList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.fragment_new_customer, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		noDataView = (TextView) getActivity().findViewById(
				R.id.tv_newlist_nodata);

		listView = (XListView) getActivity().findViewById(R.id.listview);
		listView.setPullRefreshEnable(true);
		listView.init();
		// The adapter also receives the user's use type from PreferenceStore.
		adapter = new CustomerAdapter2(getActivity(), customers,
				PreferenceStore.getInstance(getActivity()).getUseType());
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// Row position 1 maps to customers.get(0), because list positions run one ahead of the
		// data indexes.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((CustomerManagerActivity) getActivity())
						.openCustomerDetail(customers.get(position -1));

			}

		});
		listView.setOnRefreshListener(new XListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// With no network, the activity is not asked to refresh. A toast is shown and
				// stopRefresh ends the pull state.
				if (AppUtils.isNetworkConnected(getActivity())) {
					listener.onRefresh();
				} else {
					ToastUtil.show(getActivity(), R.string.net_error);
					listView.stopRefresh();
				}

			}

			@Override
			public void onLoadMore() {

			}

		});
		listView.setOnPullListener(new XListView.OnPullListener() {

            @Override
            public void onMoveDown(float displacement) {
                LogUtil.logError("movedown......" + displacement);
                // Further loading is requested only when at least 4 customers are shown.
                if (customers.size() >= 4) {
                    listener.onLoadMore();
                }

            }

            @Override
            public void onMoveUp(float displacement) {
                LogUtil.logError("moveup__________" + displacement);
                listener.onScrollUp();
            }

        });

	}

	/**
	 * Stays null when the host activity does not implement the interface, because the failed cast
	 * is caught in onAttach.
	 */
	public NewCustomerListListener listener;

	//回调
	public interface NewCustomerListListener {
		public void onRefresh();

		public void onScrollUp();

		public void onLoadMore();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {

			listener = (NewCustomerListListener) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
