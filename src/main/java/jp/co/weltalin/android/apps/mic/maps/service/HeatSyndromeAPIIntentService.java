/*
 * Runs one heat-stroke alert cycle each time its own alarm wakes the service, and schedules a
 * delayed notification to HeatSyndromeIntentService when the selected area's forecast rank for the
 * day is high. onHandleIntent reloads the static Friday flag from preferences and gates the run
 * with canContinue. loadHeatSyndromeApi then either goes straight to finishForFriday with fixed
 * text, or starts a PollenInfoRequest whose callbacks feed checkHeatAlert, createNotificationData,
 * getNotificationTime and scheduleNotification. After either branch, onHandleIntent calls
 * startAlarm to arm the next wake-up, chosen by calcNextAlarmTime. The "heatsyndrom_friday_notice"
 * preference mirrors fridayNoticeMorning: a Friday API run or API error sets it, and the Friday
 * fixed-text run clears it, so Fridays get both kinds of run.
 */
package jp.co.weltalin.android.apps.mic.maps.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import jp.co.weltalin.android.apps.mic.maps.AppLog;
import jp.co.weltalin.android.apps.mic.maps.HeatSyndromePeriodUtil;
import jp.co.weltalin.android.apps.mic.maps.R;
import jp.co.weltalin.android.apps.mic.maps.api.PollenInfoCallback;
import jp.co.weltalin.android.apps.mic.maps.api.PollenInfoRequest;
import jp.co.weltalin.android.apps.mic.maps.common.HolidayChecker;
import jp.co.weltalin.android.apps.mic.maps.common.NetworkUtil;
import jp.co.weltalin.android.apps.mic.maps.data.PollenInfoData;
import jp.co.weltalin.android.apps.mic.maps.data.PollenInfoData.Weather;
import jp.co.weltalin.android.apps.mic.maps.data.PollenInfoDataList;
import jp.co.weltalin.android.apps.mic.maps.notification.HeatSyndromeNotificationStyle.NotificationData;

/**
 * 熱中症アラートAPIと、アラーム/バックグランドの通知処理。
 */
public class HeatSyndromeAPIIntentService extends IntentService implements PollenInfoCallback {

	private static final String TAG = "HeatSyndrome";
	
