package accessibility;

public interface PerformListener {
}
