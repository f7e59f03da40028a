package com.zalralor.framework;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.zalralor.models.DataRow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A feed model: the rows of one plist feed.
 */
public abstract class AbstractDataRowModel implements Serializable {
    private static final long serialVersionUID = 1L;

    protected List<DataRow> dataRows = new ArrayList<>();

    public List<DataRow> getData() {
        return dataRows;
    }

    /**
     * Adds a row for each dict of the array under key (none when the key is absent). Every entry
     * whose key is not in omittedKeys becomes a string value; nested values by their toString.
     */
    protected void parseSimpleList(NSDictionary dict, String key, List<String> omittedKeys) {
        NSArray array = (NSArray) dict.objectForKey(key);
        if (array == null) {
            return;
        }
        for (NSObject item : array.getArray()) {
            DataRow row = new DataRow();
            for (Map.Entry<String, NSObject> e : ((NSDictionary) item).entrySet()) {
                if (!omittedKeys.contains(e.getKey()) && e.getValue() != null) {
                    row.setValue(e.getKey(), e.getValue().toString());
                }
            }
            dataRows.add(row);
        }
    }
}
