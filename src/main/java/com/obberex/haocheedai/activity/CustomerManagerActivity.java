/*
 * Lists one dealer's customers from the local customer table and keeps that table filled from the
 * server. initData reads the dealer and starts the fetch. onResult parses the reply, stores the
 * customers tagged with the dealer and redraws the current tab from the table. The letter and date
 * tabs share one container. Whether dateFragment is null is the only record of which tab is
 * active. Search filters the by-letter rows in memory on every keystroke. The list callbacks fetch
 * again on a pull; onLoadMore hides the search panel and onScrollUp shows it again.
 */
package com.obberex.haocheedai.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obberex.haocheedai.R;
import com.obberex.haocheedai.bean.CustomerBean;
import com.obberex.haocheedai.common.AppState;
import com.obberex.haocheedai.common.AppUtils;
import com.obberex.haocheedai.common.DbUtil;
import com.obberex.haocheedai.common.PreferenceStore;
import com.obberex.haocheedai.common.ToastUtil;
import com.obberex.haocheedai.common.url.DigestFactory;
import com.obberex.haocheedai.common.url.ServerUrl;
import com.obberex.haocheedai.fragment.MyCustomerListFragment;
import com.obberex.haocheedai.fragment.NewCustomerListFragment;
import com.obberex.haocheedai.fragment.SearchCustomerListFragment;
import com.obberex.haocheedai.http.RequestHandler;
import com.obberex.haocheedai.http.ResultCallback;
import com.obberex.haocheedai.httpBean.CustomerHttpBean;
import com.obberex.haocheedai.httpBean.JsonUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Customers of one dealer: the dealer's own account, or the dealer a manager picked (extra
 * "dealer"). The server's list is stored in the customer table, and the lists always show what the
 * table holds: by letter or by date, one at a time, and the search results over them.
 */
