package com.welrolio.map.setting;

/**
 * A bookmarked route as direction.db stores it (JOSNDBHelper): the route request's fields of
 * CustomeParcelable.
 */
public class JosnDirection extends CustomeParcelable {
}
