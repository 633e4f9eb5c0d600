/*
 * Records an account id, a code version and its own id, all boxed Integer values that stay null
 * until their setters run.
 */
package com.torvivex.hawa.entity;

import java.io.Serializable;

public class PeriodVersion implements Serializable{

    private Integer accountId;
    private Integer CodeVersion;
    private Integer id;

    public Integer getAccountId() {
        return accountId;
    }

    public Integer getCodeVersion() {
        return CodeVersion;
    }

    public Integer getId() {
        return id;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public void setCodeVersion(Integer codeVersion) {
        CodeVersion = codeVersion;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Labels accountId as "userId", so log text shows that name for the account id.
     */
    @Override
    public String toString() {
        return "PeriodVersion{" +
                "userId=" + accountId +
                ", CodeVersion=" + CodeVersion +
                ", id=" + id +
                '}';
    }
}
