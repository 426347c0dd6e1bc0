/*
 * Backs a personal quota-amount report form: it gates opening on a license check, shapes the
 * filter panel, limits company choices to permitted organisations and passes the application id
 * into each query. Row data is filled in by a service chosen from the report entity, so the plugin
 * itself only times that step. Hyperlinks in three amount columns drill into a quota record, a
 * usage-detail form or a new daily reimbursement, all built from the clicked row's company,
 * employee, currency and expense item. The filter and F7 code both fall back to application "em"
 * when the form has no app id.
 */
package kd.fi.er.report.plugin;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.time.Year;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.IReportListModel;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.CustomOrgFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.FilterContainerInitEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.report.ReportList;
import kd.bos.report.events.CreateColumnEvent;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.er.business.license.LicenseUtils;
import kd.fi.er.business.reimamountctl.model.QuotaAmountBO;
import kd.fi.er.business.reimamountctl.utils.QuotaCtrlUtil;
import kd.fi.er.business.utils.ErCommonUtils;
import kd.fi.er.business.utils.ReimburseControlUtils;
import kd.fi.er.business.utils.SystemParamterUtil;
import kd.fi.er.formplugin.util.AmountQueryAndReimburseUtils;
import kd.fi.er.report.amount.service.AbstractAmountQueryService;

/**
 * 额度查询表插件
 */
