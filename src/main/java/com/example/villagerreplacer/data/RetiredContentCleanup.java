/*
 * Holds one static method whose body does nothing; the class cannot be instantiated.
 */
package com.example.villagerreplacer.data;

public final class RetiredContentCleanup {
    private RetiredContentCleanup() {}

    /** No-op. */
    public static void removeLegacyRagaPack() {}
}
