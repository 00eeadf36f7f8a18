package listener;

public interface ScrollChangeListener {
}
