/*
 * Decides whether a configured feature is on for this device. It finds the config entry for a
 * type, then checks its enable flag, version range and start/end time window, and finally runs a
 * percentage rollout draw. Rollout state (last status and last percentage) is cached per type id
 * in two maps and read from and written to ConfigStorage. A device that has been RELEASED stays
 * released, and a new draw happens only when the percentage changes. The config itself comes from
 * AppInfoModel's config data.
 */
package jp.co.weltalin.android.app.navi.lsp.models;

import android.text.TextUtils;

import rx.subjects.BehaviorSubject;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import jp.co.weltalin.android.app.navi.lsp.consts.ConfigJsonType;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.models.entities.config.ConfigEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.config.FunctionEntity;
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;

public class ConfigModel extends BaseModel {
    private static final ConfigModel instance = new ConfigModel();
    /**
     * Last resolved rollout status per type id; a null entry makes updateRelease fall back to
     * ConfigStorage.
     */
    private Map<String, ReleaseStatus> releaseStatuses = new HashMap<>();
    /**
     * Last user percentage per type id that a status was resolved against; a stored null is read
     * back as null, so storage is consulted again on the next call.
     */
    private Map<String, Integer> percents = new HashMap<>();

    private ConfigModel() {
    }

    public enum ReleaseStatus {
        NOT_RELEASED,
        RELEASED,
        UNCHECKED;
    }

    /**
     * Always runs with persistence on, so the outcome is written to ConfigStorage.
     */
    private boolean isReleased(ConfigEntity config, ConfigJsonType type, int randomVal) {
        return updateRelease(config, type, randomVal, false);
    }

    /**
     * Returns false when the type has no entry. Otherwise it loads the previous percentage and
     * status (cache first, then storage), resolves a new status, and writes back only the values
     * that changed. With disableSaveState set, storage is neither read nor written and only the
     * in-memory maps are used.
     */
    private boolean updateRelease(ConfigEntity config, ConfigJsonType type, int randomVal, boolean disableSaveState) {
        FunctionEntity fEntity = findFunctionEntity(config, type);
        if(fEntity == null) {
            return false;
        }

        StorageKeys.ConfigReleasedKey relKey = type.getConfigReleasedKey();
        StorageKeys.ConfigPercentKey percentKey = type.getConifgLastPercentKey();

        // リリース対象となる パーセンテージ の取得
        Integer currentPercent = fEntity.getUserPercent();
        // 過去のリリース対象となった パーセンテージ の取得
        Integer lastPercent    = percents.get(type.getId());
        if(lastPercent == null) {
            lastPercent = disableSaveState ?
                    null : ConfigStorage.getPercent(percentKey);
            percents.put(type.getId(), lastPercent);
        }

        ReleaseStatus lastStatus;

        // A lowered percentage forces a fresh draw: with previous 50 and current 20, lastPercent
        // becomes null and status UNCHECKED. A draw of 35 then gives NOT_RELEASED even if the
        // device was released before.
        if(currentPercent != null && lastPercent != null && currentPercent < lastPercent) {
            // リリース対象のパーセンテージが下がった場合は、履歴をクリアする
            lastPercent = null;
            lastStatus = ReleaseStatus.UNCHECKED;
        } else {
            // 前回のステータスを取得
            lastStatus = releaseStatuses.get(type.getId());
            if(lastStatus == null) {
                lastStatus = disableSaveState ?
                        null : ConfigStorage.getReleaseStatus(relKey);
                releaseStatuses.put(type.getId(), lastStatus);
            }
        }

        ReleaseStatus currentStatus = resolveStatus(lastStatus, lastPercent, currentPercent, randomVal);
        // UNCHECKED never comes out of resolveStatus, so after a percentage drop the new status
        // always differs and is saved.
        if(currentStatus != lastStatus) {
            if(!disableSaveState) {
                ConfigStorage.setReleaseStatus(relKey, currentStatus);
            }
            releaseStatuses.put(type.getId(), currentStatus);
        }

        if(currentPercent != null && !currentPercent.equals(lastPercent)) {
            if(!disableSaveState) {
                ConfigStorage.setPercent(percentKey, currentPercent);
            }
            percents.put(type.getId(), currentPercent);
        }

        return currentStatus == ReleaseStatus.RELEASED;
    }

