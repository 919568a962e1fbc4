/*
 * Returns a random UUID as 32 hex characters with its hyphens removed.
 */
package com.tuya.smart.common.light;

import java.util.UUID;

public class UuidGenerator {
    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
