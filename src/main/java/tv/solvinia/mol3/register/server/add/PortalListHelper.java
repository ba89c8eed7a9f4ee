/*
 * Fetches the portal list off the main thread and hands it back on the main thread as dialog
 * items. fetchPortals starts a new thread running PortalFetchTask. The task downloads the body
 * from PortalConfig.portalListUrl(), parses it as a JSON object and passes it to
 * CryptoEngine.decryptPayload. It reads the returned text as a JSON array of objects with "name"
 * and "url". ResultDelivery then posts the list to the main looper and calls the caller's Callback
 * there.
 */
package tv.solvinia.mol3.register.server.add;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.solvinia.mol3.common.dialog.list.ListDialogItem;

public final class PortalListHelper {
    private PortalListHelper() {
    }

    /**
     * Each call starts its own thread, so overlapping calls run separate downloads and each one
     * delivers its own callback.
     */
    public static void fetchPortals(Callback callback) {
        new Thread(new PortalFetchTask(callback)).start();
    }

    public interface Callback {
        void onResult(List<ListDialogItem> portals);
    }

    static final class PortalFetchTask implements Runnable {
        final Callback callback;

        public PortalFetchTask(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            ArrayList<ListDialogItem> list = new ArrayList<>();
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(PortalConfig.portalListUrl()).openConnection();
                // Only the connect timeout is set here; no read timeout is set.
                connection.setConnectTimeout(5000);
                InputStream inputStream = connection.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int bytesRead;
                // Reads in 4096-byte chunks until end of stream, collecting the whole body in
                // memory before decoding it as UTF-8.
                while ((bytesRead = inputStream.read(buf)) != -1) {
                    baos.write(buf, 0, bytesRead);
                }
                byte[] bytes = baos.toByteArray();

                String plainPayload = new String(bytes, "UTF-8");

                JSONObject payload = new JSONObject(plainPayload);

                String plainJson = CryptoEngine.decryptPayload(payload);

                JSONArray array = new JSONArray(plainJson);
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    String name = jsonObject.getString("name");
                    String url = jsonObject.getString("url");
                    // The item id is the entry's position in the decrypted array, so the third
                    // entry gets id 2.
                    list.add(new ListDialogItem(i, name, url));
                }

                Log.d("PortalList", Integer.toString(list.size()));
            } catch (Exception e) {
                Log.e("PortalList", e.toString());
            }

            // Posting to the main looper makes onResult run on the main thread, whatever thread
            // ran the fetch.
            new Handler(Looper.getMainLooper()).post(new ResultDelivery(this, list));
        }

        static final class ResultDelivery implements Runnable {
            final PortalFetchTask fetchTask;
            final List<ListDialogItem> list;

            public ResultDelivery(PortalFetchTask task, List<ListDialogItem> list) {
                this.fetchTask = task;
                this.list = list;
            }

            @Override
            public void run() {
                fetchTask.callback.onResult(this.list);
            }
        }
    }
}
