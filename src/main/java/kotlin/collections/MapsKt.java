/*
 * A static facade over Kotlin's map helpers: each method here passes its arguments unchanged to
 * the matching method in MapsKt__MapsJVMKt, MapsKt__MapsKt or MapsKt___MapsKt and returns that
 * result, and the class inherits further members from MapsKt___MapsKt.
 */
package kotlin.collections;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.sequences.Sequence;

public final class MapsKt extends MapsKt___MapsKt {
   /**
    * Only capacity sizing goes to the JVM-specific helper; the builders and converters below go to
    * MapsKt__MapsKt, and the sequence and list views go to MapsKt___MapsKt.
    */
   public static int mapCapacity(int expectedSize) {
      return MapsKt__MapsJVMKt.mapCapacity(expectedSize);
   }

   public static Map emptyMap() {
      return MapsKt__MapsKt.emptyMap();
   }

   public static Object getValue(Map $this$getValue, Object key) {
      return MapsKt__MapsKt.getValue($this$getValue, key);
   }

   public static HashMap hashMapOf(Pair... pairs) {
      return MapsKt__MapsKt.hashMapOf(pairs);
   }

   public static Map mapOf(Pair... pairs) {
      return MapsKt__MapsKt.mapOf(pairs);
   }

   public static Map toMap(Iterable $this$toMap) {
      return MapsKt__MapsKt.toMap($this$toMap);
   }

   public static Map toMap(Map $this$toMap) {
      return MapsKt__MapsKt.toMap($this$toMap);
   }

   public static Map toMutableMap(Map $this$toMutableMap) {
      return MapsKt__MapsKt.toMutableMap($this$toMutableMap);
   }

   public static Sequence asSequence(Map $this$asSequence) {
      return MapsKt___MapsKt.asSequence($this$asSequence);
   }

   public static List toList(Map $this$toList) {
      return MapsKt___MapsKt.toList($this$toList);
   }
}
