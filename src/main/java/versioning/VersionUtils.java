package versioning;

/**
 * Version tags of system features.
 */
public final class VersionUtils {
    /** Whether the feature's version tag is the expected one; a missing tag matches nothing. */
    public static boolean matches(String expected, String version) {
        // expected must not be null; a null version gives false.
        return expected.equals(version);
    }
}
