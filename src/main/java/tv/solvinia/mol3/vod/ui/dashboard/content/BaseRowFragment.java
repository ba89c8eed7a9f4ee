package tv.solvinia.mol3.vod.ui.dashboard.content;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.VerticalGridView;

import java.lang.reflect.Field;

import tv.solvinia.mol3.vod.core.fragment.FlexibleBrowseRowSupportFragment;

/**
 * Rows fragment whose grid lives in the subclass's own layout: the subclass inflates its layout in
 * onCreateView and names the grid through findGridViewFromRoot, and the rows are bound to that grid.
 */
public abstract class BaseRowFragment extends FlexibleBrowseRowSupportFragment {

  public abstract VerticalGridView findGridViewFromRoot(View view);

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    // The leanback base keeps the grid of its own layout; hand it the one of this screen's layout
    // before it binds the adapter.
    try {
      Class<?> type = getClass();
      while (type != null && !"androidx.leanback.app.BaseRowSupportFragment".equals(type.getName())) {
        type = type.getSuperclass();
      }
      Field grid = type.getDeclaredField("mVerticalGridView");
      grid.setAccessible(true);
      grid.set(this, findGridViewFromRoot(view));
    } catch (ReflectiveOperationException | NullPointerException e) {
      throw new IllegalStateException(e);
    }
    super.onViewCreated(view, savedInstanceState);
  }
}
