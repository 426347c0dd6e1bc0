/*
 * Reads the per-company control-currency parameters of the "em" app for personal and department
 * quotas, cast to String.
 */
package kd.fi.er.business.utils;

/**
 * 费用管理参数
 */
public class SystemParamterUtil {

    public static String getPersonCtlCurrency(Long companyId) {
        return (String) ErCommonUtils.getEMParameter(companyId, "empquotactlcurrency");
    }

    public static String getDeptCtlCurrency(Long companyId) {
        return (String) ErCommonUtils.getEMParameter(companyId, "deptquotactlcurrency");
    }
}
