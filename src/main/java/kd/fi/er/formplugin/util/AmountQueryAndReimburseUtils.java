/*
 * Two helpers for the quota report. One turns the report's period filter into a concrete happen
 * date. The other opens a new daily reimbursement bill filled from a parameter holder, shown
 * through the view of the report plugin that the holder carries. The holder is filled through its
 * setters and then passed whole.
 */
package kd.fi.er.formplugin.util;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.YearMonth;

import kd.bos.bill.OperationStatus;
import kd.bos.entity.report.FilterItemInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.report.plugin.AbstractReportFormPlugin;

/**
 * 额度查询与报销工具
 */
public class AmountQueryAndReimburseUtils {

    /**
     * The happen date for the report's period filter: "_LM" the last day of last month, "_TM" or no
     * period today, a bare year 31 December of it.
     */
    public static LocalDate getHappendDateInReimCtlReport(ReportQueryParam queryParam) {
        FilterItemInfo filterItem = queryParam.getFilter().getFilterItem("dateyear_filter");
        // A missing filter item or a null value becomes the empty string, which falls into the
        // today branch below.
        String period = filterItem == null || filterItem.getValue() == null ? "" : filterItem.getValue().toString();
        // Any year prefix before "_LM" or "_TM" is ignored and the clock is used, so a last-month
        // value in January gives 31 December of the year before.
        if (period.contains("_LM")) {
            return YearMonth.now().minusMonths(1L).atEndOfMonth();
        }
        if (period.isEmpty() || period.contains("_TM")) {
            return LocalDate.now();
        }
        // Any other value must be a bare year, or Integer.parseInt throws NumberFormatException; a
        // year value gives 31 December of that year.
        return LocalDate.of(Integer.parseInt(period), 12, 31);
    }

    /**
     * Opens a new daily reimbursement bill in a new main tab, filled from the parameters.
     */
    public static void createDailyReimburseByEmployeeReim(CreateDailyReimburseByEmployeeReimParam param) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("er_dailyreimbursebill");
        showParameter.setStatus(OperationStatus.ADDNEW);
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        // Each holder field is passed unchanged under its own custom-parameter key, and fields
        // never set are null.
        showParameter.setCustomParam("companyid", param.companyId);
        showParameter.setCustomParam("currencyid", param.currencyId);
        showParameter.setCustomParam("expenseitemid", param.expenseItemId);
        showParameter.setCustomParam("balanceamount", param.balanceAmount);
        showParameter.setCustomParam("happendate", param.happendDate);
        showParameter.setCustomParam("userid", param.userId);
        // formPlugin must be set first, or this line throws NullPointerException.
        param.formPlugin.getView().showForm(showParameter);
    }

    /**
     * A holder with setters only; the enclosing class reads its fields directly.
     */
    public static class CreateDailyReimburseByEmployeeReimParam {
        private AbstractReportFormPlugin formPlugin;
        private BigDecimal balanceAmount;
        private Object companyId;
        private Object currencyId;
        private Object expenseItemId;
        private LocalDate happendDate;
        private Object userId;

        public void setFormPlugin(AbstractReportFormPlugin formPlugin) {
            this.formPlugin = formPlugin;
        }

        public void setBalanceAmount(BigDecimal balanceAmount) {
            this.balanceAmount = balanceAmount;
        }

        public void setCompanyId(Object companyId) {
            this.companyId = companyId;
        }

        public void setCurrencyId(Object currencyId) {
            this.currencyId = currencyId;
        }

        public void setExpenseItemId(Object expenseItemId) {
            this.expenseItemId = expenseItemId;
        }

        public void setHappendDate(LocalDate happendDate) {
            this.happendDate = happendDate;
        }

        public void setUserId(Object userId) {
            this.userId = userId;
        }
    }
}
