/*
 * Holds one text being desensitized. Detectors add non-overlapping replacement marks over
 * character ranges, and render() splices the replacements into the original text. After each
 * accepted mark, addMark rebuilds segments, the stretches of text still uncovered, so later
 * scanners can read only what remains. rangeStart and rangeEnd bound where marks may fall. They
 * move inward only when a mark touches an edge, so a mark that leaves a gap at either edge leaves
 * the bounds as they were.
 */
package com.vivo.vcodeimpl.desen;

import android.text.TextUtils;

import app.logging.LogSensitiveUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DesenContent {

    public String content;
    // 有序且不重叠
    public List<DesenMark> marks;
    // 待脱敏的内容，每个文本段
    public List<DesenSegment> segments;
    /**
     * Lower bound for new marks: it starts at 0 and moves up to a mark's end only when that mark
     * starts exactly here.
     */
    private int rangeStart;
    /**
     * Exclusive upper bound for new marks: it starts at the text length and moves down to a mark's
     * start only when that mark ends exactly here.
     */
    private int rangeEnd;
    // 最终渲染结果
    public List<String> outputParts;

    public DesenContent(String content) {
        // Blank text such as "   " is rejected as well as null; DesenManager catches this
        // exception and then returns the text unchanged.
        if (content == null || TextUtils.isEmpty(content.trim())) {
            throw new NullPointerException("Content should not be null or empty!!");
        }
        this.content = content;
        this.marks = new ArrayList<>();
        this.segments = new ArrayList<>();
        // Before any mark, the whole text is a single segment at offset 0.
        this.segments.add(new DesenSegment(0, content));
        this.rangeStart = 0;
        this.rangeEnd = content.length();
    }


    public String render() {
        // With no marks the original string is returned as is, without building any parts.
        if (marks.size() == 0) {
            return content;
        }
        int copyIndex = 0;
        if (outputParts == null) {
            outputParts = new ArrayList<>();
        }
        outputParts.clear();
        // Walks the marks in start order, copying the untouched text before each mark, then the
        // mark's replacement, then the tail after the last mark. For example, "abc123def" with
        // mark [3,6) "***" gives the parts "abc", "***" and "def", rendered as "abc***def".
        for (int i = 0; i < marks.size(); i++) {
            DesenMark mark = marks.get(i);
            if (copyIndex < mark.start) {
                String copy = content.substring(copyIndex, mark.start);
                outputParts.add(copy);
            }
            outputParts.add(mark.replacement);
            if (i == marks.size() - 1) {
                // 尾部
                if (mark.end != content.length()) {
                    String copy = content.substring(mark.end);
                    outputParts.add(copy);
                }

            }
            // The next copy resumes at this mark's end, which relies on the marks being sorted and
            // non-overlapping.
            copyIndex = mark.end;
        }

        StringBuilder builder = new StringBuilder();
        if (outputParts == null || outputParts.size() == 0) {
            return content;
        }
        for (String part : outputParts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public List<DesenSegment> getSegments() {
        return segments;
    }

    /**
     * add mark with [start,end) and replacement if mark legal
     *
     * @param start       start index
     * @param end         end index
     * @param replacement replacement
     */
    public void addMark(int start, int end, String replacement) {
        // Once the bounds meet, the text is covered from edge to edge, so every further mark is
        // ignored.
        if (rangeStart == rangeEnd) {
            return;
        }
        // Marks must lie inside the current bounds, not just inside the text. For example, in a
        // 10-character text, after marks [0,3) and [7,10) only marks within [3,7) are accepted.
        if (start < rangeStart || end > rangeEnd) {
            return;
        }
        if (marks.size() != 0) {
            for (DesenMark existMark : marks) {
                // A mark is dropped if its [start,end) overlaps an existing [start,end).
                // Because end is exclusive, a new mark whose end equals an existing mark's start
                // is accepted, as is one that starts exactly at an existing end.
                if (start < existMark.end && end > existMark.start) {
                    return;
                }
            }
        }
        // add mark and sort
        DesenMark mark = new DesenMark(start, end, replacement);
        LogSensitiveUtil.logSensitive(DesenManager.TAG, "add mark " + mark);
        marks.add(mark);
        // Keeps marks ordered by start, which render and the segment rebuild below both depend on.
        Collections.sort(marks);

        // update rangeStart and rangeEnd
        if (rangeStart == start) {
            // A mark flush with the lower bound pushes it up to the mark's end; a mark starting
            // further in leaves it unchanged.
            rangeStart = end;
        }
        if (rangeEnd == end) {
            rangeEnd = start;
        }

        // update segments
        segments.clear();
        // When the bounds meet, segments stays empty. Otherwise the gaps before, between and after
        // the marks become segments, each keeping its offset in content.
        if (rangeStart != rangeEnd) {
            int copyIndex = 0;
            for (int i = 0; i < marks.size(); i++) {
                DesenMark desenMark = marks.get(i);
                if (desenMark.start > copyIndex) {
                    String copy = content.substring(copyIndex, desenMark.start);
                    segments.add(new DesenSegment(copyIndex, copy));
                }
                if (i == marks.size() - 1) {
                    // last
                    if (desenMark.end < content.length()) {
                        String lastStr = content.substring(desenMark.end);
                        segments.add(new DesenSegment(desenMark.end, lastStr));
                    }
                }
                copyIndex = desenMark.end;
            }
        }
    }


    /**
     * A half-open [start,end) range of content together with the text that replaces it at render
     * time; instances sort by start.
     */
    public static class DesenMark implements Comparable<DesenMark> {

        public int start;
        public int end;
        public String replacement;

        public DesenMark(int start, int end, String replacement) {
            this.start = start;
            this.end = end;
            this.replacement = replacement;
        }

        /**
         * whether contains index
         */
        public static boolean containsIndex(DesenMark mark, int index) {
            return mark.contains(index);
        }

        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("[").append(start).append(", ").append(end).append(", ")
                    .append("desen = ").append(replacement).append("]");
            return stringBuilder.toString();
        }

        /**
         * whether contains index
         */
        private boolean contains(int index) {
            return index >= start && index < end;
        }

        @Override
        public int compareTo(DesenMark o) {
            if (o == null) {
                return 0;
            }
            // Ascending by start offset; a null argument compares as equal.
            return start - o.start;
        }
    }


    /**
     * An uncovered stretch of content: text is the substring and start is its offset. Only
     * DesenContent creates these.
     */
    public static class DesenSegment {

        public int start;
        public String text;

        private DesenSegment(int start, String text) {
            this.start = start;
            this.text = text;
        }


        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("[").append(start).append(", ");
            stringBuilder.append(text).append("]");
            return stringBuilder.toString();
        }

    }

}
