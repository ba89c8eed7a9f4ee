/*
 * Shows a text message from a server as scrollable HTML and closes when the user confirms it.
 * onCreate reads the server id, message and event name from the launching intent, maps the event
 * name to a StkServer.EVENT, then initView builds the HTML with buildContent and shows it with the
 * server's name. Images in the HTML get a placeholder from getDrawable and are filled in later by
 * LoadImage, which re-sets the text so the view redraws. Up/down keys are forwarded to the message
 * view for scrolling, and Enter or D-pad center goes to onClick.
 */
package tv.solvinia.mol3.molprovider;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.lang.StringEscapeUtils;

import tv.solvinia.mol3.common.constant.CommonStrings;
import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.live.manager.LiveMgr;
import tv.solvinia.mol3.live.server.Server;
import tv.solvinia.mol3.real.R;
import tv.solvinia.molprovider.module.server.StkServer;

public class StkMessageActivity extends Activity implements Html.ImageGetter {
    private static final String TAG = "StkMessageActivity";

    private Server server;
    private String message;
    private long notifyNumber;
    /**
     * Set once in onCreate from the intent's event name and read only by onClick.
     */
    private StkServer.EVENT eventId = StkServer.EVENT.NONE;

    private TextView mTextView;
    private TextView mProviderTextView;
    /**
     * Attached to the message view in initView so that the up/down key events forwarded by
     * dispatchKeyEvent scroll its text.
     */
    ScrollingMovementMethod mTextScroll = new ScrollingMovementMethod();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Clog.r(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // The -1 default marks a missing extra; without a server id there is nothing to show, so
        // the activity closes before reading the other extras.
        int dbId = getIntent().getIntExtra("server_id", -1);
        if (dbId == -1) {
            Clog.e(TAG, "onCreate dbId error");
            finish();
            return;
        }

        // initView calls server.getName(), so the result of this lookup is used as soon as the
        // view is built.
        server = LiveMgr.get().getServer(dbId);
        notifyNumber = getIntent().getLongExtra("key", -1);
        message = getIntent().getStringExtra("msg");
        String event = getIntent().getStringExtra("event");
        // Both "reload_portal" and "cut_off" map to RESTART, "reboot" maps to REBOOT, and any
        // other name falls back to NONE.
        if (event.equals("reload_portal") ||
                event.equals("cut_off")) {
            this.eventId = StkServer.EVENT.RESTART;
        } else if (event.equals("reboot")) {
            this.eventId = StkServer.EVENT.REBOOT;
        } else {
            this.eventId = StkServer.EVENT.NONE;
        }

        Clog.d(TAG, "onCreate serverId:" + dbId + ", number:" + notifyNumber + ", message:" + message + ", event:" + event);
        // Runs last because initView reads message and server, which are filled in above.
        initView();
    }

