/*
 * Checks that JaldeTraProcessor.assignSpans sets each word's spanIndex so that rows fill to four
 * units; the helper wraps plain words, runs it once over the whole list and reads the spans back
 * in order.
 */
package com.elvoza.puddingvoice;

import static org.junit.Assert.assertEquals;

import com.elvoza.puddingvoice.bean.WordInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.jaldetra.JaldeTraProcessor;

/** The expanded candidate grid packs words into rows of four span units. */
@RunWith(RobolectricTestRunner.class)
public class JaldeTraProcessorTest {
    private static List<Integer> spans(String... words) {
        List<WordInfo> list = new ArrayList<>();
        for (String w : words) {
            WordInfo info = new WordInfo();
            info.setWord(w);
            list.add(info);
        }
        JaldeTraProcessor.assignSpans(list);
        List<Integer> spans = new ArrayList<>();
        for (WordInfo info : list) {
            spans.add(info.spanIndex);
        }
        return spans;
    }

    @Test
    public void rowsAreFilledToFourUnits() {
        // Each row sums to four: 我 and 你好 share one row at 2 and 2, and 谢谢你们 and 好 share the next;
        // a six-character word takes a whole row, so 好 is stretched to fill its own.
        assertEquals(List.of(2, 2, 2, 2), spans("我", "你好", "谢谢你们", "好"));
        assertEquals(List.of(4, 4), spans("一二三四五六", "好"));
        assertEquals(List.of(1, 1, 1, 1), spans("一", "二", "三", "四"));
    }
}
