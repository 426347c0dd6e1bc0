package kd.fi.er.business.reimamountctl.mode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.er.business.reimamountctl.model.QuotaAmountBO;
import kd.fi.er.business.reimamountctl.model.ReimAmountQuotaAmountBO;
import kd.fi.er.common.constant.ErExpenseItemConstant.ReimburseAmountCtlMethod;

/**
 * 额度控制模式: "1" personal quota on the employee, "2" department quota on the dept.
 */
public class QuotaCtrlMode {
    private static final BigDecimal TWELVE = BigDecimal.valueOf(12);
    private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);
    private final boolean dept;

    QuotaCtrlMode(String ctrlMode) {
        this.dept = "2".equals(ctrlMode);
    }

    /**
     * The quota of the term of the happen date over the audited quota records of its year: the year
     * total times 1/12 (Monthly), month/12 (Accumulative) or 1, times the freed ratio unless it is
     * turned off. Null when no record matches.
     */
    public BigDecimal getQuotaAmount(QuotaAmountBO bo) {
        YearMonth happenDate = bo.getHappenDate();
        List<QFilter> filters = getMatchFilters(bo);
        filters.add(new QFilter("year", "=", happenDate.getYear()));
        filters.add(new QFilter("auditstatus", "=", "1"));
        int months = 12;
        if (ReimburseAmountCtlMethod.Monthly.getValue().equals(bo.getCtrlMethod())) {
            months = 1;
        } else if (ReimburseAmountCtlMethod.Accumulative.getValue().equals(bo.getCtrlMethod())) {
            months = happenDate.getMonthValue();
        }
        BigDecimal quotaAmount = null;
        try (DataSet ds = QueryServiceHelper.queryDataSet("kd.fi.er.QuotaCtrlMode.quota", "er_reimburseamount",
                "yeartotalamount,freedratio", filters.toArray(new QFilter[0]), null)) {
            for (Row row : ds) {
                BigDecimal amount = row.getBigDecimal("yeartotalamount").multiply(BigDecimal.valueOf(months)).divide(TWELVE, 10, RoundingMode.HALF_UP);
                // A blank freed ratio releases the whole quota.
                BigDecimal freedRatio = row.getBigDecimal("freedratio");
                if (!Boolean.FALSE.equals(bo.getIsByFreedRatio()) && freedRatio != null) {
                    amount = amount.multiply(freedRatio).divide(HUNDRED, 10, RoundingMode.HALF_UP);
                }
                quotaAmount = quotaAmount == null ? amount : quotaAmount.add(amount);
            }
        }
        return quotaAmount == null ? null : quotaAmount.setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * The amount reimbursed on the applicable bills within the period, or within the term of the
     * happen date when no period is set (Monthly: that month; Accumulative: the year up to that
     * month; other: the year).
     */
    public BigDecimal getReimedAmount(QuotaAmountBO bo) {
        BigDecimal reimedAmount = BigDecimal.ZERO;
        List<String> bills = dept ? bo.getDeptCtlBill() : bo.getEmpCtlBill();
        if (bills == null) {
            return reimedAmount;
        }
        Map<String, LocalDate> period = bo.getHappenDatePeriod();
        LocalDate start = period.get("start");
        LocalDate end = period.get("end");
        if (period.isEmpty()) {
            YearMonth happenDate = bo.getHappenDate();
            start = LocalDate.of(happenDate.getYear(), 1, 1);
            end = happenDate.atEndOfMonth();
            if (ReimburseAmountCtlMethod.Monthly.getValue().equals(bo.getCtrlMethod())) {
                start = happenDate.atDay(1);
            } else if (!ReimburseAmountCtlMethod.Accumulative.getValue().equals(bo.getCtrlMethod())) {
                end = LocalDate.of(happenDate.getYear(), 12, 31);
            }
        }
        List<QFilter> filters = getMatchFilters(bo);
        filters.add(new QFilter("happendate", ">=", start));
        filters.add(new QFilter("happendate", "<=", end));
        for (String bill : bills) {
            try (DataSet ds = QueryServiceHelper.queryDataSet("kd.fi.er.QuotaCtrlMode.reimed", bill.trim(), "amount",
                    filters.toArray(new QFilter[0]), null)) {
                for (Row row : ds) {
                    reimedAmount = reimedAmount.add(row.getBigDecimal("amount"));
                }
            }
        }
        return reimedAmount;
    }

    /**
     * One result per quota object, in order.
     */
    public List<ReimAmountQuotaAmountBO> getReimedAmount(List<QuotaAmountBO> bos) {
        return bos.stream().map(bo -> new ReimAmountQuotaAmountBO(getReimedAmount(bo))).collect(Collectors.toList());
    }

    private List<QFilter> getMatchFilters(QuotaAmountBO bo) {
        List<QFilter> filters = new ArrayList<>();
        filters.add(new QFilter("company", "=", bo.getCompanyId()));
        filters.add(new QFilter(dept ? "dept" : "employee", "=", bo.getUserOrDeptId()));
        filters.add(new QFilter("expenseitem", "=", bo.getExpenseItemId()));
        filters.add(new QFilter("currency", "=", bo.getCurrencyId()));
        return filters;
    }
}
