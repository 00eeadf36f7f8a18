package caller.frame;

/** A frame in a stack trace. */
public interface StackFrame {

    /**
     * Returns the frame one step further out toward the caller.
     */
    StackFrame getCallerFrame();
}
