/*
 * Turns route guidance events into spoken Japanese through a TtsEngine and also serves as that
 * engine's TtsCallback. initialize or initializeFromBytes loads a VoiceConfig2, works out the base
 * directory used for %path% and starts the engine asynchronously; onInit later applies the
 * configured voice settings. Phrase templates from the config are filled by formatPhrase, after
 * adjustRoadContext or the matching inline rewrites have normalized place names. Every utterance
 * goes through playTemplate, which checks isPhraseAllowed against currentPhrase under a lock.
 * Guidance is either played at once or queued by queuePhrase into three pending lists, which
 * takeDuePhrase plays once the reported location reaches each entry's distance.
 */
package app.navi.guide;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_DIRECTION;
import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_PHRASE;
import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_ROAD;
import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_STRING;
import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_TRAFFICINFO;
import jp.co.weltalin.android.yjtostts.TtsCallback;
import jp.co.weltalin.android.yjtostts.TtsEngine;

/**
 * Callers must run initialize or initializeFromBytes first, because the engine, the config and the
 * pending lists stay null until then.
 */
public class VoiceGuide implements TtsCallback {
    /**
     * Created by initEngine or initEngineFromBytes and set back to null by release. isSpeaking and
     * onInit check for null before they use it.
     */
    TtsEngine engine = null;
    /**
     * Type of the utterance last accepted by playTemplate or set by markNavigationStart.
     * isPhraseAllowed compares each new phrase against it, and PHRASE_NONE or null lets any phrase
     * through.
     */
    YNTYPE_PHRASE currentPhrase = YNTYPE_PHRASE.PHRASE_NONE;
    /**
     * Id returned by the most recent speak call; onDone compares finished ids against it.
     */
    private long lastPlayId;

    /**
     * Phrases built by queuePhrase. takeDuePhrase plays and removes at most one per call, when the
     * location falls inside that entry's grace window.
     */
    ArrayList<PhraseEntry> pendingPhrases;
    /**
     * Continuation entries whose text was formatted with the node's roadNumber. The first entry
     * whose distance the location reaches is played, and then the whole list is dropped.
     */
    ArrayList<PhraseEntry> pendingContinuous;
    /**
     * Holds entries only when roadNumber lies strictly between lowerDistance and distance. One is
     * played when the location falls in that same open interval, and then the list is cleared.
     */
    ArrayList<PhraseEntry> pendingRanges;
    /**
     * Road type of the last queued node. takeDuePhrase uses it to pick the default grace margins:
     * +20/-80 on a highway and +10/-40 elsewhere.
     */
    YNTYPE_ROAD currentRoad;
    /**
     * Set once queuePhrase has filled the lists; clearPending resets it.
     */
    boolean processed;
    /**
     * Controls only whether head and tail sound files are attached. The text is still spoken when
     * this is false.
     */
    private boolean enabled = true;
    /**
     * Copied into a local before each use, so the null check and the call act on the same
     * reference.
     */
    private PlaybackListener progressListener;
    /**
     * True only while playContinuousPhrase or queueContinuousPhrase runs. It tells formatPhrase to
     * keep %continuous% markers instead of dropping them.
     */
    private boolean inContinuous = false;
    /**
     * Resource directory without a trailing slash. It is put in place of %path% in dictionary and
     * sound file paths.
     */
    String basePath;

    VoiceConfig2 config;
    /**
     * Receives progress, completion and init results from the engine callbacks; it is assigned
     * only after initAsync has been called.
     */
    private ProgressListener callback = null;
    /**
     * Guards the isPhraseAllowed check and the currentPhrase update together, so two concurrent
     * playTemplate calls are checked one after the other.
     */
    private final Object lock = new Object();
    StringBundle request;
    private Context context;

    /**
     * Speaks one prepared phrase and returns the engine's utterance id. It returns 0 when the
     * phrase or its text is null or empty, when an offset is outside 0 to 1000, or when
     * isPhraseAllowed refuses it. Head and tail sound files are read on every call and handed to
     * the engine; both are cleared right after speak so they do not carry over to the next
     * utterance.
     */
    private long playTemplate(PhraseEntry phrase, int priority) {

        if (phrase == null || phrase.text == null || phrase.text.equals("") || phrase.headOffset > 1000
                || phrase.tailOffset > 1000 || phrase.headOffset < 0 || phrase.tailOffset < 0) {
            return 0;
        }

        synchronized (lock) {

            if (!this.isPhraseAllowed(phrase.phraseType)) {
                return 0;
            }

            // From here the phrase counts as current until onDone sees the id returned below,
            // even when a sound file is missing.
            this.currentPhrase = phrase.phraseType;

        }

        // Volume is set from config before every utterance, not only in onInit.
        engine.setVolume(config.volume);

        // Full-width percent signs become ASCII here. Formatting has already finished by this
        // point, so these signs are never parsed as placeholder delimiters.
        if (phrase.text.contains("％") == true) {
            phrase.text = phrase.text.replaceAll("％", "%");
        }

        byte[] in = null;

        // readFileOrNull resolves %path% itself. A missing or unreadable file gives null, and the
        // phrase is then spoken without that sound.
        if (enabled && phrase.headSoundPath != null && phrase.headSoundPath.equals("") == false) {
            in = this.readFileOrNull(phrase.headSoundPath);

            if (in != null) {
                final PlaybackListener safeProgressListener = progressListener;
                if (safeProgressListener != null)
                    safeProgressListener.onStart(resolvePath(phrase.headSoundPath));
                engine.setFrontAudio(in, phrase.headOffset, 2);
            }
        }

        // The tail sound follows the same rules as the head sound, using tailOffset.
        if (enabled && phrase.tailSoundPath != null && phrase.tailSoundPath.equals("") == false) {
            in = this.readFileOrNull(phrase.tailSoundPath);

            if (in != null) {
                final PlaybackListener safeProgressListener = progressListener;
                if (safeProgressListener != null)
                    safeProgressListener.onStart(resolvePath(phrase.tailSoundPath));
                engine.setBackAudio(in, phrase.tailOffset, 2);
            }
        }

        // The listener receives the final text before speak is called.
        final PlaybackListener safeProgressListener = progressListener;
        if (safeProgressListener != null)
            safeProgressListener.onEnd(phrase.text);

        // Stored so that onDone clears currentPhrase only for the most recent utterance.
        lastPlayId = engine.speak(phrase.text, priority);

        // reset buffer
        engine.setFrontAudio(null, 0, 0);
        engine.setBackAudio(null, 0, 0);

        return lastPlayId;
    }

    /**
     * Maps katakana to hiragana by shifting each character by 12354 - 12450 = -96, the gap between
     * the two Unicode kana blocks; for example カ (U+30AB) becomes か (U+304B). The long-vowel mark
     * ー is kept as it is, because shifting it by -96 would land on a different symbol.
     */
    private String toHiragana(String katakana) {
        int l = katakana.length();
        StringBuilder b = new StringBuilder(l);
        for (int i = 0; i < l; ++i) {
            char c = katakana.charAt(i);
            if (c != 'ー')
                c += 12354 - 12450;
            b.append(c);
        }
        return b.toString();
    }

    /**
     * Parallel to directionKana. A name is spared the appended 口 in wrapPhoneme only when it
     * equals an entry here and its reading ends with the kana at the same index.
     */
    private final String[] directionKanji = { "東", "川東", "下東", "大東", "森東", "太田東", "笠東", "川東", "山東",
            "郷東", "湊東", "山、東", "宮東", "宿東", "西", "大西", "川西", "上西", "宮西", "渚西", "寺西", "小西",
            "江西", "宿西", "池西", "城西", "山西", "浜西", "下西", "辻西", "袋西", "新西", "北", "大中尾、川北",
            "南大隅町川北", "都農町川北", "下木佐木、川北", "川北", "山北", "野北", "湊北", "都城市梅北", "梅北", "稲北",
            "林北", "中北", "荒北", "大北", "高宮町大北", "巻北", "南", "大南", "小南", "森南", "川南", "河南", "巻南", };

