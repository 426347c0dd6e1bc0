/*
 * Carries the parameters of one quota lookup: which company, employee or department, expense item
 * and currency to match, the control mode and method, and either a happen date or an explicit
 * period. QuotaCtrlMode reads these to build its filters and date ranges: the mode chooses between
 * the employee and department bill lists, and an empty period makes the happen date's term apply.
 * Fields are filled through setters before the object is passed on.
 */
package kd.fi.er.business.reimamountctl.model;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 额度参数
 */
public class QuotaAmountBO {
    private Long companyId;
    /**
     * Employee id in personal mode, department id in mode "2"; it is matched against the
     * "employee" or "dept" field.
     */
    private Long userOrDeptId;
    /**
     * Entity names of the applicable bills; null makes the reimbursed amount zero.
     */
    private List<String> empCtlBill;
    private List<String> deptCtlBill;
    private Long expenseItemId;
    private Long currencyId;
    /**
     * "2" selects department quotas, any other value personal ones.
     */
    private String ctrlMode;
    /**
     * "1" monthly, "2" accumulative, any other value the whole year.
     */
    private String ctrlMethod;
    private DynamicObject item;
    private Long reimburseamountrowID;
    private Integer happenYear;
    private YearMonth happenDate;
    /**
     * Only Boolean.FALSE turns the freed ratio off; null still applies it.
     */
    private Boolean isByFreedRatio;
    // "start" and "end" of the period; empty means the term of the happen date.
    private Map<String, LocalDate> happenDatePeriod = new HashMap<>();

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getUserOrDeptId() {
        return userOrDeptId;
    }

    public void setUserOrDeptId(Long userOrDeptId) {
        this.userOrDeptId = userOrDeptId;
    }

    public List<String> getEmpCtlBill() {
        return empCtlBill;
    }

    public void setEmpCtlBill(List<String> empCtlBill) {
        this.empCtlBill = empCtlBill;
    }

    public List<String> getDeptCtlBill() {
        return deptCtlBill;
    }

    public void setDeptCtlBill(List<String> deptCtlBill) {
        this.deptCtlBill = deptCtlBill;
    }

    public Long getExpenseItemId() {
        return expenseItemId;
    }

    public void setExpenseItemId(Long expenseItemId) {
        this.expenseItemId = expenseItemId;
    }

    public Long getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(Long currencyId) {
        this.currencyId = currencyId;
    }

    public String getCtrlMode() {
        return ctrlMode;
    }

    public void setCtrlMode(String ctrlMode) {
        this.ctrlMode = ctrlMode;
    }

    public String getCtrlMethod() {
        return ctrlMethod;
    }

    public void setCtrlMethod(String ctrlMethod) {
        this.ctrlMethod = ctrlMethod;
    }

    public void setItem(DynamicObject item) {
        this.item = item;
    }

    public void setReimburseamountrowID(Long reimburseamountrowID) {
        this.reimburseamountrowID = reimburseamountrowID;
    }

    public Integer getHappenYear() {
        return happenYear;
    }

    public void setHappenYear(Integer happenYear) {
        this.happenYear = happenYear;
    }

    public YearMonth getHappenDate() {
        return happenDate;
    }

    public void setHappenDate(YearMonth happenDate) {
        this.happenDate = happenDate;
    }

    public Boolean getIsByFreedRatio() {
        return isByFreedRatio;
    }

    public void setIsByFreedRatio(Boolean isByFreedRatio) {
        this.isByFreedRatio = isByFreedRatio;
    }

    public Map<String, LocalDate> getHappenDatePeriod() {
        return happenDatePeriod;
    }

    public void setHappenDatePeriod(Map<String, LocalDate> happenDatePeriod) {
        this.happenDatePeriod = happenDatePeriod;
    }

    /**
     * Reads only the first two elements as start and end, so a shorter array throws
     * ArrayIndexOutOfBoundsException; it installs a new map rather than changing the old one.
     */
    public void setHappenDatePeriod(LocalDate[] startAndEnd) {
        happenDatePeriod = new HashMap<>();
        happenDatePeriod.put("start", startAndEnd[0]);
        happenDatePeriod.put("end", startAndEnd[1]);
    }
}
