/*
 * Picks the quota control mode from the parameter's mode: "2" matches departments, anything else
 * matches employees.
 */
package kd.fi.er.business.reimamountctl.mode;

import kd.fi.er.business.reimamountctl.model.QuotaAmountBO;

/**
 * 按额度参数的控制模式取额度控制模式
 */
public class QuotaCtrlModeFactory {

    public static QuotaCtrlMode getQuotaCtrlMode(QuotaAmountBO bo) {
        return new QuotaCtrlMode(bo.getCtrlMode());
    }
}
