/*
 * Gathers app-wide string keys, enum-like values and a few mutable settings as static fields for
 * the rest of the program to read. Most entries are final Strings whose value equals or closely
 * follows the field name. A handful are not final, so they can be reassigned at runtime and any
 * reader sees the latest value. No method runs here, so the only ordering concern is that the
 * mutable fields are assigned before they are read.
 */
package com.meldazo.chat.reumalive.mysystem;

public class MyAppConstants {

    /**
     * Not final: these four fields can be overwritten at runtime, and each read returns whatever
     * was last assigned.
     */
    public static String BACKENDLESS_APP_ID = "YOUR_BACKENDLESS_APP_ID";
    public static String BACKENDLESS_SECRET_KEY = "YOUR_BACKENDLESS_SECRET_KEY";
    public static String BACKENDLESS_VERSION = "v1";
    public static String PUSH_PROJECT_ID = "YOUR_PUSH_PROJECT_ID";

    /**
     * These start at 0 and keep that value until assigned, so any code that reads them earlier
     * gets 0. The _DP pair sits beside the pixel pair for density-independent sizes.
     */
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    public static int SCREEN_WIDTH_DP;
    public static int SCREEN_HEIGHT_DP;

    public static final String KEY_ROOT = "ROOT";

    /**
     * IDs and links both use a comma, so "4,7,9" split on ARRAY_IDS_SEPARATOR gives three entries.
     * Professions use a semicolon instead, so a single profession can itself contain commas.
     */
    public static final String ARRAY_IDS_SEPARATOR = ",";
    public static final String ARRAY_LINKS_SEPARATOR = ",";
    public static final String ARRAY_PROFESSIONS_SEPARATOR = ";";

    public static final String STATUS_ENABLED = "ENABLED";
    public static final String STATUS_DISABLED = "DISABLED";

    /**
     * Each value is identical to its field name.
     */
    public static final String USERDATA_NAME = "USERDATA_NAME";
    public static final String USERDATA_SURNAME = "USERDATA_SURNAME";
    public static final String USERDATA_EMAIL = "USERDATA_EMAIL";
    public static final String USERDATA_SPEC = "USERDATA_SPEC";
    public static final String USERDATA_CITY = "USERDATA_CITY";

    public static final String APP_FOLDER_NAME = "ReumaLive";

    public static final String CHANNEL_NEWS = "ChannelNews";
    /**
     * The value is "ChannelNewsQuestion", not the field name, so anything matching this channel
     * has to use that exact string.
     */
    public static final String CHANNEL_NEW_QUESTIONS = "ChannelNewsQuestion";

    /**
     * This has the same value as BACKEND_EVENT_DETAILS_PROVIDER, so a string comparison cannot
     * tell the two constants apart.
     */
    public static final String BACKEND_PROVIDER = "PROVIDER";

    public static final String EVENT_MANAGERS_ROLE_FACULTY = "FACULTY";

    public static final String BACKEND_ORGANIZATIVE_SECRETARY = "ORGANIZATIVE_SECRETARY";

    public static final String BACKEND_SECRETARY_WEBSITE = "SECRETARY_WEBSITE";
    public static final String BACKEND_SECRETARY_EMAIL = "SECRETARY_EMAIL";
    public static final String BACKEND_SECRETARY_PHONE = "SECRETARY_PHONE";

    public static final String BACKEND_EVENT_SUBSCRIPTION = "EVENT_SUBSCRIPTION";
    public static final String BACKEND_PASSWORD_NEEDED = "PASSWORD_NEEDED";
    public static final String BACKEND_PASSWORD_NEEDED_STRING = "PASSWORD_NEEDED_STRING";
    public static final String BACKEND_AUTOCERTIFICATION_NEEDED = "AUTOCERTIFICATION_NEEDED";

    public static final String ECM_PWD_01 = "ECM_PWD_01";
    public static final String ECM_PWD_02 = "ECM_PWD_02";
    public static final String ECM_PWD_03 = "ECM_PWD_03";
    public static final String BACKEND_WHEN_AND_WHERE = "WHEN_AND_WHERE";
    public static final String BACKEND_WHERE_HOW = "WHERE_HOW";
    public static final String BACKEND_WHERE_NAME = "WHERE_NAME";
    public static final String BACKEND_WHERE_LATITUDE = "WHERE_LATITUDE";
    public static final String BACKEND_WHERE_LONGITUDE = "WHERE_LONGITUDE";

