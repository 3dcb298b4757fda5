/*
 * Represents one update dialog candidate: its id, title, message, buttons, display conditions and
 * the area it came from. The JSON constructor parses the object through DialogMessage, builds the
 * DisplayCondition and the Button list, and turns JSON errors into a FORMAT ForceUpdateException.
 * isDisplayable runs an optional caller filter and then the display conditions to decide whether
 * to show the candidate. Instances move between components as Parcelables, with the area written
 * as its integer value.
 */
package jp.co.weltalin.android.forceupdate.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import jp.co.weltalin.android.forceupdate.exception.ForceUpdateException;
import jp.co.weltalin.android.yrequiredcondition.areachecker.AreaType;

import model.DialogMessage;

import entity.DialogButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * アップデート情報
 * バリデーションは行わないため、nullを許容するようにする
 */
public class UpdateInfo implements Parcelable {
    /**
     * アップデート情報の取捨選択
     */
    public interface UpdateFilter {
        /**
         * 渡されたアップデート候補を表示可能かを判断
         * @param updateInfo アップデート候補
         * @return 表示するのであればtrue
         */
        boolean accept(UpdateInfo updateInfo);
    }

    private final String id;
    /**
     * Null means the candidate has no conditions; isDisplayable then relies only on the filter.
     */
    private final DisplayCondition displayCondition;
    private final String title;
    private final String message;
    private final List<Button> buttons;
    /**
     * May be null; getAreaType and writeToParcel fall back to AreaType.UNKNOWN.
     */
    private final AreaType areaType;

    public UpdateInfo(JSONObject data, AreaType areaType) throws ForceUpdateException {
        final DialogMessage dialogMessage;
        try {
            this.areaType = areaType;
            dialogMessage = new DialogMessage(data);
            this.id = dialogMessage.id;
            // Returns null when the message has no condition. A ForceUpdateException from this
            // parsing is not caught here and leaves the constructor unchanged.
            this.displayCondition = DisplayCondition.fromJson(dialogMessage.displayCondition);
            this.title = dialogMessage.title;
            this.message = dialogMessage.message;
            this.buttons = new ArrayList<>();
            // If the message lists no buttons, a single dismiss button is added. If it lists
            // buttons but every entry is null, the list stays empty.
            if (dialogMessage.buttons.isEmpty()) {
                this.buttons.add(Button.createDismiss());
            } else {
                for (DialogButton adfLink : dialogMessage.buttons) {
                    // Null entries give null and are dropped; a malformed entry throws
                    // ForceUpdateException and aborts construction.
                    Button button = Button.fromData(adfLink);
                    if (button != null) {
                        this.buttons.add(button);
                    }
                }
            }
        } catch (JSONException e) {
            // The whole input object is quoted in the error message through data.toString().
            throw ForceUpdateException.invalidFormat("オブジェクト", data.toString(), e);
        }
    }

    /**
     * エリアに関する情報
     *
     * @return エリアに関する情報
     */
    public AreaType getAreaType() {
        return areaType != null ? areaType : AreaType.UNKNOWN;
    }

    public List<Button> getButtons() {
        return buttons;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    /**
     * ダイアログの表示可能判定を行う
     *
     * @param versionInfo アプリバージョン情報
     * @param now システム現在時刻（表示期間判定用）
     * @param updateFilter 追加の条件による表示可能判定を行う場合に設定
     * @return 表示可能な場合にtrue、表示不可の場合にfalse
     */
    public boolean isDisplayable(VersionInfo versionInfo, long now, UpdateFilter updateFilter) {
        // The filter runs first, and if it rejects, the conditions are not checked. For example, a
        // filter that accepts and a condition with app max 5 against version 7 gives false. With
        // neither a filter nor a condition, the candidate is always shown.
        boolean displayable = true;
        if (updateFilter != null && !updateFilter.accept(this)) {
            displayable = false;
        } else if (displayCondition != null && !displayCondition.matches(versionInfo, now)) {
            displayable = false;
        }
        return displayable;
    }

    @Override
    public String toString() {
        return "UpdateInfo{" +
            "id='" + id + '\'' +
            ", areaType=" + areaType +
            ", displayCondition=" + displayCondition +
            ", title='" + title + '\'' +
            ", message='" + message + '\'' +
            ", buttons=" + buttons +
            '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UpdateInfo that = (UpdateInfo) o;
        return Objects.equals(id, that.id) &&
            Objects.equals(displayCondition, that.displayCondition) &&
            Objects.equals(title, that.title) &&
            Objects.equals(message, that.message) &&
            Objects.equals(buttons, that.buttons) &&
            Objects.equals(areaType, that.areaType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, displayCondition, title, message, buttons, areaType);
    }

    // Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(displayCondition, flags);
        dest.writeString(title);
        dest.writeString(message);
        // writeList stores each Button with its class. The area is written as
        // getAreaType().getValue(), so a null area is sent as UNKNOWN's value.
        dest.writeList(buttons);
        dest.writeInt(getAreaType().getValue());
    }

    protected UpdateInfo(Parcel in) {
        id = in.readString();
        displayCondition = in.readParcelable(DisplayCondition.class.getClassLoader());
        title = in.readString();
        message = in.readString();
        buttons = new ArrayList<>();
        // Buttons are read into a fresh list with Button's class loader so each element can be
        // rebuilt; the read order must match writeToParcel.
        in.readList(buttons, Button.class.getClassLoader());
        // The area is rebuilt from its int through AreaType.Companion.fromValue. An instance
        // written with a null area comes back with UNKNOWN, so it does not equal the instance that
        // was written.
        areaType = AreaType.Companion.fromValue(in.readInt());
    }

    public static final Creator<UpdateInfo> CREATOR = new Creator<UpdateInfo>() {
        @Override
        public UpdateInfo createFromParcel(Parcel in) {
            return new UpdateInfo(in);
        }

        @Override
        public UpdateInfo[] newArray(int size) {
            return new UpdateInfo[size];
        }
    };
}
