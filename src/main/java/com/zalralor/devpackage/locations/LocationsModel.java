/*
 * Loads location rows for the locations screens from a remote binary property list. The
 * constructor downloads the bytes from the service URL, parses them into a dictionary and has the
 * base class read its "locations" list into dataRows, leaving out the entity_id and created keys.
 * getData then returns those rows, and the constants name the resource keys used to read fields
 * from each row.
 */
package com.zalralor.devpackage.locations;

import com.zalralor.devpackage.R;
import com.zalralor.framework.AbstractDataRowModel;
import com.zalralor.helpers.HttpClient;
import com.zalralor.models.DataRow;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;

import java.util.Arrays;
import java.util.List;

public class LocationsModel extends AbstractDataRowModel {
    public static final String TAG = "com.zalralor.devpackage.locations.LocationsModel";

    /**
     * Resource string ids naming the row keys; callers pass them to DataRow.getValue.
     */
    public static final int LOCATIONS = R.string.K_LOCATIONS;
    public static final int ID = R.string.K_ID;
    public static final int CATEGORY_ID = R.string.K_CATEGORY_ID;
    public static final int OPENTABLE = R.string.K_OPENTABLE;
    public static final int PIN_COLOR = R.string.K_PIN_COLOR;
    public static final int IMGURL = R.string.K_IMGURL;
    public static final int ICON_IMGURL = R.string.K_ICON_IMGURL;
    public static final int NAME = R.string.K_NAME;
    public static final int DESCRIPTION = R.string.K_DESCRIPTION;
    public static final int ADDRESS = R.string.K_ADDRESS;
    public static final int CITY = R.string.K_CITY;
    public static final int COUNTRY = R.string.K_COUNTRY;
    public static final int STATE = R.string.K_STATE;
    public static final int POSTAL_CODE = R.string.K_POSTAL_CODE;
    public static final int PHONE = R.string.K_PHONE;
    public static final int LAT = R.string.K_LAT;
    public static final int LON = R.string.K_LON;
    public static final int STORE_HOURS = R.string.K_STORE_HOURS;
    public static final int URL = R.string.K_MUSIC_URL;

    private static final long serialVersionUID = 1L;

    private List<String> omittedKeys;

    /**
     * All work happens in the constructor; a network or parse failure, or a root that is not a
     * dictionary, is thrown to the caller.
     */
    public LocationsModel(String svcUrl) throws Exception {
        super();
        omittedKeys = Arrays.asList("entity_id", "created");
        NSDictionary properties =
                (NSDictionary) PropertyListParser.parse(HttpClient.get().getBinary(svcUrl));
        parseSimpleList(properties, "locations", omittedKeys);
    }

    /**
     * Returns the base class list itself, so callers see the same rows parsed in the constructor.
     */
    @Override public List<DataRow> getData() {
        return dataRows;
    }
}
