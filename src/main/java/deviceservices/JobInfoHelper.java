/*
 * Static helpers that set two options on a JobInfo.Builder: the job counts as important while the
 * app is in the foreground, and the job needs a network matching a given NetworkRequest.
 */
package deviceservices;

import android.app.job.JobInfo;
import android.net.NetworkRequest;

public abstract class JobInfoHelper {
  public static void applyImportantWhileForeground(JobInfo.Builder builder) {
    builder.setImportantWhileForeground(true);
  }

  public static void applyRequiredNetwork(JobInfo.Builder builder, NetworkRequest request) {
    builder.setRequiredNetwork(request);
  }
}