public class AmountQueryReportPlugin extends AbstractReportFormPlugin implements HyperLinkClickListener {
    /**
     * Logger for the row-processing timing line and for the case where the user has no permitted
     * company.
     */
    private static final Log log = LogFactory.getLog(AmountQueryReportPlugin.class);
    /**
     * Six fixed bill status codes; Arrays.asList gives a fixed-size list, so add or remove calls
     * throw UnsupportedOperationException.
     */
    protected static final List<String> BILL_STATUS_WITH_REIMBURSE = Arrays.asList("B",
            "C", "E",
            "F", "G", "I");

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        // The license check runs only when the app id equals "dhc" ignoring case and the form id
        // is exactly "er_employee_amount_query"; every other app and form opens without it.
        super.preOpenForm(e);
        FormShowParameter formShowParameter = e.getFormShowParameter();
        String appId = formShowParameter.getAppId();
        if (StringUtils.equalsIgnoreCase("dhc", appId)
                && "er_employee_amount_query".equals(formShowParameter.getFormId())) {
            // The open event goes to the license check along with the three application ids to
            // test.
            LicenseUtils.checkLicenseByAppIds(e, new String[]{"EXP", "TRA", "CEXP"});
        }
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // The cast assumes control "reportlistap" is a ReportList; registering this plugin on it
        // is what makes hyperLinkClick fire.
        ReportList reportList = (ReportList) this.getControl("reportlistap");
        reportList.addHyperClickListener(this);
        // The toolbar refresh item is registered for both plain clicks and item clicks, so either
        // click or itemClick can receive it.
        this.addClickListeners("toolbarap","refresh");
        this.addItemClickListeners("toolbarap","refresh");
    }




    @Override
    public void itemClick(ItemClickEvent evt) {
        // Only delegates to the base class; no item is handled here.
        super.itemClick(evt);
    }



    private void cloneData(){

    }
    private void cloneDataForFI(){

    }
    private DynamicObject[] getBaseDataCols(String entity, int top, Set<Long> ids) {
        QFilter enableFilter = new QFilter("enable", "=", "1");
        QFilter statusFilter = new QFilter("status", "=", "C");
        QFilter nameNotNullFilter = new QFilter("name", "is not null", null);
        QFilter fids=new QFilter("id", "!=",-1L);
        if (ids!=null&&!ids.isEmpty()) {
            fids=new QFilter("id", "in", ids);
        }

        return BusinessDataServiceHelper.load(entity,
                "id,number,name",
                new QFilter[]{enableFilter, statusFilter,nameNotNullFilter,fids},
                null,
                top);
    }

    private static String[] nums = {"00", "000001", "00-001", "0000100", "0000111111111", "00-002", "0001", "00010004", "000119292", "000212", "000927", "0011", "00111", "00113132", "001234", "00157", "00183315", "0025", "00252", "0046", "008", "00lj", "01", "01001.0023", "01011", "01012", "01021.0", "01022", "01S001", "02121", "023685", "03001", "040", "045", "0509", "051", "052", "0603", "060301", "08412", "10000001", "100025", "110", "122201", "1223", "123123123", "1234567890", "20210608001", "20210715", "20220201", "20230218", "20230403", "20232656", "2345", "66", "666660", "666888", "81701", "8742", "8744", "ABCABC01", "ABCD0000", "acct", "aefunittest", "ASWQ", "BCM2022", "bigdata1", "bjfgs000", "BU-00007", "BU-0401500", "CKQ1", "coco", "CS01", "CS0623", "cstest001", "cws", "dept_sheeg_lc", "dfxz", "DG-01", "dkwbudgetorg", "dkwFreezeTest00", "Fa-0001", "Fa-0002", "Fa-0003", "Fa-0004", "Fa-0005", "Fa-0006", "Fa-0007", "Fa-0008", "Fa-3001", "FA4001", "fi-gl-5001", "fi-mb-org05", "fi-mb-org06", "fi-mb-org07", "fi-ssc-org01", "fqcs", "gqjysjt", "HD2023.001", "hll-001"};


    private Set<Long> buildTestOrgs() {
        List<String> numsIn = Arrays.asList(nums);
        QFilter numsInFilter = new QFilter("number", "in", numsIn);
        Set<Long> orgids = new HashSet<>();
        try (DataSet ds = QueryServiceHelper.queryDataSet("query dataids", "bos_org", "id", new QFilter[]{numsInFilter}, null)) {
            for (Row row : ds) {
                orgids.add(row.getLong("id"));
            }
        }
        return orgids;
    }
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        System.out.println("test click btn");
    }

    @Override
    protected void filterContainerInit(FilterContainerInitEvent contInitEvent, ReportQueryParam queryParam) {
        // Base setup runs first so the filter columns exist before they are changed below.
        super.filterContainerInit(contInitEvent, queryParam);
        ReportList reportList = (ReportList) this.getControl("reportlistap");
        // The grid shows 40 rows per page.
        reportList.setPageRows(40);
        List<FilterColumn> commonFilterColumns = contInitEvent.getCommonFilterColumns();
        commonFilterColumns.forEach(v -> {
            // Only two filter fields are customised: the year range combo and the company filter;
            // all other columns keep their defaults.
            if (StringUtils.equals(v.getFieldName(), "dateyear_filter")) {
                // 设置时间范围下拉框
                CommonFilterColumn c = (CommonFilterColumn) v;
                List<ComboItem> comboItems = Lists.newArrayListWithExpectedSize(4);
                // Builds three items with ids "0", "1" and "2". Their values are the current year
                // plus "_LM", the current year plus "_TM", and the previous year as a plain number
                // string, so each choice encodes both year and month scope.
                for (int i = 0; i <= 2; i++) {
                    ComboItem comboItem = new ComboItem();
                    LocaleString caption = null;
                    String value = null;
                    if (i == 0) {
                        caption = new LocaleString(ResManager.loadKDString("今年(上月)", "AmountQueryReportPlugin_0", "fi-er-report", new Object[0]));
                        value = Year.now().getValue() + "_LM";
                    }
                    if (i == 1) {
                        caption = new LocaleString(ResManager.loadKDString("今年(本月)", "AmountQueryReportPlugin_1", "fi-er-report", new Object[0]));
                        value = Year.now().getValue() + "_TM";

                    }
                    if (i == 2) {
                        caption = new LocaleString(ResManager.loadKDString("去年", "AmountQueryReportPlugin_3", "fi-er-report", new Object[0]));
                        value = Year.now().minusYears(1).getValue() + "";
                    }
                    comboItem.setCaption(caption);
                    comboItem.setValue(value);
                    comboItem.setId(i + "");
                    comboItems.add(comboItem);
                }
                c.setComboItems(comboItems);
                // The default equals item 0's value, so the report opens on this year up to last
                // month, and multi-select is turned off so one range is always sent.
                v.setDefaultValue(Year.now().getValue() + "_LM");
                c.setMulti(false);
            }
            else if (StringUtils.equals(v.getFieldName(), "company_filter")) {
                // The "loadflag" page-cache entry makes the company default apply only on the
                // first init of this page; later inits skip this block and keep whatever the user
                // picked.
                if(getPageCache().get("loadflag")==null){
                    // A blank app id falls back to "em" when looking up companies with query
                    // permission on "er_finance_amount_query".
                    String appNum = StringUtils.isBlank(this.getView().getFormShowParameter().getAppId()) ? "em" : this.getView().getFormShowParameter().getAppId();
                    // 获取报表权限的公司
                    List<Long> orgIds = ReimburseControlUtils.getCompanysWithQueryPerm(appNum, "er_finance_amount_query");
                    // 默认带出用户的业务单元
                    long orgId = RequestContext.get().getOrgId();
                    // If the user's current org is among the permitted companies it becomes the
                    // default, passed as a string; otherwise the first combo item is used, and
                    // with no items no default is set.
                    if (orgIds.contains(orgId)) {
                        ((CustomOrgFilterColumn) v).setDefaultValues(new Object[]{orgId + ""});
                    } else {
                        List<ComboItem> comboItems = ((CustomOrgFilterColumn) v).getComboItems();
                        if (comboItems.size() > 0) {
                            v.setDefaultValue(comboItems.get(0).getValue());
                        }
                    }
                    // Set after the default is applied, so the guard above blocks every later pass
                    // on this page.
                    getPageCache().put("loadflag","loadflag");
                }

            }
        });

    }

    @Override
    public void hyperLinkClick(HyperLinkClickEvent event) {
        // The row index is resolved against the source grid's report model to get the clicked row
        // as a DynamicObject.
        int rowIndex = event.getRowIndex();
        // 获取点击的单元格超链接字段 对应的集合
        ReportList reportList = (ReportList) event.getSource();
        IReportListModel reportModel = reportList.getReportModel();
        DynamicObject rowData = reportModel.getRowData(rowIndex);
        String fieldName = event.getFieldName();

        // Each of the three amount columns opens its own page, and clicks on any other hyperlink
        // field do nothing.
        switch (fieldName) {
            case "yeartotalamount": {
                showReimburseAmountPage(rowData);
                break;
            }
            case "thisyearusedamount": {
                // Looks for a filter on property "billkind_filter" in the current query; the
                // Optional is empty when the user set no bill kind.
                Optional<QFilter> billKindFilterOptional = reportModel.getReportQueryParam().getFilter().getQFilters().stream()
                        .filter(q -> "billkind_filter".equals(q.getProperty())).findAny();
                showReimburseAmountUseDetail(rowData, billKindFilterOptional);
                break;
            }
            case "thistermbalanceamount": {
                showDailyReimburseBillPage(rowData);
                break;
            }
            default:
                break;
        }
    }

    protected void showDailyReimburseBillPage(DynamicObject rowData) {
        // Each related object read here is dereferenced below without a null check, so every row
        // reaching this method must carry expense item, company, employee and currency.
        DynamicObject expenseItem = rowData.getDynamicObject("expenseitem");
        BigDecimal balanceamount = rowData.getBigDecimal("thistermbalanceamount");
        DynamicObject companyDO = rowData.getDynamicObject("company");
        DynamicObject employeeDO = rowData.getDynamicObject("employee");
        DynamicObject currencyDO = rowData.getDynamicObject("currency");
        AmountQueryAndReimburseUtils.CreateDailyReimburseByEmployeeReimParam param = new AmountQueryAndReimburseUtils.CreateDailyReimburseByEmployeeReimParam();
        param.setFormPlugin(this);
        param.setBalanceAmount(balanceamount);
        param.setCompanyId(companyDO.getPkValue());
        param.setCurrencyId(currencyDO.getPkValue());
        param.setExpenseItemId(expenseItem.getPkValue());
        // The happen date comes from the current report query parameters, not from the row, so it
        // follows the selected year range.
        param.setHappendDate(AmountQueryAndReimburseUtils.getHappendDateInReimCtlReport(getQueryParam()));
        param.setUserId(employeeDO.getPkValue());
        // The helper receives this plugin through the param and creates the daily reimbursement
        // from the row's remaining balance.
        AmountQueryAndReimburseUtils.createDailyReimburseByEmployeeReim(param);
    }
    /**
     * 显示本年使用额度详情页面
     *
     * @param rowData             选中的行
     * @param billKindFilterOptional
     */
    private void showReimburseAmountUseDetail(DynamicObject rowData, Optional<QFilter> billKindFilterOptional) {
        IFormView view = this.getView();
        FormShowParameter showParameter = new FormShowParameter();
        // Opens "er_reimctl_usedetail" read-only in a new main tab, with setHasRight(true) passed
        // to the shown form.
        showParameter.setCaption(ResManager.loadKDString("个人额度", "AmountQueryReportPlugin_2", "fi-er-report", new Object[0]));
        showParameter.setFormId("er_reimctl_usedetail");
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParameter.setStatus(OperationStatus.VIEW);
        showParameter.setHasRight(true);
        QuotaAmountBO reimAmountBO = new QuotaAmountBO();
        reimAmountBO.setCompanyId(ErCommonUtils.getPk(rowData.getDynamicObject("company")));
        reimAmountBO.setUserOrDeptId(ErCommonUtils.getPk(rowData.getDynamicObject("employee")));
        // The person-control currency setting is read for the row's company and, together with the
        // row currency passed as both currency arguments, decides the quota currency on the BO.
        String personCtrlCurrency = SystemParamterUtil.getPersonCtlCurrency(ErCommonUtils.getPk(rowData.getDynamicObject("company")));
        QuotaCtrlUtil.genQuotaCurrency(reimAmountBO, personCtrlCurrency, ErCommonUtils.getPk(rowData.getDynamicObject("currency")), ErCommonUtils.getPk(rowData.getDynamicObject("currency")));
        QuotaCtrlUtil.genQuotaExpItem(reimAmountBO, ErCommonUtils.getPk(rowData.getDynamicObject("expenseitem")));
        // The company's "empquotaapplicablebill" parameter is a comma-separated list; for example
        // "x,y" becomes ["x", "y"] as the bills the employee quota applies to.
        String empCltBillStr = (String) ErCommonUtils.getEMParameter(ErCommonUtils.getPk(rowData.getDynamicObject("company")), "empquotaapplicablebill");
        List<String> empCltList = Arrays.asList(empCltBillStr.split(","));
        reimAmountBO.setEmpCtlBill(empCltList);
        // The row's "year" string must be numeric, since Integer.valueOf throws
        // NumberFormatException otherwise.
        reimAmountBO.setHappenYear(Integer.valueOf(rowData.getString("year")));
        showParameter.setCustomParam("reimAmountQueryBean", reimAmountBO);
        // The BO travels under "reimAmountQueryBean", and isDeptAmount false tells the target form
        // the owner is a person, not a department.
        showParameter.setCustomParam("isDeptAmount", false);
        view.showForm(showParameter);
    }

    /**
     * 查看个人额度详情
     *
     * @param rowData
     */
    private void showReimburseAmountPage(DynamicObject rowData) {
        // The row's "id" serves as the primary key of the "er_reimburseamount" record, which opens
        // read-only in a new main tab under this view's parent form id.
        Object pkValue = rowData.get("id");
        IFormView view = this.getView();
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setParentFormId(view.getFormShowParameter().getParentFormId());
        parameter.setPkId(pkValue);
        parameter.setCaption(ResManager.loadKDString("个人额度", "AmountQueryReportPlugin_2", "fi-er-report", new Object[0]));
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        parameter.setFormId("er_reimburseamount");
        parameter.setStatus(OperationStatus.VIEW);
        view.showForm(parameter);
    }


    /**
     * 处理数据
     *
     * @param gridPK
     * @param rowData
     * @param queryParam
     */
    @Override
    public void processRowData(String gridPK, DynamicObjectCollection rowData, ReportQueryParam queryParam) {
        super.processRowData(gridPK, rowData, queryParam);
        // 按报表实体取对应的处理服务
        AbstractAmountQueryService service = AbstractAmountQueryService.getImplService(this.getView().getEntityId());
        long startTime = System.currentTimeMillis();
        // The service fills the rows in place; the log records the row count and elapsed
        // milliseconds.
        service.processRowDatasForPersonal(rowData, queryParam);
        log.info(rowData.size() + "条数据处理花费时间---------------------------"+(System.currentTimeMillis()-startTime)+"毫妙");
    }

    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
        String fieldName = args.getFieldName();
        // Only the company filter's F7 is narrowed; other F7 pickers are untouched.
        if (StringUtils.equals(fieldName, "company_filter.id")) {
            String appNum = StringUtils.isBlank(this.getView().getFormShowParameter().getAppId()) ? "em" : this.getView().getFormShowParameter().getAppId();
            // 获取报表权限的公司
            List<Long> orgIds = ReimburseControlUtils.getCompanysWithQueryPerm(appNum, "er_finance_amount_query");
            // With no permitted companies the method returns without adding a filter, so the
            // picker then shows its default list.
            if (orgIds == null || orgIds.isEmpty()) {
                log.info("当前用户未查询到有权限的组织");
                return;
            }
            // Restricts the picker to ids in the permitted company list, the same list used for
            // the default company.
            args.getQfilters().add(new QFilter("id", "in", orgIds));
        }
    }

    @Override
    public void beforeQuery(ReportQueryParam queryParam) {
        // The app id is added as an "=" filter item so the query side can tell which application
        // opened the report.
        queryParam.getFilter().addFilterItem("appId", getView().getFormShowParameter().getAppId(), "=");
    }

    /**
     * 差旅(tra)、消费(cexp)应用下，屏蔽报表"本期余额"字段的下钻超链接
     *
     * @param event
     */
    @Override
    public void afterCreateColumn(CreateColumnEvent event) {
        super.afterCreateColumn(event);
        String appId = this.getView().getFormShowParameter().getAppId();
        // The match is case-sensitive here, unlike the "dhc" check in preOpenForm.
        if ("tra".equals(appId) || "cexp".equals(appId)) {
            for (Iterator<AbstractReportColumn> iterator = event.getColumns().iterator(); iterator.hasNext(); ) {
                AbstractReportColumn column = iterator.next();
                // Each column is cast to ReportColumn before its field key is read; only
                // "thistermbalanceamount" loses its hyperlink, so the other two links stay active.
                if ("thistermbalanceamount".equals(((ReportColumn) column).getFieldKey())) {
                    ((ReportColumn) column).setHyperlink(false);
                }
            }
        }
    }

}
