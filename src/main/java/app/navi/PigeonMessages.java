/*
 * Carries navigation state between the Android host and the Flutter UI over named
 * BasicMessageChannels that use StandardMessageCodec. Outbound, FlutterNaviApi turns a data object
 * into a HashMap with its toMap method and sends it on a channel named after the call, then runs
 * the caller's Reply once Flutter answers. Inbound, the static setup methods of NativeAppApi and
 * NativeNaviApi2 register one handler per channel. Each handler decodes its argument with fromMap
 * where there is one, calls the matching interface method, and replies with a map holding either
 * "result" or an "error" built by errorToMap. Channel names and map keys are what the Dart side
 * matches on, so renaming either on one side alone breaks the exchange. Every data field is a
 * nullable boxed value, and a key missing from an incoming map becomes null rather than an error.
 */
package app.navi;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Flutter 側とやり取りするメッセージとチャネル
 */
public class PigeonMessages {

  /**
   * Builds the error payload that every inbound handler below stores under "error" when decoding
   * or the interface call throws. For example, new IllegalStateException("no route") gives message
   * "java.lang.IllegalStateException: no route" and code "IllegalStateException".
   */
  private static HashMap errorToMap(Exception e) {
    HashMap danglingErrorDetails = new HashMap();
    // Throwable.toString yields the fully qualified class name, followed by ": " and the message
    // only when the message is non-null, so an exception without a message produces just the class
    // name.
    danglingErrorDetails.put("message", e.toString());
    // The simple name drops the package, so exceptions of the same simple name from different
    // packages share a code.
    danglingErrorDetails.put("code", e.getClass().getSimpleName());
    // The key is stored with a null value rather than left out, so the map always has exactly
    // three keys.
    danglingErrorDetails.put("details", null);

    return danglingErrorDetails;
  }

  /**
   * Pushes native state to Flutter. Each public method encodes one data object, sends it on
   * "dev.flutter.pigeon.FlutterNaviApi." plus the method name, and reports completion through a
   * Reply whose value is always null.
   */
  public static class FlutterNaviApi {

    /**
     * Shared by every send. It must belong to the Flutter engine whose Dart side listens on these
     * channel names, or the messages go nowhere.
     */
    private final BinaryMessenger messenger;

    /**
     * The messenger is stored without any check.
     */
    public FlutterNaviApi(BinaryMessenger argBinaryMessenger) {
      this.messenger = argBinaryMessenger;
    }

    /**
     * Completion callback for the sends below. For every method in this class T is Void and the
     * value passed is null, so it signals only that the round trip finished.
     */
    public interface Reply<T> {

      void reply(T reply);
    }

    /**
     * Sends {"isNightMode": Boolean}. A null nightModeArg throws NullPointerException at toMap
     * before anything is sent. Flutter expects channel sends to happen on the platform main
     * thread.
     */
    public void setNightMode(NightMode nightModeArg, Reply<Void> callback) {

      // Must match the Dart listener's channel name character for character; a mismatch drops the
      // message instead of raising an error here.
      final String channelName = "dev.flutter.pigeon.FlutterNaviApi.setNightMode";

      // A fresh channel object per call only pairs the name with the messenger and codec. The
      // codec must be the same standard codec the Dart side uses.
      BasicMessageChannel<Object> channel = new BasicMessageChannel<>(
        messenger, channelName, new StandardMessageCodec());

      // The lambda runs when Flutter answers. Flutter also answers with null when no handler is
      // registered under this name.
      channel.send(
        nightModeArg.toMap(),
        (Object channelReply) -> replyNightMode(callback, channelReply)
      );
    }

    /**
     * The reply content is not inspected: callback.reply(null) runs whether Flutter returned a
     * value, an error map or nothing.
     */
    private static void replyNightMode(Reply<Void> callback, Object message) {
      callback.reply(null);
    }

    /**
     * Sends {"isOpen": Boolean}. Flutter reports the sheet's open and tap state in the other
     * direction, through NativeAppApi.setBottomSheetAction.
     */
    public void setBottomSheetState(BottomSheetState bottomStateArg, Reply<Void> callback) {

      final String channelName = "dev.flutter.pigeon.FlutterNaviApi.setBottomSheetState";

      BasicMessageChannel<Object> channel = new BasicMessageChannel<>(
        messenger, channelName, new StandardMessageCodec());

      channel.send(
        bottomStateArg.toMap(),
        (Object channelReply) -> replyBottomSheetState(callback, channelReply)
      );
    }

    /**
     * Like the other reply helpers, this forwards null regardless of what message holds.
     */
    private static void replyBottomSheetState(Reply<Void> callback, Object message) {
      callback.reply(null);
    }

    /**
     * Sends {"type": String}. The string is passed through unchanged, so only values the Dart side
     * recognizes have any effect there.
     */
    public void setError(NaviError errorArg, Reply<Void> callback) {

      final String channelName = "dev.flutter.pigeon.FlutterNaviApi.setError";

      BasicMessageChannel<Object> channel = new BasicMessageChannel<>(
        messenger, channelName, new StandardMessageCodec());

      channel.send(
        errorArg.toMap(),
        (Object channelReply) -> replyError(callback, channelReply)
      );
    }

    private static void replyError(Reply<Void> callback, Object message) {
      callback.reply(null);
    }

