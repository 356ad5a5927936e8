/*
 * Extends the CommonBean status code with a login token, a shop type, name and code, and two
 * counts. Every field has a getter and a setter.
 */
package com.obberex.haocheedai.httpBean;

public class LoginResponse extends CommonBean
{
    private String ak;//令牌AccessToken
    private String customer_cnt;//超时前已启用客户数
    /**
     * This is a primitive int, so it reads 0 when never set, while the String fields read null.
     */
    private int dtype;//店类型
    private String dname;//店名称
    private String dcode;//店编号
    private String promotion_cnt;//超时前方案数

    /**
     * Sets nothing, so every field keeps its default until a setter or deserializer fills it.
     */
    public LoginResponse()
    {

    }

    
    
    public String getAk() {
		return ak;
	}



	public String getCustomer_cnt() {
		return customer_cnt;
	}



	public String getDcode() {
		return dcode;
	}



	public String getDname() {
		return dname;
	}



	public int getDtype() {
		return dtype;
	}



	public String getPromotion_cnt() {
		return promotion_cnt;
	}



	public void setAk(String ak) {
		this.ak = ak;
	}



	public void setCustomer_cnt(String customer_cnt) {
		this.customer_cnt = customer_cnt;
	}



	public void setDcode(String dcode) {
		this.dcode = dcode;
	}



	public void setDname(String dname) {
		this.dname = dname;
	}



	public void setDtype(int dtype) {
		this.dtype = dtype;
	}



	public void setPromotion_cnt(String promotion_cnt) {
		this.promotion_cnt = promotion_cnt;
	}

}
