package runtime;

import status.StatusCallback;

/** Told whether a layout's background blur took effect (ViewDelegate's blur role). */
public interface RuntimeCallback extends StatusCallback {
}