    /**
     * Sends {"height": Double}. No unit conversion happens here; the value goes out exactly as set
     * on statusHeightArg.
     */
    public void setNativeAndroidStatusBarHeight(NativeAndroidStatusBarHeight statusHeightArg, Reply<Void> callback) {

      final String channelName = "dev.flutter.pigeon.FlutterNaviApi.setNativeAndroidStatusBarHeight";

      BasicMessageChannel<Object> channel = new BasicMessageChannel<>(
        messenger, channelName, new StandardMessageCodec());

      channel.send(
        statusHeightArg.toMap(),
        (Object channelReply) -> replyStatusBarHeight(callback, channelReply)
      );
    }

    private static void replyStatusBarHeight(Reply<Void> callback, Object message) {
      callback.reply(null);
    }

    /**
     * Sends three keys. A null highwayOutName is encoded as a null value under its key, not left
     * out.
     */
    public void setNaviGuideHighwayLaneInfo(HighwayLaneInfo highwayLaneInfoArg, Reply<Void> callback) {

      final String channelName = "dev.flutter.pigeon.FlutterNaviApi.setNaviGuideHighwayLaneInfo";

      BasicMessageChannel<Object> channel = new BasicMessageChannel<>(
        messenger, channelName, new StandardMessageCodec());

      channel.send(
        highwayLaneInfoArg.toMap(),
        (Object channelReply) -> replyHighwayLaneInfo(callback, channelReply)
      );
    }

    private static void replyHighwayLaneInfo(Reply<Void> callback, Object message) {
      callback.reply(null);
    }

    /**
     * Sends the fourteen keys of NaviGuideInfo. Its two byte[] fields reach Dart as Uint8List
     * under the standard codec.
     */
    public void setNaviGuideInfo(NaviGuideInfo guideInfoArg, Reply<Void> callback) {

      final String channelName = "dev.flutter.pigeon.FlutterNaviApi.setNaviGuideInfo";

      BasicMessageChannel<Object> channel = new BasicMessageChannel<>(
        messenger, channelName, new StandardMessageCodec());

      channel.send(
        guideInfoArg.toMap(),
        (Object channelReply) -> replyNaviGuideInfo(callback, channelReply)
      );
    }

    private static void replyNaviGuideInfo(Reply<Void> callback, Object message) {
      callback.reply(null);
    }

    /**
     * Sends the eight keys of NaviGuideLaneInfo. The elements of nextPointLaneInfoList must
     * themselves be types the standard codec can write, or encoding throws
     * IllegalArgumentException.
     */
    public void setNaviGuideLaneInfo(NaviGuideLaneInfo guideLaneInfoArg, Reply<Void> callback) {

      final String channelName = "dev.flutter.pigeon.FlutterNaviApi.setNaviGuideLaneInfo";

      BasicMessageChannel<Object> channel = new BasicMessageChannel<>(
        messenger, channelName, new StandardMessageCodec());

      channel.send(
        guideLaneInfoArg.toMap(),
        (Object channelReply) -> replyNaviGuideLaneInfo(callback, channelReply)
      );
    }

    private static void replyNaviGuideLaneInfo(Reply<Void> callback, Object message) {
      callback.reply(null);
    }

    /**
     * Sends four Long values, which the standard codec writes as integers that Dart reads as int.
     */
    public void setNaviInfo(NaviInfo infoArg, Reply<Void> callback) {

      final String channelName = "dev.flutter.pigeon.FlutterNaviApi.setNaviInfo";

      BasicMessageChannel<Object> channel = new BasicMessageChannel<>(
        messenger, channelName, new StandardMessageCodec());

      channel.send(
        infoArg.toMap(),
        (Object channelReply) -> replyNaviInfo(callback, channelReply)
      );
    }

    private static void replyNaviInfo(Reply<Void> callback, Object message) {
      callback.reply(null);
    }

    /**
     * Sends {"onArrive": Boolean}.
     */
    public void setNaviOnArrive(NaviOnArriveState naviOnArriveArg, Reply<Void> callback) {

      final String channelName = "dev.flutter.pigeon.FlutterNaviApi.setNaviOnArrive";

      BasicMessageChannel<Object> channel = new BasicMessageChannel<>(
        messenger, channelName, new StandardMessageCodec());

      channel.send(
        naviOnArriveArg.toMap(),
        (Object channelReply) -> replyNaviOnArrive(callback, channelReply)
      );
    }

    private static void replyNaviOnArrive(Reply<Void> callback, Object message) {
      callback.reply(null);
    }

    /**
     * Sends {"isShow": Boolean}; the parameter name isShowArg matches that single key.
     */
    public void setCurrentButtonVisibleState(CurrentButtonVisibleState isShowArg, Reply<Void> callback) {

      final String channelName = "dev.flutter.pigeon.FlutterNaviApi.setCurrentButtonVisibleState";

      BasicMessageChannel<Object> channel = new BasicMessageChannel<>(
        messenger, channelName, new StandardMessageCodec());

      channel.send(
        isShowArg.toMap(),
        (Object channelReply) -> replyCurrentButtonVisible(callback, channelReply)
      );
    }

    private static void replyCurrentButtonVisible(Reply<Void> callback, Object message) {
      callback.reply(null);
    }

