package app.event;

/**
 * EventBus event asking PhoneIdManager to write the device ids to their file.
 */
public final class FlashToFileEvent {
}
