package kd.fi.er.business.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

/**
 * 费用公共工具
 */
public class ErCommonUtils {

    public static Long getPk(DynamicObject obj) {
        return obj == null ? null : ((Number) obj.getPkValue()).longValue();
    }

    /**
     * A parameter of the expense management app ("em") for the company.
     */
    public static Object getEMParameter(Long companyId, String key) {
        return SystemParamServiceHelper.loadAppParameter("em", companyId).get(key);
    }
}
