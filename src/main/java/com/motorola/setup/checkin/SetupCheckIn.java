package com.motorola.setup.checkin;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.util.Locale;

/**
 * An utility class to log the setup statistics.
 */
public class SetupCheckIn {

    private static final String TAG = "SetupCheckIn";
    /** Tag to log events*/
    private static final String TAG_L1 = "MOT_SETUP_STAT";
    /** Prefix to set segment id and version*/
    private static final String MARKER = "$";
    /** Segment start marker*/
    private static final String START_SEGMENT = "[";
    /** Segment end marker*/
    private static final String END_SEGMENT = "]";
    /** Value assignment marker*/
    private static final String ASSIGNMENT = "=";
    /** Value delimiter*/
    private static final String DELIMITER = ";";
    /** ID filed name. Application segment ID */
    private static final String ID = "ID";
    /** Version field name. Version number of the segment */
    private static final String VER = "ver";
    /** Time field name. Time of the event logging, taken from
     * System.currentTimeMillis() in ms UTC time
     */
    private static final String TIME = "time";
    private static final String VERSION = "0.1";
    private static Object mLock = new Object();
    private static SetupCheckIn mInstance;
    /** Version used for the next event when new instrumentation is requested */
    private static final String NEW_INSTRUMENTATION_VER = "1.0";
    private static boolean mIsNewInstrumentation = false;

    private CheckinHandler mHandler;
    private HandlerThread mHandlerThread;
    private int mLastInsertion;
    private final Context mContext;

    public static final int MOT_SETUP_LANGUAGE_SELECTED_ID = 1;
    public static final int MOT_SETUP_TOTAL_SETUP_TIME_ID = 2;

    private static final String MOT_SETUP_EVENT_NAME_LANGUAGE_SELECTED = "MOT_SETUP_LANGUAGE_SELECTED";
    private static final String MOT_SETUP_EVENT_NAME_TOTAL_SETUP_TIME = "MOT_SETUP_TOTAL_SETUP_TIME";
    private static final String MOT_SETUP_EVENT_NAME_MIGRATE_OPTION_SELECTED = "MOT_SETUP_FRICTIONLESS_SETUP";
    private static final String MOT_SETUP_KEY_LANG_SELECTED = "lang_selected";
    private static final String MOT_SETUP_KEY_TIME_TAKEN_IN_SEC = "setup_time";
    private static final String MOT_SETUP_KEY_MIGRATE_OPTION_SELECTED = "migrate_selected";

    private static final String MOT_SETUP_EVENT_NAME_READY2GO = "Ready2Go";
    private static final String MOT_SETUP_KEY_READY2GO_SKIPPED = "skipped";

    private static final int EVENT_ME_WILDCARD_ID = 0;

    private SetupCheckIn(Context context) {
        mContext = context;
    }

    /**
     *  start checking in background thread
     * @param context : the Context of the service
     */
    public static void startChecking(final Context context) {
        // The instance is created asynchronously. Events logged before this thread runs find no
        // instance and are only warned about.
        Thread startBackground = new Thread() {
            @Override
            public void run() {
                // The lock guards creation only. peekInstance reads the field without it.
                synchronized (mLock) {
                    if (mInstance == null) {
                        mInstance = new SetupCheckIn(context);
                    }
                }
            }
        };
        startBackground.start();
    }

    /**
     * Stop checking
     */
    public static void stopCheckin() {
        SetupCheckIn checkin = SetupCheckIn.peekInstance();
        if (checkin != null) {
            checkin.stopHandler();
        }
    }

    /** Get singleton object */
    private static SetupCheckIn peekInstance() {
        return mInstance;
    }

    private void startHandler() {
        if (mHandler == null) {
            mHandlerThread = new HandlerThread(SetupCheckIn.class.getName());
            mHandlerThread.start();
            mHandler = new CheckinHandler(mHandlerThread.getLooper());
        }
    }

    private void stopHandler() {
        if (mHandlerThread != null) {
            // quit() discards messages still queued, so pending events are lost. Clearing mHandler
            // lets the next event start a fresh thread.
            mHandlerThread.quit();
            mHandlerThread = null;
            mHandler = null;
        }
    }

    /** Post event to logger handler */
    private boolean logMeanEvent(Event event) {
        // Starts the handler thread lazily, and starts it again after stopHandler has cleared it.
        startHandler();
        // Events go to a single looper thread, so they are logged one at a time in the order
        // posted.
        return mHandler.sendMessage(mHandler.obtainMessage(EVENT_ME_WILDCARD_ID, event));
    }

    /** Log an event, may use in service */
    private void handleLogEvent(int what, Object obj) {
        switch (what) {
        case EVENT_ME_WILDCARD_ID:
            ((Event)obj).logEvent(mContext);
            break;

        default:
            break;
        }
    }

