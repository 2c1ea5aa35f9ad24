package slat.io;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The one Gson setup of the wire format and the refs file. Dates are written in fixed patterns
 * independent of the device locale: java.util.Date "yyyy-MM-dd HH:mm:ss", java.sql.Date
 * "yyyy-MM-dd", java.sql.Time "HH:mm:ss" (local time). Enums go by name (an unknown name reads as
 * null), map keys as strings of their values (Map&lt;Short,..&gt;, Map&lt;Long,Long&gt;), Properties as
 * a string map; all of this is Gson's own handling.
 */
public final class JsonUtils {

    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String SQL_DATE_FORMAT = "yyyy-MM-dd";
    public static final String SQL_TIME_FORMAT = "HH:mm:ss";

    private JsonUtils() {
    }

    public static Gson createGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateAdapter(DATE_FORMAT) {
                    @Override
                    Date create(long time) {
                        return new Date(time);
                    }
                })
                .registerTypeAdapter(java.sql.Date.class, new DateAdapter(SQL_DATE_FORMAT) {
                    @Override
                    Date create(long time) {
                        return new java.sql.Date(time);
                    }
                })
                .registerTypeAdapter(java.sql.Time.class, new DateAdapter(SQL_TIME_FORMAT) {
                    @Override
                    Date create(long time) {
                        return new java.sql.Time(time);
                    }
                })
                .create();
    }

    /**
     * Writes and reads one date type in one pattern. A new SimpleDateFormat per call, because
     * the Gson is shared between threads.
     */
    private abstract static class DateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

        private final String pattern;

        DateAdapter(String pattern) {
            this.pattern = pattern;
        }

        abstract Date create(long time);

        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(new SimpleDateFormat(pattern, Locale.US).format(src));
        }

        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            try {
                return create(new SimpleDateFormat(pattern, Locale.US).parse(json.getAsString()).getTime());
            } catch (ParseException ex) {
                throw new JsonParseException(ex);
            }
        }
    }
}
