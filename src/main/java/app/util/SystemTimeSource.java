/*
 * Singleton TimeSource that reports wall-clock time from System.currentTimeMillis; the private
 * constructor leaves getInstance as the only way to get it.
 */
package app.util;

public class SystemTimeSource implements TimeSource {

  private static final SystemTimeSource INSTANCE = new SystemTimeSource();

  private SystemTimeSource() {
  }

  public static TimeSource getInstance() {
    return INSTANCE;
  }

  @Override
  public long currentTimeMillis() {
    return System.currentTimeMillis();
  }

}
