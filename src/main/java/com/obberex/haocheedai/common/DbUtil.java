/*
 * Bridges customer records and the local database. toContentValues flattens each CustomerBean into
 * one ContentValues row with fixed column keys. toCustomerBeans reads rows back as maps and
 * rebuilds beans from the same keys, so the two methods must change together. A single DBHelper is
 * created lazily and shared; clearDistributors deletes every DistributorBean row and then calls
 * the helper's clearTable.
 */
package com.obberex.haocheedai.common;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.exception.DbException;
import com.obberex.haocheedai.bean.CustomerBean;
import com.obberex.haocheedai.bean.DistributorBean;
import com.obberex.haocheedai.db.DBHelper;
import com.obberex.haocheedai.db.DistributorDbManager;
import com.obberex.haocheedai.httpBean.JsonUtil;
import com.obberex.haocheedai.httpBean.ProvideMaterialBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DbUtil {

    /**
     * Creates the helper on the first call and returns the same one afterwards, so only the first
     * caller's context is used.
     */
    public static DBHelper getDbHelper(Context context) {
        if (dbHelper == null) {
            LogUtil.logError("create db");
            dbHelper = new DBHelper(context);
        }
        return dbHelper;
    }

    private static DBHelper dbHelper = null;
    
    /**
     * Produces one ContentValues per bean, in list order. An empty list gives an empty result, and
     * a null list throws NullPointerException in the loop.
     */
    public static List<ContentValues> toContentValues(List<CustomerBean> customers) {
        List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
        for (CustomerBean customerBean : customers) {
            ContentValues values = new ContentValues();
            values.put("key_cid", customerBean.getCid());
            values.put("key_name", customerBean.getName());
            values.put("key_sex", customerBean.getSex());
            values.put("key_tel", customerBean.getTel());
            values.put("key_remarks", customerBean.getRemarks());
            values.put("key_status", customerBean.getStatus());
            values.put("key_updatedate", customerBean.getUpdateDate());
            values.put("key_clientDate", customerBean.getClientDate());
            values.put("key_credit", customerBean.getCredit());
            values.put("key_first_word", customerBean.getFirstWord());
            values.put("key_cuid", customerBean.getCuid());
            values.put("key_appointmentid", customerBean.getAppointmentId());
            values.put("key_isenable", customerBean.getIsEnable());
            values.put("key_quancode", customerBean.getQuanCode());
            
            // Materials are stored as JSON text under key_v and key_w and rebuilt with
            // JsonUtil.fromJson when read.
            String v = JsonUtil.toJson(customerBean.getMaterialV());
            String w = JsonUtil.toJson(customerBean.getMaterialW());
            
            // Column names are not uniform: paramQ goes under lower-case key_q while G, B, F and P
            // keep upper-case keys, and paramH, paramJ and superId use key_param1 to key_param3.
            // toCustomerBeans reads exactly these names.
            values.put("key_q", customerBean.getParamQ());
            values.put("key_G", customerBean.getParamG());
            values.put("key_B", customerBean.getParamB());
            values.put("key_F", customerBean.getParamF());
            values.put("key_P", customerBean.getParamP());
            values.put("key_v", v);
            values.put("key_w", w);
            values.put("key_param1", customerBean.getParamH());
            values.put("key_param2", customerBean.getParamJ());
            values.put("key_param3", customerBean.getSuperId());
            
            // key_param4 keeps the first character of firstWord, for example "a" when firstWord is
            // "abc"; a null or empty firstWord stores "". It comes back as the bean's extra.
            String keyParam4 = "";
            String firstWord = customerBean.getFirstWord();
            if (!TextUtils.isEmpty(firstWord)) {
                LogUtil.logError("first char = " + firstWord.charAt(0));
                keyParam4 = String.valueOf(firstWord.charAt(0));
            }
            
            values.put("key_param4", keyParam4);
            // key_param5 and key_param6 are always written as empty strings.
            values.put("key_param5", "");
            values.put("key_param6", "");

            contentValuesList.add(values);
        }
        return contentValuesList;
    }
    
    /**
     * 将DB中的键值对类型转换成customerBean集合
     */
    public static List<CustomerBean> toCustomerBeans(List<Map<String, Object>> mapList) {
        List<CustomerBean> list = new ArrayList<CustomerBean>();
        // Null or empty input returns an empty list rather than null.
        if (mapList == null || mapList.size() <= 0) {
            return list;
        }

        // Null column values are replaced inside the caller's own maps before reading, so those
        // maps are changed by this call.
        for (Map<String, Object> map : mapList) {
            for (Map.Entry<String, Object> column : map.entrySet()) {
                if (column.getValue() == null) {
                    column.setValue(""); // an empty column reads as "", not "null"
                }
            }
            CustomerBean bean = new CustomerBean();
            bean.setCid(String.valueOf(map.get("key_cid")));
            bean.setName(String.valueOf(map.get("key_name")));
            bean.setSex(String.valueOf(map.get("key_sex")));
            bean.setTel(String.valueOf(map.get("key_tel")));
            bean.setRemarks(String.valueOf(map.get("key_remarks")));
            bean.setStatus(String.valueOf(map.get("key_status")));
            bean.setUpdateDate(String.valueOf(map.get("key_updatedate")));
            bean.setClientDate(String.valueOf(map.get("key_clientDate")));
            bean.setCredit(String.valueOf(map.get("key_credit")));
            
            bean.setParamP(String.valueOf(map.get("key_P")));
            bean.setParamQ(String.valueOf(map.get("key_q")));
            bean.setParamG(String.valueOf(map.get("key_G")));
            bean.setParamB(String.valueOf(map.get("key_B")));
            bean.setParamF(String.valueOf(map.get("key_F")));
            bean.setParamH(String.valueOf(map.get("key_param1")));
            bean.setParamJ(String.valueOf(map.get("key_param2")));
            bean.setSuperId(String.valueOf(map.get("key_param3")));
            bean.setExtra(String.valueOf(map.get("key_param4")));
            
            // Both columns hold JSON text. After the null replacement above, an empty column reads
            // as "" and leaves the material null.
            String w = String.valueOf(map.get("key_w"));
            String v = String.valueOf(map.get("key_v"));
            
            if (v != null && !v.equals("")) {
                ProvideMaterialBean material = JsonUtil.fromJson(v, ProvideMaterialBean.class);
                bean.setMaterialV(material);
            }
            
            if (w != null && !w.equals("")) {
                ProvideMaterialBean material = JsonUtil.fromJson(w, ProvideMaterialBean.class);
                bean.setMaterialW(material);
            }
            
            bean.setFirstWord(String.valueOf(map.get("key_first_word")));
            bean.setCuid(String.valueOf(map.get("key_cuid")));
            bean.setAppointmentId(String.valueOf(map.get("key_appointmentid")));
            bean.setIsEnable(String.valueOf(map.get("key_isenable")));
            bean.setQuanCode(String.valueOf(map.get("key_quancode")));
            // A row whose key_isenable is "0", empty or anything other than "1" is dropped, so the
            // result can be shorter than mapList.
            if(bean.getIsEnable().equals("1")){//仅出有效的客户信息
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * Deletes all DistributorBean rows. A DbException is only printed, and the helper's clearTable
     * still runs afterwards.
     */
    public static void clearDistributors(Context context) {
        try {
            DistributorDbManager.getInstance(context).openDbUtils()
                    .deleteAll(DistributorBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        getDbHelper(context).clearTable();
    }
}
