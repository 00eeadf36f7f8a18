package loader;

public interface ResourceListener {
}
