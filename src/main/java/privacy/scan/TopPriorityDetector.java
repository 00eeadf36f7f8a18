/*
 * Detector with priority 1000 that finds nothing. findMatches returns null, which scanMatches
 * treats as no matches, so no marks are added.
 */
package privacy.scan;

import com.vivo.vcodeimpl.desen.DesenContent.DesenMark;

import scan.ScanContext;

import java.util.List;

public final class TopPriorityDetector extends SensitiveDetector {
    @Override
    public final int getPriority() {
        return 1000;
    }

    public TopPriorityDetector(ScanContext scanContext) {
        super(scanContext);
    }

    @Override
    public final List<DesenMark> findMatches(String text) {
        return null;
    }
}
