package runtime;

public interface RuntimeCallback {
}
