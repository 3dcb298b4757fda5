/*
 * Event object sent over the app event bus; its only factory, create(), always tags it
 * UPDATE_BADGE_COUNTS.
 */
package jp.co.weltalin.android.app.navi.lsp.events;

import eventbus.AppEvent;

/**
 * 通知用のイベント
 */
public class NoticeEvent implements AppEvent {

    public final Type type;

    private NoticeEvent(Type type) {
        this.type = type;
   }

   public static NoticeEvent create() {
       return new NoticeEvent(Type.UPDATE_BADGE_COUNTS);
   }

    public enum Type {
        UPDATE_BADGE_COUNTS,    // バッジ数の更新
    }
}
