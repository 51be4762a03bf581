/*
 * Collects form parameters, encodes them into a query string sorted by key, and sends them with
 * HttpURLConnection as a GET query or a POST body, returning the status code and body as an
 * ApiResponse. Callers create an instance with a URL, call add once per parameter, optionally set
 * timeouts, then call get or post(type). The params map belongs to the instance and is never
 * cleared, so a second request from the same object resends every earlier parameter. Failures
 * while opening or writing the connection are not thrown; they come back as an ApiResponse with
 * code 502 and the exception message as the body.
 */
package vn.belretro.app360.sdk.payment.commons;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import vn.belretro.app360.sdk.scopedid.ScopedUser;

public class ApiRequest {
    /**
     * Type codes passed to post. In buildQuery only ACCESS_TOKEN_TYPE changes the output.
     * TRANSACTION_STATUS_TYPE and BANK_CHARGING_TYPE share the value 4, so no code here can tell
     * them apart.
     */
    public static final int SIGNUP_TYPE = 0;
    public static final int ACCESS_TOKEN_TYPE = 1;
    public static final int CARD_CHARGING_TYPE = 2;
    public static final int SMS_CHARGING_TYPE = 3;
    public static final int BANK_CHARGING_TYPE = 4;
    public static final int TRANSACTION_STATUS_TYPE = 4;
    private String url;
    private Map<String, String> params;
    private SigningAlgorithm signingAlgorithm;
    /**
     * Timeouts are in milliseconds and default to 3000. sendRequest applies them to each new
     * connection, so the setters must be called before get or post to take effect.
     */
    private int readTimeout = 3000;
    private int connectTimeout = 3000;
    private Context context;

    /**
     * @param context Android context
     * @param url     Web endpoint
     */
    public ApiRequest(Context context, String url) {
        this.url = url;
        this.context = context;
        this.params = new HashMap<>();
        // buildQuery uses this signer for every request.
        this.signingAlgorithm = new HMACAlgorithm();
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    private String getTimestamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(getDateBefore(0));
    }

