/* Stand-in for the host platform: the orgs on which users hold a permission, filled by the caller. */
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionServiceHelper {
    private static final Map<String, List<Long>> PERM_ORGS = new HashMap<>();

    /** The live list of org ids on which the user holds the permission item of the form in the app. */
    public static List<Long> getPermOrgs(long userId, String appId, String formId, String permItem) {
        return PERM_ORGS.computeIfAbsent(userId + "/" + appId + "/" + formId + "/" + permItem, k -> new ArrayList<>());
    }
}