    /**
     * Readings paired by index with directionKanji, so both arrays must keep the same length and
     * order.
     */
    private final String[] directionKana = { "ひがし", "かわひがし", "しもひがし", "おおひがし", "もりひがし",
            "おおたひがし", "かさひがし", "かわひがし", "やまひがし", "ごうひがし", "みなとひがし", "やまひがし",
            "みやひがし", "しゅくひがし", "にし", "おおにし", "かわにし", "かみにし", "みやにし", "なぎさにし",
            "てらにし", "こにし", "えにし", "しゅくにし", "いけにし", "しろにし", "やまにし", "はまにし",
            "しもにし", "つじにし", "ふくろにし", "しんにし", "きた", "おおなかおかわきた", "みなみおおすみちょうかわきた",
            "つのちょうかわきた", "しもきさきかわきた", "かわきた", "やまきた", "のきた", "みなときた",
            "みやこのじょうしうめきた", "うめきた", "いなきた", "はやしきた", "なかきた", "あらきた", "おおきた",
            "たかみやちょうおおきた", "まききた", "みなみ", "おおみなみ", "こみなみ", "もりみなみ", "かわみなみ",
            "かわみなみ", "まきみなみ", };

    /**
     * Wraps a display name in a phoneme element whose ph attribute carries the hiragana reading,
     * so the engine speaks that reading while the name stays as text. Names ending in a compass
     * kanji get 口 appended unless they are listed in the table. Names of the form 橋 + compass
     * kanji + 詰 get 口 inserted before each 詰.
     */
    private String wrapPhoneme(String name, String ruby) {

        StringBuilder buffer = new StringBuilder();

        buffer.append("<phoneme alphabet=\"x-toshiba-ruby\" ph=\"");
        buffer.append(ruby);
        buffer.append("\">");

        // 東西南北で終わる
        if (name.matches(".+(東|西|南|北)$") == true && ruby.matches(".+(ひがし|にし|みなみ|きた)$") == true) {

            // Example: 駅東 read えきひがし is not in the table, so it becomes 駅東口. 川東 read かわひがし matches
            // index 1 and stays 川東.
            buffer.append(name);

            boolean listed = false;

            // The name must match exactly, while the reading only needs to end with the table
            // kana, so a longer reading still counts.
            for (int i = 0, n = directionKanji.length; i < n; ++i) {
                if (name.equals(directionKanji[i]) == true) {
                    if (ruby.endsWith(directionKana[i]) == true) {
                        listed = true;
                        break;
                    }
                }
            }

            // 一覧にない地名には「口」を付ける
            if (listed == false) {
                buffer.append("口");
            }

        } else if (name.matches(".+橋(東|西|南|北)詰.*$") == true
                && ruby.matches(".+(はし|ばし)(ひがし|にし|みなみ|きた)(つめ|づめ).*$") == true) {

            // 橋東詰
            String[] nameParts = (name + " ").split("詰");
            // A space is appended before the split so that a name ending in 詰 still yields a final
            // element, because split drops trailing empty strings; that lone space is then
            // skipped. Example: 中橋東詰 splits into 中橋東 and a space, which gives 中橋東口詰.
            for (int i = 0, n = nameParts.length - 1; i < n; ++i) {
                buffer.append(nameParts[i]);
                buffer.append("口");
                buffer.append("詰");
            }
            if (nameParts[nameParts.length - 1].equals(" ") == false)
                buffer.append(nameParts[nameParts.length - 1]);

        } else {
            buffer.append(name);
        }

        buffer.append("</phoneme>");

        return buffer.toString();
    }

    /**
     * Reads each dictionary file fully into memory, user dictionaries first, then starts the
     * engine asynchronously with this object as the callback, so completion arrives later through
     * onInit. A read or start failure is rethrown before the fields below are set.
     */
    private void initEngine(String dic, String ctdic, String syndic, String[] userdic, Context context,
            ProgressListener callback) throws Exception {

        engine = new TtsEngine();

        byte[] dicData = null;
        byte[] ctdicData = null;
        byte[] syndicData = null;
        byte[][] userdicData = null;
        int i;

        try {

            if (userdic != null) {
                userdicData = new byte[userdic.length][];
                for (i = 0; i < userdic.length; ++i) {
                    userdicData[i] = this.readFileBytes(userdic[i]);
                }
            }
            dicData = this.readFileBytes(dic);
            ctdicData = this.readFileBytes(ctdic);
            syndicData = this.readFileBytes(syndic);

            this.engine.initAsync(context, this, dicData, ctdicData, syndicData, userdicData);

        } catch (Exception e) {
            throw e;
        }

        this.callback = callback;
        this.currentRoad = YNTYPE_ROAD.ROAD_COMMON;
        this.pendingPhrases = new ArrayList<PhraseEntry>(0);
        this.pendingContinuous = new ArrayList<PhraseEntry>(0);
        this.pendingRanges = new ArrayList<PhraseEntry>(0);
        this.processed = false;
    }

    /**
     * Same as initEngine, but the dictionaries are already in memory. initialize passes null for
     * the user dictionaries when there are none.
     */
    private void initEngineFromBytes(byte[] dicData, byte[] ctdicData, byte[] syndicData, byte[][] userdicData,
            Context context, ProgressListener callback) throws Exception {

        this.engine = new TtsEngine();
        try {
            this.engine.initAsync(context, this, dicData, ctdicData, syndicData, userdicData);
        } catch (Exception e) {
            throw e;
        }

        this.callback = callback;
        this.currentRoad = YNTYPE_ROAD.ROAD_COMMON;
        this.pendingPhrases = new ArrayList<PhraseEntry>(0);
        this.pendingContinuous = new ArrayList<PhraseEntry>(0);
        this.pendingRanges = new ArrayList<PhraseEntry>(0);
        this.processed = false;

    }

    /**
     * Replaces every %path% with basePath. Only the names reported to the progress listener use
     * it.
     */
    private String resolvePath(String path) {
        return path.replaceAll("%path%", basePath);
    }

    /**
     * Reads a whole file by repeatedly filling a buffer sized from available() and appending each
     * filled read to an in-memory stream. Open and read failures are thrown to the caller.
     */
    private byte[] readFileBytes(String path) throws Exception {

        FileInputStream fis = new FileInputStream(path);

        byte[] bufIn = new byte[fis.available()];
        ByteArrayOutputStream bao = new ByteArrayOutputStream();

        while (true) {
            if (fis.read(bufIn) > 0) {
                bao.write(bufIn);
            } else {
                break;
            }
        }

        bao.close();
        fis.close();

        return bao.toByteArray();

    }

    /**
     * Resolves %path% itself, so callers pass the raw configured path. Any failure, including a
     * missing file, returns null instead of throwing.
     */
    private byte[] readFileOrNull(String path) {
        byte[] bufIn = null;
        path = path.replaceAll("%path%", basePath);
        try {
            FileInputStream fis = new FileInputStream(path);
            bufIn = new byte[fis.available()];
            fis.read(bufIn);
            fis.close();

        } catch (Exception e) {
            bufIn = null;
        }

        return bufIn;
    }

