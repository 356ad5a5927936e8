/*
 * Single-choice picker for car type names, built like CarLoanPlanNewActivity and sharing its
 * layout. initData turns "car_type_list" into LabelState items and enables the one equal to
 * "car_type_list_selected". A tap enables only the tapped item and, 200 ms later, returns its
 * label as "car_type" with RESULT_OK and closes; CarLoanCalculatorActivity reads this under
 * request code 1.
 */
package com.obberex.haocheedai.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obberex.haocheedai.R;
import com.obberex.haocheedai.adapter.SelectableTextAdapter;
import com.obberex.haocheedai.bean.LabelState;
import com.obberex.haocheedai.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class CarTypeActivity extends BaseActivity {

    private XListView listView;
    private TextView emptyView;

    private SelectableTextAdapter carTypeAdapter;

    private List<LabelState> carTypeItems = new ArrayList<LabelState>();

    private String selectedCarType = "";

    @Override
    protected final void initViews() {
        initTitleBar(getString(R.string.car_type_title),
                true);

        emptyView = (TextView) findViewById(R.id.tv_list_nodata);

        listView = (XListView) findViewById(R.id.listview);
        listView.setLoadMoreEnabled(false);
        listView.stopRefresh();
        carTypeAdapter = new SelectableTextAdapter(
                CarTypeActivity.this, carTypeItems);

        listView.setAdapter(carTypeAdapter);
        carTypeAdapter.notifyDataSetChanged();
        // Whether the empty view shows is decided from carTypeItems at this point. It is not
        // re-checked later.
        if (carTypeItems.size() == 0) {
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

                // Position is one ahead of the index in carTypeItems, so position 1 is the first
                // item, which is "无" when the list comes from the calculator. The enabled flag
                // serves as the check mark and is cleared on all items first.
                for (int i = 0; i < carTypeItems.size(); i++) {
                    carTypeItems.get(i).setEnabled(false);
                }
                carTypeItems.get(position - 1).setEnabled(true);
                carTypeAdapter.notifyDataSetChanged();
                // Delaying by 200 ms lets the adapter redraw the new mark before the result is set
                // and the screen closes; position is final so the runnable can read it.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent data = new Intent();
                        data.putExtra("car_type", carTypeItems.get(position - 1)
                                .getLabel());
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
            ArrayList<String> carTypeNames = intent
                    .getStringArrayListExtra("car_type_list");
            selectedCarType = intent
                    .getStringExtra("car_type_list_selected");
            if (carTypeNames != null) {
                for (int i = 0; i < carTypeNames.size(); i++) {
                    LabelState item = new LabelState();
                    item.setLabel(carTypeNames.get(i));
                    // The calculator sends "无" as the selection when its car type row is empty, so
                    // that entry starts enabled. An empty or null selection enables nothing, and
                    // every label equal to the selection is enabled.
                    if (!TextUtils.isEmpty(selectedCarType)
                            && selectedCarType.equals(carTypeNames.get(i))) {
                        item.setEnabled(true);
                    } else {
                        item.setEnabled(false);
                    }
                    carTypeItems.add(item);
                }
            }
        }
    }

    @Override
    protected final int getLayoutId() {
        // Reuses the plan picker's layout, so initViews finds the same listview and tv_list_nodata
        // ids.
        return R.layout.activity_car_loan_plan_new;
    }
}
