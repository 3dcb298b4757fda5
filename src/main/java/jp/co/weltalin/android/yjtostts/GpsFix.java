package jp.co.weltalin.android.yjtostts;

/**
 * One text for the speech synthesis: the text and its length, whether the wave gets a header
 * (mode 0) or not (mode 1), and whether it is plain text (type 0) or markup (type 1).
 */
class GpsFix {
    final String text;
    final int length;
    int mode;
    int type;

    GpsFix(String text) {
        this.text = text;
        this.length = text != null ? text.length() : 0;
    }

    /** 0 when the mode is 0 or 1, -1 otherwise. */
    int setMode(int mode) {
        if (mode != 0 && mode != 1) {
            return -1;
        }
        this.mode = mode;
        return 0;
    }

    /** 0 when the type is 0 or 1, -1 otherwise. */
    int setType(int type) {
        if (type != 0 && type != 1) {
            return -1;
        }
        this.type = type;
        return 0;
    }
}
