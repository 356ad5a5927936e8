/*
 * Shows customer search results in a list with pull-to-refresh turned off. updateCustomers refills
 * the list instance the adapter holds and redraws. The XListView refresh and load-more callbacks
 * do nothing but hide the soft keyboard. Tapping a row opens that customer's detail through
 * CustomerManagerActivity.
 */
package com.obberex.haocheedai.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obberex.haocheedai.R;
import com.obberex.haocheedai.adapter.SearchCustomerAdapter;
import com.obberex.haocheedai.activity.CustomerManagerActivity;
import com.obberex.haocheedai.bean.CustomerBean;
import com.obberex.haocheedai.common.AppUtils;
import com.obberex.haocheedai.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class SearchCustomerListFragment extends BaseFragment {

	public XListView listView;
	private SearchCustomerAdapter adapter;

	private List<CustomerBean> customers = new ArrayList<CustomerBean>();

	/**
	 * newList must be non-null, because it goes straight to addAll. There is no empty-state view,
	 * so an empty list simply shows no rows.
	 */
	public final void updateCustomers(List<CustomerBean> newList) {

		customers.clear();
		customers.addAll(newList);
		adapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search_customer, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		listView = (XListView) getActivity().findViewById(R.id.searchlistview);
	
		distributorName = (TextView) getActivity().findViewById(
				R.id.tv_distributor);
		// With pull refresh disabled, no network refresh is wired up here. The refresh callbacks
		// below only dismiss the keyboard.
		listView.setPullRefreshEnable(false);
		listView.init();
		adapter = new SearchCustomerAdapter(getActivity(), customers);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// Row position 1 maps to customers.get(0), because list positions run one ahead of the
		// data indexes.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((CustomerManagerActivity) getActivity())
						.openCustomerDetail(customers.get(position - 1));

			}

		});
		listView.setOnRefreshListener(new XListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
                AppUtils.hideSoftKeyboard(listView,getActivity());


			}

			@Override
			public void onLoadMore() {
                AppUtils.hideSoftKeyboard(listView,getActivity());

			}

		});

	}

}
