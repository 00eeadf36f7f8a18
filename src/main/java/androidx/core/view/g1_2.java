package androidx.core.view;

/** Two no-argument callbacks, at the start and at the end of an operation. */
public interface g1_2 {
    /**
     * Both return nothing, so neither can stop the operation.
     */
    void a();

    void b();
}
