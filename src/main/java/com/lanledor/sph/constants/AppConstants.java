/*
 * Application-wide constants plus a few mutable static settings that several screens share. They
 * cover server error codes, a request timeout, color keys with their gauge and gradient colors,
 * and the text colors, sizes and margins used when questions are drawn.
 */
package com.lanledor.sph.constants;

public class AppConstants {


    /**
     * Null by default and not final, so it can be reassigned and readers must handle null.
     */
    public static String GCM_ID = null;

    public static final String PREVENT_TASK_CLOSING_KEY = "preventTaskClosing";

    public static boolean AUTOCOMPLETE_LOGIN_DATA = false;


    public static final String WRONG_PASSWORD_OR_USER_CODE = "918581105";

    public static final String RESET_PASSWORD_ERROR_CODE = "918581110";

    public static final String REGISTRATION_ERROR_CODE = "918581111";

    public static final String AGREEMENTS_ERROR_CODE = "918581109";

    public static final String BELNELIA_ERROR_CODE = "918581113";

    public static final int SERVER_CODE_MAXIMUM_LENGTH = 10;



    /**
     * Given in milliseconds, so 45000 means 45 seconds.
     */
    public static final int REQUEST_TIMEOUT = 45000;//milli sec

    /**
     * Keys 0, 1 and 2 equal the order values of EDropEnum Red, Green and Yellow. Key 4 has no
     * matching drop.
     */
    public static final int RED_COLOR_KEY = 0;
    public static final int GREEN_COLOR_KEY = 1;
    public static final int YELLOW_COLOR_KEY = 2;
    public static final int SIMPLE_COLOR_KEY = 4;

    /**
     * Gauge colors as ARGB ints with full alpha. The gradient set below uses slightly different
     * green, yellow and red but the same simple color.
     */
    public static final int GAUGE_RED_COLOR_VALUE = 0xffd20006;
    public static final int GAUGE_GREEN_COLOR_VALUE = 0xff79d842;
    public static final int GAUGE_YELLOW_COLOR_VALUE = 0xffffd942;
    public static final int GAUGE_SIMPLE_COLOR_VALUE = 0xff5896a1;



    public static final int GRADIENT_CONTROL_GREEN_COLOR_VALUE = 0xff79d942;
    public static final int GRADIENT_CONTROL_YELLOW_COLOR_VALUE = 0xffffd742;
    public static final int GRADIENT_CONTROL_RED_COLOR_VALUE = 0xffff4342;
    public static final int GRADIENT_CONTROL_SIMPLE_COLOR_VALUE = 0xff5896a1;


    /**
     * Color used to modify the colors of Health questions
     */
    public static int OPTION_TEXT_COLOR = 0xCC202020;
    public static int  OPTION_TEXT_SIZE = 14;
    /**
     * These are not final, so a change at runtime affects every later reader.
     */
    public static int QUESTION_TEXT_COLOR = 0xDD202020;
    public static int  QUESTION_TEXT_SIZE = 15;
    
    public static int RADIO_GROUP_LEFT_MARGIN = 30;
    public static int RADIO_GROUP_RIGHT_MARGIN = 30;
    public static int TASK_RADIO_GROUP_LEFT_MARGIN = 20;




}
