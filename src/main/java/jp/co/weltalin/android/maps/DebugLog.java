/*
 * Static logging helpers around Android's Log that stay silent unless setDebug(true) was called;
 * each message-only call is tagged with the calling file, line and method found by callerInfo.
 * When a Context is registered with setToast, GL errors and printed exceptions are also shown as
 * toasts posted to that context's main looper. The memorystatus variants log heap and process
 * memory figures.
 */
package jp.co.weltalin.android.maps;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.opengl.GLES20;
import android.os.Debug;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.util.Locale;

public final class DebugLog {

    /**
     * Gates v, d, i, w, e and the stack trace in printStackTrace.
     */
    private static boolean mDebug = false;
    /**
     * Separate private gate for errorLog and errorStackTrace; setDebug does not change it.
     */
    private static boolean mConfigDebug = false;
    /**
     * Toast target; while it is null, no toasts are shown.
     */
    static Context mContext;
    private DebugLog() {
    }

    public static void setDebug(boolean debug) {
        mDebug = debug;
    }

    public static void setToast(Context context) {
        mContext = context;
    }

    public static void errorLog(String tag, String msg) {
        if (mConfigDebug)
            Log.e(tag, msg + callerInfo());
    }
    public static void errorStackTrace(Exception e) {
        if (mConfigDebug)
            e.printStackTrace();
    }
    /**
     * Message-only overloads append callerInfo, while the Throwable overloads log as given.
     * Disabled calls return 0 instead of Log's byte count.
     */
    public static int v(String tag, String msg) {
        return mDebug ? Log.v(tag, msg + callerInfo()) : 0;
    }

    public static int v(String tag, String msg, Throwable tr) {
        return mDebug ? Log.v(tag, msg, tr) : 0;
    }

    public static int d(String tag, String msg) {
        return mDebug ? Log.d(tag, msg + callerInfo()) : 0;
    }

    public static int d(String tag, String msg, Throwable tr) {
        return mDebug ? Log.d(tag, msg, tr) : 0;
    }

    public static int i(String tag, String msg) {
        return mDebug ? Log.i(tag, msg + callerInfo()) : 0;
    }

    public static int i(String tag, String msg, Throwable tr) {
        return mDebug ? Log.i(tag, msg, tr) : 0;
    }

    public static int w(String tag, String msg) {
        return mDebug ? Log.w(tag, msg + callerInfo()) : 0;
    }

    public static int w(String tag, String msg, Throwable tr) {
        return mDebug ? Log.w(tag, msg, tr) : 0;
    }

    public static int w(String tag, Throwable tr) {
        return mDebug ? Log.w(tag, tr) : 0;
    }

    public static int e(String tag, String msg) {
        return mDebug ? Log.e(tag, msg + callerInfo()) : 0;
    }

    public static int e(String tag, String msg, Throwable tr) {
        return mDebug ? Log.e(tag, msg, tr) : 0;
    }

    public static void checkGlError(String tag, String op) {
        int error;
        // glGetError returns one flag per call, so the loop drains them until GL_NO_ERROR. It logs
        // regardless of mDebug and needs a current GL context on this thread.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(tag, op + ": glError " + error+ callerInfo());
            if ( mContext != null ) {
                showToast( op + "glError:" + error+ callerInfo());
            }
        }
    }

    public static void printStackTrace(Exception e) {
        if (mDebug == true)
            e.printStackTrace();
        // The toast appears whenever a context is set, even with debug off.
        if ( mContext != null ) {
            showToast( "Exception:" + e.toString());
        }
    }

    public static void showToast(String message) {
        // Captured before posting so it names the original caller, not the runnable; mContext must
        // be non-null here.
        final String caller = callerInfo();
        Handler h = new Handler(mContext.getMainLooper());
        h.post(new Runnable() {


            @Override
            public void run() {
                Toast.makeText(mContext, message+ caller, Toast.LENGTH_SHORT).show();
        }
        });

    }

    public static void memorystatus() {

        //　"現状のJavaHeapサイズ（KByte）"を表示
        Runtime runtime = Runtime.getRuntime();
        // Adds the Java heap in use to the native allocation and compares the sum with the Java
        // heap limit; e.g. 60 MB Java plus 80 MB native against a 128 MB maximum throws
        // OutOfMemoryError on purpose.
        long allocatedSize =  runtime.totalMemory() - runtime.freeMemory()+  Debug.getNativeHeapAllocatedSize();
        long maxSize = runtime.maxMemory();
        if (allocatedSize > maxSize)
        {
            Log.v("Runtime", "all[KB]="+(int)(allocatedSize/1024) + " / max[KB]="+(int)(maxSize/1024));
            throw new OutOfMemoryError();
        }
        Log.v("ネイティブヒープ + Java ヒープ", "size=" + (Debug.getNativeHeapAllocatedSize() + (runtime.totalMemory() - runtime.freeMemory()) ));
        Log.v("Runtime", "total[KB]="+(int)(runtime.totalMemory()/1024) + " / free[KB]="+(int)(runtime.freeMemory()/1024)+ " / used[KB]="+(int)((runtime.totalMemory()-runtime.freeMemory())/1024)+ " / max[KB]="+(int)(runtime.maxMemory()/1024));

    }

    public static void memorystatus(Activity activity) {

        //使用中のメモリ情報を取得する
        ActivityManager am = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // 利用可能なメモリーサイズをMByteで表示.
        Log.v("MemoryInfo", "利用可能なメモリーサイズ[MB] = "+(int)(mi.availMem/1024/1024));
        Log.v("MemoryInfo", "利用可能なメモリーサイズが不足の時、解放するか判断するしきい値[MB] = "+(int)(mi.threshold/1024/1024));
        Log.v("MemoryInfo", "システムがメモリ不足と判断しているか = "+mi.lowMemory);
        // 自プロセスのID
        int memPid = android.os.Process.myPid();
        // 自プロセスのメモリ情報を取得
        Debug.MemoryInfo[] processMemInfos = am.getProcessMemoryInfo(new int[]{memPid});
        // Index 0 is the only entry, since one pid was requested.
        Log.i("ProcessMemoryInfo", "使用中のメモリーサイズ(KB):" + processMemInfos[0].getTotalPrivateDirty());
        Log.i("ProcessMemoryInfo", "プロセスの使用メモリ合計サイズ(KB):" + processMemInfos[0].getTotalPss());
        Log.i("ProcessMemoryInfo", "共有メモリーの使用合計サイズ(KB):" + processMemInfos[0].getTotalSharedDirty());
    }

    public static String callerInfo()
    {
        String className = DebugLog.class.getName();
        StackTraceElement[]	stacks = new Throwable().getStackTrace();

        String caller = "";

        // The first stack frame outside DebugLog is the caller, formatted as " File.java#L42
        // method()"; if every frame is inside DebugLog the result is empty.
        for( StackTraceElement e : stacks )
        {
            if( !e.getClassName().equals(className) )
            {
                caller = String.format( Locale.getDefault(), " %s#L%d %s()", e.getFileName(), e.getLineNumber(), e.getMethodName() );
                break;
            }
        }
        return caller;
    }
}
