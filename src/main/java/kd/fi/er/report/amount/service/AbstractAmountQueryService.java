/*
 * Turns quota report rows into reimbursement-limit figures. getImplService picks a subclass by
 * report entity id. getQFilters renames the form's filter fields to the queried field names and
 * adds an audit-status condition. The row processors build a QuotaAmountBO per row, pass it to the
 * QuotaCtrlMode that QuotaCtrlModeFactory returns, and write used, effective, balance and unfreed
 * amounts back into the row. The same BO is reused across calls by changing its date period,
 * happen date and freed-ratio flag, so the order of those calls decides which figure each call
 * returns.
 */
package kd.fi.er.report.amount.service;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.Year;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.FilterItemInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;
import kd.fi.er.business.reimamountctl.mode.QuotaCtrlMode;
import kd.fi.er.business.reimamountctl.mode.QuotaCtrlModeFactory;
import kd.fi.er.business.reimamountctl.model.QuotaAmountBO;
import kd.fi.er.business.reimamountctl.model.ReimAmountQuotaAmountBO;
import kd.fi.er.business.reimamountctl.utils.QuotaCtrlUtil;
import kd.fi.er.business.utils.ErCommonUtils;
import kd.fi.er.business.utils.SystemParamterUtil;
import kd.fi.er.common.constant.ErExpenseItemConstant;

import org.apache.commons.lang.StringUtils;

/**
 * Description : 抽象AmountQueryService
 *
 */
public abstract class AbstractAmountQueryService {

    /**
     * Rewrites filter property names in place and recurses into nested filters. Each check reads
     * the property captured before any rename, so later tests still see the original text such as
     * "dateyear_filter". A filter whose name holds both "_filter" and "billkind" is dropped
     * through the iterator's remove, which avoids a ConcurrentModificationException while looping.
     */
    private void transferQFilterName(List<QFilter> qFilters){
        if (qFilters == null || qFilters.isEmpty()) {
            return;
        }
        Iterator<QFilter> qFilterIterator = qFilters.iterator();
        while (qFilterIterator.hasNext()) {
            QFilter qFilter = qFilterIterator.next();

            String property = qFilter.getProperty();
            //员工编码、员工姓名过滤字段替换为 员工（"employee"）
            if (StringUtils.isNotBlank(property) && property.contains("employeenumberfilter")) {
                // Both the employee number and the employee name filters are pointed at the single
                // employee field.
                qFilter.__setProperty(property.replaceAll("employeenumberfilter", "employee"));
            }
            if (StringUtils.isNotBlank(property) && property.contains("employeenamefilter")) {
                qFilter.__setProperty(property.replaceAll("employeenamefilter", "employee"));
            }
            // "formid" is skipped by name. Any other name containing "_filter" loses that suffix,
            // so "dateyear_filter" becomes "dateyear".
            if (StringUtils.isNotBlank(property) && !StringUtils.equals(property, "formid") && property.contains("_filter")) {
                qFilter.__setProperty(property.replaceAll("_filter", ""));

                // The year value is first cut to its first four characters and then may be
                // overridden. A value containing "LM" becomes the year of last month, which in
                // January is the previous year. "this_year" becomes the current year and
                // "last_year" the previous one.
                if (property.contains("dateyear")) {
                    String yearValue = String.valueOf(qFilter.getValue());
                    qFilter.__setValue(yearValue.substring(0, 4));
                    if (StringUtils.isNotBlank(yearValue) && yearValue.contains("LM")) {
                        qFilter.__setValue(YearMonth.now().minusMonths(1L).getYear() + "");
                    }
                    if ("this_year".equals(yearValue)) {
                        qFilter.__setValue(Year.now().getValue() + "");
                    }
                    if ("last_year".equals(yearValue)) {
                        qFilter.__setValue(Year.now().minusYears(1L).getValue() + "");
                    }
                }

                if (property.contains("billkind")) {
                    qFilterIterator.remove();
                }
            }

            // Nests are read and then cleared so each nested filter can be renamed and joined back
            // with its original and/or mode. A nest whose one-element list comes back empty,
            // because it was a billkind filter, is not joined back.
            List<QFilter.QFilterNest> nests = qFilter.getNests(false);
            qFilter.clearNests();
            for (QFilter.QFilterNest qFilterNest : nests) {
                QFilter nestFilter = qFilterNest.getFilter();
                List<QFilter> nestFilterList = new ArrayList<>();
                nestFilterList.add(nestFilter);//处理嵌套的过滤条件
                transferQFilterName(nestFilterList);
                if (!nestFilterList.isEmpty()) {
                    boolean isAnd = qFilterNest.isAnd();
                    if (isAnd) {
                        qFilter = qFilter.and(nestFilter);
                    } else {
                        qFilter = qFilter.or(nestFilter);
                    }
                }
            }
        }
    }

