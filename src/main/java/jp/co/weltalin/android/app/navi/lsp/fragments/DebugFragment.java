/*
 * A developer screen where each button exercises one app feature by hand: opening app settings,
 * posting local and weather notifications, saving and reading a small pair through StorageManager,
 * opening place detail and route screens with fixed places, and changing the config address. The
 * view is inflated in onCreateView and bound in onActivityCreated. Only after that does
 * initializeViews attach the listeners, so the binding field is valid from then on. configUrl is
 * public and static, so an address typed here outlives the fragment. The screen is opened through
 * open, which hands a new instance to the activity's outer-fragment stack.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import app.databinding.FragmentDebugBinding;

import jp.co.weltalin.android.app.navi.lsp.consts.NotificationChannels;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle;
import jp.co.weltalin.android.app.navi.lsp.extension.LocationKt;
import jp.co.weltalin.android.app.navi.lsp.intent.IntentLauncher;
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel;
import jp.co.weltalin.android.app.navi.lsp.models.RoutePlace;
import jp.co.weltalin.android.app.navi.lsp.models.StaticMapModel;
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates;
import jp.co.weltalin.android.app.navi.lsp.notification.NotificationUtil;
import jp.co.weltalin.android.app.navi.lsp.route.RouteResultBundle;
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager;
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.app.navi.lsp.weather.WeatherNotificationBuilder;
import jp.co.weltalin.android.app.navi.lsp.weather.WeatherNotificationEntity;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

/**
 * 開発用の画面
 */
public class DebugFragment extends BaseFragment {
    /**
     * Public and static, so the value entered in the text field survives this fragment;
     * initializeViews prefills the field from it.
     */
    public static String configUrl = "https://test.example/images/map/townmap/config/config_android.json";

    /**
     * Set in onActivityCreated by binding the already inflated view, and null before that.
     */
    private FragmentDebugBinding binding;

    /**
     * Mutable two-string holder, used as the value written and read back under the debug FOO
     * storage key.
     */
    private class PairData {
        private String first;
        private String second;

        String getFirst() {
            return first;
        }

        String getSecond() {
            return second;
        }

        void setFirst(final String first) {
            this.first = first;
        }

        void setSecond(final String second) {
            this.second = second;
        }
    }