    /**
     * Sends {"time": String}. The string is not parsed or checked here.
     */
    public void setVicsTime(VicsTime timeArg, Reply<Void> callback) {

      final String channelName = "dev.flutter.pigeon.FlutterNaviApi.setVicsTime";

      BasicMessageChannel<Object> channel = new BasicMessageChannel<>(
        messenger, channelName, new StandardMessageCodec());

      channel.send(
        timeArg.toMap(),
        (Object channelReply) -> replyVicsTime(callback, channelReply)
      );
    }

    private static void replyVicsTime(Reply<Void> callback, Object message) {
      callback.reply(null);
    }

    /**
     * Sends {"isEnable": Boolean} on the traffic-info channel. ZoomButtonState uses the same key
     * on a different channel.
     */
    public void setTrafficInfoState(TrafficInfoState isEnableArg, Reply<Void> callback) {

      final String channelName = "dev.flutter.pigeon.FlutterNaviApi.setTrafficInfoState";

      BasicMessageChannel<Object> channel = new BasicMessageChannel<>(
        messenger, channelName, new StandardMessageCodec());

      channel.send(
        isEnableArg.toMap(),
        (Object channelReply) -> replyTrafficInfo(callback, channelReply)
      );
    }

    private static void replyTrafficInfo(Reply<Void> callback, Object message) {
      callback.reply(null);
    }

    /**
     * Sends {"isHighway": Boolean, "isShow": Boolean}; both keys are always present, even when
     * null.
     */
    public void setRoadChangeState(RoadChangeState isShowArg, Reply<Void> callback) {

      final String channelName = "dev.flutter.pigeon.FlutterNaviApi.setRoadChangeState";

      BasicMessageChannel<Object> channel = new BasicMessageChannel<>(
        messenger, channelName, new StandardMessageCodec());

      channel.send(
        isShowArg.toMap(),
        (Object channelReply) -> replyRoadChange(callback, channelReply)
      );
    }

    private static void replyRoadChange(Reply<Void> callback, Object message) {
      callback.reply(null);
    }

    /**
     * Sends {"isEnable": Boolean} on the zoom-button channel.
     */
    public void setZoomButtonState(ZoomButtonState isEnableArg, Reply<Void> callback) {

      final String channelName = "dev.flutter.pigeon.FlutterNaviApi.setZoomButtonState";

      BasicMessageChannel<Object> channel = new BasicMessageChannel<>(
        messenger, channelName, new StandardMessageCodec());

      channel.send(
        isEnableArg.toMap(),
        (Object channelReply) -> replyZoomButton(callback, channelReply)
      );
    }

    private static void replyZoomButton(Reply<Void> callback, Object message) {
      callback.reply(null);
    }
  }

  /**
   * Implemented on the Android side to answer calls that Flutter makes. Nothing is reachable until
   * setup binds an instance. Handlers run on the thread that delivers channel messages, by default
   * the platform main thread, so implementations should return quickly.
   */
  public interface NativeAppApi {

    /**
     * Must return a non-null config. A null return makes toMap throw, and the handler reports that
     * throw as an error reply.
     */
    NativeAppConfig getConfig();

    /**
     * Receives the OverlayInfo decoded from Flutter's map. A missing "widgetRects" key arrives as
     * an OverlayInfo whose list is null.
     */
    void setOverlayInfo(OverlayInfo infoArg);

    /**
     * Receives a BottomSheetAction whose isOpen and isOnTap may each be null if Flutter left the
     * key out.
     */
    void setBottomSheetAction(BottomSheetAction actionArg);

