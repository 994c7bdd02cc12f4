// Stand-in for the aggregation ("fusion") host SDK (outside code): the host's server addresses,
// set from the URL the game gives the host.
package fusion.mj.communal.urlRequest;

public class PolymerUrls {
    /** base without the trailing "/" */
    public static String PARPY_URL = "";
    private static final PolymerUrls INSTANCE = new PolymerUrls();
    private String base = "";

    public static PolymerUrls getInstance() {
        return INSTANCE;
    }

    /** base ends with "/" (or is empty) */
    public void setBaseUrl(String base) {
        this.base = base == null ? "" : base;
        PARPY_URL = this.base.endsWith("/") ? this.base.substring(0, this.base.length() - 1) : this.base;
    }

    /** type 0: pay page + parts[0]; others: base + "fusion/" + parts joined by "/"; "" while no base */
    public String getUrl(int type, String... parts) {
        if (base.isEmpty()) {
            return "";
        }
        if (type == 0) {
            return base + "v1/pay" + (parts.length > 0 ? parts[0] : "");
        }
        return base + "fusion/" + String.join("/", parts);
    }
}
