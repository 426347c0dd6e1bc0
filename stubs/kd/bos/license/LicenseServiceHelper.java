/* Stand-in for the host platform: its licence service. It always refuses; nothing opens it. */
package kd.bos.license;

public class LicenseServiceHelper {
    public static boolean checkByAppIds(String[] appIds) {
        return false;
    }
}
