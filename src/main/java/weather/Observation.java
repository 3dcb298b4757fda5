/*
 * Parses a JSON object holding an observation time, a list of times and a status list of the same
 * length, then finds the observation time in the list of times. That position is the origin for
 * offsets: getTimeAt(0) returns the observation time, and the min and max limits give the furthest
 * offsets backwards and forwards. The constructor throws ParseException if the time is malformed,
 * is missing from the list, or if the two lists differ in length.
 */
package weather;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 観測時刻とタイムスタンプのリスト、ステータスのリストをまとめて扱うクラスです。
 * コンストラクタでJSONObjectを受け取ると、観測時刻を基準としたオフセットでタイムスタンプを
 * 取得することができます。また、観測時刻から前後にどの程度選択肢が存在するかをmin/maxで
 * 返すことができます。
 */
public class Observation {

    private String observation;
    private ArrayList<String> timeList;
    private ArrayList<Integer> statusList;
    private int currentIndex;
    private int maxIndexLimit;
    private int minIndexLimit;

    /**
     * JSONデータを渡して、パースをしてObservationデータを生成します。
     *
     * @param jsonObj  JSONObject
     * @throws JSONException JSONException
     * @throws ParseException ParseException
     */
    public Observation(JSONObject jsonObj) throws JSONException, ParseException {
        // The order matters here: parseStatusList checks its length against timeList, and the
        // index and limit steps read the fields set before them.
        this.observation = this.parseObservation(jsonObj);
        this.timeList = this.parseTimeList(jsonObj);
        this.statusList = this.parseStatusList(jsonObj);
        this.currentIndex = findObservationIndex();
        this.maxIndexLimit = computeMaxIndex();
        this.minIndexLimit = computeMinIndex();
    }

    /**
     * Timelistの中からObservationと一致するindexを見つけます。
     *
     * @return indexInTimeList int
     * @throws ParseException ParseException
     */
    private int findObservationIndex() throws ParseException {
        if (timeList == null) {
            return -1;
        }
        int indexInTimeList = -1;
        String time;
        int listSize = this.timeList.size();

        for (int i = 0; i < listSize; i++) {
            time = this.timeList.get(i);

            // Uses an exact string match; if the time appears more than once, the first occurrence
            // wins.
            if (observation.equals(time)) {
                indexInTimeList = i;
                break;
            }
        }
        if (indexInTimeList < 0) {
            // Because of this throw, and because parseTimeList always returns a list, a
            // constructed object always has a currentIndex inside the list.
            throw new ParseException("TimeListにObservationが存在しません", 0);
        }
        return indexInTimeList;
    }

    /**
     * 観測時刻から見た最大のオフセットを計算します。
     *
     * @return maxIndexLimit int
     */
    private int computeMaxIndex() {
        if (timeList == null) {
            return 0;
        }
        // Example: 10 times with the observation at index 6 give 10 - 1 - 6 = 3 later steps.
        return timeList.size() - 1 - currentIndex;
    }

    /**
     * 観測時刻から見た最小のオフセットを計算します。
     *
     * @return minIndexLimit int
     */
    private int computeMinIndex() {
        // With the observation at index 6 this is -6, the offset of the first time.
        return -currentIndex;
    }

    /**
     * Observationのパースです。
     * 文字列がyyyyMMddHHmm形式であることを確認します。
     *
     * @param jsonObj JSONObject
     * @return observation String
     * @throws JSONException JSONException
     * @throws ParseException ParseException
     */
    private String parseObservation(JSONObject jsonObj) throws JSONException, ParseException {
        String observation = jsonObj.getString("Observation");
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm", Locale.ENGLISH);
        // The parsed date is thrown away. The call is there only so that text not starting with
        // this pattern throws ParseException; trailing text and lenient values are still accepted.
        format.parse(observation);

        return observation;
    }


    /**
     * ステータスのリストをParseします。
     *
     * @param jsonObj JSONObject
     * @return statusList ArrayList
     * @throws ParseException ParseException
     * @throws JSONException JSONException
     */
    private ArrayList<Integer> parseStatusList(JSONObject jsonObj)
            throws ParseException, JSONException {
        JSONArray jsonArray = jsonObj.getJSONArray("Statuslist");
        // Both lists are read by the same position, so a length mismatch is rejected up front.
        if (timeList.size() != jsonArray.length()) {
            throw new ParseException("TimeListとStatusListの数が一致しません", 0);
        }
        final ArrayList<Integer> list = new ArrayList<>();
        final int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            // Entries that are not numbers become 0 instead of failing.
            list.add(jsonArray.optInt(i, 0));
        }
        return list;
    }

    /**
     * Timestampの情報をParseします。
     *
     * @param jsonObj JSONObject
     * @return list ArrayList
     * @throws JSONException JSONException
     */
    private ArrayList<String> parseTimeList(JSONObject jsonObj) throws JSONException {
        JSONArray jsonArray = jsonObj.getJSONArray("Timelist");
        final ArrayList<String> list = new ArrayList<>();
        final int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            Object object = jsonArray.get(i);
            // A non-string entry, such as a bare number, fails this cast with ClassCastException
            // rather than JSONException.
            list.add((String) object);
        }

        return list;
    }

    /**
     * The absolute position of the observation in the list, which same-package code such as the
     * layer manager reads.
     */
    protected int getCurrentIndex() {
        return this.currentIndex;
    }

    public int getMaxIndexLimit() {
        return this.maxIndexLimit;
    }

    public int getMinIndexLimit() {
        return this.minIndexLimit;
    }

    /**
     * Returns the internal list itself, so a caller that changes it also changes this object.
     */
    public ArrayList<String> getTimeList() {
        return this.timeList;
    }

    /**
     * 観測時刻からのオフセットに対応するタイムスタンプを返します。
     * 範囲外の場合はnullを返します。
     *
     * @param offset int
     * @return date String
     */
    public String getTimeAt(int offset) {
        String date = null;
        try {
            // Offset 0 maps to the observation time. With currentIndex 6, offset -2 reads index 4,
            // and any index outside the list gives null through the caught exception.
            date = this.timeList.get(offset + this.currentIndex);
        } catch (IndexOutOfBoundsException e) {
            // ignore
        }

        return date;
    }

    @Override
    public String toString() {
        return "observation=" + this.observation
                + ", timeList=" + this.timeList
                + ", statusList=" + this.statusList
                + ", currentIndex=" + this.currentIndex
                + ", minIndexLimit=" + this.minIndexLimit
                + ", maxIndexLimit=" + this.maxIndexLimit;
    }
}
