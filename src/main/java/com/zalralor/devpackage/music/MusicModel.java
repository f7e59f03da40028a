package com.zalralor.devpackage.music;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.zalralor.framework.AbstractDataRowModel;
import com.zalralor.helpers.HttpClient;

import java.util.Collections;

/**
 * The music feed: tracks under "music" and the section's header image URL under "header".
 * Blocks on the fetch; failures propagate.
 */
public class MusicModel extends AbstractDataRowModel {
    private static final long serialVersionUID = 1L;

    private String header;

    public MusicModel(String url) throws Exception {
        NSDictionary properties = (NSDictionary) PropertyListParser.parse(HttpClient.get().getBinary(url));
        parseSimpleList(properties, "music", Collections.<String>emptyList());
        NSObject h = properties.objectForKey("header");
        header = h == null ? null : h.toString();
    }

    public String getHeader() {
        return header;
    }
}
