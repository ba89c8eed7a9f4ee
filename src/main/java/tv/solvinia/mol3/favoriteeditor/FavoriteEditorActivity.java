/*
 * Hosts the favorite editor screen: it loads the layout, paints the container with the wallpaper
 * and places a FavoriteEditorFragment in it. Back presses and key events are first offered to
 * fragments that implement the matching interfaces, and they fall through to the default handling
 * only if none consumes them.
 */
package tv.solvinia.mol3.favoriteeditor;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import java.util.List;

import tv.solvinia.mol3.BaseActivity;
import tv.solvinia.mol3.IDispatchKeyEvent;
import tv.solvinia.mol3.common.util.MolUtils;
import tv.solvinia.mol3.real.R;
import tv.solvinia.mol3.register.BackPressFragment;

public class FavoriteEditorActivity extends BaseActivity {
    private static final String TAG = FavoriteEditorActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_editor);
        findViewById(R.id.fragment_container).setBackground(MolUtils.getWallpaper(this));
        // Using replace rather than add leaves a single editor fragment in the container even when
        // the activity is recreated with restored fragments.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FavoriteEditorFragment()).commit();
    }

    @Override
    public void onBackPressed() {
        // The first resumed BackPressFragment that returns true stops the search and the default
        // back action.
        List<Fragment> fragments = getResumedFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof BackPressFragment) {
                if (((BackPressFragment)fragment).onBackPressed()) {
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Walks from the last entry of the manager's fragment list back to the first, so later
        // entries see the key first; the first fragment returning true consumes the event.
        for (int i = getSupportFragmentManager().getFragments().size() - 1; i >= 0; i--) {
            Fragment fragment = getSupportFragmentManager().getFragments().get(i);
            if (fragment instanceof IDispatchKeyEvent) {
                if (((IDispatchKeyEvent)fragment).dispatchKeyEvent(event)) {
                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }
}
