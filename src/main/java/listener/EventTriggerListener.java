package listener;

/**
 * Told of every event id the tracker receives.
 */
public interface EventTriggerListener {
    void trigger(String eventId);
}
