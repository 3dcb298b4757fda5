package jp.co.weltalin.android.voice.ui;

import jp.co.weltalin.android.yjvoice.YJVO_DOMAIN;

public enum RecognizerParams$Domain {
  SEARCH, SEARCH_8K, TALK, TALK_8K, CARNAVI, CARNAVI_8K;
  
  /**
   * Each constant maps to the same-named YJVO_DOMAIN value. Any constant without a case falls back
   * to SEARCH.
   */
  YJVO_DOMAIN toYjvoValue() {
    switch (this) {
    case SEARCH:
      return YJVO_DOMAIN.SEARCH;
    case SEARCH_8K:
      return YJVO_DOMAIN.SEARCH_8K;
    case TALK:
      return YJVO_DOMAIN.TALK;
    case TALK_8K:
      return YJVO_DOMAIN.TALK_8K;
    case CARNAVI:
      return YJVO_DOMAIN.CARNAVI;
    case CARNAVI_8K:
      return YJVO_DOMAIN.CARNAVI_8K;
    default:
      return YJVO_DOMAIN.SEARCH;
    }
  }
}
