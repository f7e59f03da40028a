package com.zalralor.models;

import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.zalralor.framework.AbstractDataRowModel;
import com.zalralor.helpers.HttpClient;

import java.util.Collections;

/**
 * The model of every feed type without a model of its own: the rows stand in an array under the
 * key "rows". Blocks on the fetch; fetch and parse failures propagate.
 */
public class RowModel extends AbstractDataRowModel {
    private static final long serialVersionUID = 1L;

    public RowModel(String url) throws Exception {
        NSDictionary properties = (NSDictionary) PropertyListParser.parse(HttpClient.get().getBinary(url));
        parseSimpleList(properties, "rows", Collections.<String>emptyList());
    }
}
