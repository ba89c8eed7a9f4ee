/*
 * Hilt-generated interface through which the component injects MyTvOnlineApp.
 */
package tv.solvinia.mol3;

public interface MyTvOnlineApp_GeneratedInjector {
  void injectMyTvOnlineApp(MyTvOnlineApp myTvOnlineApp);
}