    /**
     * Returns a clone of the guidance with name and nameKana rewritten for the phrase type.
     * Highway entry, highway exit and tunnel exit types replace a trailing IC spelling; highway
     * junctions, and tunnel intersections on a highway, replace a trailing JCT. Gate types append
     * 料金所 when it is missing. Ordinary intersections, and tunnel intersections on a common road,
     * get the kana and kanji normalizations. Other types come back unchanged.
     */
    private RouteGuidance adjustRoadContext(YNTYPE_PHRASE phraseType, RouteGuidance context) {

        RouteGuidance dest = context.clone();
        Matcher matcher;
        Pattern pattern;

        if (phraseType == YNTYPE_PHRASE.PHRASE_NOTIFY_ENTER_HIGHWAY
                || phraseType == YNTYPE_PHRASE.PHRASE_NOTIFY_EXIT_HIGHWAY
                || phraseType == YNTYPE_PHRASE.PHRASE_NOTIFY_TUNNEL_EXIT
                || phraseType == YNTYPE_PHRASE.PHRASE_NOTIFY_TUNNEL_EXIT_NEAR_TUNNELEXIT) {

            // ランプ
            pattern = Pattern.compile("(ランプ|インターチェンジ|ＩＣ|ｉｃ|IC|ic)$");
            // The pattern is anchored at the end, so only a suffix is replaced. For example, a
            // name ending in ＩＣ has that suffix swapped for the CONVERT_IC text from the config.
            matcher = pattern.matcher(dest.nameKana);

            if (matcher.find()) {
                dest.nameKana = matcher.replaceAll(this.config.stringTexts[YNTYPE_STRING.CONVERT_IC.ordinal()]);
            }

            matcher = pattern.matcher(dest.name);

            if (matcher.find()) {
                dest.name = matcher.replaceAll(this.config.stringTexts[YNTYPE_STRING.CONVERT_IC.ordinal()]);
            }

        } else if (phraseType == YNTYPE_PHRASE.PHRASE_NOTIFY_INTERSECTION_HIGHWAY
                || (phraseType == YNTYPE_PHRASE.PHRASE_NOTIFY_TUNNEL_INTERSECTION
                        && dest.roadType == YNTYPE_ROAD.ROAD_HIGHWAY)) {

            // 末尾の「JCT」を置き換える
            pattern = Pattern.compile("(ＪＣＴ|ｊｃｔ|JCT|jct)$");

            matcher = pattern.matcher(dest.nameKana);

            if (matcher.find() == true) {
                dest.nameKana = matcher.replaceAll(this.config.stringTexts[YNTYPE_STRING.CONVERT_JCT.ordinal()]);
            }

            matcher = pattern.matcher(dest.name);

            if (matcher.find() == true) {
                dest.name = matcher.replaceAll(this.config.stringTexts[YNTYPE_STRING.CONVERT_JCT.ordinal()]);
            }

        } else if (phraseType == YNTYPE_PHRASE.PHRASE_NOTIFY_GATE_MAIN
                || phraseType == YNTYPE_PHRASE.PHRASE_NOTIFY_GATE_IC) {

            // 末尾に料金所を付ける
            pattern = Pattern.compile("リョウキンジョ$");
            // The reading and the display name are checked separately, so each gets the suffix
            // only if it lacks one. For example, 本線 becomes 本線料金所, while 本線料金所 stays as it is.
            matcher = pattern.matcher(dest.nameKana);

            if (matcher.find() == false) {
                dest.nameKana += "リョウキンジョ";
            }

            pattern = Pattern.compile("料金所$");
            matcher = pattern.matcher(dest.name);

            if (matcher.find() == false) {
                dest.name += "料金所";
            }

            // 交差点。一般道のとき
        } else if (phraseType == YNTYPE_PHRASE.PHRASE_NOTIFY_INTERSECTION
                || (phraseType == YNTYPE_PHRASE.PHRASE_NOTIFY_TUNNEL_INTERSECTION
                        && dest.roadType == YNTYPE_ROAD.ROAD_COMMON)) {

            // コミュニティー
            pattern = Pattern.compile("コミュニティ[^ー]");
            // The match needs some character other than ー after コミュニティ, so a name that ends in
            // コミュニティ is left alone. Once the match succeeds, the replaceAll applies to every
            // occurrence.
            matcher = pattern.matcher(dest.nameKana);

            if (matcher.find() == true) {
                dest.nameKana = dest.nameKana.replaceAll("コミュニティ", "コミュニティー");
            }

            // センター
            pattern = Pattern.compile("センター");
            // When the reading contains センター, every C in the display name, full- or half-width and
            // in either case, is written out as センター. For example, 市民C becomes 市民センター.
            matcher = pattern.matcher(dest.nameKana);

            if (matcher.find() == true) {
                pattern = Pattern.compile("(Ｃ|ｃ|C|c)");
                matcher = pattern.matcher(dest.name);
                if (matcher.find() == true) {
                    dest.name = matcher.replaceAll("センター");
                }
            }

            // 一ッ → 一ツ
            pattern = Pattern.compile("(一ッ|二ッ|三ッ|四ッ|五ッ|六ッ|七ッ|八ッ|九ッ)");
            // If any kanji numeral is followed by ッ, every ッ in the name becomes ツ, not only the
            // one after the numeral.
            matcher = pattern.matcher(dest.name);

            if (matcher.find() == true) {
                dest.name = dest.name.replaceAll("ッ", "ツ");
            }

            // ヶ・ケ → が
            pattern = Pattern.compile("ヶ|ケ");
            // Both ヶ and ケ become が unless the name contains one of the listed exceptions; in that
            // case no ケ in the name is changed.
            matcher = pattern.matcher(dest.name);
            if (matcher.find() == true) {
                if (dest.name.matches(".*(ーケ|メリケン|ケー|フケ|ヒヤケ|ケミカル|ケア).*") == false) {
                    dest.name = matcher.replaceAll("が");
                }
            }

            // ノ → の
            pattern = Pattern.compile("ノ");
            // Every ノ becomes の unless one of the listed exceptions appears anywhere in the name.
            matcher = pattern.matcher(dest.name);
            if (matcher.find() == true) {
                if (dest.name.matches(".*(テクノ|イタノ|ウエノ|モノ|マキノ|ノシャップ).*") == false) {
                    dest.name = matcher.replaceAll("の");
                }
            }

            // が岡 → が丘
            pattern = Pattern.compile("が岡");
            // This runs after the ヶ rewrite, so 桜ヶ岡 first becomes 桜が岡 and then 桜が丘.
            matcher = pattern.matcher(dest.name);
            if (matcher.find() == true) {
                dest.name = matcher.replaceAll("が丘");
            }

        }

        return dest;

    }

    /**
     * Applies colon-separated options from a placeholder token. pre= and suf= are taken only when
     * content is non-empty, default= supplies the value when content is empty, and the prefix and
     * suffix are dropped when the final value is empty. Example: direction:pre=、:suf=方面 with
     * content 北 gives 、北方面, and with empty content and no default it gives an empty string.
     */
    private String applyFormat(String format, String content) {

        String prefix = "";
        String pre = "";
        String suf = "";
        String value = content;

        // The token is split on : and each option on =, so option values cannot contain either
        // character.
        String[] tokens = format.split(":");

        for (String t : tokens) {
            if (t.startsWith("pre") == true && content.equals("") == false) {
                pre = t.split("=")[1];
            } else if (t.startsWith("suf") == true && content.equals("") == false) {
                suf = t.split("=")[1];
            } else if (t.startsWith("default") == true) {
                String[] parts = t.split("=");
                if (content.equals("") == false) {
                    value = content;
                } else {
                    value = parts[1];
                }
            }
        }

        // 値が空なら前後の文字列も付けない
        if (value.equals("") == true) {
            suf = "";
        } else {
            prefix = pre;
        }

        return prefix + value + suf;

    }