    /**
     * Renames the report's filters and then appends auditstatus = "1", so only records with that
     * audit status are queried.
     */
    public List<QFilter> getQFilters(ReportQueryParam queryParam) {
        FilterInfo filterInfo = queryParam.getFilter();
        List<QFilter> qFilters = filterInfo.getQFilters();
        transferQFilterName(qFilters);
        qFilters.add(new QFilter("auditstatus", "=", "1"));
        return qFilters;
    }

    /**
     * Fills one personal quota row. The BO is keyed by company, employee, expense item and ctrl
     * mode "1". The quota currency is derived from the company's personal control currency, with
     * the row currency passed as both currency arguments.
     */
    protected void processRowDataForPersonal(DynamicObject row, ReportQueryParam queryParam) {
        DynamicObject expenseItem = row.getDynamicObject("expenseitem");
        //没有费用项目的行不处理
        if (expenseItem == null) {
            return;
        }

        int reimburseAmountCtlCount = expenseItem.getInt("reimburseamountctlcount");
        // controlcount is copied from the expense item before any quota query.
        row.set("controlcount", reimburseAmountCtlCount);

        QuotaAmountBO reimAmountBO = new QuotaAmountBO();
        reimAmountBO.setCompanyId(ErCommonUtils.getPk(row.getDynamicObject("company")));
        reimAmountBO.setUserOrDeptId(ErCommonUtils.getPk(row.getDynamicObject("employee")));
        String empCltBillStr = (String) ErCommonUtils.getEMParameter(ErCommonUtils.getPk(row.getDynamicObject("company")), "empquotaapplicablebill");
        // The company parameter is split on commas, so "a,b" gives two applicable bill entries.
        List<String> empCltBillList = Arrays.asList(empCltBillStr.split(","));
        reimAmountBO.setEmpCtlBill(empCltBillList);
        reimAmountBO.setExpenseItemId(ErCommonUtils.getPk(expenseItem));
        reimAmountBO.setCtrlMode("1");
        String controlMethod = expenseItem.get("reimburseamountctlmethod").toString();
        reimAmountBO.setCtrlMethod(controlMethod);
        reimAmountBO.setItem(row);
        String personCtrlCurrency = SystemParamterUtil.getPersonCtlCurrency(ErCommonUtils.getPk(row.getDynamicObject("company")));
        QuotaCtrlUtil.genQuotaCurrency(reimAmountBO,personCtrlCurrency,
                ErCommonUtils.getPk(row.getDynamicObject("currency")),ErCommonUtils.getPk(row.getDynamicObject("currency")));

        //获取额度金额1.报表期间的额度控制金额 2.本月或末月的有效额度金额 3.本月或末月的剩余未报销金额
        int year = Integer.parseInt(row.get("year").toString());
        // Picks the month the term figures refer to: the current month for the current year,
        // otherwise December of the row's year. An "LM" year filter steps it back one month, so a
        // past year uses November.
        YearMonth yearMonth = YearMonth.now();
        if (year != yearMonth.getYear()) {
            yearMonth = YearMonth.of(year, 12);
        }
        FilterItemInfo filterItem = queryParam.getFilter().getFilterItem("dateyear_filter");
        if(filterItem!=null) {
            Object dateYearFilterValue = filterItem.getValue();
            if (dateYearFilterValue!=null) {
                String value = String.valueOf(dateYearFilterValue);
                if (StringUtils.isNotBlank(value) && value.contains("LM")) {
                    yearMonth = yearMonth.minusMonths(1L);//末月
                }
            }
        }
        // The year-to-date window runs from 1 January of yearMonth's year to today, or to 31
        // December for a past year. In January of the current year with "LM", yearMonth falls in
        // the previous year, so start moves to 1 January of that year while end stays today.
        LocalDate start = LocalDate.of(yearMonth.getYear(), 1, 1);
        LocalDate end = LocalDate.now();
        if (year != Year.now().getValue()) {
            end = LocalDate.of(year, 12, 31);
        }

        // The control mode is chosen once from the populated BO and serves all queries below.
        QuotaCtrlMode quotaCtrlMode = QuotaCtrlModeFactory.getQuotaCtrlMode(reimAmountBO);

        //本年已用金额
        reimAmountBO.setHappenDatePeriod(new LocalDate[]{start, end});
        // With the date window set on the BO, getReimedAmount returns the amount reimbursed inside
        // that window.
        BigDecimal thisYearUsedAmount = quotaCtrlMode.getReimedAmount(reimAmountBO);
        row.set("thisyearusedamount", thisYearUsedAmount);

        //本月或末月-有效额度
        reimAmountBO.setHappenDatePeriod(new HashMap<>());
        // Replacing the window with an empty map and setting one month switches the following
        // queries from the year window to that month.
        reimAmountBO.setHappenDate(yearMonth);
        BigDecimal thisTermAmount = quotaCtrlMode.getQuotaAmount(reimAmountBO);
        row.set("thistermamount", thisTermAmount);

        //本月或末月-已报销费用
        BigDecimal thisTermUsedAmount = quotaCtrlMode.getReimedAmount(reimAmountBO);

        //本月或末月-剩余额度 = 本月或末月-有效额度 - 本月或末月-已报销费用
        BigDecimal thisTermBalanceAmount = BigDecimal.ZERO;
        // The balance stays zero when no quota is found. A negative balance is clamped to zero, so
        // a quota of 500 with 650 used gives 0, not -150.
        if (thisTermAmount != null){
            thisTermBalanceAmount = thisTermAmount.subtract(thisTermUsedAmount);
        }
        if (BigDecimal.ZERO.compareTo(thisTermBalanceAmount) > 0) {
            thisTermBalanceAmount = BigDecimal.ZERO;
        }
        row.set("thistermbalanceamount", thisTermBalanceAmount);

        //本月或末月-未释放额度
        BigDecimal thisTermUnFreedAmount = BigDecimal.ZERO;
        // For the monthly and accumulative methods, the quota is queried again with the
        // freed-ratio flag turned off. Its difference from the freed quota above is the unreleased
        // part, so a full 1200 minus a freed 500 gives 700. Other methods leave it at zero.
        if (StringUtils.equals(controlMethod, ErExpenseItemConstant.ReimburseAmountCtlMethod.Monthly.getValue())) {//按月控制
            reimAmountBO.setIsByFreedRatio(Boolean.FALSE);
            BigDecimal termAmount = quotaCtrlMode.getQuotaAmount(reimAmountBO);
            if (termAmount != null){
                thisTermUnFreedAmount = termAmount.subtract(thisTermAmount);
            }
        }
        if (StringUtils.equals(controlMethod, ErExpenseItemConstant.ReimburseAmountCtlMethod.Accumulative.getValue())) {//累计控制
            reimAmountBO.setIsByFreedRatio(Boolean.FALSE);
            BigDecimal termAmount = quotaCtrlMode.getQuotaAmount(reimAmountBO);
            if (termAmount != null){
                thisTermUnFreedAmount = termAmount.subtract(thisTermAmount);
            }
        }
        row.set("thistermunfreedamount", thisTermUnFreedAmount);
    }

