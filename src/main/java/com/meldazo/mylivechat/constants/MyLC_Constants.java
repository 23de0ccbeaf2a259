/*
 * Holds the app's fixed values as public static final fields with no methods or state, grouped by
 * comment banners. The groups are internal flags and the version number, paging sizes for
 * conversation messages, language and media names, media keys with their server path templates,
 * picture sizes, server root names, keys for entries under the constants root, streaming keys, and
 * tags for kinds of data. Every field is a compile-time constant, so classes that use one get the
 * value copied in when they are compiled and must be recompiled after a change here.
 */
package com.meldazo.mylivechat.constants;

public class MyLC_Constants {

    ////////////////////////////////////////////////////////////////
    ///////////         Class - Internal Constants        //////////
    ////////////////////////////////////////////////////////////////

    public static final int APP_VERSION = 106;

    /**
     * Yes and no are kept as upper-case strings, not booleans, so comparisons must match "YES" or
     * "NO" exactly, case included.
     */
    public static final String MyLC_YES = "YES";
    public static final String MyLC_NO = "NO";
    public static final String MyLC_COLOR_TRASPARENT = "TRASPARENT";

    /**
     * These root names are short lower-case words, unlike the handler and login flags below, whose
     * values repeat their own field names.
     */
    public static final String MyLC_SERVER_ROOT = "prod";
    public static final String MyLC_SERVER_PUBLIC = "public";

    /**
     * The three values are distinct because each one equals its field name, so a switch or equals
     * test on them cannot mix two types up.
     */
    public static final String MyLC_HANDLER_TYPE_ADDED = "MyLC_HANDLER_TYPE_ADDED";
    public static final String MyLC_HANDLER_TYPE_UPDATE = "MyLC_HANDLER_TYPE_UPDATE";
    public static final String MyLC_HANDLER_TYPE_REMOVE = "MyLC_HANDLER_TYPE_REMOVE";

    public static final String MyLC_USER_AUTO_LOGIN_ON = "MyLC_USER_AUTO_LOGIN_ON";
    public static final String MyLC_USER_AUTO_LOGIN_OFF = "MyLC_USER_AUTO_LOGIN_OFF";

    /**
     * A count of days, 90, held as a plain int.
     */
    public static final int MAX_DAYS_POST_EVENT = 90;

    public static final String MyLC_STATUS_ENABLED = "ENABLED";
    public static final String MyLC_STATUS_DISABLED = "DISABLED";

    /**
     * Only the name of an entry is held here; unlike APP_VERSION, which is the int 106, this field
     * does not carry a version number.
     */
    public static final String MyLC_SERVER_PUBLIC_APP_MIN_VERSION_ALLOWED = "APP_MIN_VERSION_ALLOWED";

    public static final String MyLC_PUSH_CHANNEL_NEWS_POST = "CHANNEL_NEWS_POST";

    ////////////////////////////////////////////////////////////////
    //////  Class - Select Conversation Messages Parameters    /////
    ////////////////////////////////////////////////////////////////

    public static final int CONVERSATION_NEXT_MESSAGES_START_SIZE = -1;
    /**
     * Both next-message sizes are -1, a negative value that is not a count, while the
     * previous-message sizes are positive: 25 for START and 50 for FETCH.
     */
    public static final int CONVERSATION_NEXT_MESSAGES_FETCH_SIZE = -1;
    public static final int CONVERSATION_PREVIOUS_MESSAGES_START_SIZE = 25;
    public static final int CONVERSATION_PREVIOUS_MESSAGES_FETCH_SIZE = 50;


    /**
     * Language names are upper-case English words, not locale codes.
     */
    public static final String MyLC_LANGUAGE_ENGLISH = "ENGLISH";
    public static final String MyLC_LANGUAGE_ITALIAN = "ITALIAN";
    public static final String MyLC_LANGUAGE_FRENCH = "FRENCH";
    public static final String MyLC_LANGUAGE_GERMAN = "GERMAN";
    public static final String MyLC_LANGUAGE_SPANISH = "SPANISH";

    public static final String APP_FOLDER_NAME = "RealLive";

    ////////////////////////////////////////////////////////////////
    ///////////           Class - Media constants         //////////
    ////////////////////////////////////////////////////////////////

