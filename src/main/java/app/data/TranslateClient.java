/*
 * Network helpers. downloadToFile streams an HTTPS response into a file, translateText posts text
 * to an endpoint and returns the response body, and speak plays text aloud on a background thread
 * using the cached download. Endpoint URLs, parameters and user agents come from Config and are
 * decrypted on each call with AesDecryptor. Each method handles its own failures: downloadToFile
 * returns false, translateText returns an empty string, and speak releases its player.
 */
package app.data;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

public class TranslateClient {

    public static boolean downloadToFile(String urlString, File file){
        try {
            URL url = new URL(urlString);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            // Connecting and each read are limited to 15 seconds. A timeout surfaces as an
            // IOException, so the method returns false.
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);

            // Asking for identity encoding keeps the body uncompressed, so the file receives the
            // bytes as served.
            urlConnection.setRequestProperty("Accept-Encoding", "identity");
            urlConnection.addRequestProperty("User-Agent", AesDecryptor.decrypt(Config.speechUserAgent));
            // For HTTP error statuses this throws, as FileNotFoundException for 404, before the
            // file is opened for writing, so the method returns false.
            InputStream inputStream = urlConnection.getInputStream();
            try (DataInputStream input = new DataInputStream(inputStream);
                 DataOutputStream output = new DataOutputStream(new FileOutputStream(file))) {

                byte[] buffer = new byte[1024];
                int n;

                // read returns -1 only at the end of the stream. The try-with-resources closes
                // both streams even if a write fails.
                while ( (n = input.read(buffer)) >= 0 )
                    output.write(buffer, 0, n);

                output.flush();
            }
        }
        catch(FileNotFoundException e){
            e.printStackTrace();
            return false;
        }
        catch(IOException e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * translate the text and return the result string
     */
    public static String translateText(String text, boolean langFlag){
        // Stays empty unless a response is read, so callers get an empty string on any exception,
        // including an HTTP error status.
        String output = "";
        try {
            // Form-encodes the text so it can follow q= in the body. For example, a b&c becomes
            // a+b%26c.
            String encodedText = URLEncoder.encode(text, "UTF-8");
            URL url = new URL(AesDecryptor.decrypt(Config.translateUrl));
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();

            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);

            connection.addRequestProperty("User-Agent", AesDecryptor.decrypt(Config.translateUserAgent));
            
            // setDoOutput turns the request into a POST that carries the form body written below.
            connection.setDoOutput(true);
            // A true langFlag translates sourceLang into targetLang, and false swaps them. With
            // the defaults that means en to ar, or ar to en.
            String source_lang = langFlag ? Config.sourceLang : Config.targetLang;
            String target_lang = langFlag ? Config.targetLang : Config.sourceLang;
            String urlDataString = AesDecryptor.decrypt(Config.translateParams) + "&sl=" + source_lang + "&tl=" + target_lang + "&q=" + encodedText;
            OutputStream os = connection.getOutputStream();
            byte[] blockBytes = urlDataString.getBytes();
            os.write(blockBytes);
            
            os.flush();
            os.close();
            
            InputStream responseStream = connection.getInputStream();
            if (responseStream != null) {
                output = readStream(responseStream);
            } else
                output = Config.noConnectionMessage;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return output;

    }

    private static File cacheFile(File dir, String name) throws IOException {
        File file = new File(dir, name);
        String base = dir.getCanonicalPath() + File.separator;
        // Same canonical-path check as in SpeakTask: names that resolve outside dir are rejected.
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    private static String readStream(InputStream is) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        String line;
        String result = "";
        while ((line = bufferedReader.readLine()) != null) {
            // Lines are joined with no separator, so line breaks are dropped: a two-line body a
            // and b comes back as ab.
            result += line;
        }

        /* Close Stream */
        if (null != is) {
            is.close();
        }
        return result;
    }

    /**
     * The same fetch-and-play steps as SpeakTask, but on a plain thread with no icon changes or
     * delay. Errors just release the player.
     */
    public static void speak(Context context, String text, String language){
        new Thread()
        {
            @Override
            public void run() {
                MediaPlayer player = new MediaPlayer();
                // Uses the same query shaping, cache directory and file-name formula as SpeakTask,
                // so both share one cached MP3 for a given text and language.
                String query_text = Uri.encode(text.replace(' ', '+').replace('\n', '.'), "+") + "%0A";
                try {
                    String url = AesDecryptor.decrypt(Config.speechUrl) + query_text + "&tl=" + language + "&textlen=" + query_text.length();
                    File file = cacheFile(context.getCacheDir(), UUID.nameUUIDFromBytes((query_text + language).getBytes()) + ".mp3");
                    if(!file.exists()){
                        file.createNewFile();
                        if (!TranslateClient.downloadToFile(url, file)) {
                            file.delete();
                        }
                    }
                    player.release();
                    player = new MediaPlayer();
                    player.setDataSource(file.getAbsolutePath());
                    player.prepare();
                    player.setOnCompletionListener(MediaPlayer::release);
                    player.start();
                }catch (IllegalArgumentException | IllegalStateException | IOException e){
                    player.release();
                }
            }
        }.start();
    }
}
