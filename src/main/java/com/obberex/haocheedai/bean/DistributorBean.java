/*
 * Describes one distributor as a row that the xUtils database layer stores in tab_distributor,
 * with _id as the key column. A distributor carries a Statistical object in _D and, separately, a
 * text form in _D_Json; neither setter updates the other. DbUtil.clearDistributors empties this
 * table through DistributorDbManager.
 */
package com.obberex.haocheedai.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "tab_distributor")
public class DistributorBean implements Serializable {
    /**
     * Keep this value fixed so that instances serialised earlier still read back; changing it
     * makes old streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 5537415618143161115L;
    @Id(column = "_id")
    private int _id;
    private String _A;
    private String _B;
    private String _C;
    private String _D_Json;
    /**
     * Statistical is itself Serializable, which lets a distributor holding a non-null _D be
     * serialised whole.
     */
    private Statistical _D;
    /**
     * Starts false on every new instance and changes only through setChecked.
     */
    private boolean isChecked;
    private int untreated_level;
    private String update_time;
    private String _E;
    private String pinyin;

    public String getPinyin() {
        return pinyin;
    }

    public int getUntreated_level() {
        return untreated_level;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String get_A() {
        return _A;
    }

    public String get_B() {
        return _B;
    }

    public String get_C() {
        return _C;
    }

    public Statistical get_D() {
        return _D;
    }

    public String get_D_Json() {
        return _D_Json;
    }

    public String get_E() {
        return _E;
    }

    public int get_id() {
        return _id;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setUntreated_level(int untreated_level) {
        this.untreated_level = untreated_level;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void set_A(String _A) {
        this._A = _A;
    }

    public void set_B(String _B) {
        this._B = _B;
    }

    public void set_C(String _C) {
        this._C = _C;
    }

    public void set_D(Statistical _D) {
        this._D = _D;
    }

    public void set_D_Json(String _D_Json) {
        this._D_Json = _D_Json;
    }

    public void set_E(String _E) {
        this._E = _E;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    @Override
    public String toString() {
        return "DistributorBean [_id=" + _id + ", _A=" + _A + ", _B=" + _B + ", _C="
                + _C + ", _D=" + _D + ", _E=" + _E + ", update_time="
                + update_time + ", _D_Json=" + _D_Json + ", untreated_level=" + untreated_level
                + ", isChecked=" + isChecked + ", pinyin=" + pinyin + "]";
    }

}
