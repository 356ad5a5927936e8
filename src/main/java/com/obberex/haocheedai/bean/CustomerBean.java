/*
 * Carries one customer record between the network layer, the local database and the screens. The
 * CustomerHttpBean constructor copies the server fields one by one and derives firstWord from the
 * name. DbUtil.toContentValues flattens a bean into database columns, and DbUtil.toCustomerBeans
 * rebuilds one through the setters, so new fields need handling in both places. Every field is a
 * plain mutable value with no checks, so any caller may overwrite it at any time.
 */
package com.obberex.haocheedai.bean;

import com.obberex.haocheedai.common.AppUtils;
import com.obberex.haocheedai.httpBean.CustomerHttpBean;
import com.obberex.haocheedai.httpBean.ProvideMaterialBean;

public final class CustomerBean {

    // 客户ID
    private String cid = "";
    // 客户姓名
    private String name = "";
    // 客户性别
    private String sex = "";
    // 客户联系方式
    private String tel = "";
    // 备注提醒
    private String remarks = "";
    // 客户状态
    private String status = "";
    // 客户修改时间
    private String updateDate = "";
    /**
     * Set only from the httpBean's _D value or the key_clientDate column; no shown code parses it
     * as a date.
     */
    private String clientDate = "";
    // 客户信用
    private String credit = "";
    /**
     * Derived rather than received: the constructor passes the name through AppUtils.toPinyin.
     * DbUtil stores its first character separately as key_param4, which comes back as extra.
     */
    private String firstWord = "";
    /**
     * The httpBean constructor never sets this, so a bean built from server data keeps the empty
     * default until setCuid is called.
     */
    private String cuid = "";
    private String appointmentId = "";
    /**
     * DbUtil.toCustomerBeans keeps a row only when this equals "1", so any other value hides the
     * customer from database reads.
     */
    private String isEnable = "";
    private String quanCode = "";

    /**
     * Unlike the fields above, these three start as null, so a bean from the no-argument
     * constructor returns null for them until they are set.
     */
    private String paramG;
    private String paramP;
    private String paramQ;

    /**
     * Nested material objects. DbUtil serialises each one to JSON for the key_v and key_w columns,
     * and parses it back only when the stored text is non-empty; otherwise the field stays null.
     */
    private ProvideMaterialBean materialV;
    private ProvideMaterialBean materialW;
    private String paramB = "";
    private String paramF = "";
    /**
     * paramH and paramJ travel to the database as key_param1 and key_param2.
     */
    private String paramH = "";
    private String paramJ = "";
    /**
     * Not filled by the httpBean constructor; it is persisted as key_param3 and otherwise keeps
     * its empty default.
     */
    private String superId = "";
    /**
     * Never taken from the server. toCustomerBeans fills it from key_param4, the stored first
     * character of firstWord, for example "a" when firstWord is "abc". toString leaves it out.
     */
    private String extra = "";
    
    /**
     * Leaves every String field at its initial value: empty for most, null for paramG, paramP and
     * paramQ. DbUtil.toCustomerBeans uses this form and then sets each field.
     */
    public CustomerBean() {
        super();
    }
    
    /**
     * Copies values straight from the httpBean getters, so nulls from the server replace the empty
     * defaults, and a null httpBean throws NullPointerException on the first copy. cuid, superId
     * and extra are not touched here.
     */
    public CustomerBean(CustomerHttpBean httpBean) {
        super();
        this.cid = httpBean.get_I();
        this.name = httpBean.get_N();
        this.sex = httpBean.get_S();
        this.tel = httpBean.get_T();
        this.remarks = httpBean.get_R();
        this.status = httpBean.get_X();
        this.updateDate = httpBean.get_U();
        this.clientDate = httpBean.get_D();
        this.credit = httpBean.get_E();
        this.firstWord = AppUtils.toPinyin(httpBean.get_N());
        this.appointmentId = httpBean.get_Y();
        this.isEnable = httpBean.get_A();
        this.quanCode = httpBean.get_C();
        this.materialV = httpBean.get_V();
        this.materialW = httpBean.get_W();
        this.paramP = httpBean.get_P();
        this.paramQ = httpBean.get_Q();
        this.paramG = httpBean.get_G();
        this.paramB = httpBean.get_B();
        this.paramF = httpBean.get_F();
        this.paramH = httpBean.get_H();
        this.paramJ = httpBean.get_J();

    }

