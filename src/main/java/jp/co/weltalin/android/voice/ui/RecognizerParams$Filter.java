package jp.co.weltalin.android.voice.ui;

import jp.co.weltalin.android.yjvoice.YJVO_FILTER;

public enum RecognizerParams$Filter {
  NORMAL, NUMBER, SENTENCE;
  
  /**
   * Each constant maps to the same-named YJVO_FILTER value. Any constant without a case falls back
   * to NORMAL.
   */
  YJVO_FILTER toYjvoValue() {
    switch (this) {
    case NORMAL:
      return YJVO_FILTER.NORMAL;
    case NUMBER:
      return YJVO_FILTER.NUMBER;
    case SENTENCE:
      return YJVO_FILTER.SENTENCE;
    default:
      return YJVO_FILTER.NORMAL;
    }
  }
}
