package vn.belretro.app360.sdk.payment.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    @Test
    public void queryIsSortedAndEncodedAndSignedOnlyForAccessTokens() {
        ApiRequest request = new ApiRequest(null, "http://127.0.0.1/");
        Map<String, String> params = new HashMap<>();
        params.put("state", "a b&c");
        params.put("amount", "10000");

        assertEquals("amount=10000&state=a+b%26c", request.buildQuery("POST", params, ApiRequest.CARD_CHARGING_TYPE));
        assertTrue(request.buildQuery("POST", params, ApiRequest.ACCESS_TOKEN_TYPE)
                .matches("amount=10000&state=a\\+b%26c&signature=[A-Za-z0-9+/]{43}="));
    }

    @Test
    public void unreachableServerGivesA502() throws IOException {
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        ApiResponse response = new ApiRequest(null, "http://127.0.0.1:" + port + "/").get();

        assertEquals(502, response.getCode());
        assertTrue(response.getBody().contains("Connection refused"));
    }
}
