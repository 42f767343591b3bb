package com.welrolio.map.setting;

/**
 * A bookmarked route as direction.db stores it (JSONDBHelper): the route request's fields of
 * CustomeParcelable.
 */
public class JsonDirection extends CustomeParcelable {
}