    /**
     * Batch form of the personal processing, with one BO per row at the same index. Work runs in
     * three passes. The first builds the BOs with the year window. The second batch-queries year
     * usage, then sets each row's month and quota. The third batch-queries month usage, then
     * derives balance and unfreed amounts.
     */
    public void processRowDatasForPersonal(DynamicObjectCollection rowDatas, ReportQueryParam queryParam) {
        if (rowDatas == null || rowDatas.size() <= 0) {
            return;
        }

        //1.构建每行的额度参数
        final int rowDataSize = rowDatas.size();
        // A BO is created for every row, including rows without an expense item, so list indexes
        // match row indexes.
        List<QuotaAmountBO> quotaAmountBOList = buildQuotaAmountBOList(rowDataSize);
        // Puts a "fromreport" marker into the thread cache for code that runs later on this
        // thread; this method does not remove it.
        ThreadCache.put("fromreport","fromreport");
        // Per-company maps, so the applicable bills and control currency are fetched once per
        // company instead of once per row.
        Map<Long,List<String>> companyCtrlBillsMap = new HashMap<>(16);
        Map<Long, String> companyCtrlCurrencyMap = new HashMap<>(16);
        for(int i=0;i<rowDataSize;i++){
            DynamicObject row = rowDatas.get(i);
            DynamicObject expenseItem = row.getDynamicObject("expenseitem");
            //没有费用项目的行不处理
            if (expenseItem == null) {
                continue;
            }

            int reimburseAmountCtlCount = expenseItem.getInt("reimburseamountctlcount");
            row.set("controlcount", reimburseAmountCtlCount);

            QuotaAmountBO reimAmountBO = quotaAmountBOList.get(i);
            // Only the batch path records the row id on its BO.
            reimAmountBO.setReimburseamountrowID(row.getLong("id"));
            reimAmountBO.setCompanyId(ErCommonUtils.getPk(row.getDynamicObject("company")));
            reimAmountBO.setUserOrDeptId(ErCommonUtils.getPk(row.getDynamicObject("employee")));
            Long companyId = ErCommonUtils.getPk(row.getDynamicObject("company"));
            List<String> ctrlBills = companyCtrlBillsMap.get(companyId);
            if(ctrlBills == null){
                String empCltBillStr = (String) ErCommonUtils.getEMParameter(companyId, "empquotaapplicablebill");
                ctrlBills = Arrays.asList(empCltBillStr.split(","));
                companyCtrlBillsMap.put(companyId,ctrlBills);
            }
            reimAmountBO.setEmpCtlBill(ctrlBills);
            reimAmountBO.setExpenseItemId(ErCommonUtils.getPk(expenseItem));
            reimAmountBO.setCtrlMode("1");
            String controlMethod = expenseItem.get("reimburseamountctlmethod").toString();
            reimAmountBO.setCtrlMethod(controlMethod);
            reimAmountBO.setItem(row);
            String personCtrlCurrency = companyCtrlCurrencyMap.get(companyId);
            if(personCtrlCurrency == null){
                personCtrlCurrency = SystemParamterUtil.getPersonCtlCurrency(companyId);
                companyCtrlCurrencyMap.put(companyId,personCtrlCurrency);
            }
            QuotaCtrlUtil.genQuotaCurrency(reimAmountBO,personCtrlCurrency,ErCommonUtils.getPk(row.getDynamicObject("currency")),ErCommonUtils.getPk(row.getDynamicObject("currency")));

            //获取额度金额1.报表期间的额度控制金额 2.本月或末月的有效额度金额 3.本月或末月的剩余未报销金额
            int year = Integer.parseInt(row.get("year").toString());
            YearMonth yearMonth = YearMonth.now();
            if (year != yearMonth.getYear()) {
                yearMonth = YearMonth.of(year, 12);
            }
            FilterItemInfo filterItem = queryParam.getFilter().getFilterItem("dateyear_filter");
            if(filterItem!=null) {
                Object dateYearFilterValue = filterItem.getValue();
                if (dateYearFilterValue!=null) {
                    String value = String.valueOf(dateYearFilterValue);
                    if (StringUtils.isNotBlank(value) && value.contains("LM")) {
                        yearMonth = yearMonth.minusMonths(1L);//末月
                    }
                }
            }
            LocalDate start = LocalDate.of(yearMonth.getYear(), 1, 1);
            LocalDate end = LocalDate.now();
            if (year != Year.now().getValue()) {
                end = LocalDate.of(year, 12, 31);
            }

            //本年已用金额
            reimAmountBO.setHappenDatePeriod(new LocalDate[]{start, end});
        }

        // Looks for any BO that received a control mode. If no row had an expense item, none did,
        // and the method returns without querying.
        Optional<QuotaAmountBO> resultOpt = quotaAmountBOList.stream().filter(e->e.getCtrlMode() != null).findAny();
        if(!resultOpt.isPresent()){
            return;
        }

        QuotaAmountBO reimAmountBOGlb = resultOpt.get();
        // One QuotaCtrlMode serves every row. It is taken from whichever configured BO findAny
        // returns, and each configured BO carries mode "1".
        QuotaCtrlMode quotaCtrlMode = QuotaCtrlModeFactory.getQuotaCtrlMode(reimAmountBOGlb);

        //批量计算本年已使用金额
        List<ReimAmountQuotaAmountBO> reimAmountQuotaAmountBOList = quotaCtrlMode.getReimedAmount(quotaAmountBOList);
        for(int i=0;i<rowDataSize;i++){
            DynamicObject row = rowDatas.get(i);
            DynamicObject expenseItem = row.getDynamicObject("expenseitem");
            //没有费用项目的行不处理
            if (expenseItem == null) {
                continue;
            }

            // The batch result is read by the same index as the rows, including the positions of
            // skipped rows.
            ReimAmountQuotaAmountBO reimAmountQuotaAmountBO = reimAmountQuotaAmountBOList.get(i);
            //本年已用金额
            row.set("thisyearusedamount", reimAmountQuotaAmountBO.getReimAmount());

            QuotaAmountBO reimAmountBO = quotaAmountBOList.get(i);
            int year = Integer.parseInt(row.get("year").toString());
            // The target month is worked out again exactly as in the first pass, because it was
            // not stored.
            YearMonth yearMonth = YearMonth.now();
            if (year != yearMonth.getYear()) {
                yearMonth = YearMonth.of(year, 12);
            }
            FilterItemInfo filterItem = queryParam.getFilter().getFilterItem("dateyear_filter");
            if(filterItem!=null) {
                Object dateYearFilterValue = filterItem.getValue();
                if (dateYearFilterValue!=null) {
                    String value = String.valueOf(dateYearFilterValue);
                    if (StringUtils.isNotBlank(value) && value.contains("LM")) {
                        yearMonth = yearMonth.minusMonths(1L);//末月
                    }
                }
            }

            //本月或末月-有效额度
            reimAmountBO.setHappenDatePeriod(new HashMap<>());//清空期间
            // Switching each BO to its single month before the next batch call makes that call
            // return month usage instead of year usage.
            reimAmountBO.setHappenDate(yearMonth);
            BigDecimal thisTermAmount = quotaCtrlMode.getQuotaAmount(reimAmountBO);
            row.set("thistermamount", thisTermAmount);
        }

        //批量计算本月或末月已用金额
        reimAmountQuotaAmountBOList = quotaCtrlMode.getReimedAmount(quotaAmountBOList);
        for(int i=0;i<rowDataSize;i++){
            DynamicObject row = rowDatas.get(i);
            DynamicObject expenseItem = row.getDynamicObject("expenseitem");
            //没有费用项目的行不处理
            if (expenseItem == null) {
                continue;
            }
            QuotaAmountBO reimAmountBO = quotaAmountBOList.get(i);

            ReimAmountQuotaAmountBO reimAmountQuotaAmountBO = reimAmountQuotaAmountBOList.get(i);
            // The freed quota is queried again here while the freed-ratio flag is unchanged. It
            // has to come before the flag is set to false below, or it would return the full
            // quota.
            BigDecimal thisTermAmount = quotaCtrlMode.getQuotaAmount(reimAmountBO);
            //本月或末月-已报销费用
            BigDecimal thisTermUsedAmount = reimAmountQuotaAmountBO.getReimAmount();

            //本月或末月-剩余额度 = 本月或末月-有效额度 - 本月或末月-已报销费用
            BigDecimal thisTermBalanceAmount = BigDecimal.ZERO;
            if (thisTermAmount != null){
                thisTermBalanceAmount = thisTermAmount.subtract(thisTermUsedAmount);
            }
            // Same clamp as the single-row form: a negative balance is written as zero.
            if (BigDecimal.ZERO.compareTo(thisTermBalanceAmount) > 0) {
                thisTermBalanceAmount = BigDecimal.ZERO;
            }
            row.set("thistermbalanceamount", thisTermBalanceAmount);

            //本月或末月-未释放额度
            BigDecimal thisTermUnFreedAmount = BigDecimal.ZERO;
            String controlMethod = expenseItem.get("reimburseamountctlmethod").toString();
            // Turning the flag off on the row's BO makes this query return the full quota. The
            // unfreed amount is that full quota minus the freed one.
            if (StringUtils.equals(controlMethod, ErExpenseItemConstant.ReimburseAmountCtlMethod.Monthly.getValue())) {//按月控制
                reimAmountBO.setIsByFreedRatio(Boolean.FALSE);
                BigDecimal termAmount = quotaCtrlMode.getQuotaAmount(reimAmountBO);
                if (termAmount != null){
                    thisTermUnFreedAmount = termAmount.subtract(thisTermAmount);
                }
            }
            if (StringUtils.equals(controlMethod, ErExpenseItemConstant.ReimburseAmountCtlMethod.Accumulative.getValue())) {//累计控制
                reimAmountBO.setIsByFreedRatio(Boolean.FALSE);
                BigDecimal termAmount = quotaCtrlMode.getQuotaAmount(reimAmountBO);
                if (termAmount != null){
                    thisTermUnFreedAmount = termAmount.subtract(thisTermAmount);
                }
            }
            row.set("thistermunfreedamount", thisTermUnFreedAmount);
        }
    }

