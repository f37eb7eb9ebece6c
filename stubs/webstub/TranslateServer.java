// Stand-in for the web translate and speech services that TranslateClient calls (they cannot be
// reached from here): one HTTPS server on this machine, with a self-signed key that keytool makes
// when it starts. Translations come from the translation stand-in's word list; speech is a short
// WAV tone sequence made from the text.
package webstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import translation.WordList;

public class TranslateServer {
    private static final int SAMPLE_RATE = 8000;
    private static final int SAMPLES_PER_CHAR = 400;

    private final HttpsServer server;
    private final SSLContext sslContext;

    public TranslateServer() throws Exception {
        File keystore = File.createTempFile("translate-server", ".p12");
        keystore.delete();
        keystore.deleteOnExit();
        String password = "translate-server";
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=localhost",
                "-ext", "SAN=dns:localhost", "-storetype", "PKCS12", "-keystore", keystore.getPath(),
                "-storepass", password).redirectErrorStream(true).start();
        String keytoolOutput = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed: " + keytoolOutput);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keyStore.load(in, password.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password.toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keys.getKeyManagers(), trust.getTrustManagers(), null);

        // Port 0 lets the system pick a free port, which url reads back. Clients must connect
        // through trustingSocketFactory, because the key is self-signed and made anew on each
        // start.
        server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/translate", this::translate);
        server.createContext("/speech", this::speech);
        server.start();
    }

    /** The address of a path on this server. */
    public String url(String path) {
        return "https://localhost:" + server.getAddress().getPort() + path;
    }

    /** A socket factory that trusts this server's key, for the clients' HTTPS connections. */
    public SSLSocketFactory trustingSocketFactory() {
        return sslContext.getSocketFactory();
    }

    public void stop() {
        server.stop(0);
    }

    // POST body: the client's own parameters, then sl, tl and q. Blank text gets an error object.
    private void translate(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String text = form.getOrDefault("q", "");
        if (text.isBlank()) {
            reply(exchange, "application/json; charset=UTF-8", "{\"error\":\"No text to translate\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String json = "{\"sentences\":[{\"trans\":" + JSONObject.quote(WordList.translate(text, form.get("sl"), form.get("tl"))) + "}";
        if ("ar".equals(form.get("sl"))) {
            json += ",{\"src_translit\":" + JSONObject.quote(WordList.transliterate(text)) + "}";
        }
        reply(exchange, "application/json; charset=UTF-8", (json + "]}").getBytes(StandardCharsets.UTF_8));
    }

    // GET query: text, tl and textlen. Each character of the text becomes a short tone.
    private void speech(HttpExchange exchange) throws IOException {
        String rawQuery = exchange.getRequestURI().getRawQuery();
        // Only text is read. The tl and textlen parameters are ignored, so every language gets the
        // same tones.
        String text = parse(rawQuery == null ? "" : rawQuery).getOrDefault("text", "");
        byte[] samples = new byte[text.length() * SAMPLES_PER_CHAR];
        for (int i = 0; i < samples.length; i++) {
            // Instead of speech, each character picks a square-wave pitch. For example, a is 97,
            // and 97 % 64 = 33, which gives 530 Hz and a period of 8000 / 530 = 15 samples: 7 high
            // and 8 low. The period always stays between 9 and 40 samples.
            int period = SAMPLE_RATE / (200 + text.charAt(i / SAMPLES_PER_CHAR) % 64 * 10);
            samples[i] = (byte) (i % period < period / 2 ? 0xc0 : 0x40);
        }
        ByteBuffer wav = ByteBuffer.allocate(44 + samples.length).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples.length)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples.length).put(samples);
        reply(exchange, "audio/wav", wav.array());
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> fields = new HashMap<>();
        for (String field : form.split("&")) {
            int equals = field.indexOf('=');
            if (equals > 0) {
                fields.put(field.substring(0, equals), URLDecoder.decode(field.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void reply(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
