package events;

public interface ListenerHost {
}
