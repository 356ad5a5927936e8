/*
 * Single-choice picker for plan names. initData turns the "car_loan_plan_list" extra into TextFlag
 * items and flags the one equal to "car_loan_plan_list_selected". initViews shows them in an
 * XListView with load-more turned off. A tap moves the flag to the tapped item and, 200 ms later,
 * returns its text as "car_loan_plan" with RESULT_OK and closes; CarLoanCalculatorActivity reads
 * this under request code 2.
 */
package com.obberex.haocheedai.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obberex.haocheedai.R;
import com.obberex.haocheedai.adapter.SelectableItemAdapter;
import com.obberex.haocheedai.bean.TextFlag;
import com.obberex.haocheedai.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class CarLoanPlanNewActivity extends BaseActivity {

    private XListView listView;
    private TextView emptyView;

    private SelectableItemAdapter planAdapter;

    private List<TextFlag> planItems = new ArrayList<TextFlag>();

    private String selectedPlan = "";

    @Override
    protected final void initViews() {
        initTitleBar(getString(R.string.car_loan_plan_title),
                true);

        emptyView = (TextView) findViewById(R.id.tv_list_nodata);

        listView = (XListView) findViewById(R.id.listview);
        listView.setLoadMoreEnabled(false);
        listView.stopRefresh();
        planAdapter = new SelectableItemAdapter(
                CarLoanPlanNewActivity.this, planItems);

        listView.setAdapter(planAdapter);
        planAdapter.notifyDataSetChanged();
        // Whether the empty view shows is decided from planItems at this point. It is not
        // re-checked later.
        if (planItems.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                    final View view, final int position, final long id) {

                // The list position is one ahead of the planItems index, so position 1 is item 0.
                // All flags are cleared before the tapped one is set, so only one item is flagged.
                for (int i = 0; i < planItems.size(); i++) {
                    planItems.get(i).setFlag(false);
                }
                planItems.get(position - 1).setFlag(true);
                planAdapter.notifyDataSetChanged();
                // The result is sent after a 200 ms delay on the list, so the new check mark is
                // redrawn before the screen closes; position is final so the runnable can read it.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent data = new Intent();
                        data.putExtra("car_loan_plan", planItems.get(position - 1)
                                .getText());
                        setResult(RESULT_OK, data);
                        closeActivity();
                    }
                }, 200L);

            }

        });

        // 下拉刷新
        listView.setOnRefreshListener(new XListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    protected final void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            ArrayList<String> planNames = intent
                    .getStringArrayListExtra("car_loan_plan_list");
            selectedPlan = intent
                    .getStringExtra("car_loan_plan_list_selected");
            // A missing intent or list leaves planItems empty.
            if (planNames != null) {
                for (int i = 0; i < planNames.size(); i++) {
                    TextFlag item = new TextFlag();
                    item.setText(planNames.get(i));
                    // An empty or missing selected name flags nothing; if several names equal it,
                    // each of them is flagged.
                    if (!TextUtils.isEmpty(selectedPlan)
                            && selectedPlan.equals(planNames.get(i))) {
                        item.setFlag(true);
                    } else {
                        item.setFlag(false);
                    }
                    planItems.add(item);
                }
            }
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_car_loan_plan_new;
    }
}
