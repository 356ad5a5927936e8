/*
 * Lists the current customer's material items, taken from AppState.currentCustomer. initData
 * flattens the customer's two material groups into one list, tagging the V group 1 and the W group
 * 2. initViews hands that same list object to MaterialAdapter, so the adapter shows whatever
 * initData put in it.
 */
package com.obberex.haocheedai.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obberex.haocheedai.R;
import com.obberex.haocheedai.adapter.MaterialAdapter;
import com.obberex.haocheedai.bean.CustomerBean;
import com.obberex.haocheedai.common.AppState;
import com.obberex.haocheedai.httpBean.CustomerMaterialBean;
import com.obberex.haocheedai.httpBean.ProvideMaterialBean;

import java.util.ArrayList;
import java.util.List;

public class MaterialEvidenceActivity extends BaseActivity {

    private List<CustomerMaterialBean> materials = new ArrayList<CustomerMaterialBean>();
    private MaterialAdapter adapter;
    public ListView listView;

    @Override
    protected void initData() {
        // The list is cleared first so that running initData again does not add every row twice.
        materials.clear();
        CustomerBean currentCustomer = AppState.currentCustomer;
        ProvideMaterialBean materialV = currentCustomer.getMaterialV();
        ProvideMaterialBean materialW = currentCustomer.getMaterialW();
        addMaterials(materials, materialV, 1);
        addMaterials(materials, materialW, 2);
    }

    /**
     * For a non-null group, a _ZX value other than "0" adds one summary row carrying _ZS.
     * Otherwise every _ZM item is appended and only the first one is tagged with the group number.
     * For example, W with _ZX "0" and three _ZM items adds three rows, and only the first has
     * isGroup 2. A null group adds nothing.
     */
    private static void addMaterials(List<CustomerMaterialBean> list, ProvideMaterialBean material, int materialType) {
        if (material != null) {
            if (!material.get_ZX().equals("0")) {
                CustomerMaterialBean summary = new CustomerMaterialBean();
                summary.set_ZS(material.get_ZS());
                summary.setIsGroup(materialType);
                list.add(summary);
            } else {
                List<CustomerMaterialBean> zmList = material.get_ZM();
                if (zmList.size() != 0) {
                    zmList.get(0).setIsGroup(materialType);
                    list.addAll(zmList);
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_material_evidence;
    }

    @Override
    protected void initViews() {
        initTitleBar(getString(R.string.material_evidence_title), true);
        listView = (ListView) findViewById(R.id.listview);
        adapter = new MaterialAdapter(this, materials);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Row taps are received but have no effect.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }
}
