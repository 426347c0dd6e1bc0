/* Stand-in for the host platform: a form's view, its controls and page cache, and the forms it shows. */
package kd.bos.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.control.Control;

public class IFormView {
    private final String entityId;
    private final FormShowParameter formShowParameter;
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, String> pageCache = new HashMap<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();

    public IFormView(String entityId, FormShowParameter formShowParameter) {
        this.entityId = entityId;
        this.formShowParameter = formShowParameter;
    }

    public String getEntityId() {
        return entityId;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public Control getControl(String key) {
        return controls.get(key);
    }

    public void addControl(String key, Control control) {
        controls.put(key, control);
    }

    public Map<String, String> getPageCache() {
        return pageCache;
    }

    /**
     * Only records the parameter in this stub; the platform's view opens the form in the client.
     */
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }
}
