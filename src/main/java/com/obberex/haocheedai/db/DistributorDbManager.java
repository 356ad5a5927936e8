/*
 * Stores DistributorBean records through the xUtils DbUtils helper, upserting them by their _B
 * value and reading them back sorted by update time. One instance and one DbUtils are kept in
 * static fields and created on first use. Whichever of getDbUtils or openDbUtils runs first
 * decides whether the debug and transaction settings are applied. The nested Statistical object is
 * written as JSON text into _D_Json on save and parsed back into _D on every read.
 */
package com.obberex.haocheedai.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.newrelic.com.google.gson.Gson;
import com.obberex.haocheedai.bean.DistributorBean;
import com.obberex.haocheedai.bean.Statistical;
import com.obberex.haocheedai.common.AppUtils;
import com.obberex.haocheedai.common.LogUtil;

import java.util.List;

/**
 * Distributor database manager
 */
public final class DistributorDbManager implements DbUtils.DbUpgradeListener {
    private final String dbName = "haocheedai_other";
    private Context context;
    private static DbUtils dbUtils;
    private static DistributorDbManager instance;

    private DistributorDbManager(Context context) {
        this.context = context;
    }

    /**
     * The context from the first call is kept for the life of the process, and later contexts are
     * ignored.
     */
    public static DistributorDbManager getInstance(Context context) {
        if (instance == null) {
            instance = new DistributorDbManager(context);
        }
        return instance;
    }

    private DbUtils getDbUtils() {
        if (dbUtils == null) {
            if (context != null) {
                dbUtils = DbUtils.create(context);
            }

        }
        return dbUtils;
    }

    public DbUtils openDbUtils() {
        if (dbUtils == null) {
            if (context != null) {
                dbUtils = DbUtils.create(context);
                // Unlike getDbUtils, this turns on debug output and transactions, but only when
                // this method is the one that creates the shared DbUtils.
                dbUtils.configDebug(true);
                dbUtils.configAllowTransaction(true);
            }
        }
        return dbUtils;
    }


    public void createDatabase() {
        // Passes dbName, version 5 and this object as the upgrade listener, so a version change
        // there reaches onUpgrade below.
        DbUtils.create(context, dbName, 5, this);
    }

    /**
     * <p/>
     * drops the DistributorBean table
     */
    public void clearTable(){
        try {
            // A failure is logged, not thrown, so callers cannot tell whether the table was
            // dropped.
            getDbUtils().dropTable(DistributorBean.class);
            LogUtil.logError("clearTab success");
        } catch (DbException e) {
            LogUtil.logError(e.getMessage());
            LogUtil.logError("clearTab failed");
        }
    }

    public void saveDistributors(List<DistributorBean> distributors) throws DbException {
        // A null or empty list does nothing. A DbException from any row propagates, and because no
        // transaction is opened here, rows handled before it stay written.
        if (distributors != null && distributors.size() > 0) {
            DbUtils dbUtils = getDbUtils();

            for (DistributorBean distributor : distributors) {
                DistributorBean existing = dbUtils.findFirst(Selector.from(DistributorBean.class).where("_B", "=", distributor.get_B()));
                Statistical statistical = distributor.get_D();
                // update_time is taken from the nested statistic's _S0 when that object is
                // present; otherwise the bean keeps whatever update_time it already carries.
                if (statistical!=null){
                    distributor.setUpdate_time(statistical.get_S0());
                }
                distributor.setPinyin(AppUtils.toPinyin(distributor.get_C()));
                if (existing != null) {
                    // _D is serialized into _D_Json before either write because the text column is
                    // what gets stored. The update rewrites only the listed columns of rows whose
                    // _B matches.
                    distributor.set_D_Json(new Gson().toJson(distributor.get_D()));
                    dbUtils.update(distributor, WhereBuilder.b("_B","=",distributor.get_B()), "_A","_B","_C","_D_Json","_E","untreated_level","update_time","pinyin");
                } else {
                    distributor.set_D_Json(new Gson().toJson(distributor.get_D()));
                    dbUtils.save(distributor);
                }
            }
        }
    }

    public List<DistributorBean> findAllDistributors() throws DbException {
        // Passing true sorts update_time in descending order. Each row's JSON is parsed back into
        // _D.
        List<DistributorBean> list =  openDbUtils().findAll(Selector.from(DistributorBean.class).orderBy("update_time",true));
        if (list!=null){
            for (DistributorBean distributor : list){
                distributor.set_D(new Gson().fromJson(distributor.get_D_Json(),Statistical.class));
            }
        }
        return list;
    }

    public List<DistributorBean> findAllDistributorsSorted() {
        List<DistributorBean> distributors = null;
        try {
            // Passing true appends DESC to the last term, so the order becomes update_time desc,
            // untreated_level DESC. A null result makes the loop throw; the exception is caught,
            // so null is returned. On other errors the stack trace is printed and whatever was
            // fetched is returned.
            distributors = openDbUtils().findAll(Selector.from(DistributorBean.class).orderBy("update_time desc, untreated_level", true));
            for (DistributorBean distributor : distributors) {
                distributor.set_D(new Gson().fromJson(distributor.get_D_Json(), Statistical.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return distributors;
    }

    @Override
    public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {
        try {
            // Any version change drops the DistributorBean table with all its rows, and nothing is
            // migrated.
            getDbUtils().dropTable(DistributorBean.class);
        } catch (DbException e) {
            LogUtil.logError(e.getMessage());
        }
    }
}
