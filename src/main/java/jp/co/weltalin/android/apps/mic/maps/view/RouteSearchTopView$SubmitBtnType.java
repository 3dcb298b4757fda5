package jp.co.weltalin.android.apps.mic.maps.view;

    /**
     * Submit button modes; the three non-default values explain their own behaviour.
     */
    public enum RouteSearchTopView$SubmitBtnType {
    	DEFAULT,
        SUBMIT,		// 開始ボタンを表示して探索を始める。
        NEXT,		// 次へボタンを表示して次の条件画面に進む。
        BACK		// 前へボタンを表示して前の条件画面に戻る。
    }
