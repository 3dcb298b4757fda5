package jp.co.weltalin.yconnect.sso;

/**
 * Gives the customisation of the login promotion screen.
 */
public interface PromotionViewProvider {
    CustomizeViewInfo getCustomizeViewInfo();
}
