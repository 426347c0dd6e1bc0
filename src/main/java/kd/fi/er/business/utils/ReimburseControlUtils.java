package kd.fi.er.business.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * 报销控制工具
 */
public class ReimburseControlUtils {

    /**
     * The companies on which the current user holds the query permission of the form in the app.
     */
    public static List<Long> getCompanysWithQueryPerm(String appNum, String formId) {
        return new ArrayList<>(PermissionServiceHelper.getPermOrgs(RequestContext.get().getCurrUserId(), appNum, formId, "query"));
    }
}