    /**
     * Example: stored 10 with NOT_RELEASED and current 30. A draw of 25 is at most 30, giving
     * RELEASED; a draw of 40 gives NOT_RELEASED, and later calls at 30 keep that without
     * redrawing. A null currentPercent yields NOT_RELEASED unless already released.
     */
    private ReleaseStatus resolveStatus(ReleaseStatus lastStatus, Integer lastPercent, Integer currentPercent, int randomVal) {
        if(lastStatus == ReleaseStatus.RELEASED) {
            return ReleaseStatus.RELEASED;
        }

        if(lastPercent != null && currentPercent != null && lastPercent.equals(currentPercent)) {
            // パーセンテージに変更なし→リリース対象外
            return ReleaseStatus.NOT_RELEASED;
        }

        if(currentPercent != null && randomVal <= currentPercent) {
            return ReleaseStatus.RELEASED;
        }

        return ReleaseStatus.NOT_RELEASED;
    }

    /**
     * Returns a positive number if the parsed date is after currentDate, 0 if equal, and negative
     * if before. It returns null when either input is missing or the string can't be parsed, and
     * callers treat null as no bound.
     */
    public static Integer compareWithDate(String dateString, Date currentDate) {
        if (TextUtils.isEmpty(dateString) || currentDate == null) {
            return null;
        }

        Date comparableDate = parseDate(dateString);

        return comparableDate == null ? null : comparableDate.compareTo(currentDate);
    }

    /**
     * Expects 14 digits for year, month, day, hour, minute and second. A parse failure is logged
     * and yields null instead of throwing.
     */
    public static Date parseDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.JAPAN);
        Date desDate = null;
        try {
            desDate = df.parse(date);
        }catch (ParseException e){
            AppLogger2.logThrowable(e);
        }
        return desDate;
    }

    /**
     * Uniform in 1..100 inclusive, so a percentage of 100 always passes the draw and 0 never does.
     */
    private static int randomPercent() {
        Random rand = new Random();
        return rand.nextInt(100) + 1;
    }

    /**
     * Returns the first entry whose type equals the type id, or null when config, its list or a
     * match is missing.
     */
    public static FunctionEntity findFunctionEntity(ConfigEntity config, ConfigJsonType type) {
        if(config != null && config.getFunctionEntity() != null) {
            for (FunctionEntity entity : config.getFunctionEntity()) {
                if (type.getId().equals(entity.getType())) {
                    return entity;
                }
            }
        }
        return null;
    }

    public static ConfigModel getInstance() {
        return instance;
    }

    public boolean isAvailable(ConfigEntity config, ConfigJsonType type, Date currentDate) {
        FunctionEntity entity = findFunctionEntity(config, type);

        if(entity == null) {
            return false;
        }

        if(!entity.isEnable()) {
            return false;
        }

        // Entries whose version is outside 1..1147 are never available.
        if(entity.getVersion() <= 0
                || 1147 < entity.getVersion()) {
            return false;
        }

        Integer startTimeCompare = compareWithDate(entity.getStartTime(), currentDate);
        // The window is start-inclusive and end-exclusive: a start after now rejects, and an end
        // at or before now rejects.
        if(startTimeCompare != null && startTimeCompare > 0) {
            return false;
        }

        Integer endTimeCompare   = compareWithDate(entity.getEndTime(), currentDate);
        if(endTimeCompare != null && endTimeCompare <= 0) {
            return false;
        }

        // A new random value is drawn on every call, but it only affects the result when there is
        // no matching history for the current percentage.
        return isReleased(config, type,  randomPercent());

    }

    /**
     * Applies the same enable and time-window checks as isAvailable, without the version range or
     * the rollout draw, and it never touches rollout state.
     */
    public boolean isInPeriod(ConfigEntity config, ConfigJsonType type, Date currentDate) {
        FunctionEntity entity = findFunctionEntity(config, type);

        if(entity == null) {
            return false;
        }

        if(!entity.isEnable()) {
            return false;
        }

        Integer startTimeCompare = compareWithDate(entity.getStartTime(), currentDate);
        if(startTimeCompare != null && startTimeCompare > 0) {
            return false;
        }

        Integer endTimeCompare   = compareWithDate(entity.getEndTime(), currentDate);
        if(endTimeCompare != null && endTimeCompare <= 0) {
            return false;
        }

        return true;
    }

    public void reset() {
        // Only the status cache is dropped; the next check reloads statuses from ConfigStorage,
        // while cached percentages are kept.
        releaseStatuses = new HashMap<>();
    }

    public BehaviorSubject<ConfigEntity> getConfigObservable() {
        return AppInfoModel.getConfigData().getSubject();
    }

    public ConfigEntity getConfigEntity(){
        return AppInfoModel.getConfigData().getValue();
    }
}