    public static final String MyLC_MEDIA_TYPE_IMAGE = "IMAGE";
    /**
     * OTHER is the only media type that is not tied to a specific format.
     */
    public static final String MyLC_MEDIA_TYPE_VIDEO = "VIDEO";
    public static final String MyLC_MEDIA_TYPE_AUDIO = "AUDIO";
    public static final String MyLC_MEDIA_TYPE_XLS = "XLS";
    public static final String MyLC_MEDIA_TYPE_PPT = "PPT";
    public static final String MyLC_MEDIA_TYPE_PDF = "PDF";
    public static final String MyLC_MEDIA_TYPE_OTHER = "OTHER";

    public static final String MyLC_MEDIA_KEY_USER_DETAILS_PHOTO = "user_details";
    /**
     * Server-side template for the key above: it starts with the same word as
     * MyLC_SERVER_ROOT_USERS ("users"), and its middle segment is the literal text "%= ", which
     * carries no id by itself.
     */
    public static final String MyLC_MEDIA_KEY_USER_DETAILS_PHOTO_ON_SERVER = "users/%= /details";
    public static final String MyLC_MEDIA_KEY_SECTION_DETAILS_PHOTO = "section_details";
    public static final String MyLC_MEDIA_KEY_CONVERSATION_DETAILS_PHOTO = "conversation_details";
    /**
     * The conversation templates share the "conversations" root and differ only in the last
     * segment, "details" here and "media" below; the post template follows the same shape under
     * "posts".
     */
    public static final String MyLC_MEDIA_KEY_CONVERSATION_DETAILS_PHOTO_ON_SERVER =  "conversations/%= /details";
    public static final String MyLC_MEDIA_KEY_CONVERSATION_MESSAGES_MEDIA = "conversation_media";
    public static final String MyLC_MEDIA_KEY_CONVERSATION_MESSAGES_MEDIA_ON_SERVER =  "conversations/%= /media";
    public static final String MyLC_MEDIA_KEY_POST_MAIN_MEDIA = "post_main";
    public static final String MyLC_MEDIA_KEY_POST_MAIN_MEDIA_ON_SERVER =  "posts/%= /main";

    /**
     * Sizes are plain ints. Thumbnails range from 200 to 600, while the full message and post
     * images allow 10000, far above the 800 set for profile pictures.
     */
    public static final int MyLC_PROFILE_PICTURE_THUMBNAIL_SIZE = 200;
    public static final int MyLC_PROFILE_PICTURE_IMAGE_SIZE = 800;
    public static final int MyLC_MESSAGE_PICTURE_THUMBNAIL_SIZE = 400;
    public static final int MyLC_MESSAGE_PICTURE_IMAGE_SIZE = 10000;
    public static final int MyLC_POST_PICTURE_THUMBNAIL_SIZE = 400;
    public static final int MyLC_POST_PICTURE_IMAGE_SIZE = 10000;
    public static final int MyLC_POST_PDF_THUMBNAIL_SIZE = 600;

    /**
     * These are file names with a .png extension, not keys or paths.
     */
    public static final String MyLC_IMAGE_EMPTY_PROFILE = "empty_profile.png";
    public static final String MyLC_IMAGE_EMPTY_GROUP = "icon_group_thread.png";

    ////////////////////////////////////////////////////////////////
    ///////////           Class - Server Constants        //////////
    ////////////////////////////////////////////////////////////////

    // Roots
    public static final String MyLC_SERVER_ROOT_USERS = "users";
    /**
     * This root sits next to "users" as a separate name, so renaming either one does not affect
     * the other.
     */
    public static final String MyLC_SERVER_ROOT_USERS_SEARCH = "users_search";

    public static final String MyLC_SERVER_ROOT_SECTIONS = "sections";
    public static final String MyLC_SERVER_ROOT_POSTS = "posts";
    public static final String MyLC_SERVER_ROOT_MAILBOX = "mailbox";
    public static final String MyLC_SERVER_ROOT_CONVERSATIONS = "conversations";
    /**
     * Unlike the roots around it, this value, "messages", carries no "conversations" prefix,
     * although the field name does.
     */
    public static final String MyLC_SERVER_ROOT_CONVERSATIONS_MESSAGES = "messages";
    public static final String MyLC_SERVER_ROOT_INVITATIONS = "invitations";

