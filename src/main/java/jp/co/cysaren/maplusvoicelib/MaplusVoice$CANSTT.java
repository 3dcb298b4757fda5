package jp.co.cysaren.maplusvoicelib;

/*package*/  enum MaplusVoice$CANSTT {
    /**<キャンセル無し.*/
    WAIT,
    /**<デコード中.*/
    DECODE,
    /**<キャンセル無し再生中.*/
    PLAY,
    /**<アラートキャンセル.*/
    CANCELBYSDK,
    /**<アプリ要求によるキャンセル*/
    CANCELBYAPP,
    /**<UA割り込みによるキャンセル*/
    CANCELBYUA,
    /**<キャンマイク設定によるキャンセル*/
    CANCELBYMNR,
    /**<エラーによるキャンセル*/
    CANCELBYERR
}
