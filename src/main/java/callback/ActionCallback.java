package callback;

import kotlin.jvm.functions.Function1;

/**
 * A one-argument callback; being a Kotlin function type, it can also be handed to Kotlin code.
 */
public interface ActionCallback extends Function1<Object, Object> {
    /**
     * Return Unit when there is no result, as ActionDispatcher does.
     */
    @Override
    Object invoke(Object obj);
}