    /**
     * Appends all objects to the given builder.
     * If the builder or the objects are null, nothing is appended.
     * @param sb builder to append to
     * @param ob objects to append
     * @return the passed builder
     */
    private static StringBuilder concat(StringBuilder sb, Object ... ob) {
        if (ob != null && sb != null) {
            for (int i = 0; i < ob.length; i++) {
                sb.append(ob[i]);
            }
        }
        return sb;
    }

    /**
     * Concatenates all objects.
     * @param ob objects which need to be concatenated
     * @return concatenated string
     */
    private static String concat(Object ...ob) {
        StringBuilder sb = new StringBuilder();
        if (ob != null && sb != null) {
            for (int i = 0; i < ob.length; i++) {
                sb.append(ob[i]);
            }
        }
        return sb.toString();
    }

    /**
     * Logs the selected language, the total setup time and the migrate option.
     *
     * @param launchMigrate whether the migrate option was selected
     */
    public static void logSetupEvents(boolean launchMigrate) {
        // Failures are swallowed so that statistics logging never interrupts setup.
        try {
            // Gives values such as "en_US". A locale without a country gives "en_".
            String language = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
            logEvent(MOT_SETUP_EVENT_NAME_LANGUAGE_SELECTED, MOT_SETUP_KEY_LANG_SELECTED, language);
            // This is time since boot including deep sleep, truncated to whole seconds. For
            // example, 754321 ms becomes 754.
            int timeTaken = (int)(SystemClock.elapsedRealtime() / 1000);
            logEvent(MOT_SETUP_EVENT_NAME_TOTAL_SETUP_TIME, MOT_SETUP_KEY_TIME_TAKEN_IN_SEC, timeTaken);
            Log.d("SetupUtility","Selected lang :"+language+":Time taken to set up "+timeTaken+"s");
            logEvent(MOT_SETUP_EVENT_NAME_MIGRATE_OPTION_SELECTED, MOT_SETUP_KEY_MIGRATE_OPTION_SELECTED, launchMigrate);
            if (Build.IS_DEBUGGABLE) {
                Log.d("SetupUtility","Migrate option selected:"+launchMigrate);
            }
        } catch (Throwable t) {
            Log.e(TAG, "Fail to log event - Click Circle Exception=" + t);
            t.printStackTrace();
        }
    }

    public static void logReady2GoSetupEvents(boolean skipped) {
        try {
            // Set before logEvent so the Ready2Go event is stamped with the new version. If no
            // instance exists yet, no Event is built and the flag stays set for the next event.
            mIsNewInstrumentation = true;
            logEvent(MOT_SETUP_EVENT_NAME_READY2GO, MOT_SETUP_KEY_READY2GO_SKIPPED, skipped);
            if (Build.IS_DEBUGGABLE) {
                Log.d("SetupUtility","Ready2Go Skipped: "+skipped);
            }
        } catch (Throwable t) {
            Log.e(TAG, "Fail to log event - Click Circle Exception=" + t);
            t.printStackTrace();
        }
    }

    private static void logEvent(String logEventName, String logKey, Object logValue) {
        SetupCheckIn checkin = SetupCheckIn.peekInstance();
        if (checkin != null) {
            Event event = checkin.new Event(logEventName);
            if ( event != null ) {
                event.add(logKey, logValue);
                checkin.logMeanEvent(event);
            }
        } else {
            Log.w(TAG, "Could not checkin, object is null");
        }
    }

    class CheckinHandler extends Handler {