    /**
     * Splits the template on %, so placeholders are the tokens between pairs of % signs. Each
     * token whose name matches a key is replaced, and all tokens are joined again without the %
     * signs. Values come from the phrase's distance and from the guidance node; names are wrapped
     * by wrapPhoneme when a kana reading is present.
     */
    private String formatPhrase(PhraseEntry phrase, RouteGuidance node) {

        StringBuilder buffer = new StringBuilder();
        String[] token = phrase.text.split("%");
        int i, r;

        for (i = 0, r = token.length; i < r; ++i) {
            if (token[i].equals("distance") == true || token[i].equals("_distance") == true) {
                StringBuilder dbuffer = new StringBuilder();
                // From 950 up, the distance is rounded half-up to whole kilometres: 950 gives 1,
                // 1499 gives 1 and 1500 gives 2.
                if (phrase.distance >= 950) {
                    if (phrase.distance % 1000 >= 500) {
                        dbuffer.append(String.valueOf(phrase.distance / 1000 + 1));
                    } else {
                        dbuffer.append(String.valueOf(phrase.distance / 1000));
                    }
                    dbuffer.append(this.config.stringTexts[YNTYPE_STRING.UNIT_KILOMETER.ordinal()]);
                } else {

                    // The plain distance key rounds half-up to 100 from 100 on and to 10 below
                    // that: 349 gives 300, 350 gives 400, 44 gives 40 and 45 gives 50. The value
                    // 949 therefore reads as 1000 with the metre unit. The _distance key keeps the
                    // exact value.
                    if (token[i].equals("distance") == true) {

                        if (phrase.distance >= 100) {
                            dbuffer.append(String.valueOf(
                                    phrase.distance / 100 * 100 + ((phrase.distance % 100 >= 50) ? 100 : 0)));
                        } else {
                            dbuffer.append(String.valueOf(
                                    phrase.distance / 10 * 10 + ((phrase.distance % 10 >= 5) ? 10 : 0)));
                        }

                    } else {
                        dbuffer.append(String.valueOf(phrase.distance));
                    }

                    dbuffer.append(this.config.stringTexts[YNTYPE_STRING.UNIT_METER.ordinal()]);
                }

                token[i] = applyFormat(token[i], dbuffer.toString());

            } else if (token[i].equals("distance_jam") == true || token[i].equals("_distance_jam") == true) {
                StringBuilder dbuffer = new StringBuilder();
                if (node.lanes >= 950) {
                    if (node.lanes % 1000 >= 500) {
                        dbuffer.append(String.valueOf(node.lanes / 1000 + 1));
                    } else {
                        dbuffer.append(String.valueOf(node.lanes / 1000));
                    }
                    dbuffer.append(this.config.stringTexts[YNTYPE_STRING.UNIT_KILOMETER.ordinal()]);
                } else {

                    if (token[i].equals("distance_jam") == true) {

                        if (node.lanes >= 100) {
                            dbuffer.append(
                                    String.valueOf(node.lanes / 100 * 100 + ((node.lanes % 100 >= 50) ? 100 : 0)));
                        } else {
                            dbuffer.append(String.valueOf(node.lanes / 10 * 10 + ((node.lanes % 10 >= 5) ? 10 : 0)));
                        }

                    } else {
                        dbuffer.append(String.valueOf(node.lanes));
                    }

                    dbuffer.append(this.config.stringTexts[YNTYPE_STRING.UNIT_METER.ordinal()]);
                }
                token[i] = applyFormat(token[i], dbuffer.toString());

            } else if (token[i].startsWith("intersectionName") == true) {
                // A missing name is formatted as empty text, so applyFormat drops any prefix and
                // suffix or falls back to the default option.
                if (node.name == null || node.name.equals("")) {
                    token[i] = applyFormat(token[i], "");
                } else {
                    String s = (node.nameKana == null || node.nameKana.equals("")) ? node.name
                            : wrapPhoneme(node.name, toHiragana(node.nameKana));
                    token[i] = applyFormat(token[i], s);
                }
            } else if (token[i].startsWith("direction") == true) {
                // An unknown or missing direction skips the append entirely, so the whole
                // placeholder, options included, disappears from the output.
                if (node.direction == null || node.direction == YNTYPE_DIRECTION.DIRECTION_UNKNOWN) {
                    continue;
                } else {
                    // Direction text is looked up in config.directionTexts by the enum's ordinal,
                    // so that array must follow the enum order.
                    token[i] = applyFormat(token[i], this.config.directionTexts[node.direction.ordinal()]);
                }
            } else if (token[i].startsWith("areaDirectionName") == true) {
                if (node.destination == null || node.destination.equals("")) {
                    token[i] = applyFormat(token[i], "");
                } else {
                    String s = (node.destinationKana == null || node.destinationKana.equals(""))
                            ? node.destination
                            : wrapPhoneme(node.destination, toHiragana(node.destinationKana));

                    token[i] = this.applyFormat(token[i], s);
                }
            } else if (token[i].startsWith("roadName") == true) {
                // Uses the next road's name and reading; when there is no reading, the name is
                // passed on as it is.
                String s = (node.nextNameKana == null || node.nextNameKana.equals("")) ? node.nextName
                        : wrapPhoneme(node.nextName, toHiragana(node.nextNameKana));
                token[i] = this.applyFormat(token[i], s);
            } else if (token[i].startsWith("continuous") == true) {
                // Outside continuous mode the marker is dropped. Inside it, the marker is written
                // back with its % signs so that a later split can find and expand it.
                if (this.inContinuous == true) {
                    token[i] = "%continuous%";
                } else {
                    continue;
                }
            } else if (token[i].startsWith("cause") == true) {
                // An unknown traffic cause becomes a bare 、 without going through applyFormat, so
                // the token's options are ignored.
                if (node.trafficType == YNTYPE_TRAFFICINFO.TRAFFICINFO_UNKNOWN) {
                    token[i] = "、";
                } else {
                    token[i] = this.applyFormat(token[i], this.config.trafficTexts[node.trafficType.ordinal()]);
                }
            } else if (token[i].startsWith("control") == true) {
                // The sub-type's text comes from the same trafficTexts array, indexed by the
                // sub-type's ordinal.
                token[i] = this.applyFormat(token[i], this.config.trafficTexts[node.trafficSubType.ordinal()]);
            } else if (token[i].startsWith("speed") == true) {
                // Takes node.distance truncated to int and appends the kilometre unit text.
                StringBuilder dbuffer = new StringBuilder();
                dbuffer.append(String.valueOf((int) (node.distance)));
                dbuffer.append(this.config.stringTexts[YNTYPE_STRING.UNIT_KILOMETER.ordinal()]);
                token[i] = this.applyFormat(token[i], dbuffer.toString());
            }

            buffer.append(token[i]);
        }

        return buffer.toString();

    }

    /**
     * With a jingle, the configured jingle file plays before the text, using preJingle as the head
     * offset and postJingle as the tail offset. An offset outside 0 to 1000 makes playTemplate
     * return 0 without speaking.
     */
    public long playText(String content, int priority, boolean withJingle) {

        String format = null;
        int offset = 0;
        int tail = 0;

        if (withJingle == true) {
            format = this.config.jingleFile;
            offset = this.config.preJingle;
            tail = this.config.postJingle;
        }

        return this.playTextWithReading(content, format, null, offset, tail, priority);

    }

    /**
     * Builds a PHRASE_STRING entry, so isPhraseAllowed judges it by that type. readingPath plays
     * before the text and formatPath after it.
     */
    public long playTextWithReading(String content, String readingPath, String formatPath, int offset, int tail,
            int priority) {

        PhraseEntry test = new PhraseEntry();

        test.text = content;
        test.headSoundPath = readingPath;
        test.tailSoundPath = formatPath;
        test.headOffset = offset;
        test.tailOffset = tail;
        test.phraseType = YNTYPE_PHRASE.PHRASE_STRING;

        return this.playTemplate(test, priority);
    }

    /**
     * Plays the first configured entry for types that are spoken without guidance data, at
     * priority 10000. The listed types return 0 here; playPhraseWithContext or the queueing
     * methods handle them.
     */
    public long playPhrase(YNTYPE_PHRASE phraseType) {

        if (phraseType == YNTYPE_PHRASE.PHRASE_NOTIFY_INTERSECTION
                || phraseType == YNTYPE_PHRASE.PHRASE_NOTIFY_INTERSECTION_HIGHWAY
                || phraseType == YNTYPE_PHRASE.PHRASE_NOTIFY_ENTER_HIGHWAY
                || phraseType == YNTYPE_PHRASE.PHRASE_NOTIFY_EXIT_HIGHWAY
                || phraseType == YNTYPE_PHRASE.PHRASE_NOTIFY_GATE_MAIN
                || phraseType == YNTYPE_PHRASE.PHRASE_NOTIFY_GATE_IC

                || phraseType == YNTYPE_PHRASE.PHRASE_TRAFFICINFO_JAM_DISTANCE
                || phraseType == YNTYPE_PHRASE.PHRASE_TRAFFICINFO_RESTRICTION) {
            return 0;
        }

        // Only the group's first entry is spoken, and its text does not pass through formatPhrase.
        return this.playTemplate(this.config.phraseGroups[phraseType.ordinal()].phrases.get(0), 10000);

    }

    /**
     * Formats and plays the first configured entry for the listed types, and returns 0 for all
     * other types. A jam-distance phrase is spoken only when context.lanes is at least 500, so a
     * smaller value also returns 0.
     */
    public long playPhraseWithContext(YNTYPE_PHRASE phraseType, RouteGuidance context) {

        if ((phraseType == YNTYPE_PHRASE.PHRASE_TRAFFICINFO_JAM_DISTANCE && context.lanes >= 500)
                || phraseType == YNTYPE_PHRASE.PHRASE_TRAFFICINFO_RESTRICTION) {

            PhraseEntry e = this.config.phraseGroups[phraseType.ordinal()].phrases.get(0).clone();

            // roadNumber becomes the phrase distance, so %distance% in a jam or restriction phrase
            // speaks the context's roadNumber, rounded as formatPhrase does.
            e.distance = context.roadNumber;
            e.text = this.formatPhrase(e, context);
            return this.playTemplate(e, 10000);

        } else if (phraseType == YNTYPE_PHRASE.PHRASE_NOTIFY_LIMIT_SPEED) {

            PhraseEntry e = this.config.phraseGroups[phraseType.ordinal()].phrases.get(0).clone();

            e.text = this.formatPhrase(e, context);
            return this.playTemplate(e, 10000);

        } else if (phraseType == YNTYPE_PHRASE.PHRASE_NOTIFY_TUNNEL_INTERSECTION_STRAIGHT
                || phraseType == YNTYPE_PHRASE.PHRASE_NOTIFY_TUNNEL_INTERSECTION
                || phraseType == YNTYPE_PHRASE.PHRASE_NOTIFY_TUNNEL_EXIT
                || phraseType == YNTYPE_PHRASE.PHRASE_NOTIFY_TUNNEL_INTERSECTION_NEAR_TUNNELEXIT
                || phraseType == YNTYPE_PHRASE.PHRASE_NOTIFY_TUNNEL_EXIT_NEAR_TUNNELEXIT) {

            // Tunnel types are normalized by adjustRoadContext first; the speed-limit branch above
            // formats the raw context instead.
            PhraseEntry test = this.config.phraseGroups[phraseType.ordinal()].phrases.get(0).clone();

            test.text = this.formatPhrase(test, this.adjustRoadContext(phraseType, context));

            return this.playTemplate(test, 10000);
        }
        return 0;
    }

