/*
 * Parses one Set-Cookie style header into name, value, Expires, Path and Domain, and writes a
 * cookie back either as a request name=value pair or as a full attribute string. The first
 * ;-separated item is taken as name=value, and later attributes are matched by name ignoring case.
 * Dates go through DateUtil in both directions. Cookies with the same name, in any case, compare
 * equal, and HttpRequest and HttpResponse rely on that to drop duplicates.
 */
package app.http;

import app.util.DateUtil;
import app.util.StringUtils;

import java.text.ParseException;
import java.util.Date;

/**
 * Cookie。
 */
public class Cookie {
    protected String name = "";
    protected String value = "";
    protected String domain = "";
    protected Date expires = null;
    protected String path = "";
    private static final String COOKIE_EXPIRES = "Expires";
    private static final String COOKIE_PATH = "Path";

    private static final String COOKIE_DOMAIN = "Domain";

    public static Cookie parse(String cookieStr) {
        if (StringUtils.isEmpty(cookieStr)) {
            return null;
        }

        String[] items = cookieStr.split(";");

        
        Cookie cookie = new Cookie();
        String[] nv = null;
        String n = null;
        String v = null;

        for (int i = 0; i < items.length; i++) {
            // Split on the first "=" only, so a value may itself hold "=", as base64 does.
            nv = items[i].split("=", 2);
            // Items without '=', such as Secure or HttpOnly, are skipped; if the first item has
            // none, the cookie keeps its empty name and value.
            if (nv.length < 2) {
                continue;
            }
            n = nv[0].trim();
            v = nv[1].trim();
            // Example: "sid=ab=; Path=/; Max-Age=60" gives name sid, value ab= and path /, while
            // Max-Age matches no attribute and is ignored.
            if (i == 0) {
                cookie.setName(n);
                cookie.setValue(v);
            } else if (COOKIE_EXPIRES.equalsIgnoreCase(n)) {
                try {
                    cookie.setExpires(DateUtil.parse(v));
                } catch (ParseException e) {
                    // An Expires value that can't be parsed leaves the cookie without an expiry
                    // instead of failing the whole parse.
                    cookie.setExpires(null);
                    e.printStackTrace();
                }
            } else if (COOKIE_PATH.equalsIgnoreCase(n)) {
                cookie.setPath(v);
            } else if (COOKIE_DOMAIN.equalsIgnoreCase(n)) {
                cookie.setDomain(v);
            }
        }
        return cookie;
    }

    /**
     * The result ends with "; " so HttpRequest can join cookies by plain concatenation, giving for
     * example "a=1; b=2; ".
     */
    public String toHeaderString() {
        StringBuilder sb = new StringBuilder();
        sb.append(name)
        .append("=").append(StringUtils.defaultIfEmpty(value, ""))
        .append("; ");
        return sb.toString();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExpires(Date expires) {
        this.expires = expires;
    }
    
    public void setValue(String value) {
        this.value = value;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        // Equal by name ignoring case; any other cookie falls back to identity.
        if (o != null && o instanceof Cookie
                && name.equalsIgnoreCase(((Cookie) o).name)) {
            return true;
        }
        return super.equals(o);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(name)
                .append("=")
                .append(StringUtils.defaultIfEmpty(value, ""))
                .append("; ");
        if (expires != null) {
            sb.append(COOKIE_EXPIRES)
                    .append("=")
                    .append(DateUtil.format(expires))
                    .append("; ");
        }
        if (!StringUtils.isEmpty(domain)) {
            sb.append(COOKIE_DOMAIN).append("=").append(domain).append("; ");
        }
        if (!StringUtils.isEmpty(path)) {
            sb.append(COOKIE_PATH).append("=").append(path).append("; ");
        }

        // Every part ends in "; " and name=value is always written, so cutting two characters
        // removes only the final separator: "a=1; Path=/; " becomes "a=1; Path=/".
        return sb.toString().substring(0, sb.toString().length() - 2);
    }

}
