/*
 * Guards form opening by licence: when the licence service refuses the given app ids, the open
 * event is cancelled with a message naming those ids joined by commas.
 */
package kd.fi.er.business.license;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.license.LicenseServiceHelper;

/**
 * 许可检查
 */
public class LicenseUtils {

    /**
     * Cancels the opening when the licence service refuses the apps.
     */
    public static void checkLicenseByAppIds(PreOpenFormEventArgs e, String[] appIds) {
        if (!LicenseServiceHelper.checkByAppIds(appIds)) {
            e.setCancel(true);
            e.setCancelMessage(String.format(ResManager.loadKDString("应用%s未获得许可，无法打开。", "LicenseUtils_0", "fi-er-business", new Object[0]), String.join(",", appIds)));
        }
    }
}