    public final String getExtra() {
        return extra;
    }

    public final void setMaterialV(ProvideMaterialBean materialV) {
        this.materialV = materialV;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    public final String getCid() {
        return cid;
    }

    public final void setMaterialW(ProvideMaterialBean materialW) {
        this.materialW = materialW;
    }

    public final void setCid(String cid) {
        this.cid = cid;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }
    
    public final String getSex() {
        return sex;
    }
    
    public final void setSex(String sex) {
        this.sex = sex;
    }
    
    public final String getTel() {
        return tel;
    }

    public final void setTel(String tel) {
        this.tel = tel;
    }

    public final String getRemarks() {
        return remarks;
    }

    public final void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public final String getStatus() {
        return status;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final String getUpdateDate() {
        return updateDate;
    }

    public final void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public final String getClientDate() {
        return clientDate;
    }

    public final void setClientDate(String clientDate) {
        this.clientDate = clientDate;
    }
    
    public final String getCredit() {
        return credit;
    }
    
    public final void setCredit(String credit) {
        this.credit = credit;
    }

    public final String getQuanCode() {
        return quanCode;
    }

    public final void setQuanCode(String quanCode) {
        this.quanCode = quanCode;
    }

    public final String getFirstWord() {
        return firstWord;
    }

    public final void setFirstWord(String firstWord) {
        this.firstWord = firstWord;
    }

    public final String getCuid() {
        return cuid;
    }

    public final void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public final String getAppointmentId() {
        return appointmentId;
    }

    public final void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    public final String getIsEnable() {
        return isEnable;
    }

    public final void setIsEnable(String isEnable) {
        this.isEnable = isEnable;
    }

    public final ProvideMaterialBean getMaterialV() {
        return materialV;
    }

    public final void setParamP(String paramP) {
        this.paramP = paramP;
    }

    public final String getParamP() {
        return paramP;
    }

    public final void setParamG(String paramG) {
        this.paramG = paramG;
    }

    public final ProvideMaterialBean getMaterialW() {
        return materialW;
    }

    public final void setParamQ(String paramQ) {
        this.paramQ = paramQ;
    }

    public final String getParamG() {
        return paramG;
    }
    
    public final void setParamB(String paramB) {
        this.paramB = paramB;
    }
    
    public final String getParamQ() {
        return paramQ;
    }
    
    public final void setParamF(String paramF) {
        this.paramF = paramF;
    }
    
    public final String getParamB() {
        return paramB;
    }

    public final void setParamH(String paramH) {
        this.paramH = paramH;
    }

    public final String getParamF() {
        return paramF;
    }
    
    public final void setParamJ(String paramJ) {
        this.paramJ = paramJ;
    }
    
    public final String getParamH() {
        return paramH;
    }

    public final void setSuperId(String superId) {
        this.superId = superId;
    }
    
    public final String getParamJ() {
        return paramJ;
    }
    
    public final String getSuperId() {
        return superId;
    }

    @Override
    public final String toString() {
        return "CustomerBean [cid=" + cid + ", name=" + name + ", sex=" + sex
                + ", tel=" + tel + ", remarks=" + remarks + ", status="
                + status + ", updatedate=" + updateDate + ", clientDate="
                + clientDate + ", credit=" + credit + ", first_word="
                + firstWord + ", cuid=" + cuid + ", appointmentid="
                + appointmentId + ", isenable=" + isEnable + ", quancode="
                + quanCode + ", _P=" + paramP + ", _Q=" + paramQ + ", _G=" + paramG
                + ", _V=" + materialV + ", _W=" + materialW + ", _B=" + paramB 
                + ", _F=" + paramF + ", _H=" + paramH + ", _J=" + paramJ 
                + ", superID=" + superId + "]";
    }
}
