/*
 * Shows a list of dealer entries that can be searched. fetchDistributors sends a signed request,
 * and onResult parses the dealers array and tags each entry with an untreated level. It then
 * replaces the DistributorDbManager table with the entries and reads them back into distributors,
 * the list behind the adapter, grouped red, yellow, green. Typing in the search box filters the
 * stored table by get_C or pinyin, and clearing the box restores the full grouped table. Pulling
 * the list down or up slides the search panel away or back. Tapping a row saves its get_C and
 * get_E in PreferenceStore and opens CustomerManagerActivity.
 */
package com.obberex.haocheedai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.gson.reflect.TypeToken;
import com.obberex.haocheedai.R;
import com.obberex.haocheedai.adapter.DistributorAdapter;
import com.obberex.haocheedai.bean.DistributorBean;
import com.obberex.haocheedai.bean.Statistical;
import com.obberex.haocheedai.common.AppUtils;
import com.obberex.haocheedai.common.LogUtil;
import com.obberex.haocheedai.common.PreferenceStore;
import com.obberex.haocheedai.common.ToastUtil;
import com.obberex.haocheedai.common.url.DigestFactory;
import com.obberex.haocheedai.common.url.ServerUrl;
import com.obberex.haocheedai.db.DistributorDbManager;
import com.obberex.haocheedai.http.RequestHandler;
import com.obberex.haocheedai.http.ResultCallback;
import com.obberex.haocheedai.httpBean.JsonUtil;
import com.obberex.haocheedai.view.xlistview.XListView;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DistributorsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ResultCallback, XListView.OnRefreshListener {

    private XListView listView;
    private ImageView clearButton;
    private ImageView backButton;
    private TextView noDataView;
    private EditText searchEdit;
    private DistributorAdapter adapter;
    private RelativeLayout searchResultLayout;
    RelativeLayout searchPanel;
    /**
     * Search panel position: 1 while the panel is shown, 0 after a downward pull has slid it away.
     * The pull listener only animates when this changes.
     */
    private int panelState = 1;

    /**
     * Filled from the stored update time by getCachedId. Once it is non-empty it is kept for the
     * life of the activity.
     */
    private String cachedId;

    /**
     * Rows the adapter shows. This list is only cleared and refilled in place, never reassigned,
     * because the adapter was built with this instance.
     */
    private List<DistributorBean> distributors = new ArrayList<DistributorBean>();

    /**
     * Set in onCreate and cleared by the next onResume, which then skips its fetch.
     */
    private boolean skipNextResume = false;

    @Override
    protected void initData() {
        getCachedId();
        fetchDistributors();
    }

    @Override
    protected void reload() {
        // Repeats the steps of initData after the base class has reloaded.
        super.reload();
        getCachedId();
        fetchDistributors();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.acitivyt_distributor;
    }

    @Override
    protected void initViews() {
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearButton = (ImageView) findViewById(R.id.iv_search_clear);
        clearButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        listView = (XListView) findViewById(R.id.lv_listview);
        listView.setOnItemClickListener(this);
        searchResultLayout = (RelativeLayout) findViewById(R.id.rl_body_search);
        searchPanel = (RelativeLayout) findViewById(R.id.rl_search);
        noDataView = (TextView) findViewById(R.id.tv_mylist_nodata);

        searchEdit.addTextChangedListener(searchWatcher);


        // The adapter shares distributors and is given the current use type once, at construction.
        adapter = new DistributorAdapter(this, distributors, PreferenceStore.getInstance(this).getUseType());
        listView.setAdapter(adapter);
        listView.init();

        // Pull-to-refresh calls onRefresh, which clears the search and fetches again.
        listView.setPullRefreshEnable(true);
        listView.setOnRefreshListener(DistributorsActivity.this);

        // 滑动监听
        listView.setOnPullListener(new XListView.OnPullListener() {
            @Override
            public void onMoveDown(float distance) {
                // Any downward pull hides the keyboard, even when the panel does not move.
                AppUtils.hideSoftKeyboard(listView, DistributorsActivity.this);
                // With fewer than four rows the panel is never hidden, so a short list keeps the
                // search box in view.
                if (distributors.size() >= 4) {
                    if (panelState == 0) {
                        return;
                    } else if (panelState == 1) {
                        panelState = 0;
                    }

                    // One animation instance slides both the panel and the list up by one default
                    // row height over 300 ms. The panel becomes GONE only when the animation ends,
                    // so it stays drawn while it moves.
                    Animation animation = new TranslateAnimation(0, 0, 0, -AppUtils.getDefaultRowHeightPx(context));
                    animation.setDuration(300);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            searchPanel.setVisibility(View.GONE);
                        }
                    });
                    searchPanel.startAnimation(animation);
                    listView.startAnimation(animation);
                }
            }

            @Override
            public void onMoveUp(float distance) {
                // Runs only when the panel is hidden. The reverse slide starts one row height up
                // and ends at 0, and the panel is made visible at once so it is drawn during the
                // slide.
                if (panelState != 1) {
                    if (panelState == 0) {
                        panelState = 1;
                    }
                    Animation animation = new TranslateAnimation(0, 0, -AppUtils.getDefaultRowHeightPx(context), 0);
                    animation.setDuration(300);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }
                    });
                    listView.startAnimation(animation);
                    searchPanel.startAnimation(animation);
                    searchPanel.setVisibility(View.VISIBLE);
                }
                // The keyboard is hidden on every upward pull, whether or not the panel moved.
                AppUtils.hideSoftKeyboard(listView, DistributorsActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_search_clear:
            // Clearing the text fires searchWatcher, which shows the whole list again and hides
            // this button and the result layout.
            searchEdit.setText("");
            break;
        case R.id.iv_back:
            closeActivity();
            break;
        case R.id.et_search:
            FlurryAgent.logEvent("ke-hu-guan-li/search");
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate so that the first onResume skips its fetch.
        skipNextResume = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // searchEdit is null until initViews has run. Clearing the text fires searchWatcher, so
        // every resume reloads the full sorted table from the database, the first resume included.
        if (searchEdit != null) {
            searchEdit.setText("");
        }
        // the first resume after onCreate does not reload
        if (!skipNextResume) {
            getCachedId();
            fetchDistributors();
        } else {
            skipNextResume = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // distributors is indexed at position - 1, so list position 1 maps to the first entry. The
        // adapter's selection receives the unshifted position.
        DistributorBean item = distributors.get(position - 1);
        adapter.selectPosition(position);
        Intent intent = new Intent(this, CustomerManagerActivity.class);
        // The row's get_B goes to the next screen as the dealer extra, while get_C and get_E are
        // kept in PreferenceStore.
        intent.putExtra("dealer", item.get_B());
        PreferenceStore.getInstance(DistributorsActivity.this).setDistributor(item.get_C());
        PreferenceStore.getInstance(DistributorsActivity.this).setDistributorLogo(item.get_E());
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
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
            LogUtil.logError("s = " + s.toString());
            // Any non-empty text filters on each change. Empty text shows the whole table again,
            // sorted as onResult shows it, and hides the result layout and the clear button.
            if (!TextUtils.isEmpty(s.toString())) {
                clearButton.setVisibility(View.VISIBLE);
                filterDistributors(s.toString());
            } else {
                clearButton.setVisibility(View.INVISIBLE);
                searchResultLayout.setVisibility(View.GONE);
                // A database failure is only printed and leaves the current rows in place.
                try {
                    List<DistributorBean> all = sortByStatus(DistributorDbManager.getInstance(DistributorsActivity.this).findAllDistributors());
                    distributors.clear();
                    distributors.addAll(all);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Filters the whole stored table, read with findAllDistributorsSorted, keeping rows whose
     * get_C or getPinyin contains the text as a case-sensitive substring. For example "zh" matches
     * a getPinyin of "zhang" but not "Zhang". The result layout is shown first and hidden again
     * only when something matched. With no match it stays visible and the previous rows stay in
     * distributors. A null table or a read error also leaves both unchanged.
     */
    public void filterDistributors(String content) {
        searchResultLayout.setVisibility(View.VISIBLE);
        final List<DistributorBean> filteredResult = new ArrayList<DistributorBean>();
        try {
            List<DistributorBean> allDistributors = DistributorDbManager.getInstance(this).findAllDistributorsSorted();
            if (allDistributors != null) {
                for (DistributorBean distributor : allDistributors) {
                    if (distributor.get_C().contains(content) || distributor.getPinyin().contains(content)) {
                        filteredResult.add(distributor);
                    }
                }
                if (filteredResult.size() > 0) {
                    distributors.clear();
                    distributors.addAll(filteredResult);
                    adapter.notifyDataSetChanged();
                    searchResultLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(Object result, int requestType) {
        // The loading indicator and the refresh header are both closed before parsing, so they end
        // even when parsing fails.
        hideLoading();
        listView.stopRefresh();
        byte[] data = (byte[]) result;
        String returnedData = new String(data);
        try {
            // The old rows are dropped first, so any failure below leaves an empty list rather
            // than stale rows.
            distributors.clear();
            adapter.notifyDataSetChanged();
            // A null dealers value is rewritten to an empty array, so optJSONArray finds an array
            // and dealers.toString() does not fail. The text is then URL-decoded as UTF-8 before
            // being read as JSON.
            JSONObject jsonObject = new JSONObject(URLDecoder.decode(returnedData.replace("\"dealers\":null", "\"dealers\":[]"), "UTF-8"));
            final JSONArray dealers = jsonObject.optJSONArray("dealers");
            final String lastUpdateTime = jsonObject.optString("time");
            // Only code "1000" counts as success. On success the response's time is stored as the
            // update time that getCachedId reads.
            if (jsonObject.optString("code").equals("1000")) {
                PreferenceStore.getInstance(this).setUpdateTime(lastUpdateTime);

                Type type = new TypeToken<List<DistributorBean>>() {
                }.getType();
                List<DistributorBean> parsed = JsonUtil.fromJson(dealers.toString(), type);


                // The else branch runs only when parsing yields null. Either way the table is
                // cleared first, so it keeps no rows from an earlier response.
                if (parsed != null && parsed.size() >= 0) {
                    parsed = assignUntreatedLevels(parsed);
                    DistributorDbManager.getInstance(this).clearTable();
                    DistributorDbManager.getInstance(this).saveDistributors(parsed);
                } else {
                    DistributorDbManager.getInstance(this).clearTable();
                    noDataView.setVisibility(View.VISIBLE);
                }

                // The rows are read back from the table rather than taken from parsed, so the list
                // shows what was stored and matches what the search reads.
                List<DistributorBean> fromDb = DistributorDbManager.getInstance(this).findAllDistributors();
                if (fromDb != null) {
                    List<DistributorBean> sorted = sortByStatus(fromDb);
                    distributors.addAll(sorted);
                }

                // The no-data view follows the final row count, so it hides again once rows
                // arrive.
                if (distributors.size() > 0) {
                    noDataView.setVisibility(View.INVISIBLE);
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                }

                adapter.notifyDataSetChanged();
            } else {
                // A non-success code keeps the now-empty list and shows a toast.
                ToastUtil.show(this, R.string.request_failed);
            }
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
            ToastUtil.show(this, R.string.request_failed);
        }
    }

    @Override
    public void onRefresh() {
        searchEdit.setText("");
        getCachedId();
        fetchDistributors();

    }

    /**
     * Returns cachedId if it is set. Otherwise it copies the stored update time into the field
     * when that time is non-empty. If neither is set, it returns the field's current null or empty
     * value.
     */
    private String getCachedId() {
        PreferenceStore pf = PreferenceStore.getInstance(this);
        if (!AppUtils.isNullOrEmpty(cachedId)) {
            return cachedId;
        } else {
            String savedId = pf.getUpdateTime();
            if (!AppUtils.isNullOrEmpty(savedId)) {
                cachedId = savedId;
                return cachedId;
            }
        }
        return cachedId;
    }

    /**
     * Without a network it only shows a toast and folds back a pull-to-refresh header. No loading
     * indicator is shown and no request is sent.
     */
    private void fetchDistributors() {
        if (!AppUtils.isNetworkConnected(this)) {
            ToastUtil.show(context, R.string.net_error);
            // initData runs before initViews, so the list may not exist yet.
            if (listView != null) {
                listView.stopRefresh();
            }
            return;
        }
        showLoading();
        // TreeMap keeps the parameters sorted by key.
        Map<String, String> map = new TreeMap<String, String>();
        String utype = "2";
        String time = AppUtils.generateTimestampId();
        String tk = AppUtils.getEncodedDeviceId(context);
        String ak = PreferenceStore.getInstance(getApplicationContext()).getAk();
        // last_time is always sent empty and flag always "0".
        String last_time = "";
        String flag = "0";
        // the request key is the twice-digested concatenation of the parameters
        String str = utype + time + tk + ak + last_time + flag + "saic" + ServerUrl.CUSTOMER_DEALER.getInterfaceName();
        // The digested string uses the fixed order utype, ts, tk, ak, last_time, flag, salt,
        // interface name, not the map's key order.
        String digest = DigestFactory.createDefaultDigester().hashToHex(str);
        String key = DigestFactory.createDefaultDigester().hashToHex(digest);

        map.put("utype", utype);
        map.put("ts", time);
        map.put("tk", tk);
        map.put("ak", ak);
        map.put("last_time", last_time);
        map.put("flag", flag);
        map.put("key", key);
        RequestHandler requestHandler = new RequestHandler(this);
        // 10 is the request type. The response arrives in onResult, which does not check it.
        requestHandler.execute(map, ServerUrl.CUSTOMER_DEALER.getUrl(), 10, this);
    }

    /**
     * Sets each item's untreated level from its get_D counts, using the same precedence as
     * sortByStatus: 3 when S3 is above 0, else 2 when S4 is above 0, else 1. For example S3 "0"
     * and S4 "2" give level 2. Items without get_D keep their level. The list is changed in place
     * and returned, and null or empty input returns null.
     */
    private static List<DistributorBean> assignUntreatedLevels(List<DistributorBean> distributors) {
        List<DistributorBean> returnValue = null;
        if (distributors != null && distributors.size() > 0) {
            for (DistributorBean item : distributors) {
                Statistical statistical = item.get_D();
                if (statistical != null) {
                    int n_s3 = AppUtils.parseIntOrDefault(statistical.get_S3());
                    int n_s4 = AppUtils.parseIntOrDefault(statistical.get_S4());
                    if (n_s3 > 0) {
                        item.setUntreated_level(3);
                    } else if (n_s4 > 0) {
                        item.setUntreated_level(2);
                    } else {
                        item.setUntreated_level(1);
                    }
                }
            }
            returnValue = distributors;
        }
        return returnValue;
    }

    /**
     * Stable three-way partition, keeping the original order within each group. Items with no
     * get_D are left out. A non-numeric or null count reads as -1, as in assignUntreatedLevels.
     */
    private static List<DistributorBean> sortByStatus(List<DistributorBean> distributors) {
        List<DistributorBean> result = new ArrayList<DistributorBean>();
        List<DistributorBean> redResult = new ArrayList<DistributorBean>();
        List<DistributorBean> yellowResult = new ArrayList<DistributorBean>();
        List<DistributorBean> greenResult = new ArrayList<DistributorBean>();
        // Example: A(S3 1), B(S4 3), C(no get_D), D(S3 2) gives A, D, B.
        for (DistributorBean item : distributors) {
            Statistical statistical = item.get_D();
            if (statistical != null) {
                String s3 = statistical.get_S3();
                String s4 = statistical.get_S4();
                int n_s3 = AppUtils.parseIntOrDefault(s3);//红
                int n_s4 = AppUtils.parseIntOrDefault(s4);//黄
                LogUtil.logError("n_s3 = " + n_s3 + " n_s4 = " + n_s4);
                if (n_s3 > 0) {
                    redResult.add(item);
                } else if (n_s4 > 0) {
                    yellowResult.add(item);
                } else {//绿色
                    greenResult.add(item);
                }
            }
        }
        LogUtil.logError("redResult = " + redResult.size() + " yellowResult = " + yellowResult.size() + " greenResult = " + greenResult.size());
        // Red first, then yellow, then green, each group in input order.
        result.addAll(redResult);
        result.addAll(yellowResult);
        result.addAll(greenResult);
        return result;
    }

    @Override
    public void onLoadMore() {

    }

}
