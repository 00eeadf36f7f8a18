/*
 * Finds 11-digit mobile numbers, a 1 followed by 3 to 9 and nine more digits, in text, and marks
 * each span with its masked form from the inherited reporter.
 */
package scan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.vivo.vcodeimpl.desen.DesenContent.DesenMark;
import privacy.scan.SensitiveDetector;

/**
 * A mobile number of 11 digits starting with 1.
 */
public final class PhoneNumDetector extends SensitiveDetector {
    /**
     * The pattern is unanchored, so it can match 11 digits inside a longer digit run.
     */
    private static final Pattern PATTERN = Pattern.compile("(1[3-9]\\d{9})");

    public PhoneNumDetector(ScanContext scanContext) {
        super(scanContext);
    }

    @Override
    public int getPriority() {
        return 700;
    }

    @Override
    public List<DesenMark> findMatches(String text) {
        Matcher matcher = PATTERN.matcher(text);
        List<DesenMark> marks = new ArrayList<>();
        while (matcher.find()) {
            // The mark's start and end are the match's offsets in text, with the masked text
            // attached.
            marks.add(new DesenMark(matcher.start(), matcher.end(), reporter.mask(matcher.group())));
        }
        return marks;
    }
}
