package com.zalralor.testutil;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.zalralor.config.ConfigManager;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Sets values of the loaded config.plist for one test and puts the old ones back after it.
 */
public class ConfigRule extends ExternalResource {
    private final Map<String, NSObject> saved = new HashMap<>();

    public void set(String key, Object value) throws Exception {
        NSDictionary config = config();
        if (!saved.containsKey(key)) {
            saved.put(key, config.objectForKey(key));
        }
        config.put(key, value);
    }

    @Override
    protected void after() {
        try {
            NSDictionary config = config();
            for (Map.Entry<String, NSObject> e : saved.entrySet()) {
                if (e.getValue() == null) {
                    config.remove(e.getKey());
                } else {
                    config.put(e.getKey(), e.getValue());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static NSDictionary config() throws Exception {
        Field f = ConfigManager.class.getDeclaredField("config");
        f.setAccessible(true);
        return (NSDictionary) f.get(ConfigManager.get());
    }
}
