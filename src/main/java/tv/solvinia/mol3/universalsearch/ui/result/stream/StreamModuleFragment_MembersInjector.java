/*
 * Gives a StreamModuleFragment its StreamRepository by writing the repository field directly.
 */
package tv.solvinia.mol3.universalsearch.ui.result.stream;

import tv.solvinia.stream.repository.StreamRepository;

public final class StreamModuleFragment_MembersInjector {
  public static void injectRepository(StreamModuleFragment instance,
      StreamRepository repository) {
    // There is no null check, so any value passed in, including null, is stored.
    instance.repository = repository;
  }
}
