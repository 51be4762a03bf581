/*
 * Holds the creation time that Gson reads into ctime from server JSON.
 */
package vn.belretro.app360.sdk.scopedid.data;

import java.util.Date;

/**
 * Metadata the server sets on a record.
 */
public class Metadata {

    Date ctime;

    public Date getCreationTime() {
        return ctime;
    }
}