    // 連続する案内をまとめて再生する
    public long playContinuousPhrase(YNTYPE_PHRASE basePhraseType, RouteGuidance baseContext,
            List<YNTYPE_PHRASE> continuePhraseTypes, List<RouteGuidance> continueContexts) {

        // Formats the base phrase while inContinuous keeps its %continuous% markers, then walks
        // the result. Each marker is paired by position with the next type and context and
        // replaced by the base group's continuousText. The whole text built so far is then
        // formatted again against that adjusted context. Markers beyond the shorter of the two
        // lists are dropped.
        PhraseEntry basePhrase = this.config.phraseGroups[basePhraseType.ordinal()].phrases.get(0).clone();
        int index;
        String[] token;

        this.inContinuous = true;

        basePhrase.text = this.formatPhrase(basePhrase, this.adjustRoadContext(basePhraseType, baseContext));

        token = basePhrase.text.split("%");
        StringBuilder buffer = new StringBuilder();

        index = 0;

        // After each expansion the buffer is reset to the newly formatted text, so later plain
        // tokens are appended after the expanded continuation.
        for (int i = 0, r = token.length; i < r; ++i) {
            if (token[i].startsWith("continuous") == true) {
                if (index >= continuePhraseTypes.size() || index >= continueContexts.size()) {
                    continue;
                }

                RouteGuidance dest = this.adjustRoadContext(continuePhraseTypes.get(index), continueContexts.get(index));
                // The continuation text comes from the base type's group, not from the next type's
                // group.
                token[i] = this.config.phraseGroups[basePhraseType.ordinal()].continuousText;

                basePhrase.text += token[i];

                basePhrase.text = this.formatPhrase(basePhrase, dest);
                buffer.delete(0, buffer.length());
                buffer.append(basePhrase.text);

                ++index;

            } else {
                buffer.append(token[i]);
                basePhrase.text = buffer.toString();
            }

        }

        // Reset before playing so that later formatPhrase calls drop markers again.
        this.inContinuous = false;

        return this.playTemplate(basePhrase, 10000);

    }

    /**
     * Forwards engine progress for an utterance id to the callback given at init.
     */
    @Override
    public void onStart(long id, int progress) {
        this.callback.onProgress(id, progress);
    }

    /**
     * Clears currentPhrase only when the finished id is the most recent one, so an older utterance
     * that ends late does not lift the restrictions of a newer one. The callback is notified in
     * every case.
     */
    @Override
    public void onDone(long id) {

        if (lastPlayId == id) {
            this.currentPhrase = YNTYPE_PHRASE.PHRASE_NONE;
        }

        this.callback.onComplete(id);
    }

    /**
     * Called once the asynchronous engine start has finished; on success the voice settings from
     * config are applied. The callback's onError runs in both cases, so a null argument there
     * signals a successful start.
     */
    @Override
    public synchronized void onInit(Exception error) {

        if (error == null && engine != null) {
            engine.setProsodyRange(config.prosody);
            engine.setSpeed(config.speed);
            engine.setVolume(config.volume);
            engine.setPitch(config.pitch);
            engine.setVolumeLevel(config.depth);
            engine.setFocusParams(3, 1);
        }
        this.callback.onError(error);
    }

    /**
     * Prepares timed guidance for one upcoming node of the six listed guidance types that has a
     * positive roadNumber. It returns 0 when entries are queued and -1 otherwise. The node is
     * cloned and its names are normalized as adjustRoadContext does, previous pending entries are
     * cleared, and the first config group of this type supplies three kinds of entry.
     */
    public int queuePhrase(YNTYPE_PHRASE type, RouteGuidance node) {

        PhraseEntry dest;
        // CTCまたはGATE

        if ((type == YNTYPE_PHRASE.PHRASE_NOTIFY_INTERSECTION
                || type == YNTYPE_PHRASE.PHRASE_NOTIFY_INTERSECTION_HIGHWAY
                || type == YNTYPE_PHRASE.PHRASE_NOTIFY_ENTER_HIGHWAY
                || type == YNTYPE_PHRASE.PHRASE_NOTIFY_EXIT_HIGHWAY
                || type == YNTYPE_PHRASE.PHRASE_NOTIFY_GATE_MAIN
                || type == YNTYPE_PHRASE.PHRASE_NOTIFY_GATE_IC) && node.roadNumber > 0) {

            RouteGuidance context = node.clone();
            Pattern pattern;
            Matcher matcher;

            // ランプの場合
            if (type == YNTYPE_PHRASE.PHRASE_NOTIFY_ENTER_HIGHWAY
                    || type == YNTYPE_PHRASE.PHRASE_NOTIFY_EXIT_HIGHWAY) {

                // ランプ
                pattern = Pattern.compile("(ランプ|インターチェンジ|ＩＣ|ｉｃ|IC|ic)$");
                matcher = pattern.matcher(context.nameKana);

                if (matcher.find()) {
                    context.nameKana = matcher.replaceAll(this.config.stringTexts[YNTYPE_STRING.CONVERT_IC.ordinal()]);
                }

                matcher = pattern.matcher(context.name);

                if (matcher.find()) {
                    context.name = matcher.replaceAll(this.config.stringTexts[YNTYPE_STRING.CONVERT_IC.ordinal()]);
                }

            }
            // JCTの場合
            else if (type == YNTYPE_PHRASE.PHRASE_NOTIFY_INTERSECTION_HIGHWAY) {

                // 末尾の「JCT」を置き換える
                pattern = Pattern.compile("(ＪＣＴ|ｊｃｔ|JCT|jct)$");

                matcher = pattern.matcher(context.nameKana);

                if (matcher.find()) {
                    context.nameKana = matcher.replaceAll(this.config.stringTexts[YNTYPE_STRING.CONVERT_JCT.ordinal()]);
                }

                matcher = pattern.matcher(context.name);

                if (matcher.find()) {
                    context.name = matcher.replaceAll(this.config.stringTexts[YNTYPE_STRING.CONVERT_JCT.ordinal()]);
                }

            }
            // GATEの場合
            else if (type == YNTYPE_PHRASE.PHRASE_NOTIFY_GATE_MAIN
                    || type == YNTYPE_PHRASE.PHRASE_NOTIFY_GATE_IC) {

                // 末尾に料金所を付ける
                pattern = Pattern.compile("リョウキンジョ$");
                matcher = pattern.matcher(context.nameKana);

                if (matcher.find() == false) {
                    context.nameKana += "リョウキンジョ";
                }

                pattern = Pattern.compile("料金所$");
                matcher = pattern.matcher(context.name);

                if (matcher.find() == false) {
                    context.name += "料金所";
                }

            }

            // 交差点の場合
            else if (type == YNTYPE_PHRASE.PHRASE_NOTIFY_INTERSECTION) {

                // コミュニティー
                pattern = Pattern.compile("コミュニティ[^ー]");
                // Only the plain intersection type reaches these rewrites here; tunnel types are
                // not accepted by this method.
                matcher = pattern.matcher(context.nameKana);

                if (matcher.find() == true) {
                    context.nameKana = context.nameKana.replaceAll("コミュニティ", "コミュニティー");
                }

                // センター
                pattern = Pattern.compile("センター");
                matcher = pattern.matcher(context.nameKana);

                if (matcher.find() == true) {
                    pattern = Pattern.compile("(Ｃ|ｃ|C|c)");
                    matcher = pattern.matcher(context.name);
                    if (matcher.find() == true) {
                        context.name = matcher.replaceAll("センター");
                    }
                }

                // 一ッ → 一ツ
                pattern = Pattern.compile("(一ッ|二ッ|三ッ|四ッ|五ッ|六ッ|七ッ|八ッ|九ッ)");
                matcher = pattern.matcher(context.name);

                if (matcher.find() == true) {
                    context.name = context.name.replaceAll("ッ", "ツ");
                }

                // ヶ・ケ → が
                pattern = Pattern.compile("ヶ|ケ");
                matcher = pattern.matcher(context.name);
                if (matcher.find() == true) {
                    if (context.name.matches(".*(ーケ|メリケン|ケー|フケ|ヒヤケ|ケミカル|ケア).*") == false) {
                        context.name = matcher.replaceAll("が");
                    }
                }

                // ノ → の
                pattern = Pattern.compile("ノ");
                matcher = pattern.matcher(context.name);
                if (matcher.find() == true) {
                    if (context.name.matches(".*(テクノ|イタノ|ウエノ|モノ|マキノ|ノシャップ).*") == false) {
                        context.name = matcher.replaceAll("の");
                    }
                }

                // が岡 → が丘
                pattern = Pattern.compile("が岡");
                matcher = pattern.matcher(context.name);
                if (matcher.find() == true) {
                    context.name = matcher.replaceAll("が丘");
                }

            }

            // Each new node replaces everything queued for the previous one, including continuous
            // and range entries.
            this.clearPending();

            if (this.processed != true) {

                // Stops at the first group whose phraseType matches; null groups are skipped.
                for (PhraseGroup group : config.phraseGroups) {

                    if (group == null || group.phraseType != type) {
                        continue;
                    }

                    for (PhraseEntry p : group.phrases) {
                        // An entry is queued only if roadNumber is at least the entry's distance.
                        // For example, with roadNumber 700, entries at 300 and 700 are kept and
                        // one at 1000 is not.
                        if (context.roadNumber >= p.distance) {
                            dest = p.clone();
                            dest.text = formatPhrase(dest, context);
                            this.pendingPhrases.add(dest);
                        }
                    }

                    for (PhraseEntry p : group.continuousPhrases) {
                        if (context.roadNumber >= p.distance) {
                            dest = p.clone();
                            // The distance is swapped for roadNumber only while formatting, so
                            // %distance% speaks the node's value while the entry still fires at
                            // its own distance in takeDuePhrase.
                            int tmp = dest.distance;
                            dest.distance = context.roadNumber;

                            dest.text = formatPhrase(dest, context);
                            dest.distance = tmp;
                            this.pendingContinuous.add(dest);
                        }
                    }

                    for (PhraseEntry p : group.rangePhrases) {
                        // Both bounds are exclusive. With lowerDistance 100 and distance 500, a
                        // roadNumber of 300 qualifies, but 100 and 500 do not.
                        if (context.roadNumber < p.distance && context.roadNumber > p.lowerDistance) {
                            dest = p.clone();
                            dest.text = this.formatPhrase(dest, context);
                            this.pendingRanges.add(dest);
                        }
                    }

                    break;
                }

                // currentRoad follows the node, so takeDuePhrase picks the matching grace margins.
                this.currentRoad = context.roadType;
                this.processed = true;
                return 0;
            }

            return -1;
        }
        return -1;
    }