    /**
     * @param context コンテキスト
     * @return 通知用のPendingIntent
     */
    private PendingIntent createPendingIntent(final Context context) {
        // Targets MainActivity with a custom-scheme URI whose authority is noticelist, plus a
        // boolean extra, so tapping the notification delivers that data to the activity.
        final Intent intent = new Intent(context, MainActivity.class);
        intent.setData(new Uri.Builder()
                               .scheme("yjmap")
                               .authority("noticelist")
                               .build());
        intent.putExtra("key_tab_notification", true);

        // Request code 0 makes every call resolve to the same PendingIntent, and
        // FLAG_UPDATE_CURRENT replaces its extras. FLAG_IMMUTABLE stops receivers from altering
        // the intent, and recent Android versions require some mutability flag here.
        return PendingIntent.getActivity(context,
                                         0,
                                         intent,
                                         PendingIntent.FLAG_UPDATE_CURRENT
                                         | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 表示内容を初期化する。
     */
    private void initializeViews() {
        setToolbarToActionBar(R.id.toolbar_layout, R.string.fragment_debug, this.getView());

        binding.c.setOnClickListener(v -> {
        });

        binding.d.setOnClickListener(v -> {
        });
        // Delegates to IntentLauncher with the current context; nothing else on this screen
        // changes.
        binding.a.setOnClickListener(v -> new IntentLauncher(getContext()).openAppSettings());
        binding.j.setOnClickListener(v -> {
          // Posts a DEBUG-type message notification through the helper, unlike the next listener,
          // which builds its notification by hand.
          NotificationUtil.showMessageNotification(NotificationUtil.Type.DEBUG, "ローカル通知");
        });
        binding.m.setOnClickListener(v -> {
            final MainActivity mainActivity = getMainActivity();

            final PendingIntent pendingIntent = createPendingIntent(mainActivity);

            // Built on the remote channel with maximum priority and public visibility. Tapping it
            // fires the PendingIntent from createPendingIntent, and auto-cancel dismisses it.
            final Notification notification = NotificationUtil
                    .createBuilder(mainActivity, NotificationChannels.remoteChannel)
                    .setColor(ContextCompat.getColor(
                            mainActivity,
                            R.color.android_notification_icon)
                    )
                    .setSmallIcon(R.mipmap.n_maps)
                    .setContentTitle("ローカル通知")
                    .setContentText("ローカル通知")
                    .setContentIntent(pendingIntent)
                    .setTicker("ローカル通知")
                    .setAutoCancel(true)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                            .build();
            // Vibration and sound defaults are OR-ed into the built notification, so any defaults
            // the builder already set are kept.
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.defaults |= Notification.DEFAULT_SOUND;
            // Posted under the NOTICE type, not DEBUG, even though the content matches the simpler
            // local notification above.
            NotificationUtil.postNotification(NotificationUtil.Type.NOTICE, notification);
        });
        // The handler receives a lock that both the success and the error callback release, so a
        // failed map fetch does not leave it held.
        ClickListenerUtils.setGuardedClickListener(binding.t, (p, lock) -> {
            final Location location = new Location("");
            location.setLatitude(35.679993);
            location.setLongitude(139.737936);
            // The requested image size starts at 450 by 192. The width is capped at the screen
            // width and then reduced by 20, so a 400-wide screen gives 380 and a 1080-wide screen
            // gives 430. The height stays at 192.
            final Point p_s = new Point(450, 192);
            int p_width = ScreenUtils.getScreenWidth();
            if (p_width < p_s.x) {
                p_s.x = p_width;
            }
            p_s.x -= 20;

            final StaticMapModel model = new StaticMapModel();
            // The rain map fetch is asynchronous, and the notification is built and posted only
            // when the bitmap arrives. Every run reuses id 0.
            model.getRainMap(LocationKt.toCoordinates(location), p_s, 10).subscribe(bitmap -> {
                final WeatherNotificationEntity entity = new WeatherNotificationEntity(location, "テスト",  bitmap);
                // requireContext is called inside the callback, so it throws if the fragment has
                // been detached by the time the bitmap arrives.
                final Notification notification = new WeatherNotificationBuilder(requireContext(), entity).buildNotification();
                NotificationUtil.postNotificationWithId(NotificationUtil.Type.WEATHER, 0, notification);
                lock.unlock();
            }, error -> {
                lock.unlock();
            });
        });

        binding.i.setOnClickListener(v -> {
            // FOOキーを使って{ first, second }の構造の値を永続化するテスト。
            final PairData data = new PairData();
            data.setFirst("bar");
            data.setSecond("qux");
            // Writes the pair under FOO; the next listener reads the same key back and logs it.
            StorageManager.write(StorageKeys.Debug.FOO, data);
            AppLogger2.logDebug("Hawk === saved FOO (" + data.getFirst() + "-" + data.getSecond() + ")");
        });
        binding.h.setOnClickListener(v -> {
            // The stored value is cast to PairData, and a null result is logged rather than
            // dereferenced.
            final PairData loaded = (PairData) StorageManager.read(StorageKeys.Debug.FOO);
            if (loaded != null) {
                AppLogger2.logDebug("Hawk === loaded: FOO = " + loaded.getFirst() + "-" + loaded.getSecond());
            } else {
                AppLogger2.logDebug("Hawk === loaded: FOO = null");
            }
        });
        binding.g.setOnClickListener(v -> {
            StorageManager.isInitialized();
            AppLogger2.logDebug("Hawk === delete all");
        });
        binding.k.setOnClickListener(v -> {
            // Opens place detail with FROM_OTHER as the origin; this handler and the next differ
            // only in the id argument.
            PlaceDetailFragment.open(getMainActivity(), "", DetailCommonBundle.FromType.FROM_OTHER);
        });
        binding.l.setOnClickListener(v -> {
            PlaceDetailFragment.open(getMainActivity(), "u4Wv7OXEdqI", DetailCommonBundle.FromType.FROM_OTHER);
        });
        binding.n.setOnClickListener(v -> {
            // Transit case: the origin carries a station code and gid, and the search uses the
            // TOTAL transit type.
            RoutePlace fromPlace = new RoutePlace.Builder()
                                    .withName("金沢")
                                    .withCoordinates(new Coordinates(36.578330746926,136.64787424664))
                                    .withStationCode("23680")
                                    .withGid("ClJF53U9YmE")
                                    .build();
            RoutePlace toPlace = new RoutePlace.Builder()
                                    .withName("近鉄丹波橋")
                                    .withCoordinates(new Coordinates(34.938036354149,135.76652293406))
                                    .withStationCode("25648")
                                    .withGid("ujXPbdfi7q-")
                                    .build();
            // RouteFragment.open takes the destination before the origin. The screen-name argument
            // becomes null when this fragment has no hierarchy id.
            RouteFragment.open(getMainActivity(),
                                toPlace, fromPlace,
                               RouteSearchManager.TransitType.TOTAL,
                               RouteResultBundle.FromType.FROM_OTHER,
                               getHierarchyId() == null ? null : getHierarchyId().getSreenName(),
                               null);
        });
        binding.q.setOnClickListener(v -> {
            // Walking case where both ends set floor level -1 in the builder.
            RoutePlace fromPlace = new RoutePlace.Builder()
                                    .withName("カフェブレーク ホワイティ梅田店")
                                    .withCoordinates(new Coordinates(34.701653778425,135.49916009205))
                                    .withFloorLevel(-1)
                                    .withGid("-OeJA5yI_TA")
                                    .build();
            RoutePlace toPlace = new RoutePlace.Builder()
                                    .withName("SAZABY (ホワイティうめだ店)")
                                    .withCoordinates(new Coordinates(34.7026007,135.5010344))
                                    .withFloorLevel(-1)
                                    .withGid("BHefv_DkMFE")
                                    .build();
            RouteFragment.open(getMainActivity(), toPlace, fromPlace,
                               RouteSearchManager.TransitType.WALK,
                               RouteResultBundle.FromType.FROM_OTHER,
                               getHierarchyId() == null ? null : getHierarchyId().getSreenName(),
                               null);
        });
        // Walking case with only name, coordinates and gid, so neither a station code nor a floor
        // level is set.
        binding.o.setOnClickListener(v -> {
            RoutePlace fromPlace = new RoutePlace.Builder()
                                    .withName("京都")
                                    .withCoordinates(new Coordinates(34.985171347521,135.75855299484))
                                    .withGid("KeJACQAdB2M")
                                    .build();
            RoutePlace toPlace = new RoutePlace.Builder()
                                    .withName("京都水族館")
                                    .withCoordinates(new Coordinates(34.987613765,135.748164653))
                                    .withGid("HyyrFFimtuE")
                                    .build();
            RouteFragment.open(getMainActivity(), toPlace, fromPlace,
                               RouteSearchManager.TransitType.WALK,
                               RouteResultBundle.FromType.FROM_OTHER,
                               getHierarchyId() == null ? null : getHierarchyId().getSreenName(),
                               null);
        });
        binding.p.setOnClickListener(v -> {
            // Uses the overload without places, passing only the origin type and screen name.
            RouteFragment.open(getMainActivity(), RouteResultBundle.FromType.FROM_OTHER,
                               getHierarchyId() == null ? null : getHierarchyId().getSreenName());
        });

        // The text field shows the current configUrl. Pressing the other view copies the edited
        // text back into the static field, then calls AppInfoModel.updateConfig with a null
        // argument.
        binding.f.setText(configUrl);
        binding.e.setOnClickListener(v -> {
            configUrl = binding.f.getText().toString();
            AppInfoModel.updateConfig(null);
        });

    }

    /**
     * DebugFragment を開く
     *
     * @param activity アクティビティ
     */
    public static void open(final MainActivity activity) {
        // Always creates a fresh instance, so no state carries over from an earlier visit except
        // the static configUrl.
        activity.openOuterFragment(new DebugFragment());
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding happens here rather than in onCreateView, so initializeViews must come after it;
        // any earlier call would see a null binding.
        binding = DataBindingUtil.bind(this.getView());
        initializeViews();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout parameters and the fragment
        // manager adds the view.
        return inflater.inflate(R.layout.fragment_debug, container, false);
    }
}
