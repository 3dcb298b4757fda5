/*
 * Parses a downloaded body, a JSON array of objects, into UpdateInfo entries, each tagged with the
 * area type that came with the body, and returns the list paired with that same area type.
 */
package forceupdate.fetch;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.forceupdate.exception.ForceUpdateException;
import jp.co.weltalin.android.forceupdate.vo.UpdateInfo;
import jp.co.weltalin.android.yrequiredcondition.areachecker.AreaType;

import android.util.Pair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfoParser implements Converter<Pair<String, AreaType>, Pair<List<UpdateInfo>, AreaType>> {

    @Override
    public Pair<List<UpdateInfo>, AreaType> convert(final Pair<String, AreaType> source) throws ForceUpdateException {
        String body = source.first;
        AreaType areaType = source.second;

        List<UpdateInfo> list = new ArrayList<>();

        // An empty body gives an empty list, not a format error.
        if (body.isEmpty()) {
            return new Pair<>(list, areaType);
        }

        try {
            final JSONArray array = new JSONArray(body);
            for (int i = 0; i < array.length(); i++) {
                final JSONObject obj = array.getJSONObject(i);
                list.add(new UpdateInfo(obj, areaType));
            }
        } catch (JSONException e) {
            // Raised when the body isn't a JSON array or one of its elements isn't an object; the
            // raw body goes along for diagnosis.
            throw ForceUpdateException.invalidFormat("\u5165\u7a3f\u30c7\u30fc\u30bf", body, e);
        }

        return new Pair<>(list, areaType);
    }
}
