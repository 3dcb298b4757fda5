/*
 * Converts a latitude/longitude pair in degrees between the Tokyo and world geodetic systems. The
 * point is placed in Cartesian coordinates on the source ellipsoid at zero height and shifted by a
 * fixed offset for the direction. It is then mapped back to latitude on the target ellipsoid by
 * Newton's method, and to longitude by atan2.
 */
package jp.co.weltalin.android.app.navi.lsp.utils;

public class LatLngConverter {
    public enum GeodeticSystem {
        TOKYO_TO_WGS,	//日本測地系⇒世界測地系
        WGS_TO_TOKYO,	//世界測地系⇒日本測地系
    }

    public static double[] convert(final double[] fromLatLng, GeodeticSystem type) {
        // Input must be {lat, lng} in degrees; null or any other length returns null. A null type
        // throws at the switch.
        if (fromLatLng != null && fromLatLng.length == 2) {
            double lat = fromLatLng[0];
            double lng = fromLatLng[1];
            int dosei0, dosei1;
            switch (type) {
                case TOKYO_TO_WGS:
                    // dosei0 selects the source system's constants and dosei1 the target's, with
                    // index 0 for the Tokyo system.
                    dosei0 = 0;
                    dosei1 = 1;
                    break;
                case WGS_TO_TOKYO:
                    dosei0 = 1;
                    dosei1 = 0;
                    break;
                default:
                    return null;
            }
            double pi = Math.PI;

            double[] ra = {6377397.155, 6378137};           //赤道半径
            double[] f = {0.0033427731799399794, 0.0033528106647474805};   //偏平率

            //divece:0=日本測地系
            //      1=世界測地系

            double[] ee = new double[2];
            ee[0] = f[0] * (2 - f[0]); //離心率の二乗
            ee[1] = f[1] * (2 - f[1]);

            // Only the source system's column is added, and the two columns are opposite in sign,
            // so the two directions apply opposite shifts.
            double[] dx = {-146.43, 146.43};
            double[] dy = {507.89, -507.89};
            double[] dz = {681.46, -681.46};

            //ラジアンに変換 1°＝(π/180)ラジアン
            lat = lat * pi / 180;
            lng = lng * pi / 180;


            //子午線曲率半径W
            double w;
            w = Math.sqrt(1 - ee[dosei0] * Math.sin(lat) * Math.sin(lat));


            //卯酉線曲率半径N
            double n;
            double h = 0;
            n = ra[dosei0] / w;

            //空間直交座標XYZ 作成
            double x, y, z;
            x = (n + h) * Math.cos(lat) * Math.cos(lng);
            y = (n + h) * Math.cos(lat) * Math.sin(lng);
            z = (n * (1 - ee[dosei0]) + h) * Math.sin(lat);

            //日本測地系、世界測地系に応じた加算
            x = x + dx[dosei0];
            y = y + dy[dosei0];
            z = z + dz[dosei0];

            //楕円体の緯度の正接をニュートン法で求める
            double gst;
            gst = Math.sqrt(x * x + y * y);
            double latbu0 = z / gst;
            double fce = Math.sqrt((1 - ee[dosei1]) * latbu0 * latbu0 + 1);
            //誤差判断の変数
            double ido = latbu0 - latbu0 - ra[dosei1] * ee[dosei1] * latbu0 / gst / fce;
            double latbu = latbu0 - ido / (1 - ra[dosei1] * ee[dosei1] / gst / (fce * fce * fce));
            // Repeats until the residual is within 1e-15 either way, or for at most 10 more steps,
            // so it can stop short of that tolerance.
            for (int count = 0; (ido > 0.000000000000001 || -0.000000000000001 > ido) && count < 10; count++) {
                fce = Math.sqrt((1 - ee[dosei1]) * latbu * latbu + 1);
                double coefficient = ra[dosei1] * ee[dosei1] / gst;
                ido = latbu - latbu0 - coefficient * latbu / fce;
                latbu -= ido / (1 - coefficient / (fce * fce * fce));
            }

            //ラジアンから度数に変換
            lat = Math.atan2(latbu, 1.0) * 180 / pi;
            lng = Math.atan2(y, x) * 180 / pi;

            //位置登録
            return new double[]{lat, lng};
        }
        return null;
    }
}
