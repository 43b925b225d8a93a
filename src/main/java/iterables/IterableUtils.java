package iterables;

import java.util.Iterator;

public final class IterableUtils {
  /**
   * Returns the first element, or defaultValue when the iterable is empty; a null iterable throws
   * NullPointerException.
   */
  public static <T> T firstOrNull(Iterable<T> iterable, T defaultValue) {
    Iterator<T> it = iterable.iterator();
    if (it.hasNext()) return it.next();
    return defaultValue;
  }
}
