/*
 * Constants for fetching classes: a server script location, its data script, the response array
 * key "Classes" and the per-item field "class_title".
 */
package com.galretra.school.sbschool;

public class ClassConfig {
    //Address of our scripts of the CRUD
    public static final String SERVER = "http://portal.example/clientnew/json/";

    public static final String DATA_URL = "http://portal.example/clientnew/json/newClassOnly.php";

    //JSON key
    public static final String TAG_USERNAME = "class_title";

    //JSON tag
    public static final String JSON_ARRAY = "Classes";
}
