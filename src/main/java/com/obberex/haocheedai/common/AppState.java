/*
 * Keeps process-wide state in static fields: the current activity, the active promotion data and
 * customer, a pending string and one shared date format. Any class can read or replace them, and
 * they hold null or empty values until something assigns them.
 */
package com.obberex.haocheedai.common;

import com.obberex.haocheedai.activity.BaseActivity;
import com.obberex.haocheedai.bean.CustomerBean;
import com.obberex.haocheedai.httpBean.PromotionProposalDataBean;

import java.text.SimpleDateFormat;

public final class AppState {

    public static BaseActivity currentActivity;

    public static BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(BaseActivity currentActivity) {
        AppState.currentActivity = currentActivity;
    }
    
    public static PromotionProposalDataBean promotionData = null;
    
    public static CustomerBean currentCustomer = null;
    
    public static String pendingData = "";
    
    /**
     * Formats a four-digit year, month and day, then 24-hour time with seconds. SimpleDateFormat
     * keeps state while parsing and formatting, so this shared instance should be used by one
     * thread at a time.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
