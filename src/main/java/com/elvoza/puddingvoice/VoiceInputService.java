/*
 * Runs dictation, polish and typing in one input method, with a main-looper handler carrying every
 * delayed step. A dictation runs from the record button through the permission check, checkQuota
 * and onAsrUsageResult to startRecording. Recorder chunks are queued into the SSE connection until
 * stopRecording, and onAsrResult then commits the text, saves history and stats, and checks the
 * polish quota whose answer calls polish. The session counter and the thinking view's visibility
 * decide whether a late answer still counts. Typing feeds letters to the core engine, and the
 * number, numpad and symbol keyboards report back through OnKeyboardListener.
 */
package com.elvoza.puddingvoice;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvoza.puddingvoice.bean.AsrResultBean;
import com.elvoza.puddingvoice.bean.PrivilegeUsageBean;
import com.elvoza.puddingvoice.bean.RspMsg;
import com.elvoza.puddingvoice.bean.TextBean;
import com.elvoza.puddingvoice.bean.TextOptimizeDetailBean;
import com.elvoza.puddingvoice.bean.WordInfo;
import com.elvoza.puddingvoice.constant.MemberConfig$UpgradeScene;
import com.elvoza.puddingvoice.constant.ModuleConfig;
import com.elvoza.puddingvoice.db.AppDatabase;
import com.elvoza.puddingvoice.db.HistoryRepository;
import com.elvoza.puddingvoice.db.dao.DictationStatsDao;
import com.elvoza.puddingvoice.db.entity.DictationStatsEntity;
import com.elvoza.puddingvoice.imeiSdk.CommonCore;
import com.elvoza.puddingvoice.imeiSdk.core.InputCore;
import com.elvoza.puddingvoice.imeiSdk.engine.ICoreEngine;
import com.elvoza.puddingvoice.imeiSdk.engine.VivoCoreEngine;
import com.elvoza.puddingvoice.imeiSdk.model.CoreConfig;
import com.elvoza.puddingvoice.network.AsrResultListType;
import com.elvoza.puddingvoice.record.PcmAudioRecorder;
import com.elvoza.puddingvoice.ui.ComposeEdit;
import com.elvoza.puddingvoice.ui.activity.UpgradeProActivity;
import com.elvoza.puddingvoice.ui.keyboard.KeyPreviewManager;
import com.elvoza.puddingvoice.ui.keyboard.NumberKeyboardView;
import com.elvoza.puddingvoice.ui.keyboard.NumpadKeyboardView;
import com.elvoza.puddingvoice.ui.keyboard.OnKeyboardListener;
import com.elvoza.puddingvoice.ui.keyboard.SymbolKeyboardView;
import com.elvoza.puddingvoice.ui.view.CandidatesMoreView;
import com.elvoza.puddingvoice.ui.view.FakeWaveView;
import com.elvoza.puddingvoice.utils.JsonHelper;
import com.elvoza.puddingvoice.utils.TaskRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.data.CommonDialog;
import app.jaldetra.HttpClientProvider;
import app.jaldetra.JaldeTraProcessor;
import app.network.ApiHelper;
import app.network.ApiRequest;
import app.network.RefreshObservable;
import app.network.SseConnection;
import app.ui.adapter.CandidateAdapter;
import app.ui.adapter.CandidateMoreAdapter;
import app.ui.adapter.CandidateSelectListener;
import app.ui.adapter.TextItemAdapter;
import candidate.PinyinSelectedListener;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import logging.Logger;
import privilege.util.ConfigUtils;
import voiceinput.AnimationEndListener;
import voiceinput.AnimationUpdateListener;
import voiceinput.AudioLevelListener;
import voiceinput.IndexedResultConsumer;
import voiceinput.ResponseCallback;
import voiceinput.ResponseConsumer;
import voiceinput.ServiceFunction;
import voiceinput.ServiceTask;
import voiceinput.TaggedResultConsumer;

/**
 * The voice keyboard: a voice panel (record button, wave, recognised and polished texts by scene)
 * and the QWERTY pinyin/English, number, numpad and symbol keyboards. Dictation streams the
 * microphone's PCM to the ASR endpoint and commits the recognised text; the daily quotas are
 * checked with the backend before dictation and before polish.
 */
