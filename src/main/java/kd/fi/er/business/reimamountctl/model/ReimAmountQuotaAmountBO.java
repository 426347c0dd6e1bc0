/*
 * Holds one reimbursed amount; QuotaCtrlMode's list variant returns one per quota object, in input
 * order.
 */
package kd.fi.er.business.reimamountctl.model;

import java.math.BigDecimal;

/**
 * 批量计算的一个已报销金额结果
 */
public class ReimAmountQuotaAmountBO {
    private final BigDecimal reimAmount;

    public ReimAmountQuotaAmountBO(BigDecimal reimAmount) {
        this.reimAmount = reimAmount;
    }

    public BigDecimal getReimAmount() {
        return reimAmount;
    }
}
