package com.prirovan.model.finbit;

/**
 * A bank-statement login or upload: bank, account type and the (encoded) credentials.
 */
public class Finbit {

    private String bankName;
    private String accountType;
    private String userId;
    private String password;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