public class CustomerManagerActivity extends BaseActivity implements ResultCallback, View.OnClickListener,
		MyCustomerListFragment.CustomerListListener, NewCustomerListFragment.NewCustomerListListener {

	/**
	 * Never null, because a missing extra becomes "". The same value is sent as the dealer
	 * parameter, goes into the key and filters the stored rows.
	 */
	private String dealer = "";

	private EditText searchEdit;
	private ImageView clearButton;
	private View searchPanel;
	private View searchResultLayout;
	private TextView letterTab;
	private TextView dateTab;

	private MyCustomerListFragment letterFragment;
	private NewCustomerListFragment dateFragment;
	private SearchCustomerListFragment searchFragment;

	@Override
	protected void initData() {
		String extra = getIntent().getStringExtra("dealer");
		dealer = extra == null ? "" : extra;
		// With no network the screen opens with only what the table already holds, which onResume
		// shows.
		requestCustomers();
	}

	@Override
	protected void reload() {
		super.reload();
		// After a new login the fetch runs again, reading the new ak from preferences.
		requestCustomers();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_customer_manager;
	}

	@Override
	protected void initViews() {
		initTitleBar(getString(R.string.customer_manager_title), true);
		searchPanel = findViewById(R.id.rl_search);
		searchEdit = (EditText) findViewById(R.id.et_search);
		clearButton = (ImageView) findViewById(R.id.iv_search_clear);
		searchResultLayout = findViewById(R.id.fl_search_result);
		letterTab = (TextView) findViewById(R.id.tv_tab_letter);
		dateTab = (TextView) findViewById(R.id.tv_tab_date);

		clearButton.setOnClickListener(this);
		letterTab.setOnClickListener(this);
		dateTab.setOnClickListener(this);
		searchEdit.addTextChangedListener(searchWatcher);

		letterFragment = new MyCustomerListFragment();
		searchFragment = new SearchCustomerListFragment();
		// The letter tab starts selected while dateFragment is null, which is the state that
		// showTab and showStoredCustomers check.
		letterTab.setSelected(true);
		// The search fragment is added once and never replaced. Its container is shown or hidden
		// according to the search text.
		getSupportFragmentManager().beginTransaction().add(R.id.fl_customer_list, letterFragment)
				.add(R.id.fl_search_result, searchFragment).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The rows are redrawn from the table on each return to the screen, so rows changed
		// elsewhere in the table show up.
		showStoredCustomers();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search_clear:
			searchEdit.setText("");
			break;
		case R.id.tv_tab_letter:
			// Switching back to letters builds a new letter fragment. Tapping the tab that is
			// already shown does nothing.
			if (dateFragment != null) {
				letterFragment = new MyCustomerListFragment();
				// dateFragment must be cleared before showTab runs. showTab then selects the
				// letter tab, and showStoredCustomers then fills the letter list.
				dateFragment = null;
				showTab(letterFragment);
			}
			break;
		case R.id.tv_tab_date:
			if (dateFragment == null) {
				dateFragment = new NewCustomerListFragment();
				showTab(dateFragment);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Both list fragments look up R.id.listview in this activity, so the container holds one of them
	 * at a time.
	 */
	private void showTab(Fragment fragment) {
		letterTab.setSelected(dateFragment == null);
		dateTab.setSelected(dateFragment != null);
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_customer_list, fragment).commit();
		// Runs the replace at once, so the new fragment is attached before showStoredCustomers
		// hands it rows.
		getSupportFragmentManager().executePendingTransactions();
		showStoredCustomers();
	}

	private void showStoredCustomers() {
		if (dateFragment != null) {
			// Each tab uses its own query, queryCustomersByParam3 or queryCustomersByB, and both
			// are filtered by the same dealer value.
			dateFragment.updateCustomers(DbUtil.toCustomerBeans(DbUtil.getDbHelper(getApplicationContext())
					.queryCustomersByParam3(dealer)));
		} else {
			letterFragment.updateCustomers(storedCustomersByLetter());
		}
	}

	/**
	 * Search also reads from this query, so search results keep the order of the letter list.
	 */
	private List<CustomerBean> storedCustomersByLetter() {
		return DbUtil.toCustomerBeans(DbUtil.getDbHelper(getApplicationContext()).queryCustomersByB(dealer));
	}

	private TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String content = s.toString();
			// An empty box hides the results and the clear button. The results fragment keeps its
			// old rows until the next search.
			if (TextUtils.isEmpty(content)) {
				clearButton.setVisibility(View.INVISIBLE);
				searchResultLayout.setVisibility(View.GONE);
				return;
			}
			clearButton.setVisibility(View.VISIBLE);
			searchResultLayout.setVisibility(View.VISIBLE);
			List<CustomerBean> found = new ArrayList<CustomerBean>();
			// The match is a case-sensitive substring test on name, first word and phone, re-read
			// from the table on every keystroke. Example from the tests: "zhang" finds 张伟 only
			// through its first word, and "13900001006" finds 李娜 through the phone.
			for (CustomerBean customer : storedCustomersByLetter()) {
				if (customer.getName().contains(content) || customer.getFirstWord().contains(content)
						|| customer.getTel().contains(content)) {
					found.add(customer);
				}
			}
			searchFragment.updateCustomers(found);
		}
	};

	public void openCustomerDetail(CustomerBean customer) {
		// The detail screen takes its customer from AppState.currentCustomer and not from the
		// intent, so this field must be set before startActivity.
		AppState.currentCustomer = customer;
		Intent intent = new Intent(this, CustomerDetailActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
	}

	private void requestCustomers() {
		// Offline, no dialog shows and the lists keep their stored rows.
		if (!AppUtils.isNetworkConnected(this)) {
			ToastUtil.show(context, R.string.net_error);
			return;
		}
		showLoading();
		// A TreeMap keeps the parameters sorted by name.
		Map<String, String> params = new TreeMap<String, String>();
		// utype is always "2" here, whatever the logged-in user's type is.
		String utype = "2";
		String ts = AppUtils.generateTimestampId();
		String tk = AppUtils.getEncodedDeviceId(context);
		String ak = PreferenceStore.getInstance(getApplicationContext()).getAk();
		// the request key is the twice-digested concatenation of the parameters
		String raw = utype + ts + tk + ak + dealer + "saic" + ServerUrl.CUSTOMER_LIST.getInterfaceName();
		// The outer digest is applied to the hex text of the inner digest. Changing the order of
		// the parts in raw gives a different key.
		String key = DigestFactory.createDefaultDigester().hashToHex(DigestFactory.createDefaultDigester().hashToHex(raw));
		params.put("utype", utype);
		params.put("ts", ts);
		params.put("tk", tk);
		params.put("ak", ak);
		params.put("dealer", dealer);
		params.put("key", key);
		// A reply comes to onResult with request id 7. Failures go to handler instead.
		new RequestHandler(this).execute(params, ServerUrl.CUSTOMER_LIST.getUrl(), 7, this);
	}

	@Override
	public void onResult(Object result, int requestId) {
		hideLoading();
		(dateFragment != null ? dateFragment.listView : letterFragment.listView).stopRefresh();
		try {
			// The body is URL-decoded as UTF-8 before it is parsed. Any failure to parse falls to
			// the catch and shows request_failed.
			JSONObject reply = new JSONObject(URLDecoder.decode(new String((byte[]) result), "UTF-8"));
			// Any code other than "1000" counts as a failure, and that includes a missing code,
			// which optString returns as "". In that case the table is not touched.
			if (!reply.optString("code").equals("1000")) {
				ToastUtil.show(context, R.string.request_failed);
				return;
			}
			List<CustomerHttpBean> httpBeans = JsonUtil.fromJson(reply.getJSONArray("customers").toString(),
					new TypeToken<List<CustomerHttpBean>>() {
					}.getType());
			List<CustomerBean> customers = new ArrayList<CustomerBean>();
			for (CustomerHttpBean httpBean : httpBeans) {
				CustomerBean customer = new CustomerBean(httpBean);
				// the server knows a customer by its id when its status changes
				customer.setCuid(httpBean.get_I());
				// Each row is stored with the dealer it was fetched for, which is the same value
				// the list queries receive.
				customer.setSuperId(dealer);
				customers.add(customer);
			}
			// The table is written before the redraw, so the lists always show stored rows and
			// never the parsed reply directly.
			DbUtil.getDbHelper(getApplicationContext()).insertCustomers(DbUtil.toContentValues(customers));
			showStoredCustomers();
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.show(context, R.string.request_failed);
		}
	}

	@Override
	public void onRefresh() {
		// A pull in either tab fetches the whole list again.
		requestCustomers();
	}

	@Override
	public void onLoadMore() {
		searchPanel.setVisibility(View.GONE);
	}

	@Override
	public void onScrollUp() {
		searchPanel.setVisibility(View.VISIBLE);
	}
}
