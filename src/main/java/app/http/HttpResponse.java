/*
 * Holds what HttpRequest.execute fills in: the status code, header value lists, cookies parsed
 * from Set-Cookie, the charset and the raw body bytes. Readers take the first value of a header,
 * decode the body with the charset, look up cookies by exact name and map the code to a status
 * message. Negative codes stand for local failures.
 */
package app.http;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP响应。
 */
public class HttpResponse {
    private static Map STATUS_MESSAGES = new HashMap();
    /**
     * Stays -1 until setCode runs. -1 has no entry in the table, so getMessage gives the
     * unknown-error text.
     */
    private int code = -1;
    private byte body[] = null;
    protected Map headers = new HashMap();
    private String charset = "UTF-8";
    private List cookies = new ArrayList();
    private String requestTid = "unset_res_tid";

    /**
     * 空构造函数。
     */
    public HttpResponse() {
    }

    public HttpResponse(String tid) {
        requestTid = tid;
    }

    public HttpResponse setCode(int code) {
        this.code = code;
        return this;
    }

    /**
     * Duplicates are judged by Cookie.equals, so a later "SID" is dropped when "sid" is already
     * held.
     */
    public HttpResponse addCookie(Cookie cookie) {

        if (!cookies.contains(cookie))
            cookies.add(cookie);
        return this;
    }

    public HttpResponse setCharset(String charset) {
        this.charset = charset;
        return this;
    }

    /**
     * A null list keeps the current cookies. A non-null list replaces them, and headers that
     * Cookie.parse returns null for are skipped.
     */
    public HttpResponse parseCookies(List list) {
        if (list != null) {
            cookies.clear();
            for (int i = 0; i < list.size(); i++)
                addCookieFromHeader((String) list.get(i));
        }

        return this;
    }

    public HttpResponse setHeaders(Map param) {

        headers.clear();
        headers.putAll(param);

        return this;
    }

    public HttpResponse setBody(byte body[]) {
        this.body = body;
        return this;
    }

    public void clear() {
        body = null;
        cookies.clear();
        charset = null;
        headers.clear();
        headers = null;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the stored value list for an exact key, or null when the name is absent.
     */
    public List getHeaderValues(String name) {
        return (List) headers.get(name);
    }

    /**
     * Example: 200 gives the completion text, while 404 has no entry and gives the unknown-error
     * text.
     */
    public String getMessage() {
        return STATUS_MESSAGES
                .containsKey(String.valueOf(code)) ? (String) STATUS_MESSAGES
                .get(String.valueOf(code))
                : "未知错误！";
    }

    public String getHeader(String name) {
        List list = getHeaderValues(name);
        return list == null || list.size() <= 0 ? null : (String) list.get(0);
    }

    public HttpResponse addCookieFromHeader(String header) {

        Cookie cookie = Cookie.parse(header);
        if (cookie != null) {
            addCookie(cookie);
        }
        return this;
    }

    /**
     * Decodes the body with the charset from the response Content-Type when one was found, and
     * with UTF-8 otherwise.
     */
    public String getText() {

        return StringUtils.bytesToString(body, charset);
    }

    /**
     * Matches names exactly, unlike the case-insensitive duplicate check in addCookie.
     */
    public Cookie getCookie(String name) {
        for (int i = 0; i < cookies.size(); i++)
            if (((Cookie) cookies.get(i)).name.equals(name))
                return (Cookie) cookies.get(i);

        return null;
    }

    public List getCookies() {
        return cookies;
    }

    static {
        // Cache the status messages in memory.
        STATUS_MESSAGES.put("-1000", "网络请求参数错误！");
        STATUS_MESSAGES.put("-1001", "网络地址错误！");
        STATUS_MESSAGES.put("-1002", "网络协议错误！");
        STATUS_MESSAGES.put("-1003", "网络连接错误！");
        STATUS_MESSAGES.put("-1004", "其他错误！");
        STATUS_MESSAGES.put("200", "网络请求完成！");
    }

    public String getRequestTid() {

        return requestTid;
    }

    public String getCookieValue(String name) {
        Cookie cookie = getCookie(name);
        return cookie != null ? cookie.value : null;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
