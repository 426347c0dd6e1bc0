/* Stand-in for the host platform: a control of a form, calling the plug-ins that listen to it. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.report.plugin.AbstractReportFormPlugin;

public class Control {
    private final List<AbstractReportFormPlugin> clickListeners = new ArrayList<>();
    private final List<AbstractReportFormPlugin> itemClickListeners = new ArrayList<>();

    public void addClickListener(AbstractReportFormPlugin listener) {
        clickListeners.add(listener);
    }

    public void addItemClickListener(AbstractReportFormPlugin listener) {
        itemClickListeners.add(listener);
    }

    /** The user clicks the control. */
    public void click() {
        clickListeners.forEach(l -> l.click(new EventObject(this)));
    }

    /** The user clicks an item of the control. */
    public void itemClick(String itemKey) {
        itemClickListeners.forEach(l -> l.itemClick(new ItemClickEvent(this, itemKey)));
    }
}
