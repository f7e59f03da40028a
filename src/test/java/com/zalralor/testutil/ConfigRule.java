/*
 * Lets a test change entries of the dictionary held by ConfigManager and restores them once the
 * test ends. set records each key's prior value, or null when absent, before writing. after puts
 * the recorded values back and removes keys that had none.
 */
package com.zalralor.testutil;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.zalralor.config.ConfigManager;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** Sets values of the loaded config.plist for one test and puts the old ones back after it. */
public class ConfigRule extends ExternalResource {
    private final Map<String, NSObject> saved = new HashMap<>();

    public void set(String key, Object value) {
        // Recorded before the write so after can restore it; a key that already had a value keeps
        // that first value on later calls.
        saved.putIfAbsent(key, config().objectForKey(key));
        config().put(key, value);
    }

    @Override
    protected void after() {
        saved.forEach((key, value) -> {
            if (value == null) {
                config().remove(key);
            } else {
                config().put(key, value);
            }
        });
    }

    /**
     * Reads the private config field of ConfigManager.get() by reflection on every call; a missing
     * field or denied access becomes IllegalStateException.
     */
    private static NSDictionary config() {
        try {
            Field f = ConfigManager.class.getDeclaredField("config");
            f.setAccessible(true);
            return (NSDictionary) f.get(ConfigManager.get());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
