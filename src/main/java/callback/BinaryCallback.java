package callback;

import kotlin.jvm.functions.Function2;

/**
 * A two-argument callback; being a Kotlin function type, it can also be handed to Kotlin code.
 */
public interface BinaryCallback extends Function2<Object, Object, Object> {
    /**
     * Both arguments arrive untyped; implementations cast them to the types they expect.
     */
    @Override
    Object invoke(Object first, Object second);
}
