/*
 * Converts java.util.Date to and from JSON strings in one fixed millisecond pattern in UTC,
 * passing JSON null through unchanged both ways.
 */
package vn.belretro.app360.sdk.scopedid;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Reads and writes dates as UTC strings such as "2015-06-01T10:00:00.000Z".
 */
final class DateTypeAdapter extends TypeAdapter<Date> {

    /**
     * A new formatter is made on every call because SimpleDateFormat keeps mutable state. The 'Z'
     * is a quoted literal, not a zone, so setting UTC here is what makes the times UTC.
     */
    private static SimpleDateFormat format() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(format().format(value));
        }
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            // The null token is consumed so the reader moves past it before null is returned.
            in.nextNull();
            return null;
        }
        try {
            return format().parse(in.nextString());
        } catch (ParseException e) {
            // Wrapping as IOException makes a malformed date fail the whole Gson read instead of
            // yielding a partial object.
            throw new IOException(e);
        }
    }
}