    /**
     * Queues the node as queuePhrase does and then adds the next node's guidance to each pending
     * phrase. Both types must be in the listed sets, otherwise -1 is returned and nothing is
     * queued. inContinuous is set first so that queuePhrase keeps %continuous% markers in the
     * queued text.
     */
    public int queueContinuousPhrase(YNTYPE_PHRASE type, RouteGuidance node, YNTYPE_PHRASE nextType,
            RouteGuidance nextNode) {

        // CTCまたはGATE
        if ((type == YNTYPE_PHRASE.PHRASE_NOTIFY_INTERSECTION
                || type == YNTYPE_PHRASE.PHRASE_NOTIFY_INTERSECTION_HIGHWAY
                || type == YNTYPE_PHRASE.PHRASE_NOTIFY_ENTER_HIGHWAY
                || type == YNTYPE_PHRASE.PHRASE_NOTIFY_EXIT_HIGHWAY
                || type == YNTYPE_PHRASE.PHRASE_NOTIFY_GATE_MAIN
                || type == YNTYPE_PHRASE.PHRASE_NOTIFY_GATE_IC)
                // CTCまたはTRANSIT/GOAL
                && (nextType == YNTYPE_PHRASE.PHRASE_NOTIFY_INTERSECTION
                        || nextType == YNTYPE_PHRASE.PHRASE_NOTIFY_INTERSECTION_HIGHWAY
                        || nextType == YNTYPE_PHRASE.PHRASE_NOTIFY_ENTER_HIGHWAY
                        || nextType == YNTYPE_PHRASE.PHRASE_NOTIFY_EXIT_HIGHWAY
                        || nextType == YNTYPE_PHRASE.PHRASE_NOTIFY_TRANSITPOINT
                        || nextType == YNTYPE_PHRASE.PHRASE_NOTIFY_GOAL
                        || nextType == YNTYPE_PHRASE.PHRASE_NOTIFY_GATE_MAIN
                        || nextType == YNTYPE_PHRASE.PHRASE_NOTIFY_GATE_IC)) {

            this.inContinuous = true;

            int ret = -1;

            if (this.queuePhrase(type, node) == 0) {
                ret = 0;
            }

            // Only pendingPhrases receive the continuation; continuous and range entries keep
            // their text.
            for (PhraseEntry p : this.pendingPhrases) {

                String[] token = p.text.split("%");
                StringBuilder buffer = new StringBuilder();

                for (int i = 0, r = token.length; i < r; ++i) {
                    // Here the continuation comes from the next type's group, unlike
                    // playContinuousPhrase, which takes it from the base type.
                    if (token[i].startsWith("continuous") == true
                            && this.config.phraseGroups[nextType.ordinal()] != null) {
                        token[i] = this.config.phraseGroups[nextType.ordinal()].continuousText;
                    }
                    buffer.append(token[i]);
                }

                p.text = buffer.toString();
                // Formatting against nextNode fills the placeholders brought in by the
                // continuation text; the phrase's own placeholders were already filled by
                // queuePhrase.
                p.text = this.formatPhrase(p, nextNode);

            }

            this.inContinuous = false;

            return ret;

        } else {
            return -1;
        }
    }

    /**
     * 音声エンジンを解放します。
     */
    public synchronized void release() throws Exception {
        // Once the engine is dropped, isSpeaking reports false until initialize runs again.
        this.engine.release();
        this.engine = null;

    }

    /**
     * 音声ガイドを初期化します。
     *
     * @param request
     *            リソースの在り処などの情報
     * @param context
     *            コンテキスト
     * @param callback
     *            コールバック
     */
    public void initialize(StringBundle request, Context context, ProgressListener callback) throws Exception {

        // request and context are required; callback is not checked here.
        if (request == null || context == null) {
            throw new Exception("null");
        }

        this.request = request.clone();
        this.context = context;

        this.config = new VoiceConfig2();

        // loadVoice reads the configuration from the request's primary and secondary values. A
        // result of -1 stops setup before any engine work.
        if (this.config.loadVoice(this.request.primary, this.request.secondary) == -1)
            throw new Exception("XML Parse Error");

        // The trailing slash is stripped so that a template written as %path%/name resolves with a
        // single slash. For example, a tertiary of voice/ gives basePath voice, and %path%/dic
        // resolves to voice/dic.
        if (this.request.tertiary.endsWith("/")) {
            int len = this.request.tertiary.length();
            this.basePath = this.request.tertiary.substring(0, len - 1);
        } else {
            this.basePath = this.request.tertiary;
        }

        // Each dictionary path from the config gets %path% replaced; paths without it are used
        // unchanged.
        String speechPhonemeDB = this.config.languageDic;
        if (speechPhonemeDB.indexOf("%path%") != -1) {
            speechPhonemeDB = speechPhonemeDB.replaceAll("%path%", this.basePath);
        }

        String speechProsodyDB = this.config.prosodyDic;
        if (speechProsodyDB.indexOf("%path%") != -1) {
            speechProsodyDB = speechProsodyDB.replaceAll("%path%", this.basePath);
        }

        String speechVoiceDB = this.config.voiceDic;
        if (speechVoiceDB.indexOf("%path%") != -1) {
            speechVoiceDB = speechVoiceDB.replaceAll("%path%", this.basePath);
        }

        String[] speechUserDB = null;

        // User dictionaries are optional. With none, null is passed on and initEngine skips
        // reading them.
        if (this.config.userDictionary.isEmpty() == false) {

            speechUserDB = this.config.userDictionary.toArray(new String[0]);

            for (int i = 0; i < speechUserDB.length; ++i) {
                if (speechUserDB[i].indexOf("%path%") != -1) {
                    speechUserDB[i] = speechUserDB[i].replaceAll("%path%", this.basePath);
                } else {
                    speechUserDB[i] = speechUserDB[i];
                }
            }

        }

        // Returns as soon as the engine start is issued; readiness is reported later through
        // onInit.
        initEngine(speechPhonemeDB, speechProsodyDB, speechVoiceDB, speechUserDB, this.context, callback);
    }