    /**
     * "STANDARD" is also the value of BACKEND_SESSION_TYPE_STANDARD, so meeting types and session
     * types share that spelling.
     */
    public static final String BACKEND_MEETING_TYPE_STANDARD = "STANDARD";
    public static final String BACKEND_MEETING_TYPE_STANDARD_WITH_LABELS = "STANDARD_WITH_LABELS";
    public static final String BACKEND_MEETING_TYPE_NO_TIME = "NO_TIME";
    public static final String BACKEND_MEETING_TYPE_CONDUCONO_INTERVENGONO = "CONDUCONO_INTERVENGONO";
    public static final String BACKEND_MEETING_TYPE_ANIMATORS_PARTECIPANTS = "ANIMATORS_PARTECIPANTS";
    public static final String BACKEND_MEETING_TYPE_COORDINATORS_PARTECIPANTS = "COORDINATORS_PARTECIPANTS";
    public static final String BACKEND_MEETING_TYPE_WITH_PRESENTER = "WITH_PRESENTER";
    public static final String BACKEND_MEETING_TYPE_UNDERLINE_SPEAKER = "UNDERLINE_SPEAKER";

    public static final String BACKEND_QUESTIONS_ENABLED = "QUESTIONS_ENABLED";
    /**
     * Unlike the entries around them, these two values keep the BACKEND_ prefix of their field
     * names.
     */
    public static final String BACKEND_INFO_ECM_ENABLED = "BACKEND_INFO_ECM_ENABLED";
    public static final String BACKEND_ECM_MEETING_TITLE = "BACKEND_ECM_MEETING_TITLE";

    public static final String BACKEND_QUESTIONS_WITH_LIKES = "QUESTIONS_WITH_LIKES";
    public static final String BACKEND_SURVEY_WITH_MODIFICATIONS = "SURVEY_WITH_MODIFICATIONS";

    /**
     * These values drop the WITH_ that the field names carry, for example
     * "SURVEY_NAME_REGISTRATION".
     */
    public static final String BACKEND_SURVEY_WITH_NAME_REGISTRATION = "SURVEY_NAME_REGISTRATION";
    public static final String BACKEND_SURVEY_WITH_NAME_REGISTRATION_OPTIONAL = "SURVEY_NAME_REGISTRATION_OPTIONAL";

    /**
     * The two values insert EVENT_ after BACKEND_, so they do not match the field names.
     */
    public static final String BACKEND_CONSTANTS_ADMIN_MODE_USERNAME = "BACKEND_EVENT_CONSTANTS_ADMIN_MODE_USERNAME";
    public static final String BACKEND_CONSTANTS_ADMIN_MODE_PASSWORD = "BACKEND_EVENT_CONSTANTS_ADMIN_MODE_PASSWORD";
    public static final String BACKEND_CONSTANTS_FORCED_ALERT_TIMING = "BACKEND_CONSTANTS_FORCED_ALERT_TIMING";
    public static final String BACKEND_CONSTANTS_WITH_PERSONS_LINKS = "WITH_PERSONS_LINKS";
    /**
     * The value is "CONTACTS_WITH_LOGO", not "WITH_LOGO".
     */
    public static final String BACKEND_CONSTANTS_WITH_LOGO = "CONTACTS_WITH_LOGO";
    public static final String BACKEND_CONSTANTS_WITH_MEETING_FAVORITE = "WITH_MEETING_FAVORITE";

    /**
     * There are six keys per day, numbered 0 to 5; supporting a seventh question needs another
     * constant here.
     */
    public static final String BACKEND_CONSTANTS_ROUND_TABLE_DAY_1_QUESTION_0 = "BACKEND_CONSTANTS_ROUND_TABLE_DAY_1_QUESTION_0";
    public static final String BACKEND_CONSTANTS_ROUND_TABLE_DAY_1_QUESTION_1 = "BACKEND_CONSTANTS_ROUND_TABLE_DAY_1_QUESTION_1";
    public static final String BACKEND_CONSTANTS_ROUND_TABLE_DAY_1_QUESTION_2 = "BACKEND_CONSTANTS_ROUND_TABLE_DAY_1_QUESTION_2";
    public static final String BACKEND_CONSTANTS_ROUND_TABLE_DAY_1_QUESTION_3 = "BACKEND_CONSTANTS_ROUND_TABLE_DAY_1_QUESTION_3";
    public static final String BACKEND_CONSTANTS_ROUND_TABLE_DAY_1_QUESTION_4 = "BACKEND_CONSTANTS_ROUND_TABLE_DAY_1_QUESTION_4";
    public static final String BACKEND_CONSTANTS_ROUND_TABLE_DAY_1_QUESTION_5 = "BACKEND_CONSTANTS_ROUND_TABLE_DAY_1_QUESTION_5";

