/*
 * Marks email-like text, priority 200. The local part is a run of letters, digits, underscores or
 * hyphens, followed by @, a domain run and at least one dotted part. Each match is replaced by
 * reporter.mask.
 */
package privacy.scan;

import com.vivo.vcodeimpl.desen.DesenContent.DesenMark;

import scan.ScanContext;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EmailDetector extends SensitiveDetector {
    @Override
    public final int getPriority() {
        return 200;
    }

    public EmailDetector(ScanContext scanContext) {
        super(scanContext);
    }

    @Override
    public final List<DesenMark> findMatches(String text) {
        Matcher matcher = Pattern.compile("([a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+)").matcher(text);
        ArrayList arrayList = new ArrayList();
        while (matcher.find()) {
            arrayList.add(new DesenMark(matcher.start(), matcher.end(), reporter.mask(matcher.group())));
        }
        return arrayList;
    }
}
