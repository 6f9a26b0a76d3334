/*
 * Mutable pair of a string code and a message, either built empty and filled by setters or set at
 * once through the two-argument constructor.
 */
package cn.gov.velsatia.gt4.bundle.webview.api.bean;

/**
 * js交互错误信息
 */
public class JsErrorBean {
    private String code;
    private String msg;

    public JsErrorBean() {
    }

    public JsErrorBean(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
