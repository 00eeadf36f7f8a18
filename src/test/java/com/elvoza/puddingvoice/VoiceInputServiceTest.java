/*
 * Drives the voice keyboard service end to end under Robolectric. bind signs a free user in on a
 * fresh BackendServer, grants the microphone and shows the keyboard, and every test then looks up
 * views under that keyboard window's decor view. microphone installs an AudioRecord source that
 * plays a tone and then silence at real-time pace, and dictate wraps one record-and-stop cycle
 * around it. click and key idle the main looper after each input so that posted UI work runs
 * before the asserts, while background answers are waited for with await.
 */
package com.elvoza.puddingvoice;

import static data.DataTestSupportKt.await;
import static data.DataTestSupportKt.closeDatabase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import android.Manifest;

import androidx.recyclerview.widget.RecyclerView;

import app.data.CommonDialog;
import app.storage.ComponentBridge;
import com.elvoza.puddingvoice.constant.ModuleConfig;
import com.elvoza.puddingvoice.db.AppDatabase;
import com.elvoza.puddingvoice.db.dao.DictationStatsDao;
import com.elvoza.puddingvoice.db.entity.DictationStatsEntity;
import com.elvoza.puddingvoice.ui.activity.UpgradeProActivity;
import stubs.backend.BackendServer;
import stubs.backend.DataEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import start.StartProgram;

/** The keyboard jobs, with the service bound by the start program's host part. */
@RunWith(RobolectricTestRunner.class)
public class VoiceInputServiceTest {
    /**
     * Already bound and showing when StartProgram.showKeyboard returns it.
     */
    private VoiceInputService ime;
    /**
     * Every view lookup in these tests starts from here.
     */
    private View root;

    /**
     * Started fresh for each test; tokens, usage counters and token expiry are driven through it.
     */
    private BackendServer backend;
    private String uid;

    /** A signed-in free user with the microphone allowed, then the keyboard on a text field. */
    @Before
    public void bind() {
        closeDatabase(); // this application's own database (the singleton outlives an earlier test's)
        backend = BackendServer.start();
        uid = "u" + backend.nextId();
        // Only the access token is stored, and the keyboard reads it from the shared store.
        ComponentBridge.sharedStore.putString(ModuleConfig.ACCESS_TOKEN_KEY, (String) backend.issueTokens(uid, false).get("access_token"));
        // Granted before the keyboard is shown, so recording needs no prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ime = StartProgram.showKeyboard(VoiceInputService.class);
        // The service's getWindow returns its dialog, and the dialog's getWindow returns the
        // Android window whose decor view holds the input view.
        root = ime.getWindow().getWindow().getDecorView();
    }

