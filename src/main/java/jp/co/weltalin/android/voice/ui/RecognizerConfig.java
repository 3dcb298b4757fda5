/*
 * Carries speech recognizer settings (filter, mode, domain, NG masked mode, timeout, stop on
 * silence and auto start) between Android components as a Parcelable. Defaults come from the field
 * initializers. writeToParcel writes each enum as its ordinal, using -1 for null, then writes the
 * timeout and two booleans as bytes; the Parcel constructor reads them back in the same order.
 * verbose is not written, so a recreated object holds false.
 */
package jp.co.weltalin.android.voice.ui;

import android.os.Parcel;
import android.os.Parcelable;

class RecognizerConfig implements Parcelable {
  RecognizerParams.Filter getFilter() {
    return this.filter;
  }

  RecognizerParams.Mode getMode() {
    return this.mode;
  }

  RecognizerParams.Domain getDomain() {
    return this.domain;
  }
  RecognizerParams.NgMaskedMode getNgMaskedMode() {
    return this.ngMaskedMode;
  }

  int getTimeout() {
    return this.timeout;
  }

  boolean getAutoStart() {
    return this.autoStart;
  }

  boolean getStopOnSilence() {
    return this.stopOnSilence;
  }

  /**
   * autoStart is the only setting with a setter; the other fields change only through
   * unparcelling.
   */
  void setAutoStart(boolean autoStart) {
    this.autoStart = autoStart;
  }

  private RecognizerParams.Filter filter = RecognizerParams.Filter.SENTENCE;

  private RecognizerParams.Mode mode = RecognizerParams.Mode.PHRASE;

  private RecognizerParams.Domain domain = RecognizerParams.Domain.SEARCH;

  private RecognizerParams.NgMaskedMode ngMaskedMode = RecognizerParams.NgMaskedMode.NONE;

  private int timeout = -1;

  private boolean stopOnSilence = false;

  private boolean autoStart = true;

  private boolean verbose = false;

  @Override
  public int describeContents() {
    // 0 means the parcel holds no file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // Ordinals tie the parceled data to the order of the enum constants, so both sides must share
    // the same enum definitions.
    parcel.writeInt(this.filter == null ? -1 : this.filter.ordinal());
    parcel.writeInt(this.mode == null ? -1 : this.mode.ordinal());
    parcel.writeInt(this.domain == null ? -1 : this.domain.ordinal());
    parcel.writeInt(this.ngMaskedMode == null ? -1 : this.ngMaskedMode.ordinal());
    // Writes must stay in exactly the order the Parcel constructor reads them; adding a field
    // means changing both places.
    parcel.writeInt(this.timeout);
    parcel.writeByte(this.stopOnSilence ? (byte) 1 : (byte) 0);
    parcel.writeByte(this.autoStart ? (byte) 1 : (byte) 0);
  }

  protected RecognizerConfig(Parcel parcel) {
    int tmpFilter = parcel.readInt();
    // -1 restores null, and any other value indexes values(); for example 0 gives the first
    // declared constant.
    this.filter = tmpFilter == -1 ? null : RecognizerParams.Filter.values()[tmpFilter];
    int tmpMode = parcel.readInt();
    this.mode = tmpMode == -1 ? null : RecognizerParams.Mode.values()[tmpMode];
    int tmpDomain = parcel.readInt();
    this.domain = tmpDomain == -1 ? null : RecognizerParams.Domain.values()[tmpDomain];
    int tmpNgMaskedMode = parcel.readInt();
    this.ngMaskedMode = tmpNgMaskedMode == -1 ? null : RecognizerParams.NgMaskedMode.values()[tmpNgMaskedMode];
    this.timeout = parcel.readInt();
    // Any nonzero byte reads back as true.
    this.stopOnSilence = parcel.readByte() != 0;
    this.autoStart = parcel.readByte() != 0;
  }

  RecognizerConfig() {
  }

  /**
   * Android uses this CREATOR to rebuild instances and arrays when unparcelling.
   */
  public static final Parcelable.Creator<RecognizerConfig> CREATOR = new Parcelable.Creator<RecognizerConfig>() {
    @Override
    public RecognizerConfig createFromParcel(Parcel source) {
      return new RecognizerConfig(source);
    }

    @Override
    public RecognizerConfig[] newArray(int size) {
      return new RecognizerConfig[size];
    }
  };
}
