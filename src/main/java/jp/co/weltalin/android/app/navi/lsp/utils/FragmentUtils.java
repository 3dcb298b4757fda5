package jp.co.weltalin.android.app.navi.lsp.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import jp.co.weltalin.android.apps.mic.maps.MainActivity;

public final class FragmentUtils {
    /**
     * Runs only when the back stack is non-empty. The top check is asked again after each call, so
     * every listed class that matches, including a class listed twice, triggers
     * fragmentManager.popBackStackImmediate() once more.
     */
    public static void popFragmentsIfOnTop(MainActivity activity, FragmentManager fragmentManager, Class<? extends Fragment>... names) {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            for (Class<? extends Fragment> name : names) {
                if (isTopFragment(activity, name)) {
                    fragmentManager.popBackStackImmediate();
                }
            }
        }
    }

    /**
     * Fragmentを取得する Stackから取得するので、インスタンスが保持している値が最後にpushした時と同じでない場合がある
     * このメソッドを使う場合は気を付ける
     *
     * @param index            トップからの位置
     * @return Fragment
     */
    public static Fragment findFragment(FragmentManager fragmentManager, Fragment fallbackFragment, int index) {
        Fragment result = fallbackFragment;
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        if (backStackEntryCount > index) {
            FragmentManager.BackStackEntry stackEntry = fragmentManager.getBackStackEntryAt(backStackEntryCount - index - 1);
            result = fragmentManager.findFragmentByTag(stackEntry.getName());
        }
        return result;
    }

    /**
     * Fragmentのクラス名を取得する
     *
     * @param fragment Fragmentクラスのインスタンス
     * @return フラグメント名
     */
    public static String getFragmentName(Fragment fragment) {
        return fragment.getClass().getName();
    }

    /**
     * Returns null when the back stack is empty.
     */
    public static Fragment getTopFragment(FragmentManager fragmentManager) {
        return getTopFragment(fragmentManager, null);
    }

    public static Fragment getTopFragment(FragmentManager fragmentManager, Fragment fallbackFragment) {
        return findFragment(fragmentManager, fallbackFragment, 0);
    }

    public static boolean isTopFragment(MainActivity activity, Class<? extends Fragment> name) {
        return activity.sameAsLastFragmentOnTopView(name);
    }
}
