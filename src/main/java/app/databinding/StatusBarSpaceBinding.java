/*
 * Abstract binding for a layout holding a single StatusBarSpaceView, exposed through a public
 * final field; the favorites screen binding embeds it as an included layout.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.app.navi.lsp.views.StatusBarSpaceView;

public abstract class StatusBarSpaceBinding extends ViewDataBinding {
    public final StatusBarSpaceView statusBarSpace;
    protected StatusBarSpaceBinding(Object _bindingComponent, View _root, int _localFieldCount, StatusBarSpaceView statusBarSpace) {
        super(_bindingComponent, _root, _localFieldCount);
        this.statusBarSpace = statusBarSpace;
    }
}