    /**
     * Joins lines with no separator, so line breaks in the body are dropped. If an IOException
     * occurs, it returns whatever was read before the failure, and the reader is always closed.
     */
    private String readStream(InputStream inputStream) {
        StringBuilder result = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            String inputLine;
            while ((inputLine = bufferedReader.readLine()) != null) {
                result.append(inputLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result.toString();
    }


    /**
     * Returns an empty string rather than null when the URI has no path.
     */
    private String getUriPath(URI endpointUrl) {
        String result = "";
        if (endpointUrl.getPath() != null) {
            result += endpointUrl.getPath();
        }
        return result;
    }

    /**
     * Pairs come from toNameValuePairs already sorted by key. The sent string URL-encodes both
     * names and values, while the signed string URL-encodes only the values. For example, {b:"x
     * y", a:"1"} gives "a=1&b=x+y". Empty params give an empty string, and the signature is then
     * computed over "".
     */
    protected String buildQuery(String httpVerb, Map<String, String> params, int type) {
        List<NameValuePair> paramValues = toNameValuePairs(params);

        StringBuilder encodedParams = new StringBuilder();
        StringBuilder encodedRawParams = new StringBuilder();
        // The first flag puts "&" only between pairs, never before the first or after the last.
        boolean first = true;

        // Build the post data using the NameValuePairs
        for (NameValuePair pair : paramValues) {
            if (!first) {
                encodedParams.append("&");
                encodedRawParams.append("&");
            } else {
                first = false;
            }
            try {
                encodedParams.append(String.format("%s=%s",
                        URLEncoder.encode(pair.getName(), "UTF-8"),
                        URLEncoder.encode(pair.getValue(), "UTF-8")));
                encodedRawParams.append(String.format("%s=%s", pair.getName(), URLEncoder.encode(pair.getValue(), "UTF-8")));
            } catch (UnsupportedEncodingException e) {
                // This should never occur.
                e.printStackTrace();
            }
        }

        String ret = encodedParams.toString();
        // The signature covers the query with unencoded parameter names
        String toSign = encodedRawParams.toString();

        // The signature is computed for every type, but only ACCESS_TOKEN_TYPE gets it appended.
        String signed = signingAlgorithm.sign(".}xn<vao7yhj{nu{e.|;;=-h|o-@-.wg", toSign);
        // With type 1 and params {a:"1"}, the result is "a=1&signature=" followed by the Base64
        // signature, which is appended without URL-encoding. Every other type, including the -1
        // used by get, returns the encoded query unchanged.
        ret = type == ACCESS_TOKEN_TYPE ? String.format("%s&signature=%s", ret, signed) : ret;
        return ret;
    }

    protected String getHostWithPort(URI endpointUrl) {
        String result = endpointUrl.getHost().toLowerCase();
        int port = endpointUrl.getPort();

        if (port != -1) {
            result += (":" + port);
        }

        return result;
    }

    /**
     * Returns now minus the given seconds; 0 returns the current time. For example, 60 gives one
     * minute ago.
     */
    protected Date getDateBefore(int seconds) {
        Date now = new Date();
        if (seconds == 0)
            return now;
        // seconds * 1000 is computed in int before it is subtracted from the long, so seconds must
        // stay within about ±2,147,483 for the result to be correct.
        long timeStamp = now.getTime() - seconds * 1000;
        return new Date(timeStamp);
    }

    /**
     * Copying into a TreeMap orders keys by natural String order, which is case-sensitive (for
     * example "B" sorts before "a"). Both the sent query and the signature depend on this fixed
     * order.
     */
    protected List<NameValuePair> toNameValuePairs(Map<String, String> params) {
        SortedMap<String, String> sortedMap = new TreeMap<>();
        Iterator<Map.Entry<String, String>> pairs = params.entrySet().iterator();
        while (pairs.hasNext()) {
            Map.Entry<String, String> pair = pairs.next();
            sortedMap.put(pair.getKey(), pair.getValue());
        }
        List<NameValuePair> nameValuePairs = new LinkedList<>();
        for (Map.Entry<String, String> entry : sortedMap.entrySet()) {
            nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return nameValuePairs;
    }

    protected ApiResponse sendRequest(final String method, int type) {
        // Stays 502 if getResponseCode throws, and the body is still read afterwards.
        int responseCode = HttpURLConnection.HTTP_BAD_GATEWAY;
        String query = buildQuery(method, params, type);
        HttpURLConnection connection = null;
        if (method.equals("GET")) {
            // The query is always appended, so empty params produce "url?". GET requests set no
            // headers and carry no Authorization.
            String urlWithQuery = String.format("%s?%s", url, query);
            URL endpoint;
            try {
                endpoint = new URL(urlWithQuery);
                connection = (HttpURLConnection) endpoint.openConnection();
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
            } catch (MalformedURLException e) {
                return new ApiResponse(HttpURLConnection.HTTP_BAD_GATEWAY, e.getMessage());
            } catch (IOException ex) {
                return new ApiResponse(HttpURLConnection.HTTP_BAD_GATEWAY, ex.getMessage());
            }
        } else if (method.equals("POST")) {
            try {
                URL endpoint = new URL(url);
                connection = (HttpURLConnection) endpoint.openConnection();
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; application/json");
                connection.setRequestProperty("Content-Language", "en-US");
                // Sends a bearer token from the current ScopedUser only when one is present and
                // non-empty.
                String token = ScopedUser.getCurrentUser().getToken();
                if (!TextUtils.isEmpty(token))
                    connection.setRequestProperty("Authorization", "Bearer " + token);
                if (!TextUtils.isEmpty(query))
                    connection.setRequestProperty("Content-Length", Integer.toString(query.getBytes().length));
                connection.setUseCaches(false);
                connection.setDoInput(true);
                connection.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                // The body is written only when at least one parameter was added. writeBytes keeps
                // the low byte of each char, which is exact for ASCII.
                if (params.size() > 0)
                    wr.writeBytes(query);
                wr.flush();
                wr.close();
            } catch (MalformedURLException e) {
                return new ApiResponse(HttpURLConnection.HTTP_BAD_GATEWAY, e.getMessage());
            } catch (IOException ex) {
                return new ApiResponse(HttpURLConnection.HTTP_BAD_GATEWAY, ex.getMessage());
            }
        } else {
            return new ApiResponse(HttpURLConnection.HTTP_BAD_METHOD, "Unknown method");
        }
        try {
            // Calling getResponseCode is what sends the request and waits for the server's reply.
            responseCode = connection.getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String body;
        try {
            // getInputStream throws for error statuses, so the error stream is read instead. If
            // there is no error stream, the exception message becomes the body.
            body = readStream(connection.getInputStream());
        } catch (IOException ex) {
            body = connection.getErrorStream() == null ? ex.getMessage() : readStream(connection.getErrorStream());
        }
        return new ApiResponse(responseCode, body);
    }

    public void add(String key, String string) {
        // A null value is stored as "" so that URLEncoder never receives null. Adding a key that
        // already exists replaces its earlier value.
        if (string == null)
            string = "";
        params.put(key, string);
    }

    public ApiResponse get() {
        // Passes -1, so GET queries never carry a signature.
        return sendRequest("GET", -1);
    }

    public ApiResponse post(int type) {
        return sendRequest("POST", type);
    }
}
