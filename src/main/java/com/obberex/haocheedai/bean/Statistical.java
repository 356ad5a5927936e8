/*
 * Holds five string statistics, _S0 to _S4, for one distributor whose name sits in
 * distrubutorName. It maps to the tab_statistical table through xUtils annotations, with _id as
 * the key column. DistributorBean keeps one of these in its _D field, and because both classes are
 * Serializable the pair can be serialised together.
 */
package com.obberex.haocheedai.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "tab_statistical")
public class Statistical implements Serializable {
    /**
     * Keep this constant unchanged so that earlier serialised instances still deserialise.
     */
    private static final long serialVersionUID = -4918536356179612002L;
    @Id(column = "_id")
    private int _id;
    private String distrubutorName;
    private String _S0;
    private String _S1;
    private String _S2;
    private String _S3;
    private String _S4;
    /**
     * @return the distrubutorName
     */
    public String getDistrubutorName() {
        return distrubutorName;
    }

    public String get_S0() {
        return _S0;
    }

    public String get_S1() {
        return _S1;
    }

    public String get_S2() {
        return _S2;
    }

    public String get_S3() {
        return _S3;
    }

    public String get_S4() {
        return _S4;
    }
    

    public int get_id() {
        return _id;
    }

    /**
     * @param distrubutorName the distrubutorName to set
     */
    public void setDistrubutorName(String distrubutorName) {
        this.distrubutorName = distrubutorName;
    }

    public void set_S0(String _S0) {
        this._S0 = _S0;
    }

    public void set_S1(String _S1) {
        this._S1 = _S1;
    }

    public void set_S2(String _S2) {
        this._S2 = _S2;
    }

    public void set_S3(String _S3) {
        this._S3 = _S3;
    }

    public void set_S4(String _S4) {
        this._S4 = _S4;
    }
    
    public void set_id(int _id) {
        this._id = _id;
    }
  
}
