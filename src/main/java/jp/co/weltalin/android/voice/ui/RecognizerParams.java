package jp.co.weltalin.android.voice.ui;

import jp.co.weltalin.android.yjvoice.YJVO_DOMAIN;
import jp.co.weltalin.android.yjvoice.YJVO_FILTER;
import jp.co.weltalin.android.yjvoice.YJVO_MODE;

public final class RecognizerParams {

  public enum Filter {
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

  public enum Mode {
    PHRASE, CONTINUOUS;

    /**
     * Each constant maps to the same-named YJVO_MODE value. Any constant without a case falls back
     * to PHRASE.
     */
    YJVO_MODE toYjvoValue() {
      switch (this) {
      case PHRASE:
        return YJVO_MODE.PHRASE;
      case CONTINUOUS:
        return YJVO_MODE.CONTINUOUS;
      default:
        return YJVO_MODE.PHRASE;
      }
    }
  }

  public enum Domain {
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

  /**
   * Where the recognizer's NG-masked transcription replaces the plain one: nowhere, on the screen
   * only (the delivered result stays plain), or on the screen and in the result.
   */
  public enum NgMaskedMode {
    NONE, SCREEN, SCREEN_AND_RESULT
  }
}