	/**
	 * Shared by all static methods and used here only to format log lines.
	 */
	private static SimpleDateFormat dateFormat =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);
	
	/**
	 * Index 0 is empty because Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the
	 * value can index this array directly.
	 */
	private static String[] weekDayNames = { "", "日", "月", "火", "水", "木", "金", "土"};

    /**
     * The daily morning body appends one of these, picked at random in createNotificationData.
     */
    private static final String[] adviceTexts = {
            "室内では温度を適度に下げましょう。", "外出時は無理をせずこまめに休憩を。", "のどが渇いていなくても水分補給を。",
            "汗をかいたら水分＋塩分＋糖分補給。", "温度調整しやすい服を選びましょう。", };
	
    /**
     * Friday fixed-text bodies keyed by the request day formatted as yyyyMMdd; a day with no entry
     * falls back to the default_body_friday string.
     */
    private static final Map<String, String> noticeTexts;

    static {
    	Map<String, String> tmp = new HashMap<String, String>();
    	tmp.put("20160610", "初夏は急に気温が高くなります。暑さに慣れていない人は注意を。");
    	tmp.put("20160617", "6月21日は夏至。一年で最も日照時間が長い日です。");
    	tmp.put("20160624", "夏本番の前に、適度な運動で暑さに負けない体づくりを。");
    	tmp.put("20160701", "7月は熱中症予防強化月間。熱中症を正しく知って防ぎましょう。");
    	tmp.put("20160708", "昨日（7日）は小暑。梅雨が明けて暑くなり始める時期です。");
    	tmp.put("20160715", "夏休みのお出かけ先でもこまめな休憩と水分補給を。");
    	tmp.put("20160722", "今日は大暑。その字の通り、一年で一番暑くなる時期を指します。");
    	tmp.put("20160729", "明日（30日）は土用の丑の日。うなぎは夏バテ予防にピッタリ！");
    	tmp.put("20160805", "8月7日は立秋です。暦の上では秋でも暑さはピークに。");
    	tmp.put("20160812", "お盆に車で旅行や帰省する方、渋滞時は「かくれ脱水」にご注意！");
    	tmp.put("20160819", "夏の疲れが出やすい時期です。夏バテ対策もしっかりと。");
    	tmp.put("20160826", "熱中症対策はよい睡眠から。工夫して残暑を乗り切りましょう。");
    	tmp.put("20160902", "夏休み明けは注意。体が暑さに慣れる前に気温が急上昇することも。");
    	tmp.put("20160909", "少し過ごしやすくなっても急に暑くなる日があるので注意。");
    	tmp.put("20160916", "「暑さ寒さも彼岸まで」と言いますが油断せずに過ごしましょう。");
    	noticeTexts = Collections.unmodifiableMap(tmp);
    }
    
    /**
     * finishProcessing reports to this listener only when it is non-null.
     */
    private CompletionListener completionListener;
    
    protected Context context = null;
    
    /**
     * Set by loadHeatSyndromeApi and read later by the request callbacks; 0 means not set yet, and
     * onSuccess then substitutes the current time.
     */
    protected long requestTime = 0;
    
    /**
     * Static, so every instance and static helper sees it; onHandleIntent reloads it from
     * preferences each run, because the process may have been restarted since the last write.
     */
    private static boolean fridayNoticeMorning = false;
    
    /**
     * Filled only when loadHeatSyndromeApi finds a stored area; the callbacks stop early while it
     * is null.
     */
    private AreaInfo areaInfo = null;
    
    private WeekDayPattern weekDayPattern = null;
    
    public HeatSyndromeAPIIntentService() {
        super("HeatSyndromeAPIIntentService");
    }
    
    /**
     * The start time is taken once, so the period check, the weekday pattern and the notification
     * day all refer to the same moment.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
    	
    	long requestTime = System.currentTimeMillis();
    	Context applicationContext = getApplicationContext();
    	fridayNoticeMorning = PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean("heatsyndrom_friday_notice", false);
    	AppLog.debug(TAG, "onHandleIntent::isNoticeFridayMorning: " + Boolean.toString(fridayNoticeMorning));
        if (canContinue(applicationContext, requestTime)) {
            AppLog.debug(TAG, "処理の継続が可能なのでAPIの呼び出しを行う");
            context = applicationContext;
            loadHeatSyndromeApi(applicationContext, requestTime);
        } else {
        	AppLog.info(TAG, "継続不可能なためなにもしない");
        	finishProcessing();
        }
    	// Runs whether or not this cycle continued, so the next wake-up is armed even on a skipped
    	// day; outside the period it cancels the alarm instead.
    	startAlarm(applicationContext);
    }

    /**
     * Notifies the completion listener, if one is set, that this cycle has ended.
     */
    private void finishProcessing() {
        if (null != completionListener) {
            completionListener.onCompleted(HeatSyndromeAPIIntentService.this);
        }
    }

    /**
     * Arms the service alarm, or cancels it when the current time is outside the heat-stroke
     * period. A saved alarm time still in the future is reused, so calling this again before it
     * fires keeps the same random time rather than drawing a new one.
     */
    public static void startAlarm(Context context) {
        AppLog.debug(TAG, "#start()");

        if (null == context) {
            AppLog.warn(TAG, "contextがnullなので処理を継続しない");
            return;
        }
        
        long currentTime = System.currentTimeMillis();
        
        if (!HeatSyndromePeriodUtil.isInPeriod(currentTime, currentTime, context)) {
        	AppLog.warn(TAG, "熱中症期間外なのでなにもしない");
            cancelAlarm(context);
            AppLog.debug(TAG, "Alarmをキャンセル");
        	return;
        }
        
        boolean isNotificationEnabled = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("setting_heatsydrom", true);

		if (isNotificationEnabled) {

			long nextAlarmTime = 0;
			long savedTime = getSavedAlarmTime(context);
			if (savedTime > currentTime) {
				AppLog.debug(TAG, "アラームはまだ起動していないので前回の値をセット");
				nextAlarmTime = savedTime;
			} else {
				AppLog.debug(TAG, "アラームは一度も設定されていないか、またはアラーム時間は既に過ぎているので、新しい時間でセット ");
				nextAlarmTime = calcNextAlarmTime(currentTime);
			}
			setAlarm(context, nextAlarmTime);
		} else {
			AppLog.info("PollenInfo", "No Set Alarm. Its Setting Off");
		}
    }

    /**
     * Returns true only when the context is non-null, the time is inside the period and
     * notifications are enabled. Beyond that, either it is Friday with the flag set, which needs
     * no network, or an API URL is stored and the network is available. Any failure in finding the
     * weekday pattern is logged and the checks go on.
     */
    public static boolean canContinue(Context context, long requestTime) {
        AppLog.info(TAG, "#canContinue()");
        
        boolean result = false;

        if (null == context) {
            AppLog.warn(TAG, "Contextはnull.");
            return result;
        }

        if (!HeatSyndromePeriodUtil.isInPeriod(requestTime, requestTime, context)) {
            AppLog.warn(TAG, "熱中症期間外なので処理は継続しない");
            return result;
        }

        if (!isNotificationEnabled(context)) {
            AppLog.warn(TAG, "通知設定がOFFなので処理は継続しない");
            return result;
        }

        try {
			WeekDayPattern weekDayPattern = getWeekDayPattern(requestTime);
			if (WeekDayPattern.FRIDAY == weekDayPattern && fridayNoticeMorning){
				AppLog.info(TAG, "金曜日定時通知の場合はネットワークアクセスをしないのでここでチェック終了・継続は可能");
				result = true;
				return result;
			}
		} catch (Exception e) {
			   AppLog.error(TAG, "Error: " + e.getMessage() + " " + e.getClass().getName());
		}
        
        String url = HeatSyndromeAPIIntentService.getApiUrl(context);
        if (null == url || "".equals(url)) {
            AppLog.warn(TAG, "熱中症APIが取得できないので継続できない");
            return result;
		}
		
        if (!NetworkUtil.isNetworkAvailable(context)) {
            AppLog.warn(TAG, "ネットワークが利用できないので継続しない");
            return result;
        }
        
        AppLog.info(TAG, "継続可能");
        result = true;
        return result;
    }
	
	/**
     * 熱中症アラートのアラームをキャンセル
     */
    public static void cancelAlarm(Context context) {
        // Builds the same PendingIntent that setAlarm uses, so AlarmManager matches it and removes
        // the pending alarm.
        AppLog.debug(TAG, "#stop");

        if (null == context) {
            AppLog.warn(TAG, "context is null");
            return;
        }

        PendingIntent intent = createServicePendingIntent(context);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(intent);

        AppLog.debug(TAG, "cancel alarm");
    }

	/**
	 * The context must be non-null because it is dereferenced without a check.
	 */
	public static void cancelNotification(Context context) {
		// 日次の通知をクリア
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(2131165253);
		
		AppLog.debug(TAG, "HeatSyndromeInfo Cancel Notification.");
	}
    
    /**
     * Defaults to enabled when the "setting_heatsydrom" key was never written; a null context
     * gives false.
     */
    public static boolean isNotificationEnabled(Context context) {
        boolean result = false;
        if (null != context) {
            result = PreferenceManager.getDefaultSharedPreferences(context).
                    getBoolean("setting_heatsydrom", true);
            AppLog.debug(TAG, "通知設定状態, SETTING_HEATSYNDROM: " + result);
        }
        return result;
    }
    
    /**
     * Returns an empty string for a null context or an unset key; callers treat both null and
     * empty as having no API.
     */
    public static String getApiUrl(Context context) {
        String result = "";
        
        if (null != context) {
            result = PreferenceManager.getDefaultSharedPreferences(context).getString("headsyndrom_api_url", "");
        }
        return result;
    }
    
    /**
     * Returns 0 when nothing was saved, which startAlarm treats as an alarm already in the past.
     */
    public static long getSavedAlarmTime(Context context) {
        long result = 0;
        if (null != context) {
        	result = PreferenceManager.getDefaultSharedPreferences(context).
                    getLong("headsyndrom_alarm_time", 0L);
        }
        return result;
    }
    
    /**
     * 最後に設定されたアラーム時間を保存する
     * @param context 
     * @param time アラーム時間
     */
    public static void saveAlarmTime(Context context, long time) {
        // apply writes asynchronously, but the in-memory preferences already hold the value, so an
        // immediate getSavedAlarmTime sees it.
        if (null != context) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong("headsyndrom_alarm_time", time);
            editor.apply();
        }
    }
    
    /**
     * 次回のアラーム時刻をセット
     * 
     * @param context Context
     * @param time アラーム時刻
     */
    public static void setAlarm(Context context, long time) {
        
        // The period is checked at the target time, not now, so an alarm that would fall after the
        // period ends cancels the existing alarm instead.
        if (!HeatSyndromePeriodUtil.isInPeriod(time, time, context)) {
        	AppLog.debug(TAG, "期間外なのでアラームをキャンセル");
        	cancelAlarm(context);
            return;
        }
        
        PendingIntent intent = createServicePendingIntent(context);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, time, intent);
        
        // Saving the time lets startAlarm tell later whether this alarm is still pending.
        saveAlarmTime(context, time);
    }

    
    
    /**
     * 次回のアラーム時刻を算出する<br>
     * 基本的に現在時刻+1日で、6時台にセットする<br>
     * ただし、現在時刻が金曜日の16時前で金曜日定時通知がまだの場合は当日の16時50分に設定する。
     * 
     * @param currentTime
     *            現在時刻
     * @return 次回のアラーム時刻
     */
    public static long calcNextAlarmTime(long currentTime) {
        
        // Calendar.getInstance(Locale.JAPAN) sets only the locale; the fields follow the device's
        // default time zone.
        Calendar calendar = Calendar.getInstance(Locale.JAPAN);
        calendar.setTimeInMillis(currentTime);
        
        int weekOfNow = calendar.get(Calendar.DAY_OF_WEEK);
        AppLog.debug(TAG, "currTime: " + dateFormat.format(calendar.getTime()) + " " + weekDayNames[weekOfNow]);
        
        // 次回のアラームは基本的に当日の現在時刻+1日
        int calHour = 5;
        
        // calHour only picks the branch below: 16 gives a fixed 16:50 alarm on the same day, and
        // any other value gives the next day from 06:00.
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // 現在時刻が金曜日か判定
            WeekDayPattern weekpattern = HeatSyndromeAPIIntentService.getWeekDayPattern(currentTime);

            // On a Friday before 16:00 with the flag still false, the next run is the fixed Friday
            // run on the same day. When the flag is already true, the alarm moves to the next day
            // instead. A Friday at or after 16:00 also goes to the next day.
            if (WeekDayPattern.FRIDAY == weekpattern && 16 > calendar.get(Calendar.HOUR_OF_DAY)) {
            	// 16時前の場合は追加で通知しないといけない場合のみ通知(16時)
                if (fridayNoticeMorning) {
                    calendar.add(Calendar.DATE, 1);
                    calHour = 5;
                } else {
                    AppLog.debug(TAG, "次は金曜日の定時通知");
                    calHour = 16;
                }
                
            } else {
                // 通常は+1日
                calendar.add(Calendar.DATE, 1);
                calHour = 5;
            }

            int weekOfNext = calendar.get(Calendar.DAY_OF_WEEK);
            AppLog.debug(TAG, "NextTime: " + dateFormat.format(calendar.getTime()) + " " + weekDayNames[weekOfNext]);

        } catch (ClassNotFoundException e) {
            AppLog.error(TAG, "Error: " + e.getMessage());
        }
        
        // アラーム設定時刻をランダムにして
        long seed = System.currentTimeMillis() +
                Runtime.getRuntime().freeMemory();
        Random rand = new Random(seed);
        //　時間をセットする
        if (16 == calHour) {
        	// The same-day Friday run is pinned to 16:50:00; the milliseconds of currentTime stay.
        	calendar.set(Calendar.HOUR_OF_DAY, 16);
	        calendar.set(Calendar.MINUTE, 50);
	        calendar.set(Calendar.SECOND, 0);
	        
	        AppLog.info(TAG, "次は金曜定時通知なので起動時間は固定");
        } else {
	        // Only the hour and minute are reset, so the original seconds remain and up to 2999
	        // seconds are added. For example, 06:03:20 today gives tomorrow between 06:00:20 and
	        // about 06:50:19.
	        calendar.set(Calendar.HOUR_OF_DAY, 6);
	        calendar.set(Calendar.MINUTE, 0);
	        calendar.add(Calendar.SECOND, rand.nextInt(3000));
        }
        
        AppLog.debug(TAG, "次のAlarm時刻： " + dateFormat.format(calendar.getTime()));

        return calendar.getTimeInMillis();
    }
    
    
    /**
     * True when HolidayChecker reports a holiday for the time or the day is Saturday. If the
     * checker lookup throws, it is logged and the result stays false, so the day counts as a
     * working day.
     */
    public static boolean isHoliday(long time) {
        boolean result = false;
        
        Calendar calendar = Calendar.getInstance(Locale.JAPAN);
        calendar.setTimeInMillis(time);
        
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        AppLog.debug(TAG, "#isHoliday() " + dateFormat.format(calendar.getTime()) + " " + weekDayNames[week]);

        try {
            HolidayChecker checker = HolidayChecker.forTime(time);
            if (checker.isHoliday(time) || Calendar.SATURDAY == week) {
                result = true;
            }
        } catch (Exception e) {
            AppLog.error(TAG, "Error: " + e.getMessage());
        }
        return result;
    }
    
    /**
     * Request code 0 with the same explicit intent gives the same PendingIntent each time.
     * FLAG_UPDATE_CURRENT keeps it current, so setting a new alarm replaces the earlier one, and
     * cancelAlarm can match it.
     */
    public static PendingIntent createServicePendingIntent(Context context) {
        Intent intent = new Intent(context, HeatSyndromeAPIIntentService.class);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
    
    /**
     * Returns null when there is no context, when the stored "headsyndrom_key_line" is empty, or
     * when the AreaInfo constructor throws on it.
     */
    public static AreaInfo loadAreaInfo(Context context) {
        AreaInfo areaInfo = null;
        
        if (null != context) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            String keyLine = pref.getString("headsyndrom_key_line", "");
            AppLog.debug(TAG, "通知エリア文字列: " + keyLine);
            
            if (null != keyLine && !"".equals(keyLine)) {
                try {
                    areaInfo = new AreaInfo(keyLine);
                } catch (Exception e) {
                    AppLog.error(TAG, "Error: " + e.getMessage() +
                            ", " + e.getClass().getName());
                }
            }
        }
        
        return areaInfo;
    }
    
    /**
     * Returns the first entry whose non-empty code equals areaCode, or null for a null list, an
     * empty areaCode or no match.
     */
    public static PollenInfoData findAreaData(PollenInfoDataList list, String areaCode) {
        PollenInfoData retData = null;
        
        if (null != list && null != areaCode && !"".equals(areaCode)) {
            //同じエリアコードを検索し、絞り込む
            for(PollenInfoData data : list) {
                String listAreaCode = data.getCode();
                if (null == listAreaCode || "".equals(listAreaCode)) {
                    continue;
                }
                
                if (listAreaCode.equals(areaCode)) {
                    retData = data;
                    break;
                }
            }
        }
        
        return retData;
    }

    /**
     * 通知文言と通知先情報を生成
     *
     * @param areaInfo エリア情報
     * @return 熱中症アラート通知情報
     */
    public static NotificationData createNotificationData(Context context, AreaInfo areaInfo, WeekDayPattern weekpattern, long currentTime) {

        // areaInfo must be non-null, since its name, lat and lon are read outside the try. An
        // exception inside the try is only logged, so the title and body can be left empty or
        // partly built.
        AppLog.debug(TAG, "#createNotificationData()");
        String title = context.getString(R.string.heat_syndrome_ticker_title);
        String contentTitle = "";
        String body = "";

        String areaName = areaInfo.name;

        try {
        	// The fixed Friday text is used only when the flag is set, which marks the late Friday
        	// run. A Friday morning API run still gets the daily wording.
        	if (WeekDayPattern.FRIDAY == weekpattern && fridayNoticeMorning) {
        		AppLog.debug(TAG, "金曜日の通知文言を取得");
        		contentTitle = context.getString(R.string.heat_syndrome_title_friday);

        		Calendar calendar = Calendar.getInstance(Locale.JAPAN);
        		calendar.setTimeInMillis(currentTime);
        		SimpleDateFormat noticeDateFormat =
                        new SimpleDateFormat("yyyyMMdd");
        		String dateStr = noticeDateFormat.format(calendar.getTime());
        		String noticeText = noticeTexts.get(dateStr);
        		if (null == noticeText) {
        			body = context.getString(R.string.default_body_friday);
        		} else {
        			body = noticeText;
        		}
        	} else {
        		AppLog.debug(TAG, "日次の朝の通知");
        		contentTitle = context.getString(R.string.heat_syndrome_title_daily);

        		// The area name is prefixed in brackets only when it is non-empty. For example,
        		// area "X" with the third advice gives "【X】のどが渇いていなくても水分補給を。".
        		if (null != areaName && !"".equals(areaName)) {
        			body = "【" + areaName + "】";
        		}

        		long seed = System.currentTimeMillis() +
        				Runtime.getRuntime().freeMemory();
        		Random rand = new Random(seed);
        		int index = rand.nextInt(adviceTexts.length);
        		body += adviceTexts[index];
        	}
        } catch (Exception e) {
            AppLog.error(TAG, "Error: " + e.getMessage());
        }
        
        NotificationData data = new NotificationData();
        data.tickerText = title;
        data.contentTitle = contentTitle;
        data.contentText = body;
        data.lat = areaInfo.lat;
        data.lon = areaInfo.lon;

        return data;
    }
    
    /**
     * The context stored by onHandleIntent takes precedence, and the argument is used only when
     * none is stored. Each branch below decides the whole outcome of the cycle: a fixed Friday
     * notice, no action, or an asynchronous API request that finishes in onSuccess or onError.
     */
    public void loadHeatSyndromeApi(Context context, long requestTime) {
        AppLog.debug(TAG, "#loadHeadSyndromeAPI()");

        try {
        	if (null == this.context) {
        		if (null == context) {
        			AppLog.warn(TAG, "Contextがnullなので継続しない");
        			finishProcessing();
        			return;
        		}
        		this.context = context;
        	}
        	AreaInfo area = loadAreaInfo(this.context);
        	if (null == area) {
        		AppLog.warn(TAG, "選択された地域情報が取得できないため処理を中断");
        		finishProcessing();
        	} else {
        		this.areaInfo = area;
        		this.requestTime = requestTime;

        		Calendar calendar = Calendar.getInstance(Locale.JAPAN);
        		calendar.setTimeInMillis(requestTime);

        		// Stored on the instance, so onSuccess can reuse the same pattern for the wording
        		// and the notification hour.
        		weekDayPattern = getWeekDayPattern(requestTime);
        		if (WeekDayPattern.FRIDAY == weekDayPattern && fridayNoticeMorning) {
        			AppLog.info(TAG, "金曜日定時通知なのでAPI呼び出しは必要なし");
        			finishForFriday();
        		} else if (WeekDayPattern.FRIDAY == weekDayPattern && !fridayNoticeMorning && 16 <= calendar.get(Calendar.HOUR_OF_DAY)) {
        			AppLog.info(TAG, "金曜日にインストール（アップデート）した場合は何もしない");
        		} else {
        			AppLog.info(TAG, "金曜日定時通知以外の日は通常通り");
        			// The URL is read with the argument context, not this.context.
        			String url = HeatSyndromeAPIIntentService.getApiUrl(context);
        			if (null != url && !"".equals(url)) {
        			PollenInfoRequest req = new PollenInfoRequest(url);
                    req.setContext(this.context);
                    req.setCallback(this);
                    // Passing this as the callback means the result arrives in onSuccess or
                    // onError on this instance, which holds areaInfo, requestTime and
                    // weekDayPattern.
                    req.execute();
        		} else {
        			AppLog.warn(TAG, "熱中症APIが取得できないのでなにもしない");
        			finishProcessing();
        		}
        	}
        	}
        } catch (Exception e) {
            AppLog.error(TAG, "Error: " + e.getMessage());
            // 想定外の例外時は処理を継続しない
            finishProcessing();
        }
    }

	/**
	 * Schedules a notification only when the area's entry for the request day qualifies in
	 * checkHeatAlert. On a Friday it then sets and commits the flag, so a later same-day run takes
	 * the fixed-text path.
	 */
	@Override
	public void onSuccess(PollenInfoDataList list, PollenInfoRequest request) {
		AppLog.debug(TAG, "#finishPollenInfoApi");

		if (null == areaInfo) {
			AppLog.warn(TAG, "選択された地域情報が取得できないため処理を中断");
            finishProcessing();
            return;
        }
        
        AppLog.debug(TAG, areaInfo.toString());
        PollenInfoData areaData = HeatSyndromeAPIIntentService.findAreaData(list, areaInfo.code);
        
        if (null == areaData) {
            AppLog.warn(TAG, "対象のエリア選択が見つからなかったので継続しない");
            finishProcessing();
        	return;
        }

		// 現在時刻を取得していなければ取得する
		if (0 == requestTime) {
			requestTime = System.currentTimeMillis();
		}

		if (checkHeatAlert(areaData, requestTime)) {
			AppLog.info(TAG, "予報日が厳重警戒以上なので、通知の予約をする");
			// 予報数値がある場合は通知の予約
			NotificationData nd = HeatSyndromeAPIIntentService
					.createNotificationData(this.context, areaInfo, weekDayPattern,
							requestTime);
			long time = HeatSyndromeAPIIntentService.getNotificationTime(requestTime,
					weekDayPattern);
			HeatSyndromeAPIIntentService.scheduleNotification(this.context, time, nd,
					requestTime, areaInfo.code);
		} else {
			AppLog.info(TAG, "予報日が厳重警戒未満なので通知はしない(またはデータが取得できない)");
		}
        // 金曜日の場合は金曜日定時通知フラグを立てて保存する
		try {
			if (false) {
				throw (ClassNotFoundException) null;
			}
			// The pattern is recomputed from requestTime rather than read from the field, so the
			// flag update depends only on the request day.
			WeekDayPattern wdp = HeatSyndromeAPIIntentService.getWeekDayPattern(requestTime);
			if (WeekDayPattern.FRIDAY == wdp) {
				fridayNoticeMorning = true;
				
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.context);
				SharedPreferences.Editor edit = pref.edit();
				edit.putBoolean("heatsyndrom_friday_notice", fridayNoticeMorning);
				// commit writes synchronously, so the flag is on disk before the cycle is reported
				// finished.
				edit.commit();
			}
			AppLog.debug(TAG, "isNoticeFridayMorning: " + Boolean.toString(fridayNoticeMorning));
		} catch (ClassNotFoundException e) {
			AppLog.error(TAG, "Error: " + e.getMessage());
		}
		finishProcessing();
	}
	
	
	/**
	 * Schedules the fixed Friday notice without network access, using the flag-set wording and
	 * 19:00 hour. It then clears the flag, so the next Friday morning goes back to the API path.
	 */
	public void finishForFriday() {
		AppLog.debug(TAG, "#finishForFriday");

		if (null == areaInfo) {
			AppLog.warn(TAG, "選択された地域情報が取得できないため処理を中断");
            finishProcessing();
            return;
        }

        NotificationData nd = HeatSyndromeAPIIntentService
				.createNotificationData(this.context, areaInfo, WeekDayPattern.FRIDAY,
						requestTime);
        long time = HeatSyndromeAPIIntentService.getNotificationTime(requestTime,
				WeekDayPattern.FRIDAY);
        HeatSyndromeAPIIntentService.scheduleNotification(this.context, time, nd,
				requestTime, areaInfo.code);
        
		// 金曜日の場合は金曜日定時通知フラグを下ろして保存する
		try {
			if (false) {
				throw (ClassNotFoundException) null;
			}
			WeekDayPattern wdp = HeatSyndromeAPIIntentService.getWeekDayPattern(requestTime);
			if (WeekDayPattern.FRIDAY == wdp) {
				fridayNoticeMorning = false;
				
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.context);
				SharedPreferences.Editor edit = pref.edit();
				edit.putBoolean("heatsyndrom_friday_notice", fridayNoticeMorning);
				edit.commit();
			}
			AppLog.debug(TAG, "isNoticeFridayMorning: " + Boolean.toString(fridayNoticeMorning));
		} catch (ClassNotFoundException e) {
			AppLog.error(TAG, "Error: " + e.getMessage());
		}

		finishProcessing();
	}

	/**
	 * True only when the entry for the day has rank "004" or "005". When it carries a reference
	 * time, that time must fall in the 05 hour. Any exception, for example a null areaData, is
	 * logged and gives false.
	 */
	public boolean checkHeatAlert(PollenInfoData areaData, long date) {
    	AppLog.debug(TAG, "#checkHeatAlart()");
    	boolean result = false;

    	try {
    		Weather tw = getTargetWeather(areaData.getWeatherList(), date);
    		if (null == tw) {
    			AppLog.warn(TAG, "天気データが存在しない(?) weather == null");
    			return result;
    		}
    		
    		if (null != tw.getRefTime()) {
    			// 熱中症予報の発表が入っている日付は5時発表のデータのみ扱う
    			Calendar calendar = Calendar.getInstance(Locale.JAPAN);
    			calendar.setTime(tw.getRefTime());
    			if (5 != calendar.get(Calendar.HOUR_OF_DAY)) {
    				AppLog.warn(TAG, "発表時間が5時ではない");
    				return result;
    			}
    		}

    		String rank = tw.getRank();
    		if ("004".equals(rank) || "005".equals(rank)){
    			AppLog.debug(TAG, "厳重警戒以上： " + rank);
    			result = true;
    		} else {
    			AppLog.debug(TAG, "厳重警戒未満： " + rank);
    		}
    	} catch (Exception e) {
			AppLog.error(TAG, "Error: " + e.getMessage() +
					" " + e.getClass().getName());
    	}
    	
		return result;
	}

	/**
	 * Returns the first weather entry on the same calendar day as date, or null for a null or
	 * empty list or no match; exceptions are logged and also give null.
	 */
	public Weather getTargetWeather(ArrayList<Weather> wl, long date) {
    	AppLog.debug(TAG, "#gettTargetWeather()");
    	Weather result = null;
    	
    	try {
			if (null == wl || 0 == wl.size()) {
				AppLog.warn(TAG, "天気データが存在しない(?) List.size() == 0");
				return result;
			}
			
			Date target = new Date(date);
			for (Weather we : wl) {
				Date wd = we.getDate();
				if (isSameDay(target, wd)) {
					result = we;
					AppLog.debug(TAG, "対象の日付のデータ： " + we.toString());
					break;
				}
			}
    	} catch (Exception e) {
    		AppLog.error(TAG, "Error: " + e.getMessage() +
					" " + e.getClass().getName());
    	}
		return result;
	}
	
	/**
	 * Dateから年月日を取得し比較する
	 * @param date1
	 * @param date2
	 * @return 同じ日の場合true
	 */
	private boolean isSameDay(Date date1, Date date2) {
		// Compares only year, month and day, so two times on the same day in the default time zone
		// match whatever their hours.
		boolean result = false;
		
		int[] y_m_d1 = getYearMonthDay(date1);
		int year1 = y_m_d1[0];
        int month1 = y_m_d1[1];
        int day1 = y_m_d1[2];

		int[] y_m_d2 = getYearMonthDay(date2);
		int year2 = y_m_d2[0];
        int month2 = y_m_d2[1];
        int day2 = y_m_d2[2];
        
        if ((year1 == year2) && (month1 == month2) && (day1 == day2)) {
			result = true;
		}
        
		return result;
	}
	/**
	 * Dateから年月日を取得する
	 * @param date
	 * @return 年,月,日の各int配列
	 */
	private int[] getYearMonthDay(Date date) {
		// The month is Calendar's zero-based value, which is fine here because both sides of a
		// comparison use the same convention.
		Calendar calendar = Calendar.getInstance(Locale.JAPAN);
        calendar.setTime(date);
		return new int[] { calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH) };
	}
	
	/**
	 * On a Friday this sets the flag just as onSuccess does, so a failed Friday request is still
	 * followed by the fixed-text run.
	 */
	@Override
	public void onError(PollenInfoRequest request) {
		AppLog.debug(TAG, "errorPollenInfoApi");
		
		// 金曜日の場合は金曜日定時通知フラグを立てて保存する
		try {
			if (false) {
				throw (ClassNotFoundException) null;
			}
			WeekDayPattern wdp = HeatSyndromeAPIIntentService.getWeekDayPattern(requestTime);
			if (WeekDayPattern.FRIDAY == wdp) {
				fridayNoticeMorning = true;
				
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.context);
				SharedPreferences.Editor edit = pref.edit();
				edit.putBoolean("heatsyndrom_friday_notice", fridayNoticeMorning);
				edit.commit();
			}
			AppLog.debug(TAG, "isNoticeFridayMorning: " + Boolean.toString(fridayNoticeMorning));
		} catch (ClassNotFoundException e) {
			AppLog.error(TAG, "Error: " + e.getMessage());
		}
		
		//　エラーの場合は通知の処理/処理の完了を行わない
	}
	
    /**
     * 予約通知
     * 
     * @param context
     * @param time
     * @param data
     */
    public static void scheduleNotification(Context context, long time, NotificationData data, long dateTime, String msgAreaCode) {
        // A null data returns quietly; the context must be non-null. A later call replaces any
        // pending notification alarm.
        if (null == data) {
            AppLog.warn(TAG, "データがnullなので継続しない");
            return;
        }
        // createNotificationIntent uses the same request code and target each time, so setting
        // this alarm replaces an earlier pending notification alarm, and FLAG_UPDATE_CURRENT puts
        // the new extras in place.
        PendingIntent intent = createNotificationIntent(context, data, dateTime, msgAreaCode);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, time, intent);
        
        AppLog.debug(TAG, "通知アラームをセット： " + dateFormat.format(new Date(time)));
    }
    
    /**
     * Friday is checked first, so a Friday holiday still counts as FRIDAY. Saturday and days
     * flagged by isHoliday become HOLIDAY, and every other day becomes WEEKDAY.
     */
    public static WeekDayPattern getWeekDayPattern(long time) {
    	AppLog.debug(TAG, "#getPattern");
    	WeekDayPattern result = null;
    	
    	Calendar calendar = Calendar.getInstance(Locale.JAPAN);
        calendar.setTimeInMillis(time);

        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);

        boolean isHoliday = HeatSyndromeAPIIntentService.isHoliday(time);
        if (Calendar.FRIDAY == weekDay) {
        	result = WeekDayPattern.FRIDAY;
        	AppLog.debug(TAG, "指定された時間は金曜日");
        } else if (isHoliday || Calendar.SATURDAY == weekDay) {
        	result = WeekDayPattern.HOLIDAY;
        	AppLog.debug(TAG, "指定された時間は休日、または土曜日");
        } else {
        	result = WeekDayPattern.WEEKDAY;
        	AppLog.debug(TAG, "指定された時間は平日");
        }
		return result;
    }

    /**
     * 通知時間を取得
     * @param time ベースとなる日付時間（プラスランダム値で通知時分が決まる）
     * @param weekDayPattern 通知時間算出用の曜日パターン WeekDayPattern参照
     * @return 通知時間
     */
    public static long getNotificationTime(long time, WeekDayPattern weekDayPattern) {
        
    	// The day of time is kept, and only the hour is replaced.
    	AppLog.debug(TAG, "#getNotificationTime");

        Calendar calendar = Calendar.getInstance(Locale.JAPAN);
        calendar.setTimeInMillis(time);

        int hour = 7;
        // 平日　7時台
        // 金曜日定時通知　19時台
        // 休日　8時台
        if (WeekDayPattern.HOLIDAY == weekDayPattern) {
        	hour = 8;
        	AppLog.debug(TAG, "休日");
        } else if (WeekDayPattern.FRIDAY == weekDayPattern && fridayNoticeMorning) {
        	hour = 19;
        	AppLog.debug(TAG, "金曜日定時通知");
        } else {
        	AppLog.debug(TAG, "平日");
        }
        long seed = System.currentTimeMillis() +
                Runtime.getRuntime().freeMemory();
        Random rand = new Random(seed);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        // The seconds and milliseconds of time remain, and up to 3539 random seconds are added. A
        // 06:12:34 weekday request therefore notifies between 07:00:34 and about 07:59:33.
        calendar.add(Calendar.SECOND, rand.nextInt(3540));
        
        return calendar.getTimeInMillis();
    }

    /**
     * Carries the notification text, the area coordinates, the request time and the area code as
     * extras to HeatSyndromeIntentService, which receives them when the alarm fires.
     */
    public static PendingIntent createNotificationIntent(Context context, NotificationData data, long dateTime, String msgAreaCode) {
    	Intent intent = new Intent(context, HeatSyndromeIntentService.class);
        intent.putExtra("ticker_text", data.tickerText);
        intent.putExtra("content_title", data.contentTitle);
        intent.putExtra("content_text", data.contentText);
        intent.putExtra("lat", data.lat);
        intent.putExtra("lon", data.lon);
        intent.putExtra("datetime", dateTime);
        intent.putExtra("area_id", msgAreaCode);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 曜日種別用enum
     */
    public enum WeekDayPattern {

        /** 金曜日 */
        FRIDAY,
        /** 休日・土曜日 */
        HOLIDAY,
        /** 平日 */
        WEEKDAY,
    }
}
