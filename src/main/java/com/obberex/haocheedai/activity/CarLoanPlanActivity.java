/*
 * Screen with an expandable list of five groups titled "2014款 0" to "2014款 4", each holding the
 * same three unchecked items 1年, 2年 and 3年. initData builds the groups and CarLoanPlanAdapter
 * shows them over planGroups. A child tap keeps a single checked item across all groups.
 */
package com.obberex.haocheedai.activity;

import android.view.View;
import android.widget.ExpandableListView;

import com.obberex.haocheedai.R;
import com.obberex.haocheedai.adapter.CarLoanPlanAdapter;
import com.obberex.haocheedai.bean.CheckItem;
import com.obberex.haocheedai.bean.ItemGroup;

import java.util.ArrayList;
import java.util.List;

public class CarLoanPlanActivity extends BaseActivity implements
        ExpandableListView.OnChildClickListener {

    private ExpandableListView expandableListView;

    private CarLoanPlanAdapter planAdapter = null;

    private List<ItemGroup> planGroups = new ArrayList<ItemGroup>();

    @Override
    protected final void initViews() {
        initTitleBar(getString(R.string.car_loan_plan_title),
                true);
        expandableListView = (ExpandableListView) findViewById(R.id.expandable_list);
        planAdapter = new CarLoanPlanAdapter(this, planGroups);
        expandableListView.setAdapter(planAdapter);
        // Passing null removes the default expand indicator.
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnChildClickListener(this);
    }

    @Override
    protected final void initData() {
        for (int i = 0; i < 5; i++) {
            List<CheckItem> items = new ArrayList<CheckItem>();
            CheckItem item1 = new CheckItem();
            item1.setChecked(false);
            item1.setName("1年");
            CheckItem item2 = new CheckItem();
            item2.setChecked(false);
            item2.setName("2年");
            CheckItem item3 = new CheckItem();
            item3.setChecked(false);
            item3.setName("3年");
            items.add(item1);
            items.add(item2);
            items.add(item3);
            ItemGroup group = new ItemGroup();
            group.setItems(items);
            group.setTitle("2014款 "+i);
            planGroups.add(group);
        }
    }

    @Override
    protected final int getLayoutId() {

        return R.layout.activity_car_loan_plan;
    }

    /**
     * Clears every item in every group, then checks the tapped one, so at most one item is checked
     * in the whole list. For example, tapping group 2, child 1 leaves only 2014款 2 / 2年 checked.
     * Returning true reports the click as handled.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id) {
        for (int i=0;i<planGroups.size();i++){
            int n = planGroups.get(i).getItems().size();
            for (int j=0;j<n;j++){
                planGroups.get(i).getItems().get(j).setChecked(false);
            }
        }
        planGroups.get(groupPosition).getItems().get(childPosition).setChecked(true);
      planAdapter.notifyDataSetChanged();
        
        return true;
    }

}
