package kd.fi.er.business.reimamountctl.utils;

import kd.fi.er.business.reimamountctl.model.QuotaAmountBO;

/**
 * 额度参数工具
 */
public class QuotaCtrlUtil {

    /**
     * Control currency "1" controls in the original currency, any other in the local one.
     */
    public static void genQuotaCurrency(QuotaAmountBO bo, String ctlCurrency, Long oriCurrencyId, Long localCurrencyId) {
        bo.setCurrencyId("1".equals(ctlCurrency) ? oriCurrencyId : localCurrencyId);
    }

    public static void genQuotaExpItem(QuotaAmountBO bo, Long expenseItemId) {
        bo.setExpenseItemId(expenseItemId);
    }
}
