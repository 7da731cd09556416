/*
 * Constants for fetching other fee heads: the script location, the array key "feeHead" and the
 * per-item field "head".
 */
package com.galretra.school.sbschool;

public class ConfigOthHead {

    public static final String URL = "http://portal.example/clientnew/apptest/otherFeeHeadGet.php";
    public static final String TAG_NAME = "head";
    public static final String JSON_ARRAY = "feeHead";
}
