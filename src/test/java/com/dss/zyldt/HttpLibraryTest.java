/*
 * Exercises the HTTP library through its static post builder and its crypto helpers. The tests
 * cover form posts to the test base's mock server, encrypted and failing responses from a local
 * MockWebServer, RSA round trips and Base64 device ids. A Recorder callback captures each result,
 * the looper it arrived on and any error. post() waits until either completion or an error marks
 * the Recorder done.
 */
package com.dss.zyldt;

import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.brinovik.retrofithttp.RetrofitHttpManager;
import com.brinovik.retrofithttp.exception.ApiException;
import com.brinovik.retrofithttp.utils.EncryptConstants;
import com.brinovik.retrofithttp.utils.RSAUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import zyldt.HttpCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HttpLibraryTest extends AppTestBase {
    /**
     * onError also sets done, so waiting ends on both the success path and the failure path.
     */
    static class Recorder extends HttpCallback {
        final List<Object> results = new ArrayList<>();
        Looper looper;
        ApiException error;
        boolean done;

        /**
         * The current looper is recorded so the test can check that results arrive on the main
         * thread.
         */
        @Override public void onSuccess(Object response) { looper = Looper.myLooper(); results.add(response); }
        @Override public void onError(ApiException e) { error = e; done = true; }
        @Override public void onCompleted() { done = true; }
    }

    private Recorder post(String path) throws Exception {
        Recorder r = new Recorder();
        RetrofitHttpManager.post("http://quiz-api.example" + path).params("status", "0").execute(r);
        waitFor(() -> r.done);
        return r;
    }

    @Test
    public void postSendsFormParamsAndDeliversBodyOnMainThread() throws Exception {
        Recorder r = post("/behaviors/modify_reco_switch");
        // The mock server records the posted status form value, 0 here.
        assertEquals(0, server.recommendSwitch);
        assertEquals(1, r.results.size());
        // Without an ecp flag, the body is handed over as the raw response string.
        assertEquals("{\"code\":1,\"message\":\"ok\"}", r.results.get(0));
        assertSame(Looper.getMainLooper(), r.looper);
    }

    @Test
    public void encryptedBodyDeliversDecryptedDataAndFailuresReachOnError() throws Exception {
        // The payload is AES-encrypted in ECB mode with PKCS5 padding and Base64-encoded without
        // line wraps. It is sent with ecp 1 so the library decrypts it before onSuccess.
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("zyldt-box-aes-16".getBytes(StandardCharsets.UTF_8), "AES"));
        String data = Base64.encodeToString(aes.doFinal("{\"gold\":100}".getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        // A separate server answers the three queued responses in order, one per post: the
        // encrypted body, a 500 and a body that is not JSON.
        MockWebServer own = new MockWebServer();
        own.enqueue(new MockResponse().setBody("{\"ecp\":1,\"data\":\"" + data + "\"}"));
        own.enqueue(new MockResponse().setResponseCode(500));
        own.enqueue(new MockResponse().setBody("not json"));
        own.start();
        RetrofitHttpManager.setServer(own.url("/").toString());
        try {
            assertEquals("{\"gold\":100}", post("/any").results.get(0));
            Recorder failed = post("/any");
            assertEquals(500, failed.error.getCode());
            assertTrue(failed.results.isEmpty());
            Recorder notJson = post("/any");
            assertEquals(ApiException.PARSE_ERROR, notJson.error.getCode());
            assertTrue(notJson.results.isEmpty());
            own.shutdown();
            // Once the server is shut down the connection fails, and the library reports a network
            // error.
            assertEquals(ApiException.NETWORK_ERROR, post("/any").error.getCode());
        } finally {
            own.shutdown();
            // The base URL is restored in finally so later tests reach the shared mock server
            // again.
            RetrofitHttpManager.setServer(server.server.url("/").toString());
        }
    }

    @Test
    public void rsaRoundTripsAndDecryptsChunkedData() throws Exception {
        Map<String, String> keys = RSAUtils.generateKeyPair();
        String secret = RSAUtils.encrypt("答题 quiz", keys.get("publicKey"));
        assertEquals("答题 quiz", RSAUtils.decrypt(secret, keys.get("privateKey")));

        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key takes at most 128 - 11 = 117 bytes per PKCS1 block and yields 128-byte
        // blocks. The 340-byte text, line0; to line49;, needs three blocks, 384 bytes, so
        // decryption must work chunk by chunk.
        gen.initialize(1024);
        KeyPair pair = gen.genKeyPair();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 50; i++) text.append("line").append(i).append(';');
        byte[] plain = text.toString().getBytes(StandardCharsets.UTF_8);
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, pair.getPublic());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off < plain.length; off += 117) {
            out.write(rsa.doFinal(plain, off, Math.min(117, plain.length - off)));
        }
        // More than 256 bytes proves that there are more than two blocks.
        assertTrue(out.size() > 256);
        String privateKey = Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP);
        assertEquals(text.toString(), RSAUtils.decryptByPrivateKey(
                Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP), privateKey));

        // Text that is not encrypted comes back unchanged.
        assertEquals("abc,def", EncryptConstants.getDecryptData("abc,def"));
    }

    @Test
    public void deviceIdsAreUtf8Base64WithoutLineBreaks() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // With the permission granted but no IMEI set, each of the three getters returns an empty
        // result.
        assertEquals("", EncryptConstants.getImeiB6());
        assertEquals("", EncryptConstants.getMeidB6());
        assertEquals("", EncryptConstants.getRealImeiB6());

        // The id holds non-ASCII characters, so the expected value is the standard Base64 of its
        // UTF-8 bytes, with no line breaks.
        String id = "安卓-id-0123456789abcdef0123456789abcdef0123456789";
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setImei("861234567890123");
        String b64 = java.util.Base64.getEncoder().encodeToString(id.getBytes(StandardCharsets.UTF_8));
        assertEquals(b64, EncryptConstants.getAndroidIdB6());
        assertEquals("ODYxMjM0NTY3ODkwMTIz", EncryptConstants.getImeiB6());
    }
}