    /**
     * Every key in the block below is an entry name under this root. The values after the
     * ARCHITECTURE_MODE and SECTION_VISUALIZATION_MODE keys are the strings grouped with those
     * keys.
     */
    public static final String MyLC_SERVER_ROOT_CONSTANTS = "constants";

    public static final String MyLC_CONSTANTS_ARCHITECTURE_MODE = "ARCHITECTURE_MODE";
    public static final String MyLC_ARCHITECTURE_MODE_TABBAR = "TABBAR";
    public static final String MyLC_ARCHITECTURE_MODE_LATERAL_MENU = "LATERAL_MENU";

    public static final String MyLC_CONSTANTS_SECTION_VISUALIZATION_MODE = "SECTION_VISUALIZATION_MODE";
    public static final String MyLC_SECTION_VISUALIZATION_MODE_1 = "VISUALIZATION_MODE_1";
    public static final String MyLC_SECTION_VISUALIZATION_MODE_2 = "VISUALIZATION_MODE_2";

    public static final String MyLC_CONSTANTS_CONTACTS_EMAIL = "CONTACTS_EMAIL";
    public static final String MyLC_CONSTANTS_CONTACTS_WEBSITE = "CONTACTS_WEBSITE";

    public static final String MyLC_CONSTANTS_WITH_SPONSOR_SECTION = "WITH_SPONSOR_SECTION";

    public static final String MyLC_CONSTANTS_ADMIN_EMAILS = "ADMIN_EMAILS";
    public static final String MyLC_CONSTANTS_SPONSOR_EMAILS = "SPONSOR_EMAILS";

    /**
     * The string ends in _ANDROID, which the field name does not, so searching for the value by
     * its field name will not find it.
     */
    public static final String MyLC_CONSTANTS_APP_DOWNLOAD_LINK = "APP_DOWNLOAD_LINK_ANDROID";

    public static final String MyLC_CONSTANTS_STREAMING_ENABLED = "STREAMING_ENABLED";

    // Streaming constants
    public static final String MyLC_CONSTANTS_STREAMING_CREATE_SESSION_GROUP_URL = "CREATE_SESSION_GROUP_URL";
    public static final String MyLC_CONSTANTS_STREAMING_CREATE_SESSION_PWD_INPUT = "CREATE_SESSION_PWD_INPUT";
    public static final String MyLC_CONSTANTS_STREAMING_CREATE_SESSION_PWD_OUTPUT = "CREATE_SESSION_PWD_OUTPUT";
    public static final String MyLC_CONSTANTS_STREAMING_CREATE_TOKEN_PWD_INPUT = "CREATE_TOKEN_PWD_INPUT";
    public static final String MyLC_CONSTANTS_STREAMING_CREATE_TOKEN_PWD_OUTPUT = "CREATE_TOKEN_PWD_OUTPUT";
    public static final String MyLC_CONSTANTS_STREAMING_CREATE_TOKEN_URL = "CREATE_TOKEN_URL";

    public static final String MyLC_CONSTANTS_STREAMING_CREATE_SESSION_1V1_URL = "STREAMING_CREATE_SESSION_1V1_URL";
    public static final String MyLC_CONSTANTS_STREAMING_GET_TIMESTAMP_URL = "STREAMING_GET_TIMESTAMP_URL";
    public static final String MyLC_CONSTANTS_STREAMING_PRIVACY_POLICY = "PRIVACY_POLICY";

    // Types of data for server
    public static final String MyLC_DATA_FOR_SERVER_CREATION = "DATA_FOR_SERVER_CREATION";
    public static final String MyLC_DATA_FOR_SERVER_UPDATE = "DATA_FOR_SERVER_UPDATE";
    public static final String MyLC_DATA_FOR_SERVER_USER_WRITING = "DATA_FOR_SERVER_USER_WRITING";

    // Types of data for database
    public static final String MyLC_DATA_FOR_DATABASE = "DATA_FOR_DATABASE";

    // Types of data for server - invitation
    public static final String MyLC_DATA_FOR_SERVER_INVITATION_CREATED = "DATA_FOR_SERVER_INVITATION_CREATED";
    public static final String MyLC_DATA_FOR_SERVER_INVITATION_ACCEPTED = "DATA_FOR_SERVER_INVITATION_ACCEPTED";

}