    /**
     * Sets up an instance of `NativeAppApi` to handle messages through the `binaryMessenger`.
     */
    static void setup(BinaryMessenger binaryMessenger, NativeAppApi api) {
      {
        // This channel ignores the incoming message, because getConfig takes no argument.
        BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
            binaryMessenger, "dev.flutter.pigeon.NativeAppApi.getConfig", new StandardMessageCodec());
        // A null api clears the handler, so setup(messenger, null) detaches all three channels.
        // Calling setup again with a new api replaces the handlers, since each channel name holds
        // one handler.
        if (api != null) {
          channel.setMessageHandler(
            (message, reply) -> {
              // Gets exactly one of "result" or "error", never both.
              HashMap wrapped = new HashMap<String, Object>();
              try {
                // toMap is called inside the try, so a null config is caught and becomes an error
                // reply instead of escaping the handler.
                HashMap output = api.getConfig().toMap();
                wrapped.put("result", output);
              } catch (Exception exception) {
                wrapped.put("error", PigeonMessages.errorToMap(exception));
              }
              // Runs after both the success and the failure paths, so Flutter gets exactly one
              // reply per message.
              reply.reply(wrapped);
            });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
            binaryMessenger, "dev.flutter.pigeon.NativeAppApi.setOverlayInfo", new StandardMessageCodec());
        if (api != null) {
          channel.setMessageHandler(
            (message, reply) -> {
              HashMap wrapped = new HashMap<String, Object>();
              try {
                // The cast and fromMap sit inside the try. A message that is not a HashMap throws
                // ClassCastException, and a null message throws NullPointerException at map.get.
                // Either way api.setOverlayInfo is not called and the failure goes back as
                // "error".
                api.setOverlayInfo(OverlayInfo.fromMap((HashMap) message));
                // For a void call, success is the "result" key mapped to null.
                wrapped.put("result", null);
              } catch (Exception exception) {
                wrapped.put("error", PigeonMessages.errorToMap(exception));
              }
              reply.reply(wrapped);
            });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
            binaryMessenger, "dev.flutter.pigeon.NativeAppApi.setBottomSheetAction", new StandardMessageCodec());
        if (api != null) {
          channel.setMessageHandler(
            (message, reply) -> {
              HashMap wrapped = new HashMap<String, Object>();
              try {
                // Decoding happens inside the try, as for setOverlayInfo, so a malformed message
                // never reaches the api.
                api.setBottomSheetAction(BottomSheetAction.fromMap((HashMap) message));
                wrapped.put("result", null);
              } catch (Exception exception) {
                wrapped.put("error", PigeonMessages.errorToMap(exception));
              }
              reply.reply(wrapped);
            });
        } else {
          channel.setMessageHandler(null);
        }
      }
    }
  }

  /**
   * Implemented on the Android side for the navigation calls Flutter makes; each of its twelve
   * methods gets one channel in setup. All of those channel names use the prefix
   * "dev.flutter.pigeon.NativeNaviApi.", so the Dart side must call that name.
   */
  public interface NativeNaviApi2 {

    void tapRoadChangeButton();

    /**
     * The returned object is converted with toMap inside the handler's try, so a null return
     * becomes an error reply.
     */
    RouteShownInfo showRoute();

    void showHighwayMap();

    void debugStartGuidanceSimulation();

    /**
     * Its PausedInfo result goes back to Flutter as {"isPaused": Boolean} under "result".
     */
    PausedInfo pauseNavigation();

    void tapTrafficInfoButton();

    void stopNavigation();

    void selectCurrentBtn();

    void tapZoomMinusButton();

    /**
     * Its result goes back as {"routeCondition": Long}, the same key NaviInfo uses when pushed to
     * Flutter.
     */
    RouteConditionInfo changeRouteCondition();

    /**
     * Receives Flutter's panel state. Either field may be null when the key is absent.
     */
    void setCarnaviPanelInfo(CarnaviPanelInfo infoArg);

    void tapZoomPlusButton();

    /**
     * Sets up an instance of `NativeNaviApi2` to handle messages through the `binaryMessenger`.
     */
    static void setup(BinaryMessenger binaryMessenger, NativeNaviApi2 api) {
      {
        // The channels here are registered in a different order from the interface's method list;
        // order does not matter, because each channel is matched by name alone.
        BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
            binaryMessenger, "dev.flutter.pigeon.NativeNaviApi.stopNavigation", new StandardMessageCodec());
        // As in NativeAppApi.setup, a null api clears each of the twelve handlers instead of
        // leaving earlier ones in place.
        if (api != null) {
          channel.setMessageHandler(
            (message, reply) -> {
              HashMap wrapped = new HashMap<String, Object>();
              try {
                api.stopNavigation();
                wrapped.put("result", null);
              } catch (Exception exception) {
                wrapped.put("error", PigeonMessages.errorToMap(exception));
              }
              reply.reply(wrapped);
            });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
            binaryMessenger, "dev.flutter.pigeon.NativeNaviApi.pauseNavigation", new StandardMessageCodec());
        if (api != null) {
          channel.setMessageHandler(
            (message, reply) -> {
              HashMap wrapped = new HashMap<String, Object>();
              try {
                // The PausedInfo is turned into a map before it is stored, since the codec cannot
                // write the object itself.
                HashMap output = api.pauseNavigation().toMap();
                wrapped.put("result", output);
              } catch (Exception exception) {
                wrapped.put("error", PigeonMessages.errorToMap(exception));
              }
              reply.reply(wrapped);
            });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
            binaryMessenger, "dev.flutter.pigeon.NativeNaviApi.showRoute", new StandardMessageCodec());
        if (api != null) {
          channel.setMessageHandler(
            (message, reply) -> {
              HashMap wrapped = new HashMap<String, Object>();
              try {
                // A null RouteShownInfo throws at toMap here and is reported as "error".
                HashMap output = api.showRoute().toMap();
                wrapped.put("result", output);
              } catch (Exception exception) {
                wrapped.put("error", PigeonMessages.errorToMap(exception));
              }
              reply.reply(wrapped);
            });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
            binaryMessenger, "dev.flutter.pigeon.NativeNaviApi.changeRouteCondition", new StandardMessageCodec());
        if (api != null) {
          channel.setMessageHandler(
            (message, reply) -> {
              HashMap wrapped = new HashMap<String, Object>();
              try {
                // Same result wrapping as pauseNavigation, with RouteConditionInfo supplying the
                // map.
                HashMap output = api.changeRouteCondition().toMap();
                wrapped.put("result", output);
              } catch (Exception exception) {
                wrapped.put("error", PigeonMessages.errorToMap(exception));
              }
              reply.reply(wrapped);
            });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
            binaryMessenger, "dev.flutter.pigeon.NativeNaviApi.showHighwayMap", new StandardMessageCodec());
        if (api != null) {
          channel.setMessageHandler(
            (message, reply) -> {
              HashMap wrapped = new HashMap<String, Object>();
              try {
                api.showHighwayMap();
                wrapped.put("result", null);
              } catch (Exception exception) {
                wrapped.put("error", PigeonMessages.errorToMap(exception));
              }
              reply.reply(wrapped);
            });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
            binaryMessenger, "dev.flutter.pigeon.NativeNaviApi.debugStartGuidanceSimulation", new StandardMessageCodec());
        if (api != null) {
          channel.setMessageHandler(
            (message, reply) -> {
              HashMap wrapped = new HashMap<String, Object>();
              try {
                api.debugStartGuidanceSimulation();
                wrapped.put("result", null);
              } catch (Exception exception) {
                wrapped.put("error", PigeonMessages.errorToMap(exception));
              }
              // Sent even when debugStartGuidanceSimulation throws, so the Dart caller is never
              // left waiting.
              reply.reply(wrapped);
            });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
            binaryMessenger, "dev.flutter.pigeon.NativeNaviApi.selectCurrentBtn", new StandardMessageCodec());
        if (api != null) {
          channel.setMessageHandler(
            (message, reply) -> {
              HashMap wrapped = new HashMap<String, Object>();
              try {
                api.selectCurrentBtn();
                wrapped.put("result", null);
              } catch (Exception exception) {
                wrapped.put("error", PigeonMessages.errorToMap(exception));
              }
              reply.reply(wrapped);
            });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
            binaryMessenger, "dev.flutter.pigeon.NativeNaviApi.tapZoomPlusButton", new StandardMessageCodec());
        if (api != null) {
          channel.setMessageHandler(
            (message, reply) -> {
              HashMap wrapped = new HashMap<String, Object>();
              try {
                api.tapZoomPlusButton();
                wrapped.put("result", null);
              } catch (Exception exception) {
                wrapped.put("error", PigeonMessages.errorToMap(exception));
              }
              reply.reply(wrapped);
            });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
            binaryMessenger, "dev.flutter.pigeon.NativeNaviApi.tapZoomMinusButton", new StandardMessageCodec());
        if (api != null) {
          channel.setMessageHandler(
            (message, reply) -> {
              HashMap wrapped = new HashMap<String, Object>();
              try {
                api.tapZoomMinusButton();
                wrapped.put("result", null);
              } catch (Exception exception) {
                wrapped.put("error", PigeonMessages.errorToMap(exception));
              }
              reply.reply(wrapped);
            });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
            binaryMessenger, "dev.flutter.pigeon.NativeNaviApi.tapTrafficInfoButton", new StandardMessageCodec());
        if (api != null) {
          channel.setMessageHandler(
            (message, reply) -> {
              HashMap wrapped = new HashMap<String, Object>();
              try {
                api.tapTrafficInfoButton();
                wrapped.put("result", null);
              } catch (Exception exception) {
                wrapped.put("error", PigeonMessages.errorToMap(exception));
              }
              reply.reply(wrapped);
            });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
            binaryMessenger, "dev.flutter.pigeon.NativeNaviApi.tapRoadChangeButton", new StandardMessageCodec());
        if (api != null) {
          channel.setMessageHandler(
            (message, reply) -> {
              HashMap wrapped = new HashMap<String, Object>();
              try {
                // No argument is decoded; any message content Flutter sends on this channel is
                // ignored.
                api.tapRoadChangeButton();
                wrapped.put("result", null);
              } catch (Exception exception) {
                wrapped.put("error", PigeonMessages.errorToMap(exception));
              }
              reply.reply(wrapped);
            });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
            binaryMessenger, "dev.flutter.pigeon.NativeNaviApi.setCarnaviPanelInfo", new StandardMessageCodec());
        if (api != null) {
          channel.setMessageHandler(
            (message, reply) -> {
              HashMap wrapped = new HashMap<String, Object>();
              try {
                // The cast and fromMap run inside the try. A missing key gives a null field, while
                // a value of the wrong type gives a ClassCastException that is sent back as
                // "error".
                api.setCarnaviPanelInfo(CarnaviPanelInfo.fromMap((HashMap) message));
                wrapped.put("result", null);
              } catch (Exception exception) {
                wrapped.put("error", PigeonMessages.errorToMap(exception));
              }
              reply.reply(wrapped);
            });
        } else {
          channel.setMessageHandler(null);
        }
      }
    }
  }

  /**
   * Generated class from Pigeon that represents data sent in messages.
   */
  public static class OverlayInfo {

    /**
     * Holds the list exactly as the codec decoded it. Element types are not checked here, and the
     * list is null when the key is absent.
     */
    private ArrayList widgetRects;

    /**
     * Returns the stored list itself, so changes made by the caller are visible to every later
     * read of this object.
     */
    public ArrayList getWidgetRects() {
      return widgetRects;
    }

    /**
     * Reads only "widgetRects" and ignores any other key. A value that is not an ArrayList throws
     * ClassCastException, which the calling handler reports as an error.
     */
    static OverlayInfo fromMap(HashMap map) {
      OverlayInfo fromMapResult = new OverlayInfo();
      Object widgetRects = map.get("widgetRects");
      fromMapResult.widgetRects = (ArrayList) widgetRects;

      return fromMapResult;
    }
  }

  /**
   * Generated class from Pigeon that represents data sent in messages.
   */
  public static class BottomSheetAction {

    /**
     * Null when Flutter omitted "isOpen". No getter exposes it.
     */
    private Boolean isOpen;

    private Boolean isOnTap;

    /**
     * A key with a non-Boolean value throws ClassCastException at the cast. A missing key leaves
     * its field null.
     */
    static BottomSheetAction fromMap(HashMap map) {
      BottomSheetAction fromMapResult = new BottomSheetAction();
      Object isOpen = map.get("isOpen");
      fromMapResult.isOpen = (Boolean) isOpen;
      Object isOnTap = map.get("isOnTap");
      fromMapResult.isOnTap = (Boolean) isOnTap;

      return fromMapResult;
    }
  }

  /**
   * Generated class from Pigeon that represents data sent in messages.
   */
  public static class CarnaviPanelInfo {

    private Boolean isOpen;

    /**
     * The cast requires the value to arrive as a Double. A Dart int is decoded as an integer type,
     * so it would make the cast throw.
     */
    private Double viewHeight;

    /**
     * Decodes the two keys independently, so one may be null while the other is set.
     */
    static CarnaviPanelInfo fromMap(HashMap map) {
      CarnaviPanelInfo fromMapResult = new CarnaviPanelInfo();
      Object isOpen = map.get("isOpen");
      fromMapResult.isOpen = (Boolean) isOpen;
      Object viewHeight = map.get("viewHeight");
      fromMapResult.viewHeight = (Double) viewHeight;

      return fromMapResult;
    }
  }

  /**
   * Generated class from Pigeon that represents data sent in messages.
   */
  public static class NativeAndroidStatusBarHeight {

    /**
     * Written only through setHeight and read only by toMap.
     */
    private Double height;

    public void setHeight(Double setterArg) {
      this.height = setterArg;
    }

    /**
     * Always emits the "height" key, with a null value if setHeight was never called.
     */
    HashMap toMap() {
      HashMap toMapResult = new HashMap();
      toMapResult.put("height", height);

      return toMapResult;
    }
  }

  /**
   * Generated class from Pigeon that represents data sent in messages.
   */
  public static class CurrentButtonVisibleState {

    /**
     * Written through setIsShow and encoded by toMap under the key "isShow".
     */
    private Boolean isShow;

    public void setIsShow(Boolean setterArg) {
      this.isShow = setterArg;
    }

    /**
     * Produces a one-entry map; the key must match what the Dart side reads for
     * setCurrentButtonVisibleState.
     */
    HashMap toMap() {
      HashMap toMapResult = new HashMap();
      toMapResult.put("isShow", isShow);

      return toMapResult;
    }
  }

  /**
   * Generated class from Pigeon that represents data sent in messages.
   */
  public static class BottomSheetState {

    private Boolean isOpen;

    public void setIsOpen(Boolean setterArg) {
      this.isOpen = setterArg;
    }

    /**
     * Encodes the sheet state pushed by FlutterNaviApi.setBottomSheetState.
     */
    HashMap toMap() {
      HashMap toMapResult = new HashMap();
      toMapResult.put("isOpen", isOpen);

      return toMapResult;
    }
  }

  /**
   * Generated class from Pigeon that represents data sent in messages.
   */
  public static class NativeAppConfig {

    /**
     * Encoded by toMap for the getConfig reply. If it was never set, Flutter receives null.
     */
    private Boolean isUnlock;

    public void setIsUnlock(Boolean setterArg) {
      this.isUnlock = setterArg;
    }

    /**
     * Called inside the getConfig handler's try, so a failure here becomes an error reply.
     */
    HashMap toMap() {
      HashMap toMapResult = new HashMap();
      toMapResult.put("isUnlock", isUnlock);

      return toMapResult;
    }
  }

  /**
   * Generated class from Pigeon that represents data sent in messages.
   */
  public static class NaviOnArriveState {

    private Boolean onArrive;

    public void setOnArrive(Boolean setterArg) {
      this.onArrive = setterArg;
    }

    /**
     * Emits {"onArrive": value}, null included.
     */
    HashMap toMap() {
      HashMap toMapResult = new HashMap();
      toMapResult.put("onArrive", onArrive);

      return toMapResult;
    }
  }

  /**
   * Generated class from Pigeon that represents data sent in messages.
   */
  public static class NaviInfo {

    /**
     * The four Long fields are sent as given; this class does not check ranges or units.
     */
    private Long distance;

    private Long timeToArrive;

    private Long routeCondition;

    private Long destinationType;

    public void setDistance(Long setterArg) {
      this.distance = setterArg;
    }

    public void setTimeToArrive(Long setterArg) {
      this.timeToArrive = setterArg;
    }

    public void setRouteCondition(Long setterArg) {
      this.routeCondition = setterArg;
    }

    public void setDestinationType(Long setterArg) {
      this.destinationType = setterArg;
    }

    /**
     * Puts all four keys in every time, so Flutter sees null values rather than missing keys for
     * unset fields.
     */
    HashMap toMap() {
      HashMap toMapResult = new HashMap();
      toMapResult.put("distance", distance);
      toMapResult.put("timeToArrive", timeToArrive);
      toMapResult.put("routeCondition", routeCondition);
      toMapResult.put("destinationType", destinationType);

      return toMapResult;
    }
  }

  /**
   * Generated class from Pigeon that represents data sent in messages.
   */
  public static class NaviGuideLaneInfo {

    /**
     * Passed through unchanged. Its elements must be types the standard codec can encode.
     */
    private ArrayList nextPointLaneInfoList;

    private Long nextLeftLaneIncreaseNum;

    private Long nextRightLaneIncreaseNum;

    private Long nextPointDistance;

    private Boolean isHighwayListMode;

    private Boolean isPortrait;

    private Boolean currentMode;

    private Boolean useTabletUI;

    public void setNextPointLaneInfoList(ArrayList setterArg) {
      this.nextPointLaneInfoList = setterArg;
    }

    public void setNextLeftLaneIncreaseNum(Long setterArg) {
      this.nextLeftLaneIncreaseNum = setterArg;
    }

    public void setNextRightLaneIncreaseNum(Long setterArg) {
      this.nextRightLaneIncreaseNum = setterArg;
    }

    public void setNextPointDistance(Long setterArg) {
      this.nextPointDistance = setterArg;
    }

    public void setIsHighwayListMode(Boolean setterArg) {
      this.isHighwayListMode = setterArg;
    }

    public void setIsPortrait(Boolean setterArg) {
      this.isPortrait = setterArg;
    }

    public void setCurrentMode(Boolean setterArg) {
      this.currentMode = setterArg;
    }

    public void setUseTabletUI(Boolean setterArg) {
      this.useTabletUI = setterArg;
    }

    /**
     * Emits all eight keys on every call, null values included.
     */
    HashMap toMap() {
      HashMap toMapResult = new HashMap();
      toMapResult.put("nextPointLaneInfoList", nextPointLaneInfoList);
      toMapResult.put("nextLeftLaneIncreaseNum", nextLeftLaneIncreaseNum);
      toMapResult.put("nextRightLaneIncreaseNum", nextRightLaneIncreaseNum);
      toMapResult.put("nextPointDistance", nextPointDistance);
      toMapResult.put("isHighwayListMode", isHighwayListMode);
      toMapResult.put("isPortrait", isPortrait);
      toMapResult.put("currentMode", currentMode);
      toMapResult.put("useTabletUI", useTabletUI);

      return toMapResult;
    }
  }

  /**
   * Generated class from Pigeon that represents data sent in messages.
   */
  public static class NaviGuideInfo {

    private Long crossPointDirection;

    private Long nextPointDistance;

    private String crossPointName;

    private ArrayList passPointDistanceAndTimeList;

    private ArrayList viaAndToPointNameList;

    private Long facilityInfoListCount;

    private Long backFacilityInfoListCount;

    private Boolean isHighway;

    private Boolean isLastGuidance;

    /**
     * Raw bytes sent unchanged, which Dart receives as a Uint8List.
     */
    private byte[] nextPointIllustrate;

    /**
     * Raw bytes sent unchanged, like nextPointIllustrate.
     */
    private byte[] nextPointDestinationSign;

    private Long crossPointType;

    /**
     * Sent as a Double together with nextPointLongitude; no validation or rounding is done here.
     */
    private Double nextPointLatitude;

    private Double nextPointLongitude;

    public void setCrossPointDirection(Long setterArg) {
      this.crossPointDirection = setterArg;
    }

    public void setNextPointDistance(Long setterArg) {
      this.nextPointDistance = setterArg;
    }

    public void setCrossPointName(String setterArg) {
      this.crossPointName = setterArg;
    }

    public void setPassPointDistanceAndTimeList(ArrayList setterArg) {
      this.passPointDistanceAndTimeList = setterArg;
    }

    public void setViaAndToPointNameList(ArrayList setterArg) {
      this.viaAndToPointNameList = setterArg;
    }

    public void setFacilityInfoListCount(Long setterArg) {
      this.facilityInfoListCount = setterArg;
    }

    public void setBackFacilityInfoListCount(Long setterArg) {
      this.backFacilityInfoListCount = setterArg;
    }

    public void setIsHighway(Boolean setterArg) {
      this.isHighway = setterArg;
    }

    public void setIsLastGuidance(Boolean setterArg) {
      this.isLastGuidance = setterArg;
    }

    public void setNextPointIllustrate(byte[] setterArg) {
      this.nextPointIllustrate = setterArg;
    }

    public void setNextPointDestinationSign(byte[] setterArg) {
      this.nextPointDestinationSign = setterArg;
    }

    public void setCrossPointType(Long setterArg) {
      this.crossPointType = setterArg;
    }

    public void setNextPointLatitude(Double setterArg) {
      this.nextPointLatitude = setterArg;
    }

    public void setNextPointLongitude(Double setterArg) {
      this.nextPointLongitude = setterArg;
    }

    /**
     * Builds a fourteen-entry map. The byte arrays and lists go in by reference, not as copies.
     */
    HashMap toMap() {
      HashMap toMapResult = new HashMap();
      toMapResult.put("crossPointDirection", crossPointDirection);
      toMapResult.put("nextPointDistance", nextPointDistance);
      toMapResult.put("crossPointName", crossPointName);
      toMapResult.put("passPointDistanceAndTimeList", passPointDistanceAndTimeList);
      toMapResult.put("viaAndToPointNameList", viaAndToPointNameList);
      toMapResult.put("facilityInfoListCount", facilityInfoListCount);
      toMapResult.put("backFacilityInfoListCount", backFacilityInfoListCount);
      toMapResult.put("isHighway", isHighway);
      toMapResult.put("isLastGuidance", isLastGuidance);
      toMapResult.put("nextPointIllustrate", nextPointIllustrate);
      toMapResult.put("nextPointDestinationSign", nextPointDestinationSign);
      toMapResult.put("crossPointType", crossPointType);
      toMapResult.put("nextPointLatitude", nextPointLatitude);
      toMapResult.put("nextPointLongitude", nextPointLongitude);

      return toMapResult;
    }
  }

  /**
   * Generated class from Pigeon that represents data sent in messages.
   */
  public static class HighwayLaneInfo {

    private Boolean isPortrait;

    private Boolean useTabletUI;

    /**
     * May be null, which is encoded as a null value under "highwayOutName".
     */
    private String highwayOutName;

    public void setIsPortrait(Boolean setterArg) {
      this.isPortrait = setterArg;
    }

    public void setUseTabletUI(Boolean setterArg) {
      this.useTabletUI = setterArg;
    }

    public void setHighwayOutName(String setterArg) {
      this.highwayOutName = setterArg;
    }

    /**
     * Emits all three keys on every call, null values included.
     */
    HashMap toMap() {
      HashMap toMapResult = new HashMap();
      toMapResult.put("isPortrait", isPortrait);
      toMapResult.put("useTabletUI", useTabletUI);
      toMapResult.put("highwayOutName", highwayOutName);

      return toMapResult;
    }
  }

  /**
   * Generated class from Pigeon that represents data sent in messages.
   */
  public static class ZoomButtonState {

    private Boolean isEnable;

    public void setIsEnable(Boolean setterArg) {
      this.isEnable = setterArg;
    }

    /**
     * Same single key as TrafficInfoState; only the channel it is sent on tells the two apart.
     */
    HashMap toMap() {
      HashMap toMapResult = new HashMap();
      toMapResult.put("isEnable", isEnable);

      return toMapResult;
    }
  }

  /**
   * Generated class from Pigeon that represents data sent in messages.
   */
  public static class RoadChangeState {

    private Boolean isHighway;

    private Boolean isShow;

    public void setIsHighway(Boolean setterArg) {
      this.isHighway = setterArg;
    }

    public void setIsShow(Boolean setterArg) {
      this.isShow = setterArg;
    }

    /**
     * Emits both booleans; the Dart side gets null for any flag that was never set.
     */
    HashMap toMap() {
      HashMap toMapResult = new HashMap();
      toMapResult.put("isHighway", isHighway);
      toMapResult.put("isShow", isShow);

      return toMapResult;
    }
  }

  /**
   * Generated class from Pigeon that represents data sent in messages.
   */
  public static class TrafficInfoState {

    private Boolean isEnable;

    public void setIsEnable(Boolean setterArg) {
      this.isEnable = setterArg;
    }

    /**
     * Encoded for FlutterNaviApi.setTrafficInfoState.
     */
    HashMap toMap() {
      HashMap toMapResult = new HashMap();
      toMapResult.put("isEnable", isEnable);

      return toMapResult;
    }
  }

  /**
   * Generated class from Pigeon that represents data sent in messages.
   */
  public static class VicsTime {

    /**
     * An opaque string that is neither formatted nor parsed here.
     */
    private String time;

    public void setTime(String setterArg) {
      this.time = setterArg;
    }

    HashMap toMap() {
      HashMap toMapResult = new HashMap();
      toMapResult.put("time", time);

      return toMapResult;
    }
  }

  /**
   * Generated class from Pigeon that represents data sent in messages.
   */
  public static class NightMode {

    private Boolean isNightMode;

    public void setIsNightMode(Boolean setterArg) {
      this.isNightMode = setterArg;
    }

    /**
     * Emits the night mode flag under "isNightMode".
     */
    HashMap toMap() {
      HashMap toMapResult = new HashMap();
      toMapResult.put("isNightMode", isNightMode);

      return toMapResult;
    }
  }

  /**
   * Generated class from Pigeon that represents data sent in messages.
   */
  public static class NaviError {

    /**
     * Free-form text, passed through unchanged to FlutterNaviApi.setError.
     */
    private String type;

    public void setType(String setterArg) {
      this.type = setterArg;
    }

    HashMap toMap() {
      HashMap toMapResult = new HashMap();
      toMapResult.put("type", type);

      return toMapResult;
    }
  }

  /**
   * Generated class from Pigeon that represents data sent in messages.
   */
  public static class RouteShownInfo {

    private Boolean isRouteShown;

    /**
     * Called in the showRoute handler to build the "result" value.
     */
    HashMap toMap() {
      HashMap toMapResult = new HashMap();
      toMapResult.put("isRouteShown", isRouteShown);

      return toMapResult;
    }
  }

  /**
   * Generated class from Pigeon that represents data sent in messages.
   */
  public static class PausedInfo {

    private Boolean isPaused;

    /**
     * Called in the pauseNavigation handler to build the "result" value.
     */
    HashMap toMap() {
      HashMap toMapResult = new HashMap();
      toMapResult.put("isPaused", isPaused);

      return toMapResult;
    }
  }

  /**
   * Generated class from Pigeon that represents data sent in messages.
   */
  public static class RouteConditionInfo {

    private Long routeCondition;

    /**
     * Called in the changeRouteCondition handler, with the same key as NaviInfo's routeCondition.
     */
    HashMap toMap() {
      HashMap toMapResult = new HashMap();
      toMapResult.put("routeCondition", routeCondition);

      return toMapResult;
    }
  }
}
