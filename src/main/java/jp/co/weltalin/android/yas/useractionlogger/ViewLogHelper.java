package jp.co.weltalin.android.yas.useractionlogger;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class to handle the logging of views.
 */
class ViewLogHelper {

    /**
     * Platform line separator that joins entries in logText.
     */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Starts as the placeholder that getLog shows, so call clearLog before a recording pass.
     * Otherwise the first entry is appended after the placeholder, because a separator is added
     * whenever logText is non-empty.
     */
    private String logText = "可視要素なし";
    private Pattern classNamePattern;
    private Handler mainHandler;

    ViewLogHelper() {
        // Captures the text after the last dot, e.g. "class android.widget.TextView" gives
        // "TextView". Nested class names contain '$', which \w does not match, so they stay
        // unshortened.
        classNamePattern = Pattern.compile("\\.(\\w*$)");
        // Bound to the main looper so view geometry is read on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Builds a unique key identifying a view for exposure tracking.
     *
     * @param params Collected view tags
     * @return Unique key string
     */
    private static String buildViewKey(Map<String, Object> params) {
        // Fields always come in this order with six dashes between them. A missing field leaves an
        // empty segment, e.g. only view_type "card" and element_id "7" gives "card------7". Views
        // with equal keys share one stats entry.
        StringBuilder key = new StringBuilder();
        if (params.containsKey("view_type")) {
            key.append(params.get("view_type"));
        }
        key.append("-");
        if (params.containsKey("content_id")) {
            key.append(params.get("content_id"));
        }
        key.append("-");
        if (params.containsKey("id_type")) {
            key.append(params.get("id_type"));
        }
        key.append("-");
        if (params.containsKey("mtestid")) {
            key.append(params.get("mtestid"));
        }
        key.append("-");
        if (params.containsKey("ss_join_id")) {
            key.append(params.get("ss_join_id"));
        }
        key.append("-");
        if (params.containsKey("ss_join_id_type")) {
            key.append(params.get("ss_join_id_type"));
        }
        key.append("-");
        if (params.containsKey("element_id")) {
            key.append(params.get("element_id"));
        }

        return key.toString();
    }

    /**
     * Collects all relevant tracking tags from a view.
     *
     * @param view View to collect tags from
     * @return Map of view parameters
     */
    static Map<String, Object> collectViewTags(View view) {
        // A fresh map, so the removals below leave the map stored in the tag untouched.
        Map<String, Object> params = new HashMap<String, Object>();

        // Collect log params from view tag
        Object tag = view.getTag(R.id.log_params);
        if (tag instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> userTag = (Map<String, Object>) tag;
            params.putAll(userTag);

            // Filter out non-allowed keys
            Iterator<String> iter = params.keySet().iterator();
            // Filtering runs before the dedicated tags are added, so those seven keys are kept
            // whatever allowedKeys holds.
            while (iter.hasNext()) {
                String key = iter.next();
                if (!UserActionLog.allowedKeys.contains(key)) {
                    UserActionLog.log("キー " + key + " はロギング可能キーに含まれないため、ロギング出来ません。");
                    iter.remove();
                }
            }
        }

        // Add known tags
        tag = view.getTag(R.id.content_id);
        // Only String tags are taken. They override the same key from the log_params map.
        if (tag != null && tag instanceof String) {
            params.put("content_id", (String) tag);
        }

        tag = view.getTag(R.id.id_type);
        if (tag != null && tag instanceof String) {
            params.put("id_type", (String) tag);
        }

        tag = view.getTag(R.id.view_type);
        if (tag != null && tag instanceof String) {
            params.put("view_type", (String) tag);
        }

        tag = view.getTag(R.id.mtestid);
        if (tag != null && tag instanceof String) {
            params.put("mtestid", (String) tag);
        }

        tag = view.getTag(R.id.ss_join_id);
        if (tag != null && tag instanceof String) {
            params.put("ss_join_id", (String) tag);
        }

        tag = view.getTag(R.id.ss_join_id_type);
        if (tag != null && tag instanceof String) {
            params.put("ss_join_id_type", (String) tag);
        }

        tag = view.getTag(R.id.element_id);
        if (tag != null && tag instanceof String) {
            params.put("element_id", (String) tag);
        }

        return params;
    }

    /**
     * Computes the actual visible rectangle of a view, accounting for custom offsets.
     *
     * @param view View to compute
     * @param outlineRect Output rectangle for view's full extent
     * @param visibleRect Output rectangle for visible portion
     */
    private void computeVisibleRect(View view, Rect outlineRect, Rect visibleRect) {
        // A view with no visible part gets an empty rect instead of whatever getGlobalVisibleRect
        // left in it.
        if (!view.getGlobalVisibleRect(visibleRect)) {
            visibleRect.setEmpty();
        }

        int[] location = new int[2];
        view.getLocationInWindow(location);

        int[] offset = new int[2];
        readViewOffset(view, offset);

        int left = location[0];
        int right = left + view.getWidth();
        int top = location[1];
        int bottom = top + view.getHeight() - 1;

        // Example: window position (0, 100), height 50, offsets {10, 5} give outline top 110 and
        // bottom 144.
        outlineRect.set(left, top + offset[0], right, bottom - offset[1]);

        // intersect leaves visibleRect unchanged when the rects do not overlap, so it is cleared
        // explicitly.
        if (!visibleRect.intersect(outlineRect)) {
            visibleRect.setEmpty();
        }
    }

    /**
     * Reads custom offset values from view tags.
     *
     * @param view View to read offsets from
     * @param offsets Output array for offset values
     */
    static void readViewOffset(View view, int[] offsets) {
        // A null view or an array shorter than two leaves offsets untouched.
        if (view == null) {
            return;
        }
        if (offsets.length < 2) {
            return;
        }

        // Integer tags are used directly and numeric strings are parsed. Any other type, or an
        // unparseable string, counts as 0.
        int offsetX = 0;
        Object tag = view.getTag(R.id.offset_x);
        if (tag != null) {
            if (tag instanceof Integer) {
                offsetX = (Integer) tag;
            } else if (tag instanceof String) {
                try {
                    offsetX = Integer.parseInt((String) tag);
                } catch (NumberFormatException e) {
                    UserActionLog.logError(e);
                }
            }
        }

        int offsetY = 0;
        tag = view.getTag(R.id.offset_y);
        if (tag != null) {
            if (tag instanceof Integer) {
                offsetY = (Integer) tag;
            } else if (tag instanceof String) {
                try {
                    offsetY = Integer.parseInt((String) tag);
                } catch (NumberFormatException e) {
                    UserActionLog.logError(e);
                }
            }
        }

        offsets[0] = offsetX;
        offsets[1] = offsetY;
    }

    /**
     * Computes visible rect on the main UI thread and waits for the result.
     *
     * @param view View to compute
     * @param outlineRect Output rectangle for view's full extent
     * @param visibleRect Output rectangle for visible portion
     */
    private void computeVisibleRectOnMain(final View view, final Rect outlineRect,
            final Rect visibleRect) {
        // Callers must not be on the main thread, because the wait would block the looper that has
        // to run the task.
        final CountDownLatch latch = new CountDownLatch(1);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    computeVisibleRect(view, outlineRect, visibleRect);
                } catch (Throwable t) {
                    // ignored; the waiting thread must still be released
                }
                // Counted down outside the try so a throwing computation cannot leave the caller
                // waiting forever.
                latch.countDown();
            }
        });
        boolean interrupted = false;
        while (true) {
            try {
                // Waits until the task has run, even if interrupted, so the rects are complete
                // when this returns. The interrupt flag is restored afterwards.
                latch.await();
                break;
            } catch (InterruptedException e) {
                UserActionLog.logError(e);
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Checks if a view is marked as an exposure target.
     *
     * @param view View to check
     * @return true if view is an exposure target
     */
    static boolean isExposureTarget(View view) {
        Object tag = view.getTag(R.id.exposure_target);
        // Only a Boolean true tag counts. Null or any other type means false.
        return tag != null && tag instanceof Boolean && (Boolean) tag;
    }

    /**
     * Checks if a view is marked as tracked.
     *
     * @param view View to check
     * @return true if view is tracked
     */
    static boolean isTrackedView(View view) {
        Object tag = view.getTag(R.id.tracked);
        return tag != null && tag instanceof Boolean && (Boolean) tag;
    }

    /**
     * Checks if tracking is enabled for a view.
     *
     * @param view View to check
     * @return true if tracking is enabled (default true)
     */
    static boolean isTrackingEnabled(View view) {
        Object tag = view.getTag(R.id.tracking_enabled);
        // Untagged views are tracked by default. A non-Boolean tag disables tracking.
        return tag == null || (tag instanceof Boolean && (Boolean) tag);
    }

    /**
     * Checks custom flag 1 tag.
     */
    private static boolean isViewFlagOne(View view) {
        Object tag = view.getTag(R.id.flag_one);
        return tag instanceof Boolean && (Boolean) tag;
    }

    /**
     * Checks custom flag 2 tag.
     */
    private static boolean isViewFlagTwo(View view) {
        Object tag = view.getTag(R.id.flag_two);
        return tag instanceof Boolean && (Boolean) tag;
    }

    /**
     * Checks custom flag 3 tag.
     */
    private static boolean isViewFlagThree(View view) {
        Object tag = view.getTag(R.id.flag_three);
        return tag instanceof Boolean && (Boolean) tag;
    }

    /**
     * Checks custom flag 4 tag.
     */
    private static boolean isViewFlagFour(View view) {
        Object tag = view.getTag(R.id.flag_four);
        return tag instanceof Boolean && (Boolean) tag;
    }

    /**
     * Clears the stored log text.
     */
    void clearLog() {
        // Empty text makes the next entry start without a separator and makes getLog return the
        // placeholder.
        logText = "";
    }

    /**
     * Recursively records view exposure for a view hierarchy.
     *
     * @param view Root view to process
     * @param exposureLog Map to store exposure records
     * @param visibleRect Visible rectangle for comparison
     */
    void recordViewExposure(View view, Map<String, ViewExposureStats> exposureLog, Rect visibleRect) {
        // Must run off the main thread, since computeVisibleRectOnMain waits on the main looper.
        if (view == null || visibleRect == null) {
            return;
        }

        // Children are still visited below even when this view is untracked or not visible.
        if (isTrackedView(view) && isTrackingEnabled(view)) {
            Rect outlineRect = new Rect();
            Rect viewVisibleRect = new Rect();

            computeVisibleRectOnMain(view, outlineRect, viewVisibleRect);
            // viewVisibleRect is narrowed to its overlap with visibleRect. No overlap means
            // nothing is recorded for this view.
            boolean intersect = viewVisibleRect.intersect(visibleRect);
            if (intersect) {
                Map<String, Object> params = collectViewTags(view);
                String key = buildViewKey(params);

                ViewExposureStats log;
                // Views sharing a key accumulate into the same stats object.
                if (!exposureLog.containsKey(key)) {
                    log = new ViewExposureStats();
                    exposureLog.put(key, log);
                } else {
                    log = exposureLog.get(key);
                }

                // Extract view_type from params and set it directly on the log object
                if (params.containsKey("view_type")) {
                    // view_type is moved onto the stats object and removed from params. The key
                    // was already built from it.
                    log.setViewType((String) params.remove("view_type"));
                }

                // Apply custom flags
                if (isViewFlagTwo(view)) {
                    log.setFlagTwo(isViewFlagTwo(view));
                }
                if (isViewFlagOne(view)) {
                    log.setFlagOne(isViewFlagOne(view));
                }
                if (isViewFlagFour(view)) {
                    log.setFlagFour(isViewFlagFour(view));
                }
                if (isViewFlagThree(view)) {
                    log.setFlagThree(isViewFlagThree(view));
                }

                log.setParams(params);
                log.updateVisibility(viewVisibleRect, outlineRect);

                // Build log text if logging enabled
                if (TrackingConfig.isLogEnabled() && log.visiblePercent >= 0) {
                    if (!logText.equals("")) {
                        logText += LINE_SEPARATOR;
                    }

                    String clsName = view.getClass().toString();
                    Matcher matcher = classNamePattern.matcher(clsName);
                    if (matcher.find()) {
                        clsName = matcher.group(1);
                    }

                    String visibleText;
                    String otherVisibleText;
                    // Not-applicable stats print "-" for both percentages.
                    if (log.isNotApplicable) {
                        visibleText = "-";
                    } else {
                        visibleText = Integer.toString(log.visiblePercent);
                    }
                    if (log.isNotApplicable) {
                        otherVisibleText = "-";
                    } else {
                        otherVisibleText = Integer.toString(log.otherPercent);
                    }

                    // Example entry: "(TextView) = 80% (20%)".
                    logText += "(" + clsName + ") = " + visibleText + "% (" + otherVisibleText + "%)";
                }
            }
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                recordViewExposure(group.getChildAt(i), exposureLog, visibleRect);
            }
        }
    }

    /**
     * Checks if a view hierarchy contains any visible exposure targets.
     *
     * @param view Root view to search
     * @param visibleRect Visible rectangle for comparison
     * @return true if any visible target found
     */
    boolean hasVisibleTaggedChild(View view, Rect visibleRect) {
        // Searches depth first and returns on the first visible exposure target.
        if (view == null || visibleRect == null) {
            return false;
        }

        // Check current view
        if (isExposureTarget(view)) {
            // Exposure targets could be outside of the displayed area
            // Match exposure area by computing intersection
            Rect outlineRect = new Rect();
            // A target that is not VISIBLE is skipped, but its children are still searched.
            boolean isVisible = view.getVisibility() == View.VISIBLE;
            if (isVisible && view.getGlobalVisibleRect(outlineRect) && outlineRect.intersect(visibleRect)) {
                return true;
            }
        }

        // Check children
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (hasVisibleTaggedChild(group.getChildAt(i), visibleRect)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Gets the collected log text.
     *
     * @return Log text
     */
    String getLog() {
        // Empty text reads as the placeholder.
        return logText.equals("") ? "可視要素なし" : logText;
    }

    /**
     * Checks if the view tree has window focus.
     *
     * @param view Root view (typically top-level)
     * @return true if window is focused
     */
    boolean isWindowFocused(View view) {
        // A null root counts as unfocused.
        return view != null && view.hasWindowFocus();
    }
}