    public static final String BACKEND_CONSTANTS_ROUND_TABLE_DAY_2_QUESTION_0 = "BACKEND_CONSTANTS_ROUND_TABLE_DAY_2_QUESTION_0";
    public static final String BACKEND_CONSTANTS_ROUND_TABLE_DAY_2_QUESTION_1 = "BACKEND_CONSTANTS_ROUND_TABLE_DAY_2_QUESTION_1";
    public static final String BACKEND_CONSTANTS_ROUND_TABLE_DAY_2_QUESTION_2 = "BACKEND_CONSTANTS_ROUND_TABLE_DAY_2_QUESTION_2";
    public static final String BACKEND_CONSTANTS_ROUND_TABLE_DAY_2_QUESTION_3 = "BACKEND_CONSTANTS_ROUND_TABLE_DAY_2_QUESTION_3";
    public static final String BACKEND_CONSTANTS_ROUND_TABLE_DAY_2_QUESTION_4 = "BACKEND_CONSTANTS_ROUND_TABLE_DAY_2_QUESTION_4";
    public static final String BACKEND_CONSTANTS_ROUND_TABLE_DAY_2_QUESTION_5 = "BACKEND_CONSTANTS_ROUND_TABLE_DAY_2_QUESTION_5";

    public static final String BACKEND_CONSTANTS_SIC_NEWS_MEDIA_IDS = "SIC_NEWS_MEDIA_IDS";

    public static final String BACKEND_SESSION_TYPE_STANDARD = "STANDARD";
    public static final String BACKEND_SESSION_TYPE_COORDINATORS = "COORDINATORS";

    /**
     * Three numbered groups and three named roles, all with upper-case values.
     */
    public static final String BACKEND_PERSON_GROUPS_GROUP_01 = "PERSON_GROUP_01";
    public static final String BACKEND_PERSON_GROUPS_GROUP_02 = "PERSON_GROUP_02";
    public static final String BACKEND_PERSON_GROUPS_GROUP_03 = "PERSON_GROUP_03";
    public static final String BACKEND_PERSON_GROUPS_CO_PRESIDENTE = "CO_PRESIDENTE";
    public static final String BACKEND_PERSON_GROUPS_PRESIDENTE_DEL_CONGRESSO = "PRESIDENTE_DEL_CONGRESSO";
    public static final String BACKEND_PERSON_GROUPS_COMITATO = "COMITATO_SCIENTIFICO";

    public static final String BACKEND_EVENT_DETAILS_PROVIDER = "PROVIDER";

    public static final String BACKEND_DETAILS_INTRODUCTION_DETAILS_NAME = "RAZIONALE";
    public static final String BACKEND_DETAILS_ECM_01 = "ECM_01";
    public static final String BACKEND_DETAILS_ECM_02 = "ECM_02";

    /**
     * These values are mixed case, unlike the upper-case values elsewhere, so a case-sensitive
     * match must use this exact spelling.
     */
    public static final String EVENT_MANAGERS_ROLE_RESPSCIENT = "ResponsabiliScientifici";
    public static final String EVENT_MANAGERS_ROLE_CASICLINICI = "CasiClinici";

    public static final String BACKEND_CONSTANTS_PERSON_DETAILS_TITLE = "PERSON_DETAILS_TITLE";
    public static final String BACKEND_CONSTANTS_PERSON_DETAILS_ICONS = "PERSON_DETAILS_ICONS";

    public static final String BACKEND_ADMIN_MODE_DEFAULT_USERNAME = "abcdefgh";
    public static final String BACKEND_ADMIN_MODE_DEFAULT_PASSWORD = "12345678";

    public static final String BACKEND_CONGRESS_01 = "CONGRESS_01";
    public static final String BACKEND_CONGRESS_02 = "CONGRESS_02";

}
