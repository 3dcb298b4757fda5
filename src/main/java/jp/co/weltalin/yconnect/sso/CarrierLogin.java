/*
 * Maps carrier login OFF and ON to the strings "0" and "1" returned by getParam.
 */
package jp.co.weltalin.yconnect.sso;

/**
 * Carrier LoginのON/OFFを切り替えるためのEnum。
 * 
 */
public enum CarrierLogin {

    OFF("0"), ON("1");

    private final String param;

    /**
     * コンストラクタ
     */
    CarrierLogin(final String value) {
        this.param = value;
    }

    public String getParam() {
        return this.param;
    }

}
