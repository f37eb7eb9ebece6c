/*
 * AsyncTask that speaks text aloud. onPreExecute shows the speaker-on icon, and doInBackground
 * fetches or reuses a cached MP3, plays it and then sleeps three seconds. After that,
 * onPostExecute restores the speaker-off icon. The icon changes run on the UI thread, while the
 * download and playback setup run in the background.
 */
package app.data;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.ImageButton;

import com.bktranslator.enlisharabic.R;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class SpeakTask extends AsyncTask<Void, Void, Void> {

    Context context;
    String language;
    String text;
    ImageButton speakerButton;

    public SpeakTask(Context ctx, ImageButton btnSpeaker, String text, String lang){
        context = ctx;
        this.speakerButton = btnSpeaker;
        this.text = text;
        this.language = lang;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The catch block releases whichever player is current: this one if the failure comes
        // before it is replaced.
        MediaPlayer player = new MediaPlayer();
        // Spaces become + and newlines become periods, the rest is URL-encoded, plus a trailing
        // %0A. For example, "hi there" becomes "hi+there%0A", and textlen is 11.
        String query_text = Uri.encode(text.replace(' ', '+').replace('\n', '.'), "+") + "%0A";
        try {
            String url = AesDecryptor.decrypt(Config.speechUrl) + query_text + "&tl=" + language + "&textlen=" + query_text.length();
            // Audio is cached per text and language, under a name derived from both, and an
            // existing file is replayed without a network call. A failed download is deleted.
            File file = cacheFile(context.getCacheDir(), UUID.nameUUIDFromBytes((query_text + language).getBytes()) + ".mp3");
            if(!file.exists()){
                // The empty file created here marks the cache entry. If the download fails it is
                // deleted, so the next call tries again.
                file.createNewFile();
                if (!TranslateClient.downloadToFile(url, file)) {
                    file.delete();
                }
            }
            player.release();
            player = new MediaPlayer();
            player.setDataSource(file.getAbsolutePath());
            // prepare reads the local file synchronously. A missing or unreadable file throws
            // IOException and lands in the catch block.
            player.prepare();
            // The player releases itself when playback ends, since no reference to it outlives
            // this method.
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }catch (IllegalArgumentException | IllegalStateException | IOException e){
            player.release();
        }
        // Keeps the task alive three seconds, so the speaker-on icon stays up at least that long.
        // Playback runs independently of this wait.
        SystemClock.sleep(3000);
        return null;
    }

    private static File cacheFile(File dir, String name) throws IOException {
        File file = new File(dir, name);
        String base = dir.getCanonicalPath() + File.separator;
        // Rejects names whose canonical path leaves dir, for example ones containing ../. The
        // trailing separator stops a sibling directory such as cache2 from passing the prefix
        // check.
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        speakerButton.setImageResource(R.drawable.ic_speaker_off);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        speakerButton.setImageResource(R.drawable.ic_speaker_on);
    }
}
