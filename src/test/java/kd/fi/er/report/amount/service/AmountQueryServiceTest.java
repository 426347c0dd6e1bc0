/*
 * Tests the quota report's row processing through the plugin and through both query services, plus
 * how report filters are renamed into query filters. The store is refilled before each test. The
 * em parameters of company 1 put personal quotas on daily bills and department quotas on daily and
 * trip bills, both in the original currency. Quota records and bills are dated from the clock, so
 * month-dependent expectations are built from MONTH. Each check reads five computed columns back
 * as strings through assertColumns.
 */
package kd.fi.er.report.amount.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.fi.er.report.plugin.AmountQueryReportPlugin;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AmountQueryServiceTest {
    /**
     * Clock values are fixed when the class loads; the fixture and the expected values both derive
     * from them.
     */
    private static final YearMonth NOW = YearMonth.now();
    private static final int YEAR = NOW.getYear();
    private static final int MONTH = NOW.getMonthValue();

    @BeforeEach
    void fillStore() {
        ORM.clear();
        Map<String, Object> parameters = SystemParamServiceHelper.loadAppParameter("em", 1L);
        parameters.put("empquotaapplicablebill", "er_dailyreimbursebill");
        // Trip bills count only for department quotas: employee 12's trip bill of 50 adds to
        // department 21's total but not to employee 11's.
        parameters.put("deptquotaapplicablebill", "er_dailyreimbursebill, er_tripreimbursebill");
        parameters.put("empquotactlcurrency", "1");
        parameters.put("deptquotactlcurrency", "1");
        // Item 31 this year: a monthly term of 12000/12 = 1000 gives 600 freed and 400 unfreed.
        quota(31L, YEAR, 12000, 60);
        quota(32L, YEAR, 24000, null);
        // Last year's item 31 quota: a monthly term of 6000/12 = 500, with 50% freed = 250.
        quota(31L, YEAR - 1, 6000, 50);
        bill("er_dailyreimbursebill", 11L, 31L, NOW.atDay(1), 450);
        bill("er_tripreimbursebill", 12L, 31L, NOW.atDay(1), 50);
        bill("er_dailyreimbursebill", 11L, 32L, LocalDate.of(YEAR, 1, 1), 1000);
        // Last year's item 31 bills total 100+70 = 170; only the 70 falls in December.
        bill("er_dailyreimbursebill", 11L, 31L, LocalDate.of(YEAR - 1, 11, 15), 100);
        bill("er_dailyreimbursebill", 11L, 31L, LocalDate.of(YEAR - 1, 12, 10), 70);
    }

    private static void quota(long expenseItemId, int year, int yearTotalAmount, Integer freedRatio) {
        ORM.insert("er_reimburseamount", "company", 1L, "employee", 11L, "dept", 21L, "expenseitem", expenseItemId, "currency", 41L,
                "year", year, "yeartotalamount", yearTotalAmount, "freedratio", freedRatio, "auditstatus", "1");
    }

    private static void bill(String entity, long employeeId, long expenseItemId, LocalDate happenDate, int amount) {
        ORM.insert(entity, "company", 1L, "employee", employeeId, "dept", 21L, "expenseitem", expenseItemId, "currency", 41L,
                "happendate", happenDate, "amount", amount);
    }

    /**
     * The row id equals the expense item id; a control count of 3 is expected back as
     * controlcount.
     */
    static DynamicObject row(long expenseItemId, String ctlMethod, int year) {
        return new DynamicObject("id", expenseItemId, "company", new DynamicObject("id", 1L), "employee", new DynamicObject("id", 11L),
                "dept", new DynamicObject("id", 21L), "currency", new DynamicObject("id", 41L), "year", year,
                "expenseitem", new DynamicObject("id", expenseItemId, "reimburseamountctlcount", 3, "reimburseamountctlmethod", ctlMethod));
    }

    private static ReportQueryParam period(String value) {
        ReportQueryParam queryParam = new ReportQueryParam();
        queryParam.getFilter().addFilterItem("dateyear_filter", value, "=");
        return queryParam;
    }

    /** Expected controlcount, thisyearusedamount, thistermamount, thistermbalanceamount, thistermunfreedamount. */
    private static void assertColumns(DynamicObject row, Object... expected) {
        String[] fields = {"controlcount", "thisyearusedamount", "thistermamount", "thistermbalanceamount", "thistermunfreedamount"};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(i < expected.length ? Objects.toString(expected[i], null) : null, row.getString(fields[i]), fields[i]);
        }
    }

    @Test
    void processRowDataFillsThePageThroughTheServiceOfTheView() {
        AmountQueryReportPlugin plugin = new AmountQueryReportPlugin();
        plugin.setView(new IFormView("er_employee_amount_query", new FormShowParameter()));
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.add(row(31L, "1", YEAR));
        rows.add(row(32L, "2", YEAR));
        rows.add(new DynamicObject("id", 9L, "year", YEAR));
        // "_TM" sets today as the happen date; the third row has no expense item, company or
        // currency, and all its columns are expected to stay null.
        plugin.processRowData("reportlistap", rows, period(YEAR + "_TM"));
        // Item 31 monthly: 450 used, term 600.00, balance 600-450 = 150.00, unfreed 400.00.
        assertColumns(rows.get(0), 3, "450", "600.00", "150.00", "400.00");
        // Item 32 accumulative with no ratio: term 24000*MONTH/12 = 2000*MONTH, less the 1000 from
        // January, with nothing unfreed.
        assertColumns(rows.get(1), 3, "1000", 2000 * MONTH + ".00", (2000 * MONTH - 1000) + ".00", "0.00");
        assertColumns(rows.get(2));
    }

    @Test
    void lastYearRowUsesItsLastMonthTermAndItsWholeYear() {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.add(row(31L, "1", YEAR - 1));
        new FinanceAmountQueryService().processRowDatasForPersonal(rows, period(YEAR + "_LM"));
        // December of last year: term 250.00, balance 250-70 = 150.00, unfreed 500-250 = 250.00,
        // while used counts the whole year, 170.
        assertColumns(rows.get(0), 3, "170", "250.00", "150.00", "250.00");
    }

    @Test
    void balanceStopsAtZeroAndNoQuotaRecordGivesNoTermAmountAndNoUnfreedAmount() {
        // The extra 1000 brings item 31's used amount to 1450, above the 600 term, so the balance
        // is expected at "0" rather than negative.
        bill("er_dailyreimbursebill", 11L, 31L, NOW.atDay(1), 1000);
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.add(row(31L, "1", YEAR));
        rows.add(row(33L, "2", YEAR));
        rows.add(row(33L, "1", YEAR));
        new FinanceAmountQueryService().processRowDatasForPersonal(rows, period(YEAR + "_TM"));
        assertColumns(rows.get(0), 3, "1450", "600.00", "0", "400.00");
        // Item 33 has no quota record: the term is expected null, with balance and unfreed at "0".
        assertColumns(rows.get(1), 3, "0", null, "0", "0");
        assertColumns(rows.get(2), 3, "0", null, "0", "0");
        DynamicObject single = row(33L, "1", YEAR);
        new EmployeeAmountQueryService().processRowDataForPersonal(single, period(YEAR + "_TM"));
        assertColumns(single, 3, "0", null, "0", "0");
    }

    @Test
    void singleRowFillsPersonalAndDepartmentalQuota() {
        DynamicObject personal = row(31L, "1", YEAR);
        new EmployeeAmountQueryService().processRowDataForPersonal(personal, period(YEAR + "_TM"));
        assertColumns(personal, 3, "450", "600.00", "150.00", "400.00");
        DynamicObject departmental = row(31L, "1", YEAR);
        new EmployeeAmountQueryService().processRowDataForDepartmental(departmental, period(YEAR + "_TM"));
        // Department 21 used 450+50 = 500 against the 600.00 term, so the balance is 100.00; the
        // unfreed column is expected to stay null.
        assertColumns(departmental, 3, "500", "600.00", "100.00");
        DynamicObject noQuota = row(33L, "1", YEAR);
        new EmployeeAmountQueryService().processRowDataForDepartmental(noQuota, period(YEAR + "_TM"));
        // On the department path a missing quota gives a term of "0", where the personal path
        // gives null.
        assertColumns(noQuota, 3, "0", "0", "0");
    }

    @Test
    void otherControlMethodCountsTheWholeYear() {
        DynamicObject row = row(31L, "3", YEAR - 1);
        new EmployeeAmountQueryService().processRowDataForPersonal(row, period(String.valueOf(YEAR - 1)));
        // Method "3" counts the whole year: 6000 at 50% = 3000.00, less 170 used = 2830.00.
        assertColumns(row, 3, "170", "3000.00", "2830.00", "0");
    }

    @Test
    void getQFiltersRenamesReportFiltersAndAddsTheAuditStatus() {
        ReportQueryParam queryParam = new ReportQueryParam();
        List<QFilter> filters = queryParam.getFilter().getQFilters();
        filters.add(new QFilter("employeenumberfilter", "=", 11L));
        filters.add(new QFilter("company_filter.id", "=", 1L).and(new QFilter("billkind_filter", "=", "A")).or(new QFilter("employeenamefilter", "=", 12L)));
        filters.add(new QFilter("dateyear_filter", "=", YEAR + "_LM"));
        filters.add(new QFilter("billkind_filter", "=", "A"));
        filters.add(new QFilter("dateyear_filter", "=", "last_year"));
        // Both employee filters become "employee" and company_filter.id becomes company.id. Every
        // billkind_filter is dropped, even inside the combined filter. dateyear_filter becomes
        // "dateyear" with a year: "_LM" gives last month's year and "last_year" gives YEAR-1. An
        // audit-status filter is appended at the end.
        assertEquals("[employee = 11, company.id = 1 or (employee = 12), dateyear = " + NOW.minusMonths(1L).getYear()
                + ", dateyear = " + (YEAR - 1) + ", auditstatus = 1]", new FinanceAmountQueryService().getQFilters(queryParam).toString());
    }
}
