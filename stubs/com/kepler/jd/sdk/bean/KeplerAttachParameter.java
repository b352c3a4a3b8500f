// Stands in for JD Kepler's KeplerAttachParameter: the customer info sent with a JD page.
package com.kepler.jd.sdk.bean;

public class KeplerAttachParameter {
    private String mCustomerInfo;

    public void setCustomerInfo(String customerInfo) {
        mCustomerInfo = customerInfo;
    }

    @Override
    public String toString() {
        return "customerInfo=" + mCustomerInfo;
    }
}
