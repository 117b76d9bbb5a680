/*
 * Carries one column's list settings between the bean and its callers as six Strings, each read
 * and written through its own getter and setter. Values are kept exactly as set, with no
 * conversion or checks.
 */
package codset;

/** One column of a module's list settings. */
public class ListSetDTO {
    private String c_field;
    private String c_fieldname;
    /**
     * Kept as text: getListSet fills it with "true" or "false".
     */
    private String c_visible;
    private String c_order;
    private String c_width;
    private String c_colenam;

    public String getC_field() { return c_field; }
    public void setC_field(String c_field) { this.c_field = c_field; }
    public String getC_fieldname() { return c_fieldname; }
    public void setC_fieldname(String c_fieldname) { this.c_fieldname = c_fieldname; }
    public String getC_visible() { return c_visible; }
    public void setC_visible(String c_visible) { this.c_visible = c_visible; }
    public String getC_order() { return c_order; }
    public void setC_order(String c_order) { this.c_order = c_order; }
    public String getC_width() { return c_width; }
    public void setC_width(String c_width) { this.c_width = c_width; }
    public String getC_colenam() { return c_colenam; }
    public void setC_colenam(String c_colenam) { this.c_colenam = c_colenam; }
}
