/*
 * Describes one EMI option for a loan, read from a server JSON item, and records whether its
 * tenure matches the tenure the caller has already selected. Amount and rate fields are kept as
 * strings, and some are passed through NumberUtil.getDecimalFormat and written back as text.
 * Setters let callers change every value except the selection flag.
 */
package com.prirovan.model;

import com.prirovan.utils.NumberUtil;

import org.json.JSONObject;

public class EMI {

    private String tenure;
    private String tenureToShow;
    private String emi;
    private String breEmiId;
    private String product;
    private String flatroi;
    private String roi;
    private String downpaymentAmount;
    private String totalRepayableAmount;
    private boolean isProductSelected;

    /**
     * A null item leaves every field null and the option unselected. A missing key gives an empty
     * string before any conversion.
     */
    public EMI(JSONObject item, String tenureSelectedID) {
        if (item != null) {
            tenure = item.optString("tenure");
            tenureToShow = item.optString("tenureToShow");
            emi = item.optString("emiAmount");
            breEmiId = item.optString("bre_emi_id");
            product = item.optString("product");
            // String.valueOf on the double result gives decimal text, so a whole value prints as
            // "12.0", not "12". roi and totalRepayableAmount follow the same path, while emi and
            // downpaymentAmount keep the raw text.
            flatroi = String.valueOf(NumberUtil.getDecimalFormat(item.optString("flatroi")));
            roi = String.valueOf(NumberUtil.getDecimalFormat(item.optString("finalinterestrateorrateofintfixed")));

            downpaymentAmount = item.optString("downpaymentAmount");
            totalRepayableAmount = String.valueOf(NumberUtil.getDecimalFormat(item.optString("totalRepayableAmount")));

            // Matching ignores case. A null tenureSelectedID never matches, because
            // equalsIgnoreCase returns false for null.
            if (item.optString("tenure").equalsIgnoreCase(tenureSelectedID)) {
                isProductSelected = true;
            }
        }
    }

    /**
     * Fixed at construction, since there is no setter.
     */
    public boolean isProductSelected() {
        return isProductSelected;
    }

    public String getEmi() {
        return emi;
    }

    public void setEmi(String emi) {
        this.emi = emi;
    }

    public String getTenure() {
        return tenure;
    }

    public void setTenure(String tenure) {
        this.tenure = tenure;
    }

    public String getTenureToShow() {
        return tenureToShow;
    }

    public void setTenureToShow(String tenureToShow) {
        this.tenureToShow = tenureToShow;
    }

    public String getBreEmiId() {
        return breEmiId;
    }

    public void setBreEmiId(String breEmiId) {
        this.breEmiId = breEmiId;
    }

    public String getFlatroi() {
        return flatroi;
    }

    public void setFlatroi(String flatroi) {
        this.flatroi = flatroi;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getRoi() {
        return roi;
    }

    public void setRoi(String roi) {
        this.roi = roi;
    }

    public String getDownpaymentAmount() {
        return downpaymentAmount;
    }

    public void setDownpaymentAmount(String downpaymentAmount) {
        this.downpaymentAmount = downpaymentAmount;
    }

    public String getTotalRepayableAmount() {
        return totalRepayableAmount;
    }

    public void setTotalRepayableAmount(String totalRepayableAmount) {
        this.totalRepayableAmount = totalRepayableAmount;
    }

}