    /**
     * Same setup as initialize, but the caller supplies the dictionary bytes, so basePath is
     * resolved only for the sound files named in phrases.
     */
    public void initializeFromBytes(StringBundle request, Context context, ProgressListener callback,
            byte[] dicData, byte[] ctdicData, byte[] syndicData, byte[][] userdic) throws Exception {

        if (request == null || context == null) {
            throw new Exception("null");
        }

        this.request = request.clone();
        this.context = context;

        this.config = new VoiceConfig2();

        if (this.config.loadVoice(this.request.primary, this.request.secondary) == -1)
            throw new Exception("XML Parse Error");

        if (this.request.tertiary.endsWith("/")) {
            int len = this.request.tertiary.length();
            this.basePath = this.request.tertiary.substring(0, len - 1);
        } else {
            this.basePath = this.request.tertiary;
        }

        initEngineFromBytes(dicData, ctdicData, syndicData, userdic, this.context, callback);
    }

    /**
     * Sets currentPhrase directly, outside the lock. The navigation-start rules in isPhraseAllowed
     * then apply until another accepted utterance replaces the value or onDone for lastPlayId
     * clears it.
     */
    public void markNavigationStart() {

        this.currentPhrase = YNTYPE_PHRASE.PHRASE_NAVIGATIONSTART;

    }

    /**
     * False before initialization and after release, as well as when the engine is idle.
     */
    public boolean isSpeaking() {
        return ((engine != null) && (engine.isSpeaking() == true));
    }

    /**
     * Decides from the current and the upcoming phrase type whether a new utterance may start, and
     * allows everything when the current type is PHRASE_NONE or null. Each case either lists the
     * allowed types and refuses the rest, or lists the refused types and allows the rest. Current
     * types without a case allow everything. Example: while PHRASE_NOTIFY_JUNCTION_LEFT is
     * current, a speed-limit or jam phrase is refused and an intersection phrase is accepted.
     */
    private boolean isPhraseAllowed(YNTYPE_PHRASE upcomingPhrase) {

        YNTYPE_PHRASE current = this.currentPhrase;

        if (current == YNTYPE_PHRASE.PHRASE_NONE || current == null) {
            return true;
        }

        switch (current) {
            case PHRASE_NOTIFY_INTERSECTION:
            case PHRASE_NOTIFY_INTERSECTION_HIGHWAY:
            case PHRASE_NOTIFY_ENTER_HIGHWAY:
            case PHRASE_NOTIFY_EXIT_HIGHWAY:
            case PHRASE_NOTIFY_GATE_MAIN:
            case PHRASE_NOTIFY_GATE_IC:

                switch (upcomingPhrase) {
                    case PHRASE_NOTIFY_INTERSECTION:
                    case PHRASE_NOTIFY_INTERSECTION_HIGHWAY:
                    case PHRASE_NOTIFY_ENTER_HIGHWAY:
                    case PHRASE_NOTIFY_EXIT_HIGHWAY:
                    case PHRASE_NOTIFY_GATE_MAIN:
                    case PHRASE_NOTIFY_GATE_IC:
                    case PHRASE_NOTIFY_TRANSITPOINT:
                    case PHRASE_NOTIFY_GOAL:
                    case PHRASE_NOTIFY_AROUND_VIA_POINT:
                    case PHRASE_NOTIFY_AROUND_GOAL:
                    case PHRASE_NAVIGATIONSTART:
                    case PHRASE_OPTIMUM_REROUTE:
                    case PHRASE_NOTIFY_TUNNEL_INTERSECTION_STRAIGHT:
                    case PHRASE_NOTIFY_TUNNEL_INTERSECTION:
                    case PHRASE_NOTIFY_TUNNEL_EXIT:
                    case PHRASE_NOTIFY_TUNNEL_INTERSECTION_NEAR_TUNNELEXIT:
                    case PHRASE_NOTIFY_TUNNEL_EXIT_NEAR_TUNNELEXIT:
                        return true;
                    case PHRASE_NOTIFY_LIMIT_SPEED:
                        // Among these six current types, a speed-limit phrase may follow only
                        // PHRASE_NOTIFY_GATE_MAIN.
                        return this.currentPhrase == YNTYPE_PHRASE.PHRASE_NOTIFY_GATE_MAIN;
                    default:
                        return false;
                }

            case PHRASE_NOTIFY_JUNCTION_LEFT:
            case PHRASE_NOTIFY_JUNCTION_RIGHT:
            case PHRASE_NOTIFY_JUNCTION_MAIN_LEFT:
            case PHRASE_NOTIFY_JUNCTION_MAIN_RIGHT:
            case PHRASE_NOTIFY_EXCLSV_LANE_LEFT:
            case PHRASE_NOTIFY_EXCLSV_LANE_RIGHT:
            case PHRASE_NOTIFY_EXCLSV_LANE_BOTH:
            case PHRASE_NOTIFY_NOT_STRAIGHT:

                switch (upcomingPhrase) {
                    case PHRASE_NOTIFY_LIMIT_SPEED:
                    case PHRASE_NOTIFY_ZONE30_IN:
                    case PHRASE_NOTIFY_ZONE30_OUT:
                    case PHRASE_NOTIFY_STOP_POINT:
                    case PHRASE_NOTIFY_RAILWAY:
                    case PHRASE_NOTIFY_ORBIS_POINT:
                    case PHRASE_NOTIFY_ORBIS_POINT_NEAR:
                    case PHRASE_NOTIFY_ORBIS_POINT_JUST:
                    case PHRASE_TRAFFICINFO_JAM_DISTANCE:
                    case PHRASE_TRAFFICINFO_RESTRICTION:
                        return false;
                    default:
                        return true;
                }

            case PHRASE_NOTIFY_ORBIS_POINT:
            case PHRASE_NOTIFY_ORBIS_POINT_NEAR:
            case PHRASE_NOTIFY_ORBIS_POINT_JUST:

                switch (upcomingPhrase) {
                    case PHRASE_NOTIFY_LIMIT_SPEED:
                    case PHRASE_NOTIFY_ZONE30_IN:
                    case PHRASE_NOTIFY_ZONE30_OUT:
                        return false;
                    default:
                        return true;
                }

            case PHRASE_TRAFFICINFO_JAM_DISTANCE:
            case PHRASE_TRAFFICINFO_RESTRICTION:

                switch (upcomingPhrase) {
                    case PHRASE_NOTIFY_ORBIS_POINT:
                    case PHRASE_NOTIFY_ORBIS_POINT_NEAR:
                    case PHRASE_NOTIFY_ORBIS_POINT_JUST:
                        return false;
                    default:
                        return true;
                }

            case PHRASE_NOTIFY_STOP_POINT:
            case PHRASE_NOTIFY_RAILWAY:

                // 序数で判定する
                switch (upcomingPhrase.ordinal()) {
                    // Matches the upcoming type by its position in YNTYPE_PHRASE, so reordering or
                    // inserting enum constants changes which phrases are refused here.
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 29:
                    case 37:
                    case 38:
                    case 39:
                        return false;
                    default:
                        return true;
                }

            case PHRASE_NOTIFY_ZONE30_IN:
            case PHRASE_NOTIFY_ZONE30_OUT:

                switch (upcomingPhrase) {
                    case PHRASE_NOTIFY_LIMIT_SPEED:
                    case PHRASE_TRAFFICINFO_JAM_DISTANCE:
                    case PHRASE_TRAFFICINFO_RESTRICTION:
                        return false;
                    default:
                        return true;
                }

            case PHRASE_NOTIFY_LIMIT_SPEED:

                // While a speed-limit phrase is current, the main gate, jam and restriction
                // phrases are refused.
                switch (upcomingPhrase) {
                    case PHRASE_NOTIFY_GATE_MAIN:
                    case PHRASE_TRAFFICINFO_JAM_DISTANCE:
                    case PHRASE_TRAFFICINFO_RESTRICTION:
                        return false;
                    default:
                        return true;
                }

            case PHRASE_NOTIFY_AROUND_VIA_POINT:
            case PHRASE_NOTIFY_AROUND_GOAL:

                // Near a via point or the goal, only arrival, start, reroute and tunnel phrases
                // may start.
                switch (upcomingPhrase) {
                    case PHRASE_NOTIFY_TRANSITPOINT:
                    case PHRASE_NOTIFY_GOAL:
                    case PHRASE_NOTIFY_AROUND_VIA_POINT:
                    case PHRASE_NOTIFY_AROUND_GOAL:
                    case PHRASE_NAVIGATIONSTART:
                    case PHRASE_OPTIMUM_REROUTE:
                    case PHRASE_NOTIFY_TUNNEL_INTERSECTION_STRAIGHT:
                    case PHRASE_NOTIFY_TUNNEL_INTERSECTION:
                    case PHRASE_NOTIFY_TUNNEL_EXIT:
                    case PHRASE_NOTIFY_TUNNEL_INTERSECTION_NEAR_TUNNELEXIT:
                    case PHRASE_NOTIFY_TUNNEL_EXIT_NEAR_TUNNELEXIT:
                        return true;
                    default:
                        return false;
                }

            case PHRASE_NOTIFY_TRANSITPOINT:
            case PHRASE_NOTIFY_GOAL:

                switch (upcomingPhrase) {
                    case PHRASE_NOTIFY_TRANSITPOINT:
                    case PHRASE_NOTIFY_GOAL:
                    case PHRASE_NOTIFY_AROUND_GOAL:
                    case PHRASE_NOTIFY_TUNNEL_INTERSECTION_STRAIGHT:
                    case PHRASE_NOTIFY_TUNNEL_INTERSECTION:
                    case PHRASE_NOTIFY_TUNNEL_EXIT:
                    case PHRASE_NOTIFY_TUNNEL_INTERSECTION_NEAR_TUNNELEXIT:
                    case PHRASE_NOTIFY_TUNNEL_EXIT_NEAR_TUNNELEXIT:
                        return true;
                    default:
                        return false;
                }

            case PHRASE_NAVIGATIONSTART:

                switch (upcomingPhrase) {
                    case PHRASE_NOTIFY_LIMIT_SPEED:
                    case PHRASE_NOTIFY_ZONE30_IN:
                    case PHRASE_NOTIFY_ZONE30_OUT:
                    case PHRASE_NOTIFY_STOP_POINT:
                    case PHRASE_NOTIFY_RAILWAY:
                        return false;
                    default:
                        return true;
                }

            case PHRASE_OPTIMUM_REROUTE:

                switch (upcomingPhrase) {
                    case PHRASE_NOTIFY_LIMIT_SPEED:
                    case PHRASE_NOTIFY_ZONE30_IN:
                    case PHRASE_NOTIFY_ZONE30_OUT:
                    case PHRASE_NOTIFY_ORBIS_POINT:
                    case PHRASE_NOTIFY_ORBIS_POINT_NEAR:
                    case PHRASE_NOTIFY_ORBIS_POINT_JUST:
                    case PHRASE_NOTIFY_JUNCTION_LEFT:
                    case PHRASE_NOTIFY_JUNCTION_RIGHT:
                    case PHRASE_NOTIFY_EXCLSV_LANE_LEFT:
                    case PHRASE_NOTIFY_EXCLSV_LANE_RIGHT:
                    case PHRASE_NOTIFY_EXCLSV_LANE_BOTH:
                    case PHRASE_NOTIFY_JUNCTION_MAIN_LEFT:
                    case PHRASE_NOTIFY_JUNCTION_MAIN_RIGHT:
                    case PHRASE_NOTIFY_NOT_STRAIGHT:
                        return false;
                    default:
                        return true;
                }

            case PHRASE_NOTIFY_ROADGUIDE_ORBIS_POINT:
            case PHRASE_NOTIFY_ROADGUIDE_ORBIS_POINT_NEAR:
            case PHRASE_NOTIFY_ROADGUIDE_ORBIS_POINT_JUST:

                switch (upcomingPhrase) {
                    case PHRASE_NOTIFY_LIMIT_SPEED:
                    case PHRASE_NOTIFY_ZONE30_IN:
                    case PHRASE_NOTIFY_ZONE30_OUT:
                        return false;
                    default:
                        return true;
                }

            case PHRASE_NOTIFY_TUNNEL_INTERSECTION_STRAIGHT:
            case PHRASE_NOTIFY_TUNNEL_INTERSECTION:
            case PHRASE_NOTIFY_TUNNEL_EXIT:
            case PHRASE_NOTIFY_TUNNEL_INTERSECTION_NEAR_TUNNELEXIT:
            case PHRASE_NOTIFY_TUNNEL_EXIT_NEAR_TUNNELEXIT:

                // While a tunnel phrase is current, only other tunnel phrases may start.
                switch (upcomingPhrase) {
                    case PHRASE_NOTIFY_TUNNEL_INTERSECTION_STRAIGHT:
                    case PHRASE_NOTIFY_TUNNEL_INTERSECTION:
                    case PHRASE_NOTIFY_TUNNEL_EXIT:
                    case PHRASE_NOTIFY_TUNNEL_INTERSECTION_NEAR_TUNNELEXIT:
                    case PHRASE_NOTIFY_TUNNEL_EXIT_NEAR_TUNNELEXIT:
                        return true;
                    default:
                        return false;
                }

            default:
                return true;
        }
    }

