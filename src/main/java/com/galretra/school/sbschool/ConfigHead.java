/*
 * Fee-head lookup constants: the script to fetch from, the array key "classSection" and the
 * per-item field "fee_h".
 */
package com.galretra.school.sbschool;

public class ConfigHead {

        public static final String URL = "http://portal.example/clientnew/apptest/feeHead.php";
        public static final String TAG_NAME = "fee_h";
        public static final String JSON_ARRAY = "classSection";
}
