/*
 * Chooses, once when the class loads, a random offset from 17 to 27 inclusive.
 */
package random;

import java.util.Random;

public abstract class RandomConstants {
    public static final int randomOffset;

    static {
        String.valueOf(1);
        randomOffset = new Random().nextInt(11) + 17;
    }
}
