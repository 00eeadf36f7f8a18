/*
 * Base for detectors that find sensitive spans in text and record them on a DesenContent.
 * scanMatches walks a copy of the content's segments and calls the subclass's findMatches on each
 * non-empty segment text. It shifts every returned mark from segment-relative to content positions
 * and adds it with addMark. Subclasses report a priority number through getPriority and mask
 * matched text through the shared reporter.
 */
package privacy.scan;

import android.text.TextUtils;

import com.vivo.vcodeimpl.desen.DesenContent;
import com.vivo.vcodeimpl.desen.DesenContent.DesenMark;
import com.vivo.vcodeimpl.desen.DesenContent.DesenSegment;

import scan.ScanContext;

import java.util.ArrayList;
import java.util.List;

public abstract class SensitiveDetector {

    public SensitiveDetector(ScanContext reporter) {
        this.reporter = reporter;
    }

    public abstract List<DesenMark> findMatches(String text);

    public abstract int getPriority();

    public final void scanMatches(DesenContent desenContent) {
        List<DesenSegment> segments = desenContent.getSegments();
        // A null or empty segment list adds no marks.
        if (segments == null || segments.size() == 0) {
            return;
        }
        // Iterating a copy means any change to the content's segment list during the loop does not
        // affect which segments are scanned.
        ArrayList arrayList = new ArrayList(segments);
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            DesenSegment desenSegment = (DesenSegment) arrayList.get(i);
            // Null segments and segments with null or empty text are skipped, so findMatches never
            // sees them.
            if (desenSegment != null && !TextUtils.isEmpty(desenSegment.text)) {
                List<DesenMark> matches = findMatches(desenSegment.text);
                if (matches != null && matches.size() != 0) {
                    int matchCount = matches.size();
                    for (int j = 0; j < matchCount; j++) {
                        DesenMark desenMark = matches.get(j);
                        if (desenMark != null) {
                            // match positions are relative to the segment
                            int markStart = desenMark.start;
                            // For example, a segment starting at 10 with a mark at 3..19 is added
                            // as 13..29.
                            int segmentStart = desenSegment.start;
                            desenContent.addMark(markStart + segmentStart, desenMark.end + segmentStart, desenMark.replacement);
                        }
                    }
                }
            }
        }
    }

    public final ScanContext reporter;
}