    @Override
    protected void onStart() {
        Clog.r(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        Clog.r(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Clog.r(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Clog.r(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Clog.r(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Clog.r(TAG, "onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean dispatched = false;
        int keyAction = event.getAction();
        int keyCode = event.getKeyCode();

        Clog.d(TAG, "dispatchKeyEvent keyAction = " + keyAction);
        Clog.d(TAG, "dispatchKeyEvent keyCode = " + keyCode);

        // Only key-down events are acted on, so one press triggers onClick once rather than on
        // both down and up.
        if (keyAction == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // Fall through
                case KeyEvent.KEYCODE_ENTER:
                    onClick();
                    dispatched = true;
                    break;

                case KeyEvent.KEYCODE_DPAD_UP:
                    // Fall through
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // The event goes to the message view only while it is on screen; otherwise the
                    // key is left unhandled.
                    if (mTextView != null && mTextView.isShown()) {
                        mTextView.dispatchKeyEvent(event);
                        dispatched = true;
                    }
                    break;

                default:
                    break;
            }
        }

        // Keys not handled above return false without calling super, so the activity's default key
        // dispatch is not run for them.
        if (dispatched) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Drawable getDrawable(String source) {
        LevelListDrawable drawable = new LevelListDrawable();
        Drawable empty = ResourcesCompat.getDrawable(this.getResources(),
                R.drawable.ic_stk_message_background, getTheme());
        // Level 0 holds the placeholder and is sized to it; LoadImage later adds the downloaded
        // bitmap as level 1 and switches to it.
        drawable.addLevel(0, 0, empty);
        drawable.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());
        new LoadImage().execute(source, drawable);

        return drawable;
    }

    private void initView() {
        String content = buildContent(message);
        setContentView(R.layout.activity_stk_message);

        mTextView = (TextView)findViewById(R.id.stk_message_text);
        mTextView.setMovementMethod(mTextScroll);
        mProviderTextView = (TextView)findViewById(R.id.stk_message_provider_text);
        // Shows the provider label joined with the server name, using CommonStrings.plusColon.
        mProviderTextView.setText(CommonStrings.plusColon(getString(tv.solvinia.stream.R.string.provider), server.getName()));

        setContent(content);
    }

    private void setContent(String content) {
        if (mTextView != null) {
            // Passes this activity as the ImageGetter so img tags go through getDrawable; no tag
            // handler is given.
            mTextView.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT, this, null));
        }
    }

    private String buildContent(String message) {
        if (TextUtils.isEmpty(message)) {
            Clog.d(TAG, "buildContent msg is empty");
            return null;
        }

        String msg = message;

        // The pair is replaced first so an escaped "\r\n" in the text becomes one break: "a\r\nb"
        // gives "a<br/>b", whereas replacing "\r" first would give "a<br/><br/>b".
        msg = msg.replace("\\r\\n", "<br/>");
        msg = msg.replace("\\r", "<br/>");
        msg = msg.replace("\\n", "<br/>");
        // Spaces stay as they are: "&nbsp;" inside a tag such as <img src=...> would break it.
        msg.replace(" ", "&nbsp;");
        // Real newline characters are turned into breaks only when no escaped line breaks were
        // found above.
        if(!msg.contains("<br/>")) {
            ArrayList<Integer> enterPos = new ArrayList<>();
            for(int i = 0; i < msg.length(); ++i) {
                if(msg.charAt(i) == '\n') {
                    Log.d(TAG, "buildContent enterPos : " + i);
                    enterPos.add(i);
                }
            }

            if(enterPos.size() > 0) {
                ArrayList<String> text = new ArrayList<>();
                int startPos = 0;
                int endPos = 0;
                // Each piece ends just before a newline, and the next piece starts at that
                // newline: "a\nb" gives pieces "a" and "\nb", joined as "a<br/>\nb".
                for(int i = 0; i < enterPos.size(); ++i) {
                    endPos = enterPos.get(i);
                    text.add(msg.substring(startPos, endPos));
                    startPos = endPos;
                }
                text.add(msg.substring(startPos));
                msg = "";
                for(int i = 0; i < text.size() - 1; ++i) {
                    Log.d(TAG, "buildContent text : " + text.get(i));
                    msg += text.get(i) + "<br/>";
                }
                msg += text.get(text.size() - 1);
            }
        }

        // unescapeJava runs over the wrapper and the message, so any Java-style escapes still left
        // in the message become real characters.
        String htmlText = "<html><body>" +
                StringEscapeUtils.unescapeJava(
                        "<pre style=\"word-wrap: break-word;white-space: pre-wrap;white-space: -moz-pre-wrap;white-space: -pre-wrap;white-space: -o-pre-wrap;word-break:break-all;\">" + '\n' +
                                msg + "</pre>") + "</body></html>";

        Clog.d(TAG, "buildContent htmlText = " + htmlText);
        return htmlText;
    }

    private void onClick() {
        Clog.d(TAG, "onClick eventId:" + eventId);

        // Every event value handled here ends by closing the activity; NONE reaches finish through
        // nextMessage.
        StkServer.EVENT event = eventId;
        if (event == StkServer.EVENT.NONE) {
            nextMessage();
        } else if (event == StkServer.EVENT.UPDATE_CHANNELS) {
            finish();
        } else if (event == StkServer.EVENT.RESTART) {
            finish();
        } else if (event == StkServer.EVENT.REBOOT) {
            finish();
        }
    }

    private void nextMessage() {
        finish();
    }

    /**
     * Downloads one image for a placeholder from getDrawable and swaps it in once the download is
     * done.
     */
    class LoadImage extends AsyncTask<Object, Void, Bitmap> {
        private LevelListDrawable mDrawable;

        @Override
        protected Bitmap doInBackground(Object... args) {
            String url = (String) args[0];
            // Kept in a field so onPostExecute, which receives only the bitmap, can update the
            // same placeholder.
            mDrawable = (LevelListDrawable) args[1];
            Log.d(TAG, "doInBackground " + url);

            try {
                try (InputStream in = new URL(url).openStream()) {
                    // The stream is closed by try-with-resources; decodeStream returns null if the
                    // data cannot be decoded as an image.
                    return BitmapFactory.decodeStream(in);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // On any failure the placeholder stays at level 0 and onPostExecute does nothing.
            return null;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            Log.d(TAG, "onPostExecute drawable " + mDrawable);
            Log.d(TAG, "onPostExecute bitmap " + bitmap);
            if (bitmap != null) {
                BitmapDrawable d = new BitmapDrawable(bitmap);
                mDrawable.addLevel(1, 1, d);
                // The bounds move to the bitmap's size so the text layout makes room for the full
                // image.
                mDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                mDrawable.setLevel(1);
                // Re-set the text so the TextView picks up the loaded image
                CharSequence t = mTextView.getText();
                mTextView.setText(t);
            }
        }
    }
}