    /**
     * Passes straight to the engine, so it needs an initialized and unreleased engine.
     */
    public void setPaused(boolean pause) {
        engine.setPaused(pause);

    }

    /**
     * Also resets processed, so the next queuePhrase rebuilds the lists from scratch.
     */
    public void clearPending() {
        processed = false;
        pendingPhrases.clear();
        pendingContinuous.clear();
        pendingRanges.clear();
    }

    /**
     * Plays at most what is due at this location and returns the utterance id, or 0. Continuous
     * entries are checked first and then range entries; when both play, the range id is returned.
     * If either played, or nothing is pending, pendingPhrases is left for a later call. An entry
     * counts as used even when playTemplate refused it and returned 0.
     */
    public long takeDuePhrase(int location) throws Exception {
        boolean consumed = false;
        boolean jammed = false;
        boolean restricted = false;
        long code = 0;

        if (pendingContinuous.isEmpty() == false) {
            for (PhraseEntry p : pendingContinuous) {
                if (location >= p.distance) {
                    code = this.playTemplate(p, 10000);

                    // The whole list is cleared after one entry plays, so each queuePhrase call
                    // yields at most one continuous utterance.
                    pendingContinuous.clear();

                    jammed = true;

                    break;
                }
            }
        }

        if (pendingRanges.isEmpty() == false) {
            for (PhraseEntry p : pendingRanges) {
                if (location < p.distance && location > p.lowerDistance) {
                    code = this.playTemplate(p, 10000);

                    pendingRanges.clear();

                    restricted = true;

                    break;
                }
            }
        }

        // A continuous or range utterance takes this call, and regular phrases wait for the next
        // one.
        if (jammed == true || restricted == true || pendingPhrases.isEmpty() == true) {
            return code;
        }

        int diff;
        int leftGrace;
        int rightGrace;
        PhraseEntry due = null;

        for (PhraseEntry p : pendingPhrases) {
            // Margins of 0 mean the defaults are used, and a non-zero lowerMargin is stored as a
            // positive number and negated here. Example on a highway with distance 1000: location
            // 1015 gives diff 15, which is within 20, so it plays; location 915 gives diff -85,
            // below -80, so it waits.
            rightGrace = (p.upperMargin == 0) ? (currentRoad == YNTYPE_ROAD.ROAD_HIGHWAY ? 20 : 10) : p.upperMargin;
            leftGrace = (p.lowerMargin == 0) ? (currentRoad == YNTYPE_ROAD.ROAD_HIGHWAY ? -80 : -40)
                    : (p.lowerMargin * -1);

            diff = location - p.distance;
            if (diff <= rightGrace && diff >= leftGrace) {

                code = this.playTemplate(p, 10000);
                consumed = true;
                due = p;
                break;
            }
        }

        if (consumed == true) {
            // Only the played entry is removed; the others stay for later locations.
            pendingPhrases.remove(due);
        }
        return code;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Forwards the value to the engine's stopTrack.
     */
    public void setEngineOffset(long offset) {
        engine.stopTrack(offset);

    }

    /**
     * Speaks the text as PHRASE_STRING with no sound files, at priority 10000, the same priority
     * the guidance paths use.
     */
    public long playSimpleText(String content) {
        return this.playTextWithReading(content, null, null, 0, 0, 10000);
    }

}
