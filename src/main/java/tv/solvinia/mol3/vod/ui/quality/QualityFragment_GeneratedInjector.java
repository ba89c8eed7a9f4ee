/*
 * Declares one method for injecting dependencies into a given QualityFragment instance.
 */
package tv.solvinia.mol3.vod.ui.quality;

public interface QualityFragment_GeneratedInjector {
  void injectQualityFragment(QualityFragment qualityFragment);
}
