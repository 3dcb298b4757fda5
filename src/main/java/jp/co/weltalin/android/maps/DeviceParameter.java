package jp.co.weltalin.android.maps;

/**
 * デバイス毎のパラメータ設定クラス
 */

public class DeviceParameter {

    private static String gpu = "";

    /**
     * Method internal.
     * GPUの設定
     * @param param GPUの文字列
     */
    public static void setGpu(String param) {
        gpu = param;
    }

    /**
     * Method internal.
     * GPUの取得
     */
    public static String getGpu() {
        return gpu;
    }

    /**
     * Method internal.
     * GPUに応じたフラグ
     * @return GPU設定値
     */
    public static int getDevice4Gpuflg() {
        // Returns 1 and sets Conf.IMMERSION_FLAG only on an exact "Immersion.16" match. Otherwise
        // it returns 0 and leaves the flag unchanged. gpu must not be null.
        int ret = 1;

        if (gpu.equals("Immersion.16")) {
            Conf.IMMERSION_FLAG = true;
        } else {
            ret = 0;
        }
        return ret;
    }

}
