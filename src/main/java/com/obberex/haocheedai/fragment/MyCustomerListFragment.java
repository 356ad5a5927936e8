/*
 * Shows the user's customers in a pull-to-refresh list with an A–Z side index for jumping to a
 * letter. The host activity must implement CustomerListListener: onAttach captures it, and the
 * pull and refresh gestures forward to it. updateCustomers replaces the contents of the one
 * customers list the adapter was built on, then rebuilds the letter-to-position map and redraws.
 * Touches on the index strip are turned into a letter by height, and that letter is looked up in
 * the same map to scroll the list. updateCustomers must run after onActivityCreated, which creates
 * the views and the adapter.
 */
package com.obberex.haocheedai.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obberex.haocheedai.R;
import com.obberex.haocheedai.adapter.CustomerAdapter;
import com.obberex.haocheedai.activity.CustomerManagerActivity;
import com.obberex.haocheedai.bean.CustomerBean;
import com.obberex.haocheedai.common.AppUtils;
import com.obberex.haocheedai.common.LogUtil;
import com.obberex.haocheedai.common.PreferenceStore;
import com.obberex.haocheedai.common.ToastUtil;
import com.obberex.haocheedai.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class MyCustomerListFragment extends BaseFragment implements View.OnTouchListener {
	public XListView listView;
	private CustomerAdapter adapter;

	Handler handler = new Handler();
	private TextView noDataView;
	private LinearLayout indicatorLayout;
	/**
	 * 27 entries. "#" collects names whose first character is not a Latin letter.
	 */
	private static String[] indexLetters = { "#", "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z" };
	/**
	 * 27, the number of equal-height cells the index strip is split into in onTouch.
	 */
	private int letterCount = indexLetters.length;
	/**
	 * Maps an uppercase letter (or "#") to the index in customers of the first customer filed
	 * under it.
	 */
	private HashMap<String, Integer> letterPositions = new HashMap<String, Integer>();

	/**
	 * The adapter holds this same instance, so updates clear and refill it rather than replacing
	 * it.
	 */
	private List<CustomerBean> customers = new ArrayList<CustomerBean>();

	/**
	 * A null list is ignored. An empty list shows the no-data text and hides the index, keeping
	 * its space because INVISIBLE is used.
	 */
	public final void updateCustomers(List<CustomerBean> newList) {
		if (null != newList) {
			if (newList.size() == 0) {
				noDataView.setVisibility(View.VISIBLE);
				indicatorLayout.setVisibility(View.INVISIBLE);
			} else {
				noDataView.setVisibility(View.INVISIBLE);
				indicatorLayout.setVisibility(View.VISIBLE);
			}

			customers.clear();
			customers.addAll(newList);
			buildLetterIndex();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_my_customer,
				container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		indicatorLayout = (LinearLayout) getActivity().findViewById(
				R.id.ll_indicator);
		// Each letter gets height 0 and weight 1, so the 27 cells share the strip height equally.
		// onTouch relies on this equal split.
		for (int i = 0; i < indexLetters.length; i++) {
			TextView textView = new TextView(getActivity());
			textView.setText(indexLetters[i]);
			textView.setTextSize(12);
			textView.setTextColor(Color.BLACK);
			textView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			indicatorLayout.addView(textView);
		}
		// One listener handles the whole strip, and the letter is computed from the touch
		// position.
		indicatorLayout.setOnTouchListener(this);

		noDataView = (TextView) getActivity().findViewById(
				R.id.tv_mylist_nodata);

		listView = (XListView) getActivity().findViewById(R.id.listview);
		listView.setPullRefreshEnable(true);
		listView.init();
		adapter = new CustomerAdapter(getActivity(), customers,
				PreferenceStore.getInstance(getActivity()).getUseType());
		listView.setAdapter(adapter);
		// Indexes whatever customers already holds, which may have been filled before the views
		// existed.
		buildLetterIndex();
		adapter.notifyDataSetChanged();

		// List positions run one ahead of indexes in customers, so position 1 opens
		// customers.get(0). scrollToLetter adds the same offset.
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
				// Without a network, the activity is not asked to refresh. The toast explains why,
				// and stopRefresh ends the pull state.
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
                AppUtils.hideSoftKeyboard(listView,getActivity());
				// Further loading is requested only when at least 4 customers are shown.
				if (customers.size() >= 4){
                    listener.onLoadMore();
                }

			}

			@Override
			public void onMoveUp(float displacement) {
				LogUtil.logError("moveup__________" + displacement);
				listener.onScrollUp();
                AppUtils.hideSoftKeyboard(listView,getActivity());
			}

		});

	}

	/**
	 * Walks customers in order and records the first index of each run of the same initial letter.
	 * For example, "ann", "Alex", "Bob" gives A→0 and B→2. A letter that reappears after a
	 * different one overwrites its earlier index, so the list needs to be ordered by initial. Each
	 * name must be non-empty because its first character is read.
	 */
	private void buildLetterIndex() {
		// 构建字母索引
		letterPositions.clear();
		String letter = null;
		// "-1" can never equal a single letter, so the first letter seen is always recorded.
		String lastLetter = "-1";
		for (int i = 0; i < customers.size(); i++) {
			letter = String.valueOf(customers.get(i).getName().charAt(0))
					.toUpperCase();
			if (Pattern.compile("[a-zA-Z]+").matcher(letter).matches()) {
				if (!letter.equals(lastLetter)) {
					letterPositions.put(letter, i);
					lastLetter = letter;
				}
			} else {
				// Non-letter names always map "#" to the top of the list, wherever they appear.
				letterPositions.put("#", 0);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * Stays null when the host activity does not implement the interface, because the failed cast
	 * is caught in onAttach.
	 */
	public CustomerListListener listener;

	//回调
	public interface CustomerListListener {
		public void onRefresh();

		public void onLoadMore();

		public void onScrollUp();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (CustomerListListener) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		// Example: a 540-pixel strip gives itemHeight 20. A touch at y=45 gives position 2, which
		// is "B". Touches past the last full cell, or more than one cell above the strip, fall
		// outside 0..26 and are ignored.
		int itemHeight = view.getHeight() / letterCount;
		int position = (int) event.getY() / itemHeight;
		if (position >= 0 && position <= letterCount - 1) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				scrollToLetter(indexLetters[position]);
				break;
			case MotionEvent.ACTION_MOVE:
				scrollToLetter(indexLetters[position]);
				break;
			default:
				break;
			}
		}
		// Returning true consumes the gesture, so ACTION_MOVE events keep arriving while the
		// finger slides over the letters.
		return true;
	}

	private void scrollToLetter(String letter) {

		// Letters with no customers leave the list where it is.
		if (letterPositions.containsKey(letter)) {
			int position = letterPositions.get(letter);
			listView.setSelection((position + 1));
		}
	}
}
