/*
 * Adds nothing to CommonBean, so only its status code checks apply.
 */
package com.obberex.haocheedai.httpBean;

public class LogoutResponse extends CommonBean
{

    public LogoutResponse()
    {

    }

}
