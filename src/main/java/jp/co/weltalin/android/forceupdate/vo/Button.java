/*
 * Holds the title, link and link type of one dialog button and carries them through a Parcel.
 * Package code builds it either from a parsed DialogButton via fromData or as a default close
 * button via createDismiss, which has no link. Any of the three fields may be null, and equality
 * and hash use all three.
 */
package jp.co.weltalin.android.forceupdate.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import jp.co.weltalin.android.forceupdate.exception.ForceUpdateException;

import entity.DialogButton;

/**
 * アップデートダイアログに表示されるボタン情報
 */
public class Button implements Parcelable {
    private final String title;
    private final String url;
    private final String type;

    /**
     * インスタンス生成
     * @param title ボタンに表示されるテキスト
     * @param url ボタン選択時に表示されるURL
     * @param type リンクの種別
     */
    public Button(String title, String url, String type) {
        this.title = title;
        this.url = url;
        this.type = type;
    }

    /**
     * DISMISSリンクのインスタンス生成
     * @return ダイアログを閉じる動作のみに必要なリンク情報
     */
    static Button createDismiss() {
        // UpdateInfo uses this when a message defines no buttons, so the dialog still has a
        // button; the url is null and the type is "dismiss".
        return new Button("閉じる", null, "dismiss");
    }

    /**
     * Returns null for null input so the caller can skip that entry. A ClassCastException raised
     * while building the button becomes a FORMAT ForceUpdateException that quotes data's
     * toString().
     */
    static Button fromData(DialogButton data) throws ForceUpdateException {
        if (data == null) {
            return null;
        }
        try {
            return new Button(data.title, data.url, data.type);
        } catch (ClassCastException e) {
            throw ForceUpdateException.invalidFormat("button", data.toString(), e);
        }
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "Button{" +
            "title='" + title + '\'' +
            ", url='" + url + '\'' +
            ", type='" + type + '\'' +
            '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Button button = (Button) o;
        return Objects.equals(title, button.title) &&
            Objects.equals(url, button.url) &&
            Objects.equals(type, button.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, url, type);
    }

    // Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order title, url, type must match the reads in the Parcel constructor.
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(type);
    }

    protected Button(Parcel in) {
        title = in.readString();
        url = in.readString();
        type = in.readString();
    }

    public static final Creator<Button> CREATOR = new Creator<Button>() {
        @Override
        public Button createFromParcel(Parcel in) {
            return new Button(in);
        }

        @Override
        public Button[] newArray(int size) {
            return new Button[size];
        }
    };
}