    /**
     * Returns rowDataSize new BOs in order; a size of zero gives an empty list.
     */
    private List<QuotaAmountBO> buildQuotaAmountBOList(int rowDataSize) {
        List<QuotaAmountBO> quotaAmountBOList = new ArrayList<>(rowDataSize);
        for(int i=0;i<rowDataSize;i++){
            QuotaAmountBO reimAmountBO = new QuotaAmountBO();
            quotaAmountBOList.add(reimAmountBO);
        }
        return quotaAmountBOList;
    }

    /**
     * Departmental counterpart of the single personal method. It uses ctrl mode "2", the
     * department instead of the employee, the deptquotaapplicablebill parameter and the department
     * control currency. Unlike the personal form, it does not attach the row to the BO and
     * computes no unfreed amount.
     */
    protected void processRowDataForDepartmental(DynamicObject row, ReportQueryParam queryParam) {
        DynamicObject expenseItem = row.getDynamicObject("expenseitem");
        //没有费用项目的行不处理
        if (expenseItem == null) {
            return;
        }

        int reimburseAmountCtlCount = expenseItem.getInt("reimburseamountctlcount");
        row.set("controlcount", reimburseAmountCtlCount);

        QuotaAmountBO reimAmountBO = new QuotaAmountBO();
        reimAmountBO.setCompanyId(ErCommonUtils.getPk(row.getDynamicObject("company")));
        reimAmountBO.setUserOrDeptId(ErCommonUtils.getPk(row.getDynamicObject("dept")));
        String deptCltBillStr = (String) ErCommonUtils.getEMParameter(ErCommonUtils.getPk(row.getDynamicObject("company")), "deptquotaapplicablebill");
        List<String> deptCltBillList = Arrays.asList(deptCltBillStr.split(","));
        reimAmountBO.setDeptCtlBill(deptCltBillList);
        reimAmountBO.setExpenseItemId(ErCommonUtils.getPk(expenseItem));
        reimAmountBO.setCtrlMode("2");
        String controlMethod = expenseItem.get("reimburseamountctlmethod").toString();
        reimAmountBO.setCtrlMethod(controlMethod);
        String deptCtrlCurrency = SystemParamterUtil.getDeptCtlCurrency(ErCommonUtils.getPk(row.getDynamicObject("company")));
        QuotaCtrlUtil.genQuotaCurrency(reimAmountBO,deptCtrlCurrency,ErCommonUtils.getPk(row.getDynamicObject("currency")),ErCommonUtils.getPk(row.getDynamicObject("currency")));

        //获取额度金额1.报表期间的额度控制金额 2.本月或末月的有效额度金额 3.本月或末月的剩余未报销金额
        int year = Integer.parseInt(row.get("year").toString());
        YearMonth yearMonth = YearMonth.now();
        if (year != yearMonth.getYear()) {
            yearMonth = YearMonth.of(year, 12);
        }
        FilterItemInfo filterItem = queryParam.getFilter().getFilterItem("dateyear_filter");
        if(filterItem!=null) {
            Object dateYearFilterValue = filterItem.getValue();
            if (dateYearFilterValue!=null) {
                String value = String.valueOf(dateYearFilterValue);
                if (StringUtils.isNotBlank(value) && value.contains("LM")) {
                    yearMonth = yearMonth.minusMonths(1L);//末月
                }
            }
        }
        LocalDate start = LocalDate.of(yearMonth.getYear(), 1, 1);
        LocalDate end = LocalDate.now();
        if (year != Year.now().getValue()) {
            end = LocalDate.of(year, 12, 31);
        }

        QuotaCtrlMode quotaCtrlMode = QuotaCtrlModeFactory.getQuotaCtrlMode(reimAmountBO);

        //本年已用金额
        reimAmountBO.setHappenDatePeriod(new LocalDate[]{start, end});
        BigDecimal thisYearUsedAmount = quotaCtrlMode.getReimedAmount(reimAmountBO);
        // Null results become zero here and below, so the balance subtraction never receives null.
        thisYearUsedAmount = thisYearUsedAmount == null ? BigDecimal.ZERO : thisYearUsedAmount;
        row.set("thisyearusedamount", thisYearUsedAmount);

        //本月或末月-有效额度
        reimAmountBO.setHappenDatePeriod(new HashMap<>());//清空期间
        reimAmountBO.setHappenDate(yearMonth);
        BigDecimal thisTermAmount = quotaCtrlMode.getQuotaAmount(reimAmountBO);
        thisTermAmount = thisTermAmount == null ? BigDecimal.ZERO : thisTermAmount;
        row.set("thistermamount", thisTermAmount);

        //本月或末月-已报销费用
        BigDecimal thisTermUsedAmount = quotaCtrlMode.getReimedAmount(reimAmountBO);
        thisTermUsedAmount = thisTermUsedAmount == null ? BigDecimal.ZERO : thisTermUsedAmount;

        //本月或末月-剩余额度 = 本月或末月-有效额度 - 本月或末月-已报销费用
        BigDecimal thisTermBalanceAmount = thisTermAmount.subtract(thisTermUsedAmount);
        // A quota of 300 with 420 used would give -120, which is clamped to 0.
        if (BigDecimal.ZERO.compareTo(thisTermBalanceAmount) > 0) {
            thisTermBalanceAmount = BigDecimal.ZERO;
        }
        row.set("thistermbalanceamount", thisTermBalanceAmount);
    }

    /**
     * Empty hook that subclasses may override to process a single row.
     */
    public void processRowData(DynamicObject row, ReportQueryParam queryParam) {

    }

    /**
     * Maps a report entity id to its service. Any other id, including null, falls back to the
     * finance service, so the method never returns null.
     */
    public static AbstractAmountQueryService getImplService(String entityId) {
        if (StringUtils.equals("er_employee_amount_query", entityId)) {//员工配额额度查询
            return new EmployeeAmountQueryService();
        } else if (StringUtils.equals("er_finance_amount_query", entityId)) {//财务配额额度查询
            return new FinanceAmountQueryService();
        }
        //其他情况
        return new FinanceAmountQueryService();
    }

}
