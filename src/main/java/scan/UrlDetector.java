/*
 * Finds http and https URLs in text, and marks each span with its masked form from the inherited
 * reporter.
 */
package scan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.vivo.vcodeimpl.desen.DesenContent.DesenMark;
import privacy.scan.SensitiveDetector;

/**
 * An http or https URL.
 */
public final class UrlDetector extends SensitiveDetector {
    /**
     * A match runs on to the next whitespace, so trailing punctuation such as a comma or closing
     * bracket is included.
     */
    private static final Pattern PATTERN = Pattern.compile("(https?://[^\\s]+)");

    public UrlDetector(ScanContext scanContext) {
        super(scanContext);
    }

    @Override
    public int getPriority() {
        // 300, against 600 for ID cards and 700 for phone numbers among the detectors here.
        return 300;
    }

    @Override
    public List<DesenMark> findMatches(String text) {
        Matcher matcher = PATTERN.matcher(text);
        List<DesenMark> marks = new ArrayList<>();
        while (matcher.find()) {
            marks.add(new DesenMark(matcher.start(), matcher.end(), reporter.mask(matcher.group())));
        }
        return marks;
    }
}
