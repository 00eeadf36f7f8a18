package stubs;

import com.elvoza.puddingvoice.bean.Point;
import com.elvoza.puddingvoice.bean.Result;
import com.elvoza.puddingvoice.bean.StatusInfo;
import com.elvoza.puddingvoice.bean.WordInfo;
import com.elvoza.puddingvoice.imeiSdk.ImeiEngine;
import com.elvoza.puddingvoice.imeiSdk.databean.HanziCandidate;
import com.elvoza.puddingvoice.imeiSdk.databean.PinyinCandidate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the pinyin engine's native libraries (ime_engine, native_imei_engine), which cannot
 * load on the JVM: a Robolectric shadow of ImeiEngine's static initializer and of the native
 * methods the typing path calls (com.elvoza.puddingvoice.imeiSdk is an instrumented package in
 * src/test/resources/robolectric.properties, for the start and the tests alike). No dictionary:
 * each engine handle keeps the typed codes; a query answers them as the single candidate, the
 * pinyin candidates are the input split into syllables, selecting a candidate consumes the input,
 * and everything else answers a neutral value.
 */
@Implements(ImeiEngine.class)
public class ShadowImeiEngine {
    private static final Pattern SYLLABLE = Pattern.compile(
            "(?:[zcs]h|[bpmfdtnlgkhjqxrzcsyw])?(?:iang|iong|uang|ang|eng|ing|ong|ian|iao|uai|uan|ai|ei|ao|ou|an|en|er|in|un|ia|ie|iu|ua|uo|ui|ue|ve|a|o|e|i|u|v)|.");
    private static final Map<Long, ArrayList<Point>> INPUTS = new HashMap<>();

    @Resetter
    public static void reset() {
        INPUTS.clear();
    }

    @Implementation
    protected static void __staticInitializer__() {
        // the native libraries are not loaded
    }

    private static ArrayList<Point> input(long engine) {
        return INPUTS.computeIfAbsent(engine, k -> new ArrayList<>());
    }

    private static String typed(long engine) {
        StringBuilder sb = new StringBuilder();
        for (Point p : input(engine)) {
            sb.append(p.code);
        }
        return sb.toString();
    }

    private static <T> Result<T> result(T[] list) {
        Result<T> result = Result.empty();
        result.dataList = list;
        return result;
    }

    private static Result<WordInfo> candidates(String typed) {
        Result<WordInfo> result = result(new WordInfo[0]);
        result.localCornerWord = new WordInfo[0];
        if (!typed.isEmpty()) {
            WordInfo word = new WordInfo();
            word.setWord(typed);
            word.alignInfo = String.join("'", syllables(typed));
            result.dataList = new WordInfo[]{word};
        }
        return result;
    }

    private static ArrayList<String> syllables(String typed) {
        ArrayList<String> list = new ArrayList<>();
        Matcher m = SYLLABLE.matcher(typed);
        while (m.find()) {
            list.add(m.group());
        }
        return list;
    }

    @Implementation
    protected static long nativeEngineCreate(String dataPath, String configPath) {
        long engine = INPUTS.size() + 1;
        input(engine);
        return engine;
    }

    @Implementation
    protected static boolean nativeEngineCheck(long engine) {
        return INPUTS.containsKey(engine);
    }

    @Implementation
    protected static boolean nativeEngineInit(long engine) {
        return true;
    }

    @Implementation
    protected static boolean nativeUpdateNativeDebugMode(boolean debug) {
        return true;
    }

    @Implementation
    protected static Result<Integer> nativeEngineSetEngineKeyboardType(long engine, int type) {
        input(engine).clear();
        return Result.empty();
    }

    @Implementation
    protected static Result<WordInfo> nativeEngineQuery(long engine, Point point, int encoding, Object[] mask, int level) {
        if (point != null && point.code != null) {
            Point copy = new Point();
            copy.code = point.code;
            input(engine).add(copy);
        }
        return candidates(typed(engine));
    }

    @Implementation
    protected static Result<WordInfo> nativeEngineEnglishQuery(long engine, Object[] points, int count, Object[] userWordPaths, int index) {
        StringBuilder sb = new StringBuilder();
        for (Object p : points == null ? new Object[0] : points) {
            sb.append(((Point) p).code);
        }
        return candidates(sb.toString());
    }

    /** Backspace: drops the last typed code. */
    @Implementation
    protected static void nativeEngineDelete(long engine) {
        ArrayList<Point> input = input(engine);
        if (!input.isEmpty()) {
            input.remove(input.size() - 1);
        }
    }

    @Implementation
    protected static void nativeEngineClearEngineStatus(long engine) {
        input(engine).clear();
    }

    @Implementation
    protected static ArrayList<Point> nativeEngineGetAllPoint(long engine) {
        return new ArrayList<>(input(engine));
    }

    @Implementation
    protected static String nativeEngineGetRemainingInput(long engine) {
        return typed(engine);
    }

    @Implementation
    protected static Result<PinyinCandidate> nativeEngineGetPinyinCandidates(long engine) {
        String typed = typed(engine);
        ArrayList<PinyinCandidate> list = new ArrayList<>();
        Matcher m = SYLLABLE.matcher(typed);
        while (m.find()) {
            PinyinCandidate c = new PinyinCandidate();
            c.mPinyin = m.group();
            c.mStart = m.start();
            c.mEnd = m.end();
            list.add(c);
        }
        return result(list.toArray(new PinyinCandidate[0]));
    }

    @Implementation
    protected static Result<HanziCandidate> nativeEngineGetHanziCandidates(long engine) {
        return result(new HanziCandidate[0]);
    }

    /** Selecting a candidate consumes the whole input (the candidate is all of it). */
    @Implementation
    protected static Result<Integer> nativeEngineOperateCandidate(long engine, int index, WordInfo word) {
        input(engine).clear();
        return Result.empty();
    }

    @Implementation
    protected static StatusInfo[] nativeEngineGetStatusInfo(long engine) {
        return new StatusInfo[0];
    }
}
