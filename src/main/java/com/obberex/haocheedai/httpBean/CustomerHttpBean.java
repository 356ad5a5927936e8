/*
 * Holds one customer record as plain fields: identity, location, contact, car and loan details,
 * two editability flags, and two material groups. Every value except the two groups is declared
 * String, including those noted as int or double, so any numeric use needs parsing by the caller.
 * Nothing is validated or converted on the way in or out.
 */
package com.obberex.haocheedai.httpBean;

public class CustomerHttpBean {
    private String _A;//车牌号                             string
    /**
     * Although it is noted as int, this is stored as a String, so compare it as text, for example
     * "17".equals(get_B()).
     */
    private String _B;//客户来源(17到车，18微店 19分销商)   int
    private String _C;//客户id                             string
    private String _D;//客户状态码                         string
    /**
     * This flag is the text "1" or "0", not a boolean or int, and _U follows the same rule.
     */
    private String _E;//是否可维护信息用车年限(是1 否0)     int
    private String _F;//客户所在省                         string
    private String _G;//客户所在市                         string
    private String _H;//客户名称                           string
    private String _I;//客户编号                           string
    /**
     * The price is kept as text. Parsing it, like _Q, is left to callers, who must handle null or
     * non-numeric text there.
     */
    private String _J;//购车合同价格                       double
    private String _N;//品牌                               string
    private String _P;//流程编号                           string
    private String _Q;//贷款金额                           double
    private String _R;//客户身份证号                       string
    private String _S;//贷款年限                           string
    private String _T;//客户邮箱                           string
    private String _U;//是否可维护贷款年限(是1 否0)         int
    /**
     * Holds a single ProvideMaterialBean rather than a list. The material items sit in its _ZM,
     * next to its own _ZS and _ZX flags, and _W has the same shape.
     */
    private ProvideMaterialBean _V;//已提供材料列表       list
    private ProvideMaterialBean _W;//补充材料列表           list
    private String _X;//客户手机号                         string
    private String _Y;//客户姓名                           string

	/**
	 * Every getter and setter below passes the value straight through, and an unset field reads
	 * null.
	 */
	public String get_A() {
		return _A;
	}
	public String get_B() {
		return _B;
	}
	public String get_C() {
		return _C;
	}
	public String get_D() {
		return _D;
	}
	public String get_E() {
		return _E;
	}
	public String get_F() {
		return _F;
	}
	public String get_G() {
		return _G;
	}
	public String get_H() {
		return _H;
	}
	public String get_I() {
		return _I;
	}
	public String get_J() {
		return _J;
	}
	public String get_N() {
		return _N;
	}
	public String get_P() {
		return _P;
	}
	public String get_Q() {
		return _Q;
	}
	public String get_R() {
		return _R;
	}
	public String get_S() {
		return _S;
	}
	public String get_T() {
		return _T;
	}
	public String get_U() {
		return _U;
	}
	public ProvideMaterialBean get_V() {
		return _V;
	}
	public ProvideMaterialBean get_W() {
		return _W;
	}
	public String get_X() {
		return _X;
	}
	public String get_Y() {
		return _Y;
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
	public void set_D(String _D) {
		this._D = _D;
	}
	public void set_E(String _E) {
		this._E = _E;
	}
	public void set_F(String _F) {
		this._F = _F;
	}
	public void set_G(String _G) {
		this._G = _G;
	}
	public void set_H(String _H) {
		this._H = _H;
	}
	public void set_I(String _I) {
		this._I = _I;
	}
	public void set_J(String _J) {
		this._J = _J;
	}
	public void set_N(String _N) {
		this._N = _N;
	}
	public void set_P(String _P) {
		this._P = _P;
	}
	public void set_Q(String _Q) {
		this._Q = _Q;
	}
	public void set_R(String _R) {
		this._R = _R;
	}
	public void set_S(String _S) {
		this._S = _S;
	}
	public void set_T(String _T) {
		this._T = _T;
	}
	public void set_U(String _U) {
		this._U = _U;
	}
	public void set_V(ProvideMaterialBean _V) {
		this._V = _V;
	}
	public void set_W(ProvideMaterialBean _W) {
		this._W = _W;
	}
	public void set_X(String _X) {
		this._X = _X;
	}
	public void set_Y(String _Y) {
		this._Y = _Y;
	}
	 
	  
}
