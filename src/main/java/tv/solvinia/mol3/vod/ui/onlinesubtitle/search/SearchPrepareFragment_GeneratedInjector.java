/*
 * Declares the one method that supplies a SearchPrepareFragment with its dependencies.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.search;

public interface SearchPrepareFragment_GeneratedInjector {
  void injectSearchPrepareFragment(SearchPrepareFragment searchPrepareFragment);
}