    /** The microphone hears a 440 Hz tone for the given time from the first read, then silence, at the real pace. */
    private static void microphone(int toneMs) {
        // A one-element array lets the lambda set the value, and zero means no read yet, so the
        // tone is timed from the first read rather than from install.
        long[] start = {0};
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                if (start[0] == 0) {
                    start[0] = System.nanoTime();
                }
                // The limit is widened to long nanoseconds before the multiply; with toneMs 0 the
                // elapsed time is never below it, so every buffer is silent.
                boolean tone = System.nanoTime() - start[0] < toneMs * 1_000_000L;
                // Writes 16-bit little-endian samples, low byte first, where i/2 is the sample
                // index at 16000 samples a second; an odd final byte is left as it was.
                for (int i = 0; i + 1 < size; i += 2) {
                    short sample = tone ? (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 2 / 16000.0)) : 0;
                    data[offset + i] = (byte) sample;
                    data[offset + i + 1] = (byte) (sample >> 8);
                }
                try {
                    // At 2 bytes per sample and 16000 samples a second, 32 bytes last 1 ms, so a
                    // 3200-byte read sleeps 100 ms and reads keep real-time pace.
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the reading thread can still see it.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /** Taps record, speaks for toneMs, waits a little longer and taps again. */
    private void dictate(int toneMs) throws InterruptedException {
        // Installed before the tap so the very first read comes from this source.
        microphone(toneMs);
        click(R.id.iv_record);
        // Recording starts asynchronously, so the speech is timed only once the recording view
        // shows.
        await(() -> root.findViewById(R.id.recording_view).isShown());
        // The extra 500 ms is trailing silence before the stop tap.
        Thread.sleep(toneMs + 500);
        click(R.id.iv_record);
    }

    private String typed() {
        // Reads up to 100 characters before the cursor, which covers all text committed in these
        // tests.
        return ime.getCurrentInputConnection().getTextBeforeCursor(100, 0).toString();
    }

    private void click(int id) {
        root.findViewById(id).performClick();
        // Runs what the click posted to the main thread before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private void key(int code) {
        // The key goes in as the primary code and as the only entry of the codes array.
        ime.onKey(code, new int[]{code});
        ShadowLooper.idleMainLooper();
    }

    private String candidate(int id, int position) {
        RecyclerView list = root.findViewById(id);
        // RecyclerView makes view holders only during layout, so the list is measured 1080 wide
        // and at most 800 tall and laid out first; otherwise findViewHolderForAdapterPosition
        // gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 800);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    @Test
    public void keyboardShowsTheVoicePanel() {
        assertTrue(ime.isInputViewShown());
        assertTrue(root.findViewById(R.id.voice_layout).isShown());
        assertTrue(root.findViewById(R.id.iv_record).isShown());
        // The letter keyboard starts hidden behind the voice panel, and the switch button swaps
        // the two.
        assertEquals(View.GONE, root.findViewById(R.id.keyboard_view).getVisibility());
        click(R.id.iv_switch_keyboard);
        assertTrue(root.findViewById(R.id.keyboard_view).isShown());
        assertEquals(View.GONE, root.findViewById(R.id.voice_layout).getVisibility());
    }

    @Test
    public void dictationCommitsTheRecognisedText() throws InterruptedException {
        dictate(1000);
        await(() -> !typed().isEmpty());
        // For a 1000 ms tone the seconds must read 0.9 to 1.1, although the recording ran about
        // 1.5 s in all.
        assertTrue(typed(), typed().matches("语音(0\\.9|1\\.0|1\\.1)秒"));
        assertTrue(root.findViewById(R.id.pudding_view).isShown());
        DictationStatsDao stats = AppDatabase.dbLock.getDatabase(ime).getDictationStatsDao();
        // Stats are written in the background, so this waits for a row whose word count equals the
        // committed text's length in characters.
        await(() -> stats.getByUid("") != null && stats.getByUid("").getTotalWordCount() == typed().length());
        DictationStatsEntity row = stats.getByUid("");
        // Saved time is the time needed to type the text at 85 characters a minute, minus the
        // dictation time, using integer division: 6 characters give 360000/85 = 4235 ms, so 1000
        // ms of dictation leaves 3235.
        assertEquals(typed().length() * 60000L / 85 - row.getTotalDictationTime(), row.getSavedTime());
    }

    @Test
    public void silenceCommitsNothing() throws InterruptedException {
        // A zero-length tone makes the whole recording silent.
        dictate(0);
        await(() -> root.findViewById(R.id.toast_layout).isShown());
        assertEquals(ime.getString(R.string.voice_no_input), ((TextView) root.findViewById(R.id.toast_message)).getText().toString());
        assertEquals("", typed());
    }

    @Test
    public void tokenExpiringDuringDictationAsksToSignInAgain() throws InterruptedException {
        // Records by hand instead of through dictate so the tokens can expire while recording
        // runs.
        microphone(600);
        click(R.id.iv_record);
        await(() -> root.findViewById(R.id.recording_view).isShown());
        backend.expireAccessTokens();
        // 600 ms of tone plus the same 500 ms of silence dictate would wait.
        Thread.sleep(1100);
        click(R.id.iv_record);
        await(() -> root.findViewById(R.id.toast_layout).isShown());
        assertEquals(ime.getString(R.string.voice_login_expired), ((TextView) root.findViewById(R.id.toast_message)).getText().toString());
        assertEquals("", typed());
    }

    @Test
    public void polishOffersRewritesThatReplaceTheDictatedText() throws InterruptedException {
        dictate(600);
        RecyclerView texts = root.findViewById(R.id.recycler_view);
        // When ready, the list holds two entries: the dictated text at 0 and its rewrite at 1.
        await(() -> texts.getAdapter().getItemCount() == 2);
        String dictated = typed();
        // For a 600 ms tone the seconds must read 0.5 to 0.7.
        assertTrue(dictated, dictated.matches("语音0\\.[5-7]秒"));
        texts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        texts.layout(0, 0, 1080, 800);
        View polished = texts.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(dictated + "。", ((TextView) polished.findViewById(R.id.tv_content)).getText().toString());
        polished.findViewById(R.id.linear).performClick();
        // The text appears once, so tapping the rewrite replaced the dictated text rather than
        // appending.
        assertEquals(dictated + "。", typed());

        // bind's user is free, so this menu entry opens the scene-locked upgrade dialog.
        click(R.id.tv_menu_1);
        CommonDialog locked = (CommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(locked.isShowing());
        assertEquals(ime.getString(R.string.upgrade_tip_scene_locked), ((TextView) locked.findViewById(R.id.tv_dialog_title)).getText().toString());
    }

    @Test
    public void dictationOverTheDailyLimitOffersTheUpgrade() throws Exception {
        // Fifty recorded uses of the daily dictation counter, after which the record tap is
        // refused.
        for (int i = 0; i < 50; i++) {
            DataEndpoints.use(backend, uid, "asr_daily_count");
        }
        click(R.id.iv_record);
        await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals(ime.getString(R.string.upgrade_tip_asr_limit), ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        // The limit is checked before recording, so the recording view never appears.
        assertEquals(View.GONE, root.findViewById(R.id.recording_view).getVisibility());
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        assertEquals(UpgradeProActivity.class.getName(), Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pinyinAndEnglishTyping() {
        click(R.id.iv_switch_keyboard);
        for (char c : "nihao".toCharArray()) {
            key(c);
        }
        assertTrue(root.findViewById(R.id.layout_pinyin_panel).isShown());
        // The composing line splits the pinyin into syllables with an apostrophe, while the first
        // candidate stays as the raw letters.
        assertEquals("ni'hao", ((TextView) root.findViewById(R.id.tv_compose)).getText().toString());
        assertEquals("nihao", candidate(R.id.rv_candidates, 0));
        key(Keyboard.KEYCODE_DELETE);
        // Delete drops the last letter, and the candidates follow.
        assertEquals("niha", candidate(R.id.rv_candidates, 0));
        key(' ');
        // Space commits the first candidate and closes the panel.
        assertEquals("niha", typed());
        assertEquals(View.GONE, root.findViewById(R.id.layout_pinyin_panel).getVisibility());

        key(VoiceInputService.KEY_LANGUAGE);
        key('o');
        key('k');
        RecyclerView list = root.findViewById(R.id.rv_candidates);
        // Called only so the list is laid out and its first holder exists.
        candidate(R.id.rv_candidates, 0);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // After the language key, the letters still go through the candidates, and the tapped one
        // is appended to what is there.
        assertEquals("nihaok", typed());
    }

    @Test
    public void numberNumpadAndSymbolKeys() {
        click(R.id.iv_switch_keyboard);
        key(Keyboard.KEYCODE_MODE_CHANGE);
        assertTrue(root.findViewById(R.id.number_keyboard_view).isShown());
        click(R.id.btn_key_1);
        click(R.id.btn_sym_at);
        click(R.id.btn_punc_comma);
        // The comma key types the full-width comma.
        assertEquals("1@，", typed());

        click(R.id.btn_num_symbol);
        assertTrue(root.findViewById(R.id.symbol_keyboard_view).isShown());
        ViewGroup pager = root.findViewById(R.id.vp_symbol_pager);
        // Laid out at 1080 by 156 so the first page's grid has child views to click.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(156, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 156);
        GridLayout grid = pager.findViewById(R.id.grid_symbol);
        grid.getChildAt(2).performClick();
        assertEquals("1@，？", typed());

        click(R.id.btn_sym_123);
        click(R.id.btn_key_num_label);
        assertTrue(root.findViewById(R.id.numpad_keyboard_view).isShown());
        click(R.id.btn_np_5);
        View delete = root.findViewById(R.id.btn_np_delete);
        long now = SystemClock.uptimeMillis();
        // Numpad delete acts on touch rather than click; a 50 ms press removes the 5 just typed.
        delete.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        delete.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("1@，？", typed());
        click(R.id.btn_np_back);
        assertTrue(root.findViewById(R.id.keyboard_view).isShown());
    }
}
