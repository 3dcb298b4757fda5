/*
 * Parses observation JSON into a list of frames and positions them relative to the frame whose
 * time equals the "observation" value. Callers address frames by an offset from that frame: 0 is
 * the observation frame, negative offsets are entries before it in the list and positive offsets
 * are entries after it. Offsets are bounded by minIndexLimit and maxIndexLimit. The series is
 * valid only when a matching frame exists, and on an invalid series isInRange and indexFromOffset
 * reject every offset.
 */
package app.radar;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObservationSeries {
    private String observation;
    private int maxIndexLimit;
    private int currentIndex;
    private int minIndexLimit;
    private ArrayList<String> timeList;
    private List<Map<String, String>> dataList;

    private boolean valid = false;

    /**
     * A missing key or wrong type makes org.json throw JSONException. An empty observation or
     * empty dataList throws ParseException, while having no matching time only leaves the series
     * invalid.
     */
    public ObservationSeries(JSONObject json) throws JSONException, ParseException {
        this.valid = parseObservation(json);
    }

    private boolean parseObservation(JSONObject jsonObject) throws JSONException, ParseException {
        observation = jsonObject.getString("observation");
        if (observation == null || observation.length() <= 0) {
            throw new ParseException("observationが設定されていません", 0);
        }
        if (!jsonObject.has("dataList")) {
            throw new ParseException("dataListがありません", 0);
        }
        JSONArray json = jsonObject.getJSONArray("dataList");
        dataList = new ArrayList<>();
        timeList = new ArrayList<>();
        boolean isValid = false;
        int index = -1;
        int size = json.length();
        for (int i = 0; i < size; i++) {
            JSONObject obj = json.getJSONObject(i);
            Map<String, String> data = new HashMap<>();
            String time = obj.getString("time");
            data.put("time", time);
            data.put("tileset", obj.getString("tileset"));
            data.put("layer", obj.getString("layer"));
            dataList.add(data);
            timeList.add(time);
            // If several entries share the observation time, the last one wins, because index is
            // overwritten on each match.
            if (observation.equals(time)) {
                index = i;
            }
        }
        if (dataList.size() == 0) {
            throw new ParseException("dataListがありません", 0);
        }
        if (index < 0) {
            isValid = false;
        } else {
            isValid = true;
            currentIndex = index;
            // Example: five entries with the match at list position 3 give currentIndex 3,
            // minIndexLimit -3 and maxIndexLimit 1, so offsets -3 through 1 map to positions 0
            // through 4.
            minIndexLimit = 0 - index;
            maxIndexLimit = size - 1 - index;
        }
        return isValid;
    }

    /**
     * 該当indexのデータ配列index
     * @param index 位置
     * @return index位置
     */
    public int indexFromOffset(int index) {
        // Turns an offset into a dataList position, or returns -1 when the offset is outside the
        // limits or the series is invalid.
        if (!isInRange(index)) {
            return -1;
        }
        return index + currentIndex;
    }

    public List<Map<String, String>> getDataList() {
        return dataList;
    }

    public int getMaxIndexLimit() {
        return maxIndexLimit;
    }
    public int getMinIndexLimit() {
        return minIndexLimit;
    }

    /**
     * 該当indexのデータを返す
     * @param index 位置
     * @return データ
     */
    public String getTimeAt(int index) {
        // Uses the same offset convention but without the range check; an offset landing outside
        // timeList gives null.
        try {
            return timeList.get(index + currentIndex);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isInRange(int index) {
        if (!valid) {
            return false;
        }
        // Both limits are inclusive.
        return !(index < minIndexLimit || index > maxIndexLimit);
    }

    @Override
    public String toString() {
        return
                "observation=" + this.observation +
                ", maxIndexLimit=" + maxIndexLimit +
                ", currentIndex=" + currentIndex +
                ", minIndexLimit=" + minIndexLimit +
                        ", timeList=" + timeList +
                        ", dataList=" + dataList;
    }
}
