/*
 * Marks runs of 19 or 16 digits in segment text as bank card numbers. Each run is replaced with
 * the text reporter.mask returns, and the detector reports priority 500.
 */
package privacy.scan;

import com.vivo.vcodeimpl.desen.DesenContent.DesenMark;

import scan.ScanContext;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BankCardDetector extends SensitiveDetector {
    @Override
    public final int getPriority() {
        return 500;
    }

    public BankCardDetector(ScanContext scanContext) {
        super(scanContext);
    }

    @Override
    public final List<DesenMark> findMatches(String text) {
        // Any run of 16 or 19 digits matches, even inside a longer number.
        Matcher matcher = Pattern.compile("((\\d{19}|\\d{16}))").matcher(text);
        ArrayList arrayList = new ArrayList();
        // The 19-digit alternative is tried first, so a 19-digit run gives one mark. A 20-digit
        // run gives a 19-digit mark, and the last digit is left unmatched.
        while (matcher.find()) {
            arrayList.add(new DesenMark(matcher.start(), matcher.end(), reporter.mask(matcher.group())));
        }
        return arrayList;
    }
}