        private CheckinHandler(Looper l) {
            super(l);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Catching Throwable keeps one malformed event from ending the handler thread.
                handleLogEvent(msg.what, msg.obj);
            } catch (Throwable t) {
                Log.e(TAG, "Fail handleMessage - Exception=" + t);
                t.printStackTrace();
            }
        }
    }

    /**
     * Class like a C structure to put information about
     * events for CheckIn.
     */
    private class Event {
        /**
         * Event streaming format:
         * "[" Segment name "=" segment value ";" Version key "=" version value ";" "Timestamp" "=" timestamp ";"
         *        1st param name "=" 1st param value ";" (may be more then one param)
         * "]"
         * Where:
         * - "Segment name" name of the segment
         * - "segment value" value of the segment
         * - "version key" name of the field with segment version, "ver"
         * - "version value" version number for the segment
         * - "timestamp" UTC Timestamp when fact of the event has occurred, "time"
         * - "1st param name" field name for the first param of the segment
         * - "1st param value" value
         */
        /*
         * 0-st value is empty string. Value positions are zero based.
         */
        static final int SEGMENT_NAME_VALUE_POSITION = 2;
        static final int VERSION_VALUE_POSITION = 4;
        /**
         * Split on "[", "]", "=" and ";". For "[ID=Ready2Go;ver=1.0;time=1700;skipped=true;]" this
         * gives "", "ID", "Ready2Go", "ver", "1.0", "time", "1700", "skipped", "true". The leading
         * "[" yields the empty 0th value, and Java's split drops the trailing empties.
         */
        static final int TIMESTAMP_VALUE_POSITION = 6;
        static final int FIRST_FIELD_AFTER_TIMESTAMP = 7;
        static final String SPLIT_REGEX = "[\\[\\]=;]";

        StringBuilder mValue = new StringBuilder(START_SEGMENT);

        String mTag = TAG_L1;

        /** Event ID */
        int mId = 0;

        Event() {
        }

        Event(int eventId) {
            // Produces "[$<id>;", the form that setHeader and setEventFromValue expect.
            mValue.append(MARKER).append(eventId).append(DELIMITER);
        }

        Event(String id) {
            Long time = new Long(System.currentTimeMillis());
            add(ID, id);
            // The flag is consumed by the next event built here and then reset, so only that one
            // event carries version 1.0.
            if (mIsNewInstrumentation) {
                add(VER, NEW_INSTRUMENTATION_VER);
                mIsNewInstrumentation = false;
            } else {
                add(VER, VERSION);
            }
            add(TIME, time.toString());
        }

        boolean setHeader() {
            String segmentName = null;
            Long time = new Long(System.currentTimeMillis());
            String header = concat(ID, ASSIGNMENT, segmentName, DELIMITER, VER, ASSIGNMENT, VERSION,
                    DELIMITER, TIME, ASSIGNMENT, time.toString(), DELIMITER);
            // Replaces everything from "$" through the first ";" with the ID/ver/time header. For
            // example, "[$5;" becomes "[ID=null;ver=0.1;time=<ms>;", because the null name is
            // appended as "null".
            int start = mValue.indexOf(MARKER);
            int end = mValue.indexOf(DELIMITER) + 1;
            mValue.replace(start, end, header);
            return true;
        }

        String getValue() {
            // Appends "]" only once, so repeated calls return the same string. mValue always
            // starts with "[", so it is never empty here.
            if (!END_SEGMENT.equals(mValue.substring(mValue.length() - 1, mValue.length()))) {
                mValue.append(END_SEGMENT);
            }

            return mValue.toString();
        }

        String getTag() {
            return mTag;
        }


        void setEventFromValue(String value) {
            // Reads the id between "$" and the first ";". For example, "[$12;count=3;" gives 12.
            int startValueId = value.indexOf(MARKER) + 1;
            int endValueId = value.indexOf(DELIMITER);
            mId = Integer.parseInt(value.substring(startValueId, endValueId));
            mValue = new StringBuilder(value);
        }

        void increase(String valueId) {
            operation(valueId, true, 1);
        }

        void dencrease(String valueId) {
            operation(valueId, false, 1);
        }

        void operation(String valueId, boolean action, int actionValue) {
            StringBuilder value = new StringBuilder();
            concat(value, valueId, ASSIGNMENT);
            // Uses the first "name=" in the value. The field must already exist with an integer
            // value ending in ";".
            final int start = mValue.indexOf(value.toString()) + value.length();
            final int end = mValue.indexOf(DELIMITER, start);
            Integer found = Integer.parseInt(mValue.substring(start, end));
            if (action) {
                found = found + actionValue;
            } else {
                found = found - actionValue;
                // Decrements are clamped at zero. "count=1;" goes to 0, and a further decrease
                // leaves it at 0.
                if ( found < 0 ) {
                    found = 0;
                }
            }
            mValue = mValue.replace(start, end, found.toString());
        }

        /**
         * Adds name and value to then ME Event.
         */
        void add(Object name, Object value) {
            concat(mValue, name, ASSIGNMENT, value, DELIMITER);
        }

        /**
         * Publishes log using CheckinEventWrapper.
         * If CheckinEventWrapper is not initialized then the method
         * will return without logging.
         * @param mContext context used to get the content resolver
         */
        void logEvent(Context mContext) {
            String[] fields = getValue().split(SPLIT_REGEX);
            // At least seven fields are needed so that index 6, the timestamp, exists. Shorter
            // values are dropped without logging.
            if (fields.length > TIMESTAMP_VALUE_POSITION) {
                String segmentTag = getTag();
                String segmentName = fields[SEGMENT_NAME_VALUE_POSITION];
                String segmentVersion = fields[VERSION_VALUE_POSITION];
                Long timestamp = Long.parseLong(fields[TIMESTAMP_VALUE_POSITION]);

                // If the wrapper is not initialized, the event is discarded and nothing is
                // retried.
                if ( CheckinEventWrapper.isInitialized() ) {
                    CheckinEventWrapper checkinEvent = new CheckinEventWrapper();
                    if (checkinEvent.setHeader(segmentTag,segmentName,segmentVersion,timestamp)) {
                        // Names and values must not contain "[", "]", "=" or ";", or the split
                        // shifts the name/value pairs out of step.
                        for (int i = FIRST_FIELD_AFTER_TIMESTAMP; i < fields.length; i+=2) {//+=2 because we have a tag/value pair, e.g. count=15.
                            checkinEvent.setValue(fields[i], fields[i+1]);
                        }
                        checkinEvent.publish(mContext.getContentResolver());
                    }
                }
            }
        }
    }
}
