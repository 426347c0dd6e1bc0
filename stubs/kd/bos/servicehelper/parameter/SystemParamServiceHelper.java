/* Stand-in for the host platform: the parameters of an app per org, filled by the caller. */
package kd.bos.servicehelper.parameter;

import java.util.HashMap;
import java.util.Map;

public class SystemParamServiceHelper {
    private static final Map<String, Map<String, Object>> PARAMETERS = new HashMap<>();

    /** The live parameters of the app in the org: what is put into them stays. */
    public static Map<String, Object> loadAppParameter(String appId, Long orgId) {
        return PARAMETERS.computeIfAbsent(appId + "/" + orgId, k -> new HashMap<>());
    }
}
