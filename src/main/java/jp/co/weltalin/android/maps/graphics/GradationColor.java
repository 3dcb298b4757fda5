/*
 * Stores a three-stop gradient (top, middle and bottom) as float RGBA components. The constructor
 * converts the integer channels once, so readers of the public fields get values already on the 0
 * to 1 scale.
 */
package jp.co.weltalin.android.maps.graphics;

public class GradationColor {
    public float mTopColorR;
    public float mTopColorG;
    public float mTopColorB;
    public float mTopColorAlpha;
    public float mMiddleColorR;
    public float mMiddleColorG;
    public float mMiddleColorB;
    public float mMiddleColorAlpha;
    public float mBottomColorR;
    public float mBottomColorG;
    public float mBottomColorB;
    public float mBottomColorAlpha;
    
    /**
     * Each RGB argument is divided by 255, so 0 to 255 maps to 0.0 to 1.0; for example, 128
     * becomes about 0.502. The alpha arguments are stored as given, with no scaling.
     */
    public GradationColor(int colorRT, int colorGT, int colorBT, float alphaT,
            int colorRM, int colorGM, int colorBM, float alphaM,
            int colorRB, int colorGB, int colorBB, float alphaB)
    {
        this.mTopColorR = colorRT / 255.0f;
        this.mTopColorG = colorGT / 255.0f;
        this.mTopColorB = colorBT / 255.0f;
        this.mTopColorAlpha = alphaT;
        this.mMiddleColorR = colorRM / 255.0f;
        this.mMiddleColorG = colorGM / 255.0f;
        this.mMiddleColorB = colorBM / 255.0f;
        this.mMiddleColorAlpha = alphaM;
        this.mBottomColorR = colorRB / 255.0f;
        this.mBottomColorG = colorGB / 255.0f;
        this.mBottomColorB = colorBB / 255.0f;
        this.mBottomColorAlpha = alphaB;
    }
}
