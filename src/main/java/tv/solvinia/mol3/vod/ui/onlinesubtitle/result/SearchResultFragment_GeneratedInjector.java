/*
 * Declares the injection hook that fills a SearchResultFragment's injected members.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.result;

public interface SearchResultFragment_GeneratedInjector {
  void injectSearchResultFragment(SearchResultFragment searchResultFragment);
}