public class VoiceInputService extends InputMethodService implements OnKeyboardListener,
        CandidateSelectListener, PinyinSelectedListener, KeyboardView.OnKeyboardActionListener {
    private static final String TAG = "VoiceInputService";
    /** The ASR endpoint under ModuleConfig.BASE_URL (the token interceptor never retries it). */
    static final String ASR_PATH = "v1/audio/asr";
    /**
     * Feature key for dictation; onAsrUsageResult treats any echoed key other than POLISH_QUOTA as
     * this one and starts recording when allowed.
     */
    static final String ASR_QUOTA = "asr_daily_count";
    static final String POLISH_QUOTA = "text_optimize_daily";
    /** Scene keys sent to the polish service, in tab order (tv_menu_0..4). */
    static final String[] SCENES = {"general", "work", "love", "elder", "classmate"};
    /**
     * Parallel to SCENES: tab i sends SCENES[i], and updateSceneTabs highlights the tab whose
     * index equals scene.
     */
    static final int[] SCENE_TABS = {R.id.tv_menu_0, R.id.tv_menu_1, R.id.tv_menu_2, R.id.tv_menu_3, R.id.tv_menu_4};
    /**
     * startRecording posts noInputCheck with this delay and stopRecording removes it, so it is
     * still pending only while a dictation keeps running.
     */
    static final long NO_INPUT_MS = 8000L;
    /**
     * onRecordingStopped posts resultTimeout with this delay after the stream ends; onAsrResult
     * removes it as soon as any answer arrives.
     */
    static final long RESULT_TIMEOUT_MS = 15000L;
    /**
     * onVolumeChanged marks the dictation as having heard voice once a level exceeds 0.1;
     * onDelayedTask aborts dictations where that never happened.
     */
    static final float VOICE_LEVEL = 0.1f;
    /**
     * Negative like the platform's special key codes, so they never equal a letter or a character
     * that onKey's default branch commits.
     */
    static final int KEY_SYMBOL = -101;
    static final int KEY_LANGUAGE = -102;

    /**
     * Every delayed task and every view update coming from recorder threads goes through this
     * main-looper handler; onDestroy drops whatever is still queued.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runnables kept as fields so the very same instance can later be removed with
     * handler.removeCallbacks.
     */
    private final Runnable toastHideRunnable = new ServiceTask(this, 5);
    private final Runnable resultTimeout = new ServiceTask(this, 0);
    private final Runnable deleteTick = new ServiceTask(this, 4);
    private final Runnable noInputCheck = new ServiceTask(this, 8);
    /**
     * Holds the quota and polish subscriptions; onDestroy clears it, which disposes them so no
     * answer is delivered after the service is gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final PcmAudioRecorder recorder = new PcmAudioRecorder();
    /**
     * Recorder work runs in this IO-dispatcher scope, so chunk and level callbacks arrive off the
     * main thread.
     */
    private final CoroutineScope recordScope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
    private final CandidateAdapter candidateAdapter = new CandidateAdapter();
    private final TextItemAdapter textItemAdapter = new TextItemAdapter();
    /**
     * Rows of the voice panel: index 0 is the raw recognised text and any later rows are polished
     * variants.
     */
    private final List<TextBean> texts = new ArrayList<>();

    private SseConnection asr;
    private ICoreEngine coreEngine;
    /**
     * 0 for pinyin or 3 for English, as last set by loadCore; KEY_LANGUAGE switches between them.
     */
    private int coreType;
    private KeyPreviewManager keyPreviewManager;
    private Keyboard qwerty;
    private View voiceLayout, recordingView, thinkingView, puddingView, glowView, toastLayout, pinyinPanel, puncOverlay;
    private TextView toastMessage;
    private ProgressBar progressView;
    private FakeWaveView fakeWaveView;
    private ComposeEdit tvCompose;
    private KeyboardView keyboardView;
    private NumberKeyboardView numberKeyboardView;
    private NumpadKeyboardView numpadKeyboardView;
    private SymbolKeyboardView symbolKeyboardView;
    private CandidatesMoreView candidatesMoreView;
    private ValueAnimator toastAnimator, progressAnimator;
    /**
     * recording runs from startRecording until stopRecording or the no-input abort; heardVoice is
     * reset per dictation and set from the recorder thread.
     */
    private boolean recording, heardVoice;
    /**
     * recordMs is the span from start to stop, stored as the dictation's duration by
     * saveDictation.
     */
    private long recordStart, recordMs;
    /** The dictation whose answer is awaited; answers of older ones are dropped. */
    private int session;
    /**
     * Index into SCENES and SCENE_TABS; selectScene lets only 0 be chosen without VIP.
     */
    private int scene;
    /**
     * Text the last dictation committed, or the row text that later replaced it; null before the
     * first answer and from each startRecording on, which makes selectScene and polish stop early.
     */
    private String rawText;

    @Override
    public void onCreate() {
        super.onCreate();
        // The engine is created and registered before loadCore(0), because loadCore calls straight
        // into coreEngine; pinyin is the starting model.
        CommonCore.getInstance().initFiles(this);
        CommonCore.getInstance().init(this);
        coreEngine = new VivoCoreEngine(this);
        InputCore.getInstance().setCoreEngine(coreEngine);
        loadCore(0);
        // One SSE connection object serves every dictation: startRecording connects it, and the
        // abort, timeout and reset paths close it.
        asr = new SseConnection(HttpClientProvider.INSTANCE.getLazyClient().getValue());
        candidateAdapter.service = this;
        candidateAdapter.candidateListener = this;
        textItemAdapter.service = this;
        textItemAdapter.wordListener = new AudioLevelListener(this);
        recorder.setLevelListener(new AudioLevelListener(this));
    }

    /** Loads the engine model: 0 pinyin, 3 English. */
    private void loadCore(int type) {
        // coreType changes only after loadCoreModel returns, so onKey's language toggle always
        // reads the type last loaded.
        CoreConfig config = new CoreConfig();
        config.setCoreType(type);
        coreEngine.loadCoreModel(config);
        coreType = type;
    }

    @Override
    public View onCreateInputView() {
        View root = LayoutInflater.from(this).inflate(R.layout.voice_input_layout, null);
        voiceLayout = root.findViewById(R.id.voice_layout);
        recordingView = root.findViewById(R.id.recording_view);
        thinkingView = root.findViewById(R.id.thinking_view);
        puddingView = root.findViewById(R.id.pudding_view);
        glowView = root.findViewById(R.id.glow_view);
        fakeWaveView = root.findViewById(R.id.fake_wave_view);
        progressView = root.findViewById(R.id.progress_view);
        toastLayout = root.findViewById(R.id.toast_layout);
        toastMessage = root.findViewById(R.id.toast_message);
        pinyinPanel = root.findViewById(R.id.layout_pinyin_panel);
        puncOverlay = root.findViewById(R.id.ll_fixed_punc_overlay);
        tvCompose = root.findViewById(R.id.tv_compose);
        keyboardView = root.findViewById(R.id.keyboard_view);
        numberKeyboardView = root.findViewById(R.id.number_keyboard_view);
        numpadKeyboardView = root.findViewById(R.id.numpad_keyboard_view);
        symbolKeyboardView = root.findViewById(R.id.symbol_keyboard_view);
        candidatesMoreView = root.findViewById(R.id.cadidates_more_view);
        // The service listens to the three custom keyboards and the more-candidates panel, so
        // their keys and picks come back through the callbacks below.
        numberKeyboardView.setOnKeyboardListener(this);
        numpadKeyboardView.setOnKeyboardListener(this);
        symbolKeyboardView.setOnKeyboardListener(this);
        candidatesMoreView.setListener(this);
        candidatesMoreView.setPinyinSelectedListener(this);

        RecyclerView rvCandidates = root.findViewById(R.id.rv_candidates);
        rvCandidates.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvCandidates.setAdapter(candidateAdapter);
        RecyclerView rvTexts = root.findViewById(R.id.recycler_view);
        rvTexts.setLayoutManager(new LinearLayoutManager(this));
        rvTexts.setAdapter(textItemAdapter);
        // The adapter is handed the texts list; every later change to texts is followed by another
        // setItems call.
        textItemAdapter.setItems(texts);

        qwerty = new Keyboard(this, R.xml.keyboard);
        keyboardView.setKeyboard(qwerty);
        // Platform key previews are off; KeyPreviewManager draws them instead, from onPress and
        // onRelease.
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(this);
        keyPreviewManager = new KeyPreviewManager(this);
        keyPreviewManager.attachToView(root);

        root.findViewById(R.id.iv_record).setOnClickListener(v -> toggleRecording());
        root.findViewById(R.id.iv_switch_keyboard).setOnClickListener(v -> showKeyboard(keyboardView));
        root.findViewById(R.id.iv_candidates_more).setOnClickListener(v -> showMoreCandidates());
        root.findViewById(R.id.btn_period).setOnClickListener(v -> commitText("。"));
        root.findViewById(R.id.btn_question).setOnClickListener(v -> commitText("？"));
        root.findViewById(R.id.btn_exclamation).setOnClickListener(v -> commitText("！"));
        root.findViewById(R.id.btn_newline).setOnClickListener(v -> commitEnterKey());
        // index is copied into a final local so each lambda captures its own tab number.
        for (int i = 0; i < SCENE_TABS.length; i++) {
            final int index = i;
            root.findViewById(SCENE_TABS[i]).setOnClickListener(v -> selectScene(index));
        }
        // Tabs are coloured for the starting scene; selectScene later passes voiceLayout, so the
        // tabs must sit inside it.
        updateSceneTabs(root);
        ViewCompat.setOnApplyWindowInsetsListener(root, new ApiRequest(18));
        return root;
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        // The editor's action is handed to the number and numpad keyboards for their enter keys.
        int action = info.imeOptions & EditorInfo.IME_MASK_ACTION;
        numberKeyboardView.updateImeiAction(action);
        numpadKeyboardView.updateImeiAction(action);
        int inputClass = info.inputType & EditorInfo.TYPE_MASK_CLASS;
        // Composition is dropped on every start, so pinyin typed for the previous field is not
        // carried over.
        resetComposing();
        // Number and phone fields open on the numpad; other fields open on the voice panel, except
        // on a restart, where the panel already shown stays.
        if (inputClass == EditorInfo.TYPE_CLASS_NUMBER || inputClass == EditorInfo.TYPE_CLASS_PHONE) {
            showKeyboard(numpadKeyboardView);
        } else if (!restarting) {
            showKeyboard(voiceLayout);
        }
        handler.post(new ServiceTask(this, 7));
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        super.onFinishInputView(finishingInput);
        // A running dictation goes through the normal stop path when the keyboard hides, not the
        // no-input abort.
        if (recording) {
            stopRecording();
        }
        keyPreviewManager.dismissAll();
    }

    @Override
    public void onDestroy() {
        // Subscriptions are disposed and the stream closed before queued handler tasks are removed
        // and the base class tears down.
        disposables.clear();
        asr.close();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** Shows one of the panels in keyboard_layout (voice, QWERTY, number, numpad, symbol). */
    private void showKeyboard(View panel) {
        // candidatesMoreView is in the list, so any panel switch also hides the more-candidates
        // view.
        View[] panels = {voiceLayout, keyboardView, numberKeyboardView, numpadKeyboardView, symbolKeyboardView, candidatesMoreView};
        for (View p : panels) {
            p.setVisibility(p == panel ? View.VISIBLE : View.GONE);
        }
        // Only the QWERTY panel keeps the pinyin composition; switching to any other panel resets
        // it.
        if (panel != keyboardView) {
            resetComposing();
        }
    }

    // ---------------------------------------------------------------- text out

    @Override
    public void commitText(String text) {
        // With no bound editor the connection is null and the commit does nothing.
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.commitText(text, 1);
        }
    }

    private void deleteOne() {
        // While composing, delete edits the engine's composition rather than the editor text.
        if (isComposing()) {
            coreEngine.deleteChar();
            refreshCandidates();
            return;
        }
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            // With nothing selected, one character before the cursor is deleted; with a selection,
            // committing an empty string replaces it.
            if (TextUtils.isEmpty(ic.getSelectedText(0))) {
                ic.deleteSurroundingText(1, 0);
            } else {
                ic.commitText("", 1);
            }
        }
    }

    @Override
    public void commitSymbolKey() {
        showKeyboard(symbolKeyboardView);
    }

    @Override
    public void commitNumberKey() {
        showKeyboard(numberKeyboardView);
    }

    @Override
    public void commitNumpadKey() {
        showKeyboard(numpadKeyboardView);
    }

    @Override
    public void commitSpaceKey() {
        commitText(" ");
    }

    @Override
    public void commitEnterKey() {
        EditorInfo info = getCurrentInputEditorInfo();
        // Without editor info the action counts as none, and the short-circuit below then never
        // reads info.imeOptions.
        int action = info == null ? EditorInfo.IME_ACTION_NONE : info.imeOptions & EditorInfo.IME_MASK_ACTION;
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        // A real action is performed unless the editor sets IME_FLAG_NO_ENTER_ACTION; e.g.
        // IME_ACTION_SEND performs send, while IME_ACTION_SEND plus that flag sends a plain
        // KEYCODE_ENTER.
        if (action != EditorInfo.IME_ACTION_NONE && action != EditorInfo.IME_ACTION_UNSPECIFIED
                && (info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0) {
            ic.performEditorAction(action);
        } else {
            sendDownUpKeyEvents(KeyEvent.KEYCODE_ENTER);
        }
    }

    @Override
    public void commitDeleteKey() {
        deleteOne();
    }

    @Override
    public void commitBackToQwerty() {
        showKeyboard(keyboardView);
    }

    /** The delete key of the number and numpad keyboards: one delete, then repeats while held. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Down deletes once at once and schedules deleteTick after 400 ms; up or cancel clears the
        // pressed state and removes the pending tick.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            v.setPressed(true);
            deleteOne();
            handler.postDelayed(deleteTick, 400);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            v.setPressed(false);
            handler.removeCallbacks(deleteTick);
        }
        return true;
    }

    /**
     * Deletes one more and re-posts deleteTick 60 ms later; the loop stops only when onTouch
     * removes deleteTick on up or cancel.
     */
    public static void onContinuousDeleteTick(VoiceInputService svc) {
        svc.deleteOne();
        svc.handler.postDelayed(svc.deleteTick, 60);
    }

    // ---------------------------------------------------------------- QWERTY and the engine

    private boolean isComposing() {
        // Composing means the engine has candidates or a non-empty align text; space, enter,
        // delete and punctuation then act on the composition.
        return coreEngine.getCandidateList().size() > 0 || !TextUtils.isEmpty(composingText());
    }

    private String composingText() {
        // A null composing info gives an empty string; the align text is what tvCompose shows and
        // what enter commits.
        return coreEngine.getComposingInfo() == null ? "" : coreEngine.getComposingInfo().getAlignInfo();
    }

    private void resetComposing() {
        // reset(true) clears the engine; refreshCandidates then empties the candidate row and
        // hides the pinyin panel.
        coreEngine.reset(true);
        refreshCandidates();
    }

    private void refreshCandidates() {
        ArrayList<WordInfo> list = coreEngine.getCandidateList();
        // The adapter gets a copy of the engine's list, so engine changes show only at the next
        // refresh.
        candidateAdapter.candidates = new ArrayList<>(list);
        candidateAdapter.notifyDataSetChanged();
        // tvCompose and pinyinPanel are assigned together in onCreateInputView, so this one check
        // covers calls made before the views exist.
        if (tvCompose != null) {
            tvCompose.setText(composingText());
            pinyinPanel.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    private void showMoreCandidates() {
        // The panel gets its own copy with spans assigned by JaldeTraProcessor; the adapter is
        // taken from the panel's RecyclerView and cast.
        ArrayList<WordInfo> list = new ArrayList<>(coreEngine.getCandidateList());
        JaldeTraProcessor.assignSpans(list);
        CandidateMoreAdapter adapter = (CandidateMoreAdapter) candidatesMoreView.getMRvCandidatesMore().getAdapter();
        adapter.candidates = list;
        adapter.notifyDataSetChanged();
        candidatesMoreView.updatePinyinList(new ArrayList<Object>(coreEngine.getPinyinList()));
        candidatesMoreView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCandidateSelected(WordInfo wordInfo, int position) {
        // Text is committed only once the engine reports the input complete, using the returned
        // word, or the tapped one when it returns null; otherwise the pick stays in the engine and
        // the row refreshes.
        WordInfo picked = coreEngine.selectCandidate(wordInfo, 0);
        if (coreEngine.isInputCompleted()) {
            commitText(picked != null ? picked.getWord() : wordInfo.getWord());
            coreEngine.reset(true);
        }
        // The more-candidates panel closes after any pick.
        candidatesMoreView.setVisibility(View.GONE);
        refreshCandidates();
    }

    @Override
    public void onPinyinSelected(int index) {
        coreEngine.selectPinyinIndex(index);
        refreshCandidates();
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE:
                deleteOne();
                return;
            case Keyboard.KEYCODE_SHIFT:
                // Shift toggles and stays on until pressed again; invalidateAllKeys redraws the
                // key labels.
                qwerty.setShifted(!qwerty.isShifted());
                keyboardView.invalidateAllKeys();
                return;
            case Keyboard.KEYCODE_MODE_CHANGE:
                showKeyboard(numberKeyboardView);
                return;
            case KEY_SYMBOL:
                showKeyboard(symbolKeyboardView);
                return;
            case KEY_LANGUAGE:
                resetComposing();
                // The composition is reset before the model changes; type 0 becomes 3 and any
                // other type becomes 0.
                loadCore(coreType == 0 ? 3 : 0);
                return;
            case ' ':
                // While composing, space calls the adapter's selectFirst instead of inserting a
                // space.
                if (isComposing()) {
                    candidateAdapter.selectFirst();
                } else {
                    commitSpaceKey();
                }
                return;
            case '\n':
                if (isComposing()) {
                    // Enter while composing commits the typed letters without separators, e.g.
                    // align text ni'hao commits nihao, after the engine is cleared.
                    String typed = composingText().replace("'", "");
                    coreEngine.reset(true);
                    refreshCandidates();
                    commitText(typed);
                } else {
                    commitEnterKey();
                }
                return;
            default:
                // Lowercase a to z feed the engine; any other code calls selectFirst and then
                // commits the character itself, e.g. a comma.
                if (primaryCode >= 'a' && primaryCode <= 'z') {
                    String letter = String.valueOf((char) primaryCode);
                    // A shifted letter is committed directly in upper case and never reaches the
                    // engine.
                    if (qwerty.isShifted()) {
                        commitText(letter.toUpperCase());
                        return;
                    }
                    // Each letter is wrapped in a KeyInfo, and the candidate row refreshes after
                    // every one.
                    com.elvoza.puddingvoice.bean.KeyInfo key = new com.elvoza.puddingvoice.bean.KeyInfo(letter);
                    coreEngine.addChar(key);
                    refreshCandidates();
                    return;
                }
                candidateAdapter.selectFirst();
                commitText(String.valueOf((char) primaryCode));
        }
    }

    @Override
    public void onPress(int primaryCode) {
        // The preview is shown for the first key whose primary code matches; a code with no key
        // shows nothing.
        for (Keyboard.Key key : qwerty.getKeys()) {
            if (key.codes[0] == primaryCode) {
                keyPreviewManager.showPreview(0, key);
                return;
            }
        }
    }

    @Override
    public void onRelease(int primaryCode) {
        // Release dismisses slot 0, the same slot onPress uses.
        keyPreviewManager.dismissPreview(0);
    }

    @Override
    public void onText(CharSequence text) {
        commitText(text.toString());
    }

    /**
     * Swipes on the QWERTY view do nothing.
     */
    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }

    // ---------------------------------------------------------------- dictation

    private void toggleRecording() {
        if (recording) {
            stopRecording();
            return;
        }
        // Without microphone permission the main activity opens instead; starting it from a
        // service needs FLAG_ACTIVITY_NEW_TASK.
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        // Recording does not start here, only after the quota answer allows it in
        // onAsrUsageResult.
        checkQuota(ASR_QUOTA);
    }

    /** Asks the backend how much of a daily feature is left; the answer goes to onAsrUsageResult. */
    private void checkQuota(String featureKey) {
        // The request runs on the IO scheduler and is observed on the main thread; the disposable
        // is kept so onDestroy can cancel it.
        disposables.add(ApiHelper.INSTANCE.createTextRequest(featureKey).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseConsumer(this, 0), new ResponseConsumer(this, 1)));
    }

    public static void onAsrUsageResult(VoiceInputService svc, RspMsg rspMsg) {
        // Code 1007 shows the login-expired text; any other non-zero code, or data that is not a
        // PrivilegeUsageBean, shows the server's own message.
        if (rspMsg.getCode() == 1007) {
            svc.showToast(svc.getString(R.string.voice_login_expired));
            return;
        }
        PrivilegeUsageBean usage = rspMsg.getData() instanceof PrivilegeUsageBean ? (PrivilegeUsageBean) rspMsg.getData() : null;
        if (rspMsg.getCode() != 0 || usage == null) {
            svc.showToast(rspMsg.getMsg());
            return;
        }
        // Usage is recorded before the allow check, so the local record is updated even when the
        // quota is spent.
        ConfigUtils.recordUsage(usage);
        // The echoed key decides what follows: the polish key runs polish in the current scene and
        // any other key starts recording. A spent polish quota only shows a toast, while a spent
        // dictation quota opens the upgrade dialog.
        boolean polish = POLISH_QUOTA.equals(usage.getFeatureKey());
        if (!ConfigUtils.isAllowed(usage)) {
            if (polish) {
                svc.showToast(svc.getString(R.string.voice_polish_limit));
            } else {
                svc.showUpgradeDialog(MemberConfig$UpgradeScene.ASR_LIMIT);
            }
            return;
        }
        if (polish) {
            svc.polish(svc.scene);
        } else {
            svc.startRecording();
        }
    }

    public static void onAsrUsageError(VoiceInputService svc, Throwable throwable) {
        // Any failed usage request, for either feature, shows the polish-error text and starts
        // nothing.
        Logger.e(TAG, "usage check failed: " + throwable.getMessage());
        svc.showToast(svc.getString(R.string.voice_polish_error));
    }

    public static void onRefreshTokenError(VoiceInputService svc, Throwable throwable) {
        Logger.e(TAG, "token refresh failed: " + throwable.getMessage());
        svc.showToast(svc.getString(R.string.voice_login_expired));
    }

    private void startRecording() {
        recording = true;
        heardVoice = false;
        // Bumping session makes general-scene polish answers tagged with an older value stop
        // matching in onTextOptimizeQueried.
        session++;
        rawText = null;
        recordStart = System.currentTimeMillis();
        puncOverlay.setVisibility(View.GONE);
        showVoiceState(recordingView);
        fakeWaveView.setRealVolumeMode(true);
        // The stream is connected before the recorder starts; onRecordingChunk drops chunks
        // whenever messageQueue is null.
        asr.connect(ModuleConfig.BASE_URL + ASR_PATH, new ResponseCallback(this));
        recorder.start(recordScope, (Function1) new ServiceFunction(this, 1));
        // The no-input check is armed only here and removed in stopRecording.
        handler.postDelayed(noInputCheck, NO_INPUT_MS);
    }

    private void stopRecording() {
        recording = false;
        // e.g. stop pressed 12 s after start gives recordMs 12000.
        recordMs = System.currentTimeMillis() - recordStart;
        handler.removeCallbacks(noInputCheck);
        fakeWaveView.setRealVolumeMode(false);
        showVoiceState(thinkingView);
        // The thinking bar climbs to 90 over 3 s and stays there; onRecognitionFailedReset cancels
        // it when an answer or the timeout comes.
        progressAnimator = ValueAnimator.ofInt(0, 90);
        progressAnimator.setDuration(3000);
        progressAnimator.addUpdateListener(new AnimationUpdateListener(this, 2));
        progressAnimator.start();
        recorder.stop(new ServiceTask(this, 2));
    }

    /** One of the recording states under the scene list: idle (pudding), recording, thinking. */
    private void showVoiceState(View state) {
        for (View v : new View[]{puddingView, recordingView, thinkingView}) {
            v.setVisibility(v == state ? View.VISIBLE : View.GONE);
        }
        // The glow is full only while recording and dimmed to 0.4 otherwise.
        glowView.setAlpha(state == recordingView ? 1f : 0.4f);
    }

    /** A 50 ms PCM chunk from the recorder thread: queued for the ASR stream. */
    public static Object onRecordingChunk(VoiceInputService svc, byte[] data) {
        java.util.concurrent.LinkedBlockingQueue<byte[]> queue = svc.asr.messageQueue;
        if (queue != null) {
            // offer, not put, so a full queue drops the chunk instead of blocking the recorder
            // thread.
            queue.offer(data);
        }
        // Unit is returned because the recorder takes a Kotlin function.
        return Unit.INSTANCE;
    }

    /** The recorder's level (0..1), from its thread. */
    public void onVolumeChanged(float level) {
        if (level > VOICE_LEVEL) {
            heardVoice = true;
        }
        // The level is read on the recorder thread, but views change only in the posted task; e.g.
        // level 0.5 scales the glow to 1.15.
        handler.post(() -> {
            fakeWaveView.setVolume(level);
            glowView.setScaleX(1f + level * 0.3f);
            glowView.setScaleY(1f + level * 0.3f);
        });
    }

    /** The recorder is released (stop thread): the stream ends and the answer is awaited. */
    public static void onRecordingStopped(VoiceInputService svc) {
        // The stream is disconnected, not closed, and resultTimeout is armed; onAsrResult removes
        // it when an answer comes.
        svc.asr.disconnect();
        svc.handler.postDelayed(svc.resultTimeout, RESULT_TIMEOUT_MS);
    }

    /** Some seconds into a dictation: nothing louder than silence means no one is speaking. */
    public static void onDelayedTask(VoiceInputService svc) {
        // Aborts only while still recording with no level above VOICE_LEVEL: session is bumped,
        // the recorder stops with no callback and the stream is closed, so nothing goes to
        // recognition and the panel returns to idle.
        if (svc.recording && !svc.heardVoice) {
            svc.session++;
            svc.recording = false;
            svc.recorder.stop(null);
            svc.asr.close();
            svc.fakeWaveView.setRealVolumeMode(false);
            svc.showVoiceState(svc.puddingView);
            svc.showToast(svc.getString(R.string.voice_no_input));
        }
    }

    public static void onResultTimeout(VoiceInputService svc) {
        // A late answer is then dropped by onAsrResult, because the reset below hides the thinking
        // view.
        svc.session++;
        svc.asr.close();
        svc.showToast(svc.getString(R.string.voice_timeout));
        onRecognitionFailedReset(svc);
    }

    public static void onRecognitionFailedReset(VoiceInputService svc) {
        // progressAnimator stays null until the first stopRecording.
        if (svc.progressAnimator != null) {
            svc.progressAnimator.cancel();
        }
        svc.showVoiceState(svc.puddingView);
    }

    public static void onProgressAnimationUpdate(VoiceInputService svc, ValueAnimator animator) {
        svc.progressView.setProgress((Integer) animator.getAnimatedValue());
    }

    /** The ASR answer (main thread, through ResponseCallback): commit the text, then polish it. */
    public static void onAsrResult(VoiceInputService svc, RspMsg rspMsg) {
        // The timeout is removed first, even for answers that are then dropped.
        svc.handler.removeCallbacks(svc.resultTimeout);
        // Answers that come while a new recording runs, or after an abort or timeout has hidden
        // the thinking view, are ignored.
        if (svc.recording || svc.thinkingView.getVisibility() != View.VISIBLE) {
            return;
        }
        // Code 1020 resets the panel and opens the upgrade dialog for the dictation limit.
        if (rspMsg.getCode() == 1020) {
            onRecognitionFailedReset(svc);
            svc.showUpgradeDialog(MemberConfig$UpgradeScene.ASR_LIMIT);
            return;
        }
        if (rspMsg.getCode() != 0) {
            // Other errors pick a message, 1007 for login expired, -100 for the read failure and
            // anything else for the timeout, and a follow-up task is posted 300 ms later.
            svc.showToast(svc.getString(rspMsg.getCode() == 1007 ? R.string.voice_login_expired
                    : rspMsg.getCode() == -100 ? R.string.sse_read_response_failed : R.string.voice_timeout));
            svc.handler.postDelayed(new ServiceTask(svc, 6), 300);
            return;
        }
        // The generic answer is serialised back to JSON and parsed again with AsrResultListType,
        // which turns its untyped data into AsrResultBean objects.
        RspMsg<List<AsrResultBean>> parsed = JsonHelper.gson.fromJson(JsonHelper.gson.toJson(rspMsg), new AsrResultListType().getType());
        StringBuilder text = new StringBuilder();
        if (parsed.getData() != null) {
            // Segments are joined in order with no separator and null texts skipped, e.g. "hello
            // ", null, "world" gives "hello world".
            for (AsrResultBean bean : parsed.getData()) {
                if (bean.text != null) {
                    text.append(bean.text);
                }
            }
        }
        // The thinking state ends before the empty check, so an empty result also returns the
        // panel to idle.
        onRecognitionFailedReset(svc);
        if (text.length() == 0) {
            svc.showToast(svc.getString(R.string.voice_no_input));
            return;
        }
        // rawText is what was committed, and onCandidateCommit later looks for it before the
        // cursor; the text list restarts with it as its only row.
        svc.rawText = text.toString();
        svc.commitText(svc.rawText);
        svc.texts.clear();
        svc.texts.add(new TextBean(svc.rawText));
        svc.textItemAdapter.setItems(svc.texts);
        svc.handler.postDelayed(new ServiceTask(svc, 1), 300);
        svc.handler.post(new ServiceTask(svc, 3));
        // History and stats are saved first; the polish quota check then leads to polish in the
        // current scene if allowed.
        svc.saveDictation(svc.rawText, svc.recordMs);
        svc.checkQuota(POLISH_QUOTA);
    }

    /**
     * The dictation goes to the history and to the dictation stats (time spoken, words, time saved
     * against typing at 85 words a minute), off the main thread.
     */
    private void saveDictation(String text, long durationMs) {
        Context context = getApplicationContext();
        // The time stamp is taken when the answer arrived, on the main thread, before the
        // background task runs.
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        TaskRunner.execute(() -> {
            HistoryRepository repository = HistoryRepository.Companion.getInstance(context);
            try {
                // runBlocking keeps the background task waiting until the history insert finishes
                // before the stats are touched; an interrupt skips the stats.
                BuildersKt.<Long>runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> repository.insertEntry(time, text, durationMs, continuation));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            String uid = repository.currentUid();
            DictationStatsDao stats = AppDatabase.dbLock.getDatabase(context).getDictationStatsDao();
            // On first use for this uid a zeroed row is inserted, so the updates below have a row
            // to change.
            if (stats.getByUid(uid) == null) {
                stats.insert(new DictationStatsEntity(uid, 0L, 0, 0L, 0L, System.currentTimeMillis()));
            }
            // Time saved is typing time at 85 per minute minus speaking time, floored at 0, with
            // characters counted as words; e.g. 170 characters in 30000 ms give 170 × 60000 / 85 =
            // 120000, so 90000 ms saved, while 150000 ms of speaking saves 0.
            stats.accumulateStats(durationMs, Math.max(0L, text.length() * 60000L / 85 - durationMs), uid);
            stats.updateWordCount(text.length(), uid, System.currentTimeMillis());
        });
    }

    public static void onPunctuationOverlayShown(VoiceInputService svc) {
        svc.puncOverlay.setVisibility(View.VISIBLE);
    }

    /** After an answer: the stream is closed so the next dictation starts a fresh one. */
    public static void onResetAsrModel(VoiceInputService svc) {
        svc.asr.close();
    }

    // ---------------------------------------------------------------- polish

    private void selectScene(int index) {
        // Only the first scene is open to non-VIP users; the others open the upgrade dialog and
        // leave scene unchanged.
        if (index != 0 && !ConfigUtils.isVip()) {
            showUpgradeDialog(MemberConfig$UpgradeScene.SCENE_LOCKED);
            return;
        }
        scene = index;
        // The tab changes even with no text yet, so the chosen scene applies to the next
        // dictation's polish.
        updateSceneTabs(voiceLayout);
        if (rawText == null) {
            showToast(getString(R.string.voice_no_polish));
            return;
        }
        checkQuota(POLISH_QUOTA);
    }

    private void updateSceneTabs(View root) {
        for (int i = 0; i < SCENE_TABS.length; i++) {
            ((TextView) root.findViewById(SCENE_TABS[i])).setTextColor(getColor(i == scene ? R.color.Brand_function : R.color.Quaternary_info));
        }
    }

    /** Asks for polished variants of the recognised text in one scene (tab). */
    private void polish(int page) {
        // Nothing to polish before a dictation has produced text.
        if (rawText == null) {
            return;
        }
        Observable<RspMsg<?>> call = Observable.create(new RefreshObservable(rawText, 1, SCENES[page]));
        int textIndex = texts.size();
        // General-scene calls carry a tag made of session and the raw text's hash, e.g. session 3
        // and hash 42 give "3:42"; other scenes are only checked against the tab chosen when their
        // answer arrives.
        if (page == 0) {
            String callId = session + ":" + rawText.hashCode();
            disposables.add(call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TaggedResultConsumer(this, callId, textIndex, 0), new TaggedResultConsumer(this, callId, textIndex, 1)));
        } else {
            disposables.add(call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new IndexedResultConsumer(this, page, textIndex, 0), new IndexedResultConsumer(this, page, textIndex, 1)));
        }
    }

    /** Polish in the general scene of the current dictation (tagged with it). */
    public static void onTextOptimizeQueried(VoiceInputService svc, String callId, int textIndex, RspMsg rspMsg) {
        // The tag is rebuilt from the current state; a newer dictation or a replaced rawText makes
        // it differ, and the answer is dropped.
        if (!callId.equals(svc.session + ":" + (svc.rawText == null ? 0 : svc.rawText.hashCode()))) {
            return;
        }
        svc.showPolished(textIndex, rspMsg);
    }

    public static void onTextOptimizeQueryError(VoiceInputService svc, String callId, int textIndex, Throwable throwable) {
        // Errors are not checked against the tag; each one shows the polish-error text.
        svc.showToast(svc.getString(R.string.voice_polish_error));
    }

    /** Polish in a chosen scene (page = tab). */
    public static void onTextOptimizeResult(VoiceInputService svc, int page, int textIndex, RspMsg rspMsg) {
        // Answers for a tab the user has since left are dropped.
        if (page != svc.scene) {
            return;
        }
        svc.showPolished(textIndex, rspMsg);
    }

    public static void onTextOptimizeError(VoiceInputService svc, int page, int textIndex, Throwable throwable) {
        svc.showToast(svc.getString(R.string.voice_polish_error));
    }

    /** Shows the raw text first and the polished variants after it. */
    private void showPolished(int textIndex, RspMsg rspMsg) {
        // 1020 shows the polish-limit text, other non-zero codes the polish error, and an empty
        // list the no-polish text; in each case the rows stay as they were.
        if (rspMsg.getCode() == 1020) {
            showToast(getString(R.string.voice_polish_limit));
            return;
        }
        if (rspMsg.getCode() != 0) {
            showToast(getString(R.string.voice_polish_error));
            return;
        }
        List<?> list = (List<?>) rspMsg.getData();
        if (list == null || list.isEmpty()) {
            showToast(getString(R.string.voice_no_polish));
            return;
        }
        // Everything after the raw row is removed, so a new scene's variants replace the old ones,
        // e.g. raw plus 3 old rows becomes raw plus the new variants.
        while (texts.size() > 1) {
            texts.remove(texts.size() - 1);
        }
        for (Object item : list) {
            // Each item is cast to TextOptimizeDetailBean and becomes a row built from its text
            // and style with true, unlike the raw row.
            TextOptimizeDetailBean detail = (TextOptimizeDetailBean) item;
            texts.add(new TextBean(detail.text, null, true, detail.style));
        }
        textItemAdapter.setItems(texts);
    }

    /** A text row of the voice panel was tapped: its text replaces what the dictation committed. */
    public static void onCandidateCommit(VoiceInputService svc, String text) {
        InputConnection ic = svc.getCurrentInputConnection();
        if (ic == null || text == null) {
            return;
        }
        // Exactly rawText's length is read before the cursor, and it is deleted only on an exact
        // match; e.g. "see you" right before the cursor loses 7 characters before the tapped text
        // goes in, while a moved cursor gives a plain insert.
        CharSequence before = ic.getTextBeforeCursor(svc.rawText == null ? 0 : svc.rawText.length(), 0);
        if (svc.rawText != null && before != null && before.toString().equals(svc.rawText)) {
            ic.deleteSurroundingText(svc.rawText.length(), 0);
        }
        ic.commitText(text, 1);
        // rawText becomes the tapped text, so a second tap replaces this one in turn.
        svc.rawText = text;
    }

    // ---------------------------------------------------------------- upgrade dialog

    private void showUpgradeDialog(MemberConfig$UpgradeScene reason) {
        androidx.profileinstaller.b_2 options = new androidx.profileinstaller.b_2(this);
        options.a = getString(reason == MemberConfig$UpgradeScene.SCENE_LOCKED ? R.string.upgrade_tip_scene_locked : R.string.upgrade_tip_asr_limit);
        options.f = getString(R.string.button_upgrade);
        options.g = new ServiceFunction(this, 0);
        CommonDialog dialog = new CommonDialog(this, options);
        // A service has no activity window, so the dialog is attached to the keyboard's window
        // token as an attached-dialog window; without a token the platform refuses to add it.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.token = voiceLayout.getWindowToken();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }

    public static Object onUpgradeDialogConfirm(VoiceInputService svc, CommonDialog dialog) {
        dialog.dismiss();
        // Started from the service context, so the activity needs a new task.
        svc.startActivity(new Intent(svc, UpgradeProActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return Unit.INSTANCE;
    }

    // ---------------------------------------------------------------- toast in the keyboard

    private void showToast(String message) {
        // Null or empty messages are ignored, e.g. a server answer with no msg.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // A toast already showing restarts: the pending hide is removed and any running fade
        // cancelled before the new 200 ms fade-in.
        handler.removeCallbacks(toastHideRunnable);
        if (toastAnimator != null) {
            toastAnimator.cancel();
        }
        toastMessage.setText(message);
        toastLayout.setVisibility(View.VISIBLE);
        toastAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
        toastAnimator.addUpdateListener(new AnimationUpdateListener(this, 1));
        toastAnimator.addListener(new AnimationEndListener(this, 0));
        toastAnimator.start();
    }

    public static void onToastShowUpdate(VoiceInputService svc, ValueAnimator animator) {
        svc.toastLayout.setAlpha((Float) animator.getAnimatedValue());
    }

    public static void onToastHideRequested(VoiceInputService svc) {
        // The fade-out replaces toastAnimator, so a following showToast can cancel it.
        svc.toastAnimator = ValueAnimator.ofFloat(1f, 0f).setDuration(200);
        svc.toastAnimator.addUpdateListener(new AnimationUpdateListener(svc, 0));
        svc.toastAnimator.addListener(new AnimationEndListener(svc, 1));
        svc.toastAnimator.start();
    }

    public static void onToastHideUpdate(VoiceInputService svc, ValueAnimator animator) {
        svc.toastLayout.setAlpha((Float) animator.getAnimatedValue());
    }

    /**
     * Accessors that expose the private toast view, handler and hide runnable outside the class.
     */
    public static View getViewToast(VoiceInputService svc) {
        return svc.toastLayout;
    }

    public static Handler getHandler(VoiceInputService svc) {
        return svc.handler;
    }

    public static Runnable getToastHideRunnable(VoiceInputService svc) {
        return svc.toastHideRunnable;
    }

    // ---------------------------------------------------------------- insets

    public static void onUpdateBottomPadding(VoiceInputService svc) {
        if (svc.voiceLayout != null) {
            // Insets are requested again for the whole view tree, so the bottom padding is
            // recomputed.
            ViewCompat.requestApplyInsets(svc.voiceLayout.getRootView());
        }
    }

    /** The keyboard stays above the navigation bar. */
    public static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
        androidx.core.graphics.Insets bars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
        // Only the bottom padding changes, to the navigation bar height, and the same insets are
        // returned for the children.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bars.bottom);
        return insets;
    }
}
